/*
 * Chooses a column-reading strategy from a dataset type string and returns a new instance on each
 * call.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.api.form.constants.DatasetType;

/**
 * 数据集构建策略工厂
 */
public class DatasetBuilderStrategyFactory {
	/**
	 * 按数据集类型取策略，表、视图、第三方之外的为 SQL
	 */
	public static IDatasetBuilderStrategy get(String type) {
		if (DatasetType.TABLE.key().equals(type)) {
			return new TableDatasetBuilderStrategy();
		}
		if (DatasetType.VIEW.key().equals(type)) {
			return new ViewDatasetBuilderStrategy();
		}
		// Only the third-party check ignores case. Table and view must match exactly, and null or
		// unknown types fall through to SQL.
		if (DatasetType.THIRD_PARTY.key().equalsIgnoreCase(type)) {
			return new ThirdpartyDatasetBuilderStrategy();
		}
		return new SqlDatasetBuilderStrategy();
	}
}
