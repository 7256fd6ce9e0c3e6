/*
 * Lists the scopes a form permission can apply to, each with a lowercase key, and converts keys
 * back to constants through fromKey, which Jackson also uses when reading JSON.
 */
package com.lc.ibps.api.form.constants;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * 表单权限范围
 */
public enum RightsScope {
	FORM("form"),
	DATA("data"),
	FLOW("flow"),
	NODE("node"),
	INST("inst");

	private final String key;

	RightsScope(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	@JsonCreator
	public static RightsScope fromKey(String key) {
		// The match is exact and case-sensitive: "node" gives NODE, while "Node" or null matches
		// nothing and ends in the exception below.
		for (RightsScope scope : values()) {
			if (scope.key.equals(key)) {
				return scope;
			}
		}
		throw new IllegalArgumentException("rightsScope: " + key);
	}
}
