// 平台 ibps-base-db 的视图操作（替身）：MySQL/MariaDB 版，读当前库的 information_schema。
package com.lc.ibps.base.db.table.impl;

import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.List;

public class MySqlViewOperator extends BaseTableMeta implements IViewOperator {
	@Override
	public List<String> getViews(String name) {
		return jdbcTemplate.queryForList("SELECT TABLE_NAME FROM information_schema.VIEWS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME LIKE ? ORDER BY TABLE_NAME",
				String.class, like(name));
	}

	@Override
	public Table getModelByViewName(String viewName) {
		return new Table(getColumnsByTableName(viewName));
	}
}
