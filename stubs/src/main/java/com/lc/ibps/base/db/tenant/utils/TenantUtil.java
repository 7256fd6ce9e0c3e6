// 平台 ibps-base-db 的多租户工具（替身）：租户关闭，SQL 原样返回。
package com.lc.ibps.base.db.tenant.utils;

public class TenantUtil {
	public static String getProviderId() {
		return null;
	}

	public static class TenantSchemaDmlUtil {
		public static String getSchemaDmlSqlByTenantId(String tenantId, String providerId, String sql) {
			return sql;
		}
	}
}
