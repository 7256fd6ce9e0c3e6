/*
 * Holds one usage range of a print template. A template with several ranges has several rows, and
 * FormPrintRangeRepository reads them back in ID_ order.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 打印模板的使用范围，表 IBPS_FORM_PRINT_RANGE；一项范围一行
 */
public class FormPrintRangePo extends AbstractPo {
	private String templateId;
	private String range;

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
}
