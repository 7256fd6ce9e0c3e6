/*
 * Jackson entry point for form definitions: it parses the data to a map and reuses
 * FormDefBuilder.build, with Jackson writing the nested JSON.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

/**
 * 表单定义构建（Jackson）
 */
public class JacksonFormDefBuilder {
	/**
	 * 由设计器数据构建表单定义，带上字段和业务对象绑定
	 */
	public static FormDefPo buildFormDef(String data) {
		return FormDefBuilder.build(JacksonUtil.toMap(data), JacksonUtil::toJsonString);
	}
}
