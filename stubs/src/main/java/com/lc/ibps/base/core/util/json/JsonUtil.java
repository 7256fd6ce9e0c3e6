// 平台 ibps-base-core 的 json-lib 工具（替身）。
package com.lc.ibps.base.core.util.json;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class JsonUtil {
	/**
	 * 取键的字符串形式，缺失或 null 时返回 null
	 */
	public static String getString(JSONObject json, String key) {
		Object value = json.opt(key);
		return value == null || value instanceof JSONNull ? null : value.toString();
	}
}
