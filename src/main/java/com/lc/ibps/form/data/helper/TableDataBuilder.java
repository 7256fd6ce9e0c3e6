package com.lc.ibps.form.data.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表、列数据构建
 */
public class TableDataBuilder {
	/**
	 * 表名 -> 注释 转为列表，每项含 name、comment
	 */
	public static List<Map<String, String>> buildTable(Map<String, String> map) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Map<String, String> table = new LinkedHashMap<String, String>();
			table.put("name", entry.getKey());
			table.put("comment", entry.getValue());
			list.add(table);
		}
		return list;
	}
}
