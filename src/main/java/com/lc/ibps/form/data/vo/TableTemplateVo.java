/*
 * Immutable pair of name and key, both set once in the constructor and only read afterwards.
 */
package com.lc.ibps.form.data.vo;

/**
 * 表模板（数据字典项）
 */
public class TableTemplateVo {
	private final String name;
	private final String key;

	public TableTemplateVo(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
