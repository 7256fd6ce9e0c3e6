/*
 * Describes a table in the connection's current schema by reading MySQL-style information_schema.
 * Non-key columns become fields, and tables whose foreign keys reference it become sub-tables,
 * gathered recursively. Every query is scoped to DATABASE(), so the result depends on which
 * database the JdbcTemplate bean is connected to.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据表模式：字段取自当前库中表的列
 */
public class TableFormbuilderStrategy extends AbstractFormbuilderStrategy {
	public TableFormbuilderStrategy() {
		this(FormMode.TABLE.key());
	}

	/**
	 * Lets subclasses reuse the table logic under another mode key.
	 */
	protected TableFormbuilderStrategy(String mode) {
		super(mode);
	}

	/**
	 * 表的主键列
	 */
	@Override
	public String getPk(String boCode, String boId) {
		// boCode is used as the table name. Only one PRI column is taken, in no guaranteed order,
		// so a composite key yields just one of its parts. queryForObject throws when the table
		// has no primary key, because no row comes back.
		return AppUtil.getBean(JdbcTemplate.class).queryForObject("SELECT COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_KEY = 'PRI' LIMIT 1", String.class, boCode);
	}

	/**
	 * 表：主键以外的列（注释为标签），外键引用它的表为子表
	 */
	@Override
	protected TableVo getTableVo(String tableName, String boDefId) {
		// boDefId is ignored here, and the recursion starts with an empty ancestor set.
		return getTableVo(tableName, new HashSet<String>());
	}

	/**
	 * parents 为上级各表；外键互相引用时，已是上级的表不再作子表
	 */
	private TableVo getTableVo(String tableName, Set<String> parents) {
		// The table is added before its children are visited, so a cycle back to it is cut.
		// Example: if A is referenced by B and B by A, building A visits B with parents {A, B},
		// and A is then skipped.
		parents.add(tableName);
		JdbcTemplate jdbcTemplate = AppUtil.getBean(JdbcTemplate.class);
		// queryForObject throws when the table is missing from the schema. When the comment is
		// empty, the label falls back to the table name.
		String comment = jdbcTemplate.queryForObject("SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", String.class, tableName);
		TableVo table = new TableVo(tableName, StringUtil.defaultIfEmpty(comment, tableName));
		// Primary key columns are excluded and the rest keep declaration order. A column is
		// required when IS_NULLABLE is NO.
		jdbcTemplate.query("SELECT COLUMN_NAME, COLUMN_COMMENT, DATA_TYPE, IS_NULLABLE FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_KEY <> 'PRI' ORDER BY ORDINAL_POSITION", rs -> {
			String name = rs.getString(1);
			table.getColumns().add(column(name, StringUtil.defaultIfEmpty(rs.getString(2), name), dataType(rs.getString(3)), "NO".equals(rs.getString(4))));
		}, tableName);
		// DISTINCT lists a table with several foreign keys to this one only once. The TABLE_NAME
		// <> ? condition drops self-references.
		for (String subTable : jdbcTemplate.queryForList("SELECT DISTINCT TABLE_NAME FROM information_schema.KEY_COLUMN_USAGE WHERE TABLE_SCHEMA = DATABASE() AND REFERENCED_TABLE_NAME = ? AND TABLE_NAME <> ?", String.class, tableName, tableName)) {
			if (!parents.contains(subTable)) {
				// Each child gets its own copy of the ancestor set, so siblings do not block each
				// other. A table reachable through two branches appears under both.
				table.getSubTableList().add(getTableVo(subTable, new HashSet<String>(parents)));
			}
		}
		return table;
	}

	/**
	 * 列类型 -> 业务对象的数据类型 varchar、number、date、clob
	 */
	private static String dataType(String type) {
		// String.matches must match the whole type name. So int, bigint and decimal give number,
		// while mediumint matches but mediumtext falls through to the later rules.
		if (type.matches("(tiny|small|medium|big)?int|decimal|float|double")) {
			return "number";
		}
		// Example: datetime gives date, longtext gives clob, and char, time or json give varchar.
		return type.matches("date|datetime|timestamp") ? "date" : type.endsWith("text") ? "clob" : "varchar";
	}
}
