// 平台 ibps-base-datasource 的数据源线程上下文（替身）：本线程所用数据源的别名，没有时用默认数据源。
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {
	private static final ThreadLocal<String> DS_ALIAS = new ThreadLocal<String>();

	public static void setDataSource(String dsAlias) {
		DS_ALIAS.set(dsAlias);
	}

	public static String getDataSource() {
		return DS_ALIAS.get();
	}

	public static void clearDataSource() {
		DS_ALIAS.remove();
	}
}
