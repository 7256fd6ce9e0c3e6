/*
 * Lists the form types with their string keys; key() returns "form" or "combination".
 */
package com.lc.ibps.api.form.constants;

/**
 * 表单类型
 */
public enum FormType {
	FORM("form"),
	/** 合并表单：只有表单，没有业务数据 */
	COMBINATION("combination");

	private final String key;

	FormType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
