// 平台 ibps-base-framework 的表模型（替身）：表或视图的列。
package com.lc.ibps.base.framework.table.model;

import java.util.List;

public class Table {
	private final List<Column> columnList;

	public Table(List<Column> columnList) {
		this.columnList = columnList;
	}

	public List<Column> getColumnList() {
		return columnList;
	}
}
