/*
 * Holds one custom dialog row: name, alias, data source alias, table or view name, and the
 * display, condition and result settings kept as JSON text.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 自定义对话框，表 IBPS_FORM_CUSTOM_DIALOG；各 field 为 JSON
 */
public class CustomDialogPo extends AbstractPo {
	/**
	 * The alias is the lookup key used by CustomDialogRepository.getByAlias.
	 */
	private String name;
	private String alias;
	private String dsAlias;
	/** 表或视图名 */
	private String objName;
	/**
	 * The display, condition and result settings are stored as raw JSON strings and are not parsed
	 * here.
	 */
	private String displayField;
	private String conditionField;
	private String resultField;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getDisplayField() {
		return displayField;
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
	}

	public String getConditionField() {
		return conditionField;
	}

	public void setConditionField(String conditionField) {
		this.conditionField = conditionField;
	}

	public String getResultField() {
		return resultField;
	}

	public void setResultField(String resultField) {
		this.resultField = resultField;
	}
}
