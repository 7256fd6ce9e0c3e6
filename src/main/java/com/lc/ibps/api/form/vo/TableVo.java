/*
 * Mutable structure holder. Name and comment are fixed at construction, while the column and
 * sub-table lists start empty and are filled through the getters, which return the live lists.
 */
package com.lc.ibps.api.form.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表（或业务对象）的结构：列（name、label、dataType、required）和子表
 */
public class TableVo {
	private final String name;
	private final String comment;
	/**
	 * Each column is a loose map, not a typed object, so key spelling must match what readers look
	 * up.
	 */
	private final List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
	/**
	 * Nesting is recursive: each sub-table is another TableVo with its own columns and sub-tables.
	 */
	private final List<TableVo> subTableList = new ArrayList<TableVo>();

	public TableVo(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public List<Map<String, Object>> getColumns() {
		return columns;
	}

	public List<TableVo> getSubTableList() {
		return subTableList;
	}
}
