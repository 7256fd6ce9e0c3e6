// 平台 ibps-base-framework 的列模型（替身）：列名、注释、类型。
package com.lc.ibps.base.framework.table.model;

public class Column {
	private final String name;
	private final String comment;
	private final String columnType;

	public Column(String name, String comment, String columnType) {
		this.name = name;
		this.comment = comment;
		this.columnType = columnType;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getColumnType() {
		return columnType;
	}
}
