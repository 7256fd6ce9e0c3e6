/*
 * Request bean pairing a form key with the rows to save, both plain strings that stay null when
 * absent.
 */
package com.lc.ibps.form.vo;

/**
 * 上传数据保存请求：data 为各行数据的 JSON 数组
 */
public class FormDataTemplateUpoadVo {
	private String formKey;
	private String data;

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
