/*
 * Holds a business data template: its key, its name, the key of the bound form and the designer
 * data as JSON text. formDef is filled in by FormDataTemplateRepository.getById through
 * FormDefRepository.getMainByFormKey and is never stored.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 业务数据模版，表 IBPS_FORM_DATA_TEMPLATE；data 为设计器数据（不含 id），formKey 为所绑定的表单，formDef（不是列）为该表单
 */
public class FormDataTemplatePo extends AbstractPo {
	private String key;
	private String name;
	private String formKey;
	private String data;
	private FormDefPo formDef;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public FormDefPo getFormDef() {
		return formDef;
	}

	public void setFormDef(FormDefPo formDef) {
		this.formDef = formDef;
	}
}
