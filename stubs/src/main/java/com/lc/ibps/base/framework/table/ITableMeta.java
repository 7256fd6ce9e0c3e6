// 平台 ibps-base-framework 的表元数据接口（替身）。
package com.lc.ibps.base.framework.table;

import java.util.Map;

public interface ITableMeta {
	/**
	 * 按名称模糊查找表：表名 -> 注释
	 */
	Map<String, String> getTablesByName(String name);
}
