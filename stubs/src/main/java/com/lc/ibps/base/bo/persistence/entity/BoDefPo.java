// 平台 ibps-base-bo 的业务对象定义（替身）：表 IBPS_BO_DEF，一个编码可有多个版本。
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

public class BoDefPo extends AbstractPo {
	private String code;
	private String name;
	private String boType;
	private Integer version;
	private String dsAlias;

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

	public String getBoType() {
		return boType;
	}

	public void setBoType(String boType) {
		this.boType = boType;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}
}
