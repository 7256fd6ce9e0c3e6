// 平台 ibps-base-saas 的租户上下文（替身）：租户关闭，没有租户 id。
package com.lc.ibps.base.saas.context;

public class TenantContext {
	public static String getCurrentTenantId() {
		return null;
	}
}
