/*
 * Holds a form definition row with its designer data as JSON text. It also carries two links that
 * are not stored: formBo, which FormDefRepository.getMainByFormKey sets on cascade only when the
 * binding has a boId, and fields.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

import java.util.List;

/**
 * 表单定义，表 IBPS_FORM_DEF；data 为设计器数据（不含 id），formBo、fields 不是列
 */
public class FormDefPo extends AbstractPo {
	private String key;
	private String name;
	private String typeId;
	/** 设计模式 bo/table/codeGen */
	private String mode;
	/**
	 * FormDefRepository.findByBoCodesFormType filters on this value, and updateNullFormTypeToForm
	 * sets null or empty values to the FORM type key.
	 */
	private String formType;
	/** 业务对象 code（table 模式为表名） */
	private String boCode;
	/**
	 * FormDefRepository.getFormData parses this JSON into a map and adds the row id under "id"
	 * before returning it.
	 */
	private String data;
	private FormBoPo formBo;
	private List<FormFieldPo> fields;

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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public FormBoPo getFormBo() {
		return formBo;
	}

	public void setFormBo(FormBoPo formBo) {
		this.formBo = formBo;
	}

	public List<FormFieldPo> getFields() {
		return fields;
	}

	public void setFields(List<FormFieldPo> fields) {
		this.fields = fields;
	}
}
