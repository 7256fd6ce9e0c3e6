/*
 * Request bean that says whose permissions are wanted, for which form and at which scope. The
 * empty constructor and setters let it be filled field by field, while the full constructor builds
 * it in one step.
 */
package com.lc.ibps.api.form.vo;

import com.lc.ibps.api.form.constants.RightsScope;

import java.util.Map;

/**
 * 取某用户表单权限的请求：范围、用户、表单 key，以及范围的键（flowKey、nodeId、parentFlowKey、dataTemplateKey）
 */
public class FormPermissionVo {
	private RightsScope rightsScope;
	private String userId;
	private String formKey;
	private Map<String, String> rightsMap;

	public FormPermissionVo() {
	}

	/**
	 * Keeps the caller's map reference as given, so later changes to that map show through this
	 * object.
	 */
	public FormPermissionVo(RightsScope rightsScope, String userId, String formKey, Map<String, String> rightsMap) {
		this.rightsScope = rightsScope;
		this.userId = userId;
		this.formKey = formKey;
		this.rightsMap = rightsMap;
	}

	public RightsScope getRightsScope() {
		return rightsScope;
	}

	public void setRightsScope(RightsScope rightsScope) {
		this.rightsScope = rightsScope;
	}

	/**
	 * Gives the scope's string key for callers that need text, such as "node" for NODE. Returns
	 * null while no scope is set, rather than throwing.
	 */
	public String getRightsScopeStr() {
		return rightsScope == null ? null : rightsScope.key();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public Map<String, String> getRightsMap() {
		return rightsMap;
	}

	public void setRightsMap(Map<String, String> rightsMap) {
		this.rightsMap = rightsMap;
	}
}
