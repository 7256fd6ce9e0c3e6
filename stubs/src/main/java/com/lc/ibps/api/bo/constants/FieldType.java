// 平台 ibps-api-bo 的表单字段类型（替身），key 为小写名称。
package com.lc.ibps.api.bo.constants;

public enum FieldType {
	BPM_INST_HIS, TABLE;

	public String key() {
		return name().toLowerCase();
	}
}
