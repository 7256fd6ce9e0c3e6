/*
 * Request bean holding two JSON strings side by side. Neither is parsed or checked here, so both
 * reach the receiver as raw text.
 */
package com.lc.ibps.form.vo;

/**
 * 流程表单权限请求：primaryPermission 为主线范围，permission 为节点范围及其权限（均为 JSON）
 */
public class PermissionVo {
	private String primaryPermission;
	private String permission;

	public String getPrimaryPermission() {
		return primaryPermission;
	}

	public void setPrimaryPermission(String primaryPermission) {
		this.primaryPermission = primaryPermission;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
