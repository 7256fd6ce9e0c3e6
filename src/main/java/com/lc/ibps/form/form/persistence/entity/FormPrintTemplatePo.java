/*
 * Holds a print template for one form key.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 表单打印模板，表 IBPS_FORM_PRINT_TEMPLATE；content 为含 ${字段名} 占位符的打印内容
 */
public class FormPrintTemplatePo extends AbstractPo {
	private String name;
	private String formKey;
	/**
	 * PdfExporter.write fills this text's ${name} placeholders from form data, and each resulting
	 * line becomes one PDF paragraph.
	 */
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
