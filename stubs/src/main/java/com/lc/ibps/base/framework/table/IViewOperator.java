// 平台 ibps-base-framework 的视图操作接口（替身）。
package com.lc.ibps.base.framework.table;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public interface IViewOperator {
	/**
	 * 按名称模糊查找视图
	 */
	List<String> getViews(String name);

	/**
	 * 视图及其列
	 */
	Table getModelByViewName(String viewName);

	void setJdbcTemplate(JdbcTemplate jdbcTemplate);

	void setDialect(Dialect dialect);
}
