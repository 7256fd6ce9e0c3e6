// 平台 ibps-base-bo 的保存结果（替身）：保存的数据 id。
package com.lc.ibps.base.bo.model;

public class BoResultVo {
	private final String id;

	public BoResultVo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
