// 平台代码生成器组件的表模型（替身）：表名、注释和各列（列名 -> 注释）。
package com.lc.ibps.components.codegen.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableModel {
	private final String name;
	private final String comment;
	private final Map<String, String> columns = new LinkedHashMap<String, String>();

	public TableModel(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public Map<String, String> getColumns() {
		return columns;
	}
}
