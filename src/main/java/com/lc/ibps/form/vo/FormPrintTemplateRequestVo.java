/*
 * Request bean for saving a print template: the template id, the JSON body and the owning form
 * key, each a plain string that stays null when absent.
 */
package com.lc.ibps.form.vo;

/**
 * 打印模板保存请求：data 为含 name、content 的 JSON
 */
public class FormPrintTemplateRequestVo {
	private String formPrintTemplateId;
	private String data;
	private String formKey;

	public String getFormPrintTemplateId() {
		return formPrintTemplateId;
	}

	public void setFormPrintTemplateId(String formPrintTemplateId) {
		this.formPrintTemplateId = formPrintTemplateId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}
}
