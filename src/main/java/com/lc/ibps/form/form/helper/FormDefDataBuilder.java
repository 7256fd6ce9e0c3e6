/*
 * json-lib entry points that produce form option data and print data from a form's stored design.
 * The map-based options and formData helpers are shared with the Jackson builder. formData walks
 * the design with FormDefBuilder.eachField and keeps only input fields that are at the top level
 * or inside layouts.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 表单数据构建（json-lib）
 */
public class FormDefDataBuilder {
	/**
	 * 表单选项：设计数据 attrs 的各项，另带 attrs 本身（data 为业务数据，不参与）
	 */
	public static String buildFormOptionData(FormDefPo formDef, String data) {
		return JSONObject.fromObject(options(JSONObject.fromObject(formDef.getData()))).toString();
	}

	/**
	 * 打印用的表单数据：表单各输入字段（子表中的除外）名 -> 业务数据 formData 中的值，没有值为空串
	 */
	public static Map<String, Object> getFormData(String formData, FormDefPo formDef, boolean flag) {
		// An empty formData is read as an empty object, so every field gets an empty string.
		return formData(JSONObject.fromObject(formDef.getData()), StringUtil.isEmpty(formData) ? new JSONObject() : JSONObject.fromObject(formData));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> options(Map<String, Object> design) {
		Object attrs = design.get("attrs");
		// A missing or non-object attrs gives an empty map.
		Map<String, Object> options = new LinkedHashMap<String, Object>(attrs instanceof Map ? (Map<String, Object>) attrs : new LinkedHashMap<String, Object>());
		// The copy is taken before the put, so the nested attrs does not contain itself. For
		// example, attrs {"w":1} gives {"w":1,"attrs":{"w":1}}.
		options.put("attrs", new LinkedHashMap<String, Object>(options));
		return options;
	}

	static Map<String, Object> formData(Map<String, Object> design, Map<String, Object> data) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		FormDefBuilder.eachField(design.get("fields"), null, (field, parent) -> {
			String name = FormDefBuilder.str(field, "name");
			// Fields without a name, non-input types and direct children of a table field are
			// skipped. Fields inside a layout are kept.
			if (name != null && FormDefBuilder.isInput(FormDefBuilder.str(field, "field_type"))
					&& (parent == null || !FieldType.TABLE.key().equals(FormDefBuilder.str(parent, "field_type")))) {
				Object value = data.get(name);
				// Missing, null and JSONNull values all become "".
				result.put(name, value == null || value instanceof JSONNull ? "" : value);
			}
		});
		return result;
	}
}
