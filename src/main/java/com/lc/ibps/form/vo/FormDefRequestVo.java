/*
 * Single-property request bean; data stays null when the request omits it.
 */
package com.lc.ibps.form.vo;

/**
 * 保存表单定义的请求：data 为设计器数据
 */
public class FormDefRequestVo {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
