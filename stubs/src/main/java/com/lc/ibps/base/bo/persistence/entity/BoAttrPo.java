// 平台 ibps-base-bo 的业务对象属性（替身）：表 IBPS_BO_ATTR。
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

public class BoAttrPo extends AbstractPo {
	private String defId;
	private String code;
	private String name;
	private String dataType;
	private Integer length;
	private String required;
	private Integer sn;

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
