// 平台 ibps-base-core 的 json-lib 工具（替身）。
package com.lc.ibps.base.core.util.json;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class JsonUtil {
	/**
	 * null、JSONNull、空对象、空数组和空白串都算空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null || o instanceof JSONNull) {
			return true;
		}
		if (o instanceof JSON) {
			return ((JSON) o).isEmpty();
		}
		return o.toString().trim().isEmpty();
	}

	/**
	 * 取键的字符串形式，缺失或 null 时返回 null
	 */
	public static String getString(JSONObject json, String key) {
		Object value = json.opt(key);
		return value == null || value instanceof JSONNull ? null : value.toString();
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		String value = getString(json, key);
		return value == null || value.trim().isEmpty() ? defaultValue : value;
	}

	/**
	 * 取键下的对象，不是对象时返回 null
	 */
	public static JSONObject getJSONobject(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		return value instanceof JSONObject && !((JSONObject) value).isNullObject() ? (JSONObject) value : null;
	}

	/**
	 * 取键下的数组，不是数组时返回 null
	 */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	public static boolean isJson(String s) {
		if (s == null || s.trim().isEmpty()) {
			return false;
		}
		try {
			JSONSerializer.toJSON(s);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
