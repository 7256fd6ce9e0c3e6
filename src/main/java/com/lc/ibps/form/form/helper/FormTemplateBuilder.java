/*
 * json-lib side of form template handling: builds a template row from designer JSON, keeping the
 * JSON without its id as content, and returns a stored template's content as design data for a new
 * form. build and content are shared with the Jackson version, which passes its own key reader.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;
import com.lc.ibps.form.form.repository.FormTemplateRepository;

import java.util.function.Function;

import net.sf.json.JSONObject;

/**
 * 表单模板构建（json-lib）
 */
public class FormTemplateBuilder {
	/**
	 * 由设计器数据构建表单模板，模板内容不含 id
	 */
	public static FormTemplatePo buildFormTemplate(String data) {
		JSONObject json = JSONObject.fromObject(data);
		FormTemplatePo po = build(key -> JsonUtil.getString(json, key));
		// The id has already been read into the row before this removal.
		json.remove("id");
		po.setContent(json.toString());
		return po;
	}

	/**
	 * 由表单模板（id）得到新表单的设计数据：模板内容
	 */
	public static String getData(String templateId) {
		// Parsing and re-serializing passes the stored content through json-lib.
		return JSONObject.fromObject(content(templateId)).toString();
	}

	static String content(String templateId) {
		return AppUtil.getBean(FormTemplateRepository.class).get(templateId).getContent();
	}

	/**
	 * 从设计器数据中取模板的各字段（json-lib 与 Jackson 共用）
	 */
	static FormTemplatePo build(Function<String, String> data) {
		FormTemplatePo po = new FormTemplatePo();
		po.setId(data.apply("id"));
		po.setName(data.apply("name"));
		po.setKey(data.apply("key"));
		po.setTypeId(data.apply("typeId"));
		return po;
	}
}
