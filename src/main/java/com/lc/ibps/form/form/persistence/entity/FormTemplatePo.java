/*
 * Holds a reusable form template row: name, key, type id and the designer content as JSON text
 * without an id. FormTemplateRepository gives it plain table access only.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 表单模板，表 IBPS_FORM_TEMPLATE；content 为设计器数据（不含 id）
 */
public class FormTemplatePo extends AbstractPo {
	private String name;
	private String key;
	private String typeId;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
