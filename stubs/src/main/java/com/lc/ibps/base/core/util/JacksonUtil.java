// 平台 ibps-base-core 的 Jackson 工具（替身）。
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJsonString(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage());
		}
	}

	/**
	 * 转 Map；空白文本为空 Map
	 */
	public static Map<String, Object> toMap(String json) {
		if (json == null || json.trim().isEmpty()) {
			return new HashMap<String, Object>();
		}
		try {
			return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {});
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage());
		}
	}

	/**
	 * 转 Map，值里是 JSON 文本的也一并转开
	 */
	public static Map<String, Object> toMapRecursion(String json) {
		Map<String, Object> map = toMap(json);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getValue() instanceof String && ((String) entry.getValue()).trim().startsWith("{") && isJson((String) entry.getValue())) {
				entry.setValue(toMapRecursion((String) entry.getValue()));
			}
		}
		return map;
	}

	/**
	 * 取 JSON 对象某键的文本，缺失或 null 时返回 null
	 */
	public static String getString(String json, String key) {
		try {
			JsonNode node = MAPPER.readTree(json).get(key);
			return node == null || node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString();
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage());
		}
	}

	public static <T> List<T> getDTOList(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage());
		}
	}

	public static boolean isEmpty(Object o) {
		return o == null || o instanceof String && ((String) o).trim().isEmpty() || o instanceof Map && ((Map<?, ?>) o).isEmpty();
	}

	public static boolean isJson(String s) {
		if (s == null || s.trim().isEmpty()) {
			return false;
		}
		try {
			JsonNode node = MAPPER.readTree(s);
			return node.isObject() || node.isArray();
		} catch (JsonProcessingException e) {
			return false;
		}
	}
}
