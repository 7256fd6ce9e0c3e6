/*
 * Lists the kinds of source a dataset can be built from; key() returns the stored string, so
 * THIRD_PARTY gives "thirdparty", not the constant name.
 */
package com.lc.ibps.api.form.constants;

/**
 * 数据集类型
 */
public enum DatasetType {
	TABLE("table"),
	VIEW("view"),
	THIRD_PARTY("thirdparty");

	private final String key;

	DatasetType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
