/*
 * Request bean for saving one form record. It names the form, its business object code and the
 * record key, and carries the record data as text.
 */
package com.lc.ibps.form.vo;

/**
 * 表单数据保存请求：pk 为空时新增
 */
public class FormDataTemplateRequestVo {
	private String formKey;
	private String boCode;
	private String pk;
	private String data;
	/**
	 * version starts at 0 rather than null, so a request that omits it still carries a number. An
	 * explicit setVersion(null) can still clear it.
	 */
	private Integer version = 0;

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
