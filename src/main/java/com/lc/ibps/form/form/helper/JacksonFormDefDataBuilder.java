/*
 * Jackson counterparts of the json-lib form data builders. They share the same map-based helpers,
 * so both parsers give the same keys and values.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import java.util.Collections;
import java.util.Map;

/**
 * 表单数据构建（Jackson）
 */
public class JacksonFormDefDataBuilder {
	/**
	 * 表单选项：设计数据 attrs 的各项，另带 attrs 本身（data 为业务数据，不参与）
	 */
	public static String buildFormOptionData(FormDefPo formDef, String data) {
		return JacksonUtil.toJsonString(FormDefDataBuilder.options(JacksonUtil.toMap(formDef.getData())));
	}

	/**
	 * 打印用的表单数据：表单各输入字段（子表中的除外）名 -> 业务数据 formData 中的值，没有值为空串
	 */
	public static Map<String, Object> getFormData(String formData, FormDefPo formDef, boolean flag) {
		// An empty formData becomes an empty immutable map, so every input field gets an empty
		// string.
		return FormDefDataBuilder.formData(JacksonUtil.toMap(formDef.getData()), StringUtil.isEmpty(formData) ? Collections.emptyMap() : JacksonUtil.toMap(formData));
	}
}
