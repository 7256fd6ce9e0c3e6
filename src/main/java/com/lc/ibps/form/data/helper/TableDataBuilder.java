/*
 * Converts table and column metadata into ordered maps of name, comment and type for listings.
 * Result-set metadata is first turned into Column objects, so the same filter by column name or
 * comment serves both database tables and SQL query results.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * 表、列数据构建
 */
public class TableDataBuilder {
	/**
	 * 表名 -> 注释 转为列表，每项含 name、comment
	 */
	public static List<Map<String, String>> buildTable(Map<String, String> map) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// A LinkedHashMap keeps name before comment in each serialized item; the list follows
			// the iteration order of the given map.
			Map<String, String> table = new LinkedHashMap<String, String>();
			table.put("name", entry.getKey());
			table.put("comment", entry.getValue());
			list.add(table);
		}
		return list;
	}

	/**
	 * 列转为列表，每项含 name、comment（没有注释时为列名）、type；只留列名或注释含 queryName 的列
	 */
	public static List<Map<String, String>> buildColumnByComment(List<Column> columns, String queryName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Column column : columns) {
			String comment = getComment(column);
			// queryName must not be null; an empty queryName keeps every column, because
			// contains("") is always true.
			if (column.getName().contains(queryName) || comment.contains(queryName)) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("name", column.getName());
				map.put("comment", comment);
				map.put("type", column.getColumnType());
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * SQL 结果集的列转为列表，同上
	 */
	public static List<Map<String, String>> buildColumnByComment(SqlRowSetMetaData metaData, String queryName) {
		return buildColumnByComment(getColumns(metaData), queryName);
	}

	/**
	 * SQL 结果集的列，没有注释
	 */
	public static List<Column> getColumns(SqlRowSetMetaData metaData) {
		List<Column> columns = new ArrayList<Column>();
		// JDBC column indexes start at 1 and end at the column count.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			// Uses the column label, which is the alias when the SQL sets one. The comment is null
			// here, so getComment falls back to the label.
			columns.add(new Column(metaData.getColumnLabel(i), null, metaData.getColumnTypeName(i)));
		}
		return columns;
	}

	/**
	 * 列的注释，没有时为列名
	 */
	public static String getComment(Column column) {
		// A column with an empty comment is shown by its name, so the filter above still has text
		// to match.
		return StringUtil.defaultIfEmpty(column.getComment(), column.getName());
	}
}
