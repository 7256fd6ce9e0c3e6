// 平台 ibps-base-db 的表元数据（替身）：MySQL/MariaDB 版，读当前库的 information_schema。
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.framework.table.ITableMeta;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("tableMeta")
public class BaseTableMeta implements ITableMeta {
	private JdbcTemplate jdbcTemplate;

	@Resource
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Map<String, String> getTablesByName(String name) {
		Map<String, String> tables = new LinkedHashMap<String, String>();
		jdbcTemplate.query("SELECT TABLE_NAME, TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE' AND TABLE_NAME LIKE ? ORDER BY TABLE_NAME",
				rs -> {
					tables.put(rs.getString(1), rs.getString(2));
				}, "%" + (name == null ? "" : name) + "%");
		return tables;
	}
}
