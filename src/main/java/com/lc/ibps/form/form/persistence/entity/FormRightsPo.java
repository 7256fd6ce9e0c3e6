/*
 * Holds one permission row, scoped by rightsType and the form, flow, node, parent flow and data
 * template keys. FormRightsRepository matches all six with null-safe equality plus active status,
 * so a null key matches only a null column.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 表单权限，表 IBPS_FORM_RIGHTS；范围为 rightsType 加各 key，permission 为 {类别: [{name, label, right, users: {用户id: right}}]}
 */
public class FormRightsPo extends AbstractPo {
	private String formKey;
	private String flowKey;
	private String nodeId;
	private String parentFlowKey;
	private String dataTemplateKey;
	/** RightsScope 的 key */
	private String rightsType;
	/**
	 * JSON text that getPermissionMap reads as category to list of entries; each entry may carry a
	 * users map that overrides its right for a given user id.
	 */
	private String permission;
	/** DataStatus 的值 */
	private String status;

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}

	public String getDataTemplateKey() {
		return dataTemplateKey;
	}

	public void setDataTemplateKey(String dataTemplateKey) {
		this.dataTemplateKey = dataTemplateKey;
	}

	public String getRightsType() {
		return rightsType;
	}

	public void setRightsType(String rightsType) {
		this.rightsType = rightsType;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
