/*
 * Holds one form field row with its options as JSON text. Fields are ordered within a form by sn,
 * and the options are parsed only on request.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.lc.ibps.base.framework.persistence.AbstractPo;

import net.sf.json.JSONObject;

/**
 * 表单字段，表 IBPS_FORM_FIELD；fieldOptions 为字段选项的 JSON
 */
public class FormFieldPo extends AbstractPo {
	private String formId;
	/** 所在布局或子表字段的 id */
	private String parentId;
	/**
	 * Field permissions are keyed by this name; a field with an empty name gets no default
	 * permission.
	 */
	private String name;
	private String label;
	private String desc;
	/**
	 * FormDefBuilder.isInput tests this value for permissions and HTML output; getOpinionFields
	 * keeps only "approval_opinion".
	 */
	private String fieldType;
	private String fieldOptions;
	/**
	 * Sort key; FormFieldRepository orders a form's fields by SN_.
	 */
	private Integer sn;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(String fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	@JsonIgnore
	public JSONObject getFieldOptionsJSON() {
		return JSONObject.fromObject(fieldOptions);
	}
}
