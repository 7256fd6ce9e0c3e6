// 平台 ibps-api-bo 的非输入（布局）字段类型（替身），key 为小写名称。
package com.lc.ibps.api.bo.constants;

public enum FieldTypeNonInput {
	GRID, TABS, STEPS, COLLAPSE, FIELDSET, CARD;

	public String key() {
		return name().toLowerCase();
	}
}
