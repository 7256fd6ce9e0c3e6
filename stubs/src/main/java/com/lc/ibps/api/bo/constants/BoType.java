// 平台 ibps-api-bo 的业务对象类型（替身）。
package com.lc.ibps.api.bo.constants;

public enum BoType {
	OBJECT("object");

	private final String value;

	BoType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
