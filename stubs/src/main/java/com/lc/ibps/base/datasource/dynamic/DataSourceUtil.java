// 平台 ibps-base-datasource 的数据源工具（替身）：默认数据源（程序自己的）的别名和数据库类型。
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;

public class DataSourceUtil {
	public static String getDefaultDsAlias() {
		return "dataSource_Default";
	}

	public static String getDefaultDbType() {
		return AppUtil.getProperty("db.dbType");
	}
}
