/*
 * Converts between designer JSON and stored business data templates using json-lib. build copies
 * id, key, name and formKey into columns and keeps the rest of the JSON, without its id, as the
 * template data. buildData reverses this for the client, adding back the id and the name as label,
 * and can hide columns according to the current user's data rights.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.FormRightsRepository;

import java.util.Collections;
import java.util.Map;

import net.sf.json.JSONArray;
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
		// Removed after it is read, so the stored data holds no id; buildData puts it back.
		json.remove("id");
		po.setData(json.toString());
		return po;
	}

	/**
	 * 模版数据带上 id 和 label（模版名，导出的文件名）；isRightsFilter 时去掉当前用户在该模版的数据权限中隐藏（hide）的显示列
	 */
	public static String buildData(FormDataTemplatePo po, boolean isRightsFilter) {
		JSONObject json = JSONObject.fromObject(po.getData());
		json.put("id", po.getId());
		json.put("label", po.getName());
		// Without display_columns there is nothing to filter, and the rights lookup is skipped.
		JSONArray columns = JsonUtil.getJSONArray(json, "display_columns");
		if (isRightsFilter && columns != null) {
			FormRightsPo scope = new FormRightsPo();
			scope.setRightsType(RightsScope.DATA.key());
			scope.setFormKey(po.getFormKey());
			scope.setDataTemplateKey(po.getKey());
			// Rights are looked up for the data scope of this form and template. A result without
			// fields filters nothing.
			Map<String, Object> rights = AppUtil.getBean(FormRightsRepository.class).getPermissionByUserId(scope, ContextUtil.getCurrentUserId())
					.getOrDefault("fields", Collections.emptyMap());
			// Example: rights {"age":"hide"} remove the column named age. Columns with another
			// value or no entry stay.
			columns.removeIf(column -> "hide".equals(rights.get(((JSONObject) column).optString("name"))));
		}
		return json.toString();
	}
}
