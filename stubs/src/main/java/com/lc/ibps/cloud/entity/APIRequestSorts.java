// 平台 ibps-cloud 的排序请求（替身）：field 为列名，order 为 ASC 或 DESC。
package com.lc.ibps.cloud.entity;

public class APIRequestSorts {
	private String field;
	private String order;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
