/*
 * Turns code-generator templates into simple maps for a selectable list, marking those named in a
 * comma-separated key string as checked.
 */
package com.lc.ibps.form.builder.codegen;

import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代码生成器模板列表构建
 */
public class TemplateBuilder {
	/**
	 * 由按 key 查得的模板构建列表，keys（逗号分隔）中列出的标为选中
	 */
	public static List<Map<String, String>> build(List<TemplatePo> templateList, String keys, String key) {
		// keys must not be null. The split does no trimming, so "a, b" yields " b", which never
		// matches a template keyed "b".
		List<String> checkedKeys = Arrays.asList(keys.split(","));
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		for (TemplatePo templatePo : templateList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", templatePo.getId());
			map.put("key", templatePo.getKey());
			map.put("name", templatePo.getName());
			// The flag is the string "true" or "false"; with keys "a,b", a template keyed "b" gets
			// "true".
			map.put("checked", String.valueOf(checkedKeys.contains(templatePo.getKey())));
			rs.add(map);
		}
		return rs;
	}
}
