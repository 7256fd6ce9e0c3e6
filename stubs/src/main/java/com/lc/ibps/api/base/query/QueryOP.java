// 平台 ibps-api-base 的查询运算符（替身）。
package com.lc.ibps.api.base.query;

public enum QueryOP {
	EQUAL("="),
	LIKE("LIKE"),
	IN("IN");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String getOp() {
		return op;
	}
}
