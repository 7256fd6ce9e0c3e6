// 平台 ibps-base-db 的分页结果列表（替身）：一页数据并带分页信息。
package com.lc.ibps.base.db.model;

import com.lc.ibps.cloud.entity.APIPageResult;

import java.util.ArrayList;
import java.util.List;

public class PageList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	private final APIPageResult pageResult;

	public PageList(List<T> rows, APIPageResult pageResult) {
		super(rows);
		this.pageResult = pageResult;
	}

	public APIPageResult getPageResult() {
		return pageResult;
	}
}
