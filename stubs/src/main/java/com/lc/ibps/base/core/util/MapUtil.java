// 平台 ibps-base-core 的 Map 工具（替身）。
package com.lc.ibps.base.core.util;

import java.util.Map;

public class MapUtil {
	public static String getString(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}
}
