/*
 * Single-property bean whose pk stays null until it is set.
 */
package com.lc.ibps.form.vo;

/**
 * 带回业务数据的主键名
 */
public class PkVo {
	private String pk;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
