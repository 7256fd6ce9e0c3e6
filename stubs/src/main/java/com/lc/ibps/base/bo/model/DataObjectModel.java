// 平台 ibps-base-bo 的数据对象（替身）：data 为按属性编码的 JSON（主键 "id"），version 为 BO 版本。
package com.lc.ibps.base.bo.model;

public class DataObjectModel {
	private String id;
	private String boCode;
	private String boDefId;
	private Integer version;
	private Integer pageVersion = 0;
	private String data;
	private String formOptions;
	private String curUserId;
	private String tenantId;
	private String optIp;
	private String dataStatus;
	private String saveMode;
	private Boolean skipFormValidation = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getBoDefId() {
		return boDefId;
	}

	public void setBoDefId(String boDefId) {
		this.boDefId = boDefId;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getPageVersion() {
		return pageVersion;
	}

	public void setPageVersion(Integer pageVersion) {
		this.pageVersion = pageVersion;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getSaveMode() {
		return saveMode;
	}

	public void setSaveMode(String saveMode) {
		this.saveMode = saveMode;
	}

	public Boolean getSkipFormValidation() {
		return skipFormValidation;
	}

	public void setSkipFormValidation(Boolean skipFormValidation) {
		this.skipFormValidation = skipFormValidation;
	}
}
