/*
 * Carries the old and new flow definition keys for a request that copies form permissions from one
 * flow to another.
 */
package com.lc.ibps.form.form.persistence.vo;

/**
 * 流程表单权限复制请求：旧、新流程定义 key
 */
public class BpmFormPermissionVo {
	private String oldFlowKey;
	private String newFlowKey;

	public String getOldFlowKey() {
		return oldFlowKey;
	}

	public void setOldFlowKey(String oldFlowKey) {
		this.oldFlowKey = oldFlowKey;
	}

	public String getNewFlowKey() {
		return newFlowKey;
	}

	public void setNewFlowKey(String newFlowKey) {
		this.newFlowKey = newFlowKey;
	}
}
