package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import net.sf.json.JSONObject;

/**
 * 业务数据模版构建
 */
public class FormDataTemplateBuilder {
	/**
	 * 由设计器数据构建业务数据模版，模版数据不含 id
	 */
	public static FormDataTemplatePo build(String data) {
		JSONObject json = JSONObject.fromObject(data);
		FormDataTemplatePo po = new FormDataTemplatePo();
		po.setId(JsonUtil.getString(json, "id"));
		po.setKey(JsonUtil.getString(json, "key"));
		po.setName(JsonUtil.getString(json, "name"));
		po.setFormKey(JsonUtil.getString(json, "formKey"));
		json.remove("id");
		po.setData(json.toString());
		return po;
	}
}
