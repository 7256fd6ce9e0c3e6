// 平台 ibps-base-core 的 Map 工具（替身）。
package com.lc.ibps.base.core.util;

import java.util.Collection;
import java.util.Map;

public class MapUtil {
	/**
	 * 对象、数组值取其 JSON 文本
	 */
	public static String getString(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value instanceof Map || value instanceof Collection ? JacksonUtil.toJsonString(value) : value.toString();
	}

	public static String getString(Map<String, Object> map, String key, String defaultValue) {
		String value = getString(map, key);
		return value == null ? defaultValue : value;
	}

	/**
	 * emptyAsDefault 为 true 时，空串也取默认值
	 */
	public static String getString(Map<String, Object> map, String key, String defaultValue, boolean emptyAsDefault) {
		String value = getString(map, key, defaultValue);
		return emptyAsDefault && value != null && value.isEmpty() ? defaultValue : value;
	}

	public static Object get(Map<String, Object> map, String key) {
		return map.get(key);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Map<String, Object> map, String key, Class<T> type, T defaultValue) {
		Object value = map.get(key);
		return type.isInstance(value) ? (T) value : defaultValue;
	}
}
