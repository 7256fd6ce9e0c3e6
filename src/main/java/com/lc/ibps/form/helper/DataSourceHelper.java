/*
 * Returns the data source list taken from the IDataSource bean, which is looked up again on every
 * call.
 */
package com.lc.ibps.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

/**
 * 数据源帮助类
 */
public class DataSourceHelper {
	/**
	 * 全部数据源（配置的副本），默认数据源在前
	 */
	public static List<DataSourceVo> findAllDataSource() {
		return AppUtil.getBean(IDataSource.class).getDataSourceVoList();
	}
}
