/*
 * Single-property request holder; data stays null when the request omits it.
 */
package com.lc.ibps.form.vo;

/**
 * 模板请求：data 为设计器数据
 */
public class DataTemplateRequestVo {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
