// 平台 ibps-cloud 的分页请求（替身）：pageNo 从 1 起，limit 每页条数。
package com.lc.ibps.cloud.entity;

public class APIRequestPage {
	private int pageNo = 1;
	private int limit = 10;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
