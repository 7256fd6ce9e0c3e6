/*
 * Jackson counterpart of the json-lib form template builder, using the shared build with a
 * map-based key reader.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

import java.util.Map;

/**
 * 表单模板构建（Jackson）
 */
public class JacksonFormTemplateBuilder {
	/**
	 * 由设计器数据构建表单模板，模板内容不含 id
	 */
	public static FormTemplatePo buildFormTemplate(String data) {
		Map<String, Object> json = JacksonUtil.toMap(data);
		FormTemplatePo po = FormTemplateBuilder.build(key -> MapUtil.getString(json, key));
		// Removed after build has read it, so the content holds no id.
		json.remove("id");
		po.setContent(JacksonUtil.toJsonString(json));
		return po;
	}

	/**
	 * 由表单模板（id）得到新表单的设计数据：模板内容
	 */
	public static String getData(String templateId) {
		// The round trip through a map re-serializes the stored content with Jackson.
		return JacksonUtil.toJsonString(JacksonUtil.toMap(FormTemplateBuilder.content(templateId)));
	}
}
