/*
 * Reads the columns of a SQL dataset by running its query and taking the result-set metadata.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;

import java.util.List;

/**
 * SQL 类型数据集：以参数的值执行 SQL，取结果集的列
 */
public class SqlDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Column> getColumns() {
		// An empty params value is treated as an empty JSON array, so buildSql always receives a
		// parameter list.
		String sql = DatasetBuilder.buildSql(datasetPo.getSql(), StringUtil.defaultIfEmpty(datasetPo.getParams(), "[]"));
		return TableDataBuilder.getColumns(getJdbcTemplate().queryForRowSet(sql).getMetaData());
	}
}
