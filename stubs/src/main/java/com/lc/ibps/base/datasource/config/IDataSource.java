// 平台 ibps-base-datasource 的数据源管理接口（替身）。
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

public interface IDataSource {
	/**
	 * 本线程切换到别名为 dsAlias 的数据源
	 */
	void setDataSource(String dsAlias);

	/**
	 * 别名对应的数据源配置，没有时为 null
	 */
	DataSourceVo getDataSourceVo(String dsAlias);

	/**
	 * 全部数据源配置的副本，默认数据源在前
	 */
	List<DataSourceVo> getDataSourceVoList();
}
