// 平台 ibps-cloud 的分页结果（替身）：page、limit、totalCount。
package com.lc.ibps.cloud.entity;

public class APIPageResult {
	private final int page;
	private final int limit;
	private final int totalCount;

	public APIPageResult(int page, int limit, int totalCount) {
		this.page = page;
		this.limit = limit;
		this.totalCount = totalCount;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
