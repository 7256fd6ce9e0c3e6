// 平台 ibps-cloud 的查询参数（替身）：key 为列名，value 为值。
package com.lc.ibps.cloud.entity;

public class APIRequestParameter {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
