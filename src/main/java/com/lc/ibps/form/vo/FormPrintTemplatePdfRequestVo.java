/*
 * Request bean for rendering a print template as PDF. Its three properties are independent strings
 * with no checks, so any of them may be null.
 */
package com.lc.ibps.form.vo;

/**
 * 打印 PDF 请求：模板 id、表单数据 JSON、业务主键
 */
public class FormPrintTemplatePdfRequestVo {
	private String formPrintTemplateId;
	private String formData;
	private String pk;

	public String getFormPrintTemplateId() {
		return formPrintTemplateId;
	}

	public void setFormPrintTemplateId(String formPrintTemplateId) {
		this.formPrintTemplateId = formPrintTemplateId;
	}

	public String getFormData() {
		return formData;
	}

	public void setFormData(String formData) {
		this.formData = formData;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
