// 平台 ibps-api-base 的数据状态（替身）。
package com.lc.ibps.api.base.constants;

public enum DataStatus {
	ACTIVED("actived"),
	DELETED("deleted"),
	DEFAULT("default");

	private final String value;

	DataStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
