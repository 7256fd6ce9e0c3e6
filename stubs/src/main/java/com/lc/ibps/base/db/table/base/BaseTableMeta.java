// 平台 ibps-base-db 的表元数据（替身）：MySQL/MariaDB 版，读当前库的 information_schema。
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("tableMeta")
public class BaseTableMeta implements ITableMeta {
	protected JdbcTemplate jdbcTemplate;

	@Resource
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * MySQL/MariaDB 的元数据查询不需要方言
	 */
	public void setDialect(Dialect dialect) {
	}

	@Override
	public Map<String, String> getTablesByName(String name) {
		Map<String, String> tables = new LinkedHashMap<String, String>();
		jdbcTemplate.query("SELECT TABLE_NAME, TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE' AND TABLE_NAME LIKE ? ORDER BY TABLE_NAME",
				rs -> {
					tables.put(rs.getString(1), rs.getString(2));
				}, like(name));
		return tables;
	}

	/**
	 * 模糊匹配的 LIKE 参数
	 */
	protected static String like(String name) {
		return "%" + (name == null ? "" : name) + "%";
	}

	/**
	 * 表（或视图）的列，按列的顺序
	 */
	public List<Column> getColumnsByTableName(String tableName) {
		return jdbcTemplate.query("SELECT COLUMN_NAME, COLUMN_COMMENT, DATA_TYPE FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION",
				(rs, i) -> new Column(rs.getString(1), rs.getString(2), rs.getString(3)), tableName);
	}
}
