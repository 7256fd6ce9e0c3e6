// 平台 ibps-base-datasource 的数据库工具（替身）：业务表名大小写取配置 business.table.upperOrLower，默认大写。
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

public class DbUtil {
	/**
	 * 业务表名大小写：upper、lower 或其它（不变）
	 */
	public static String getBusinessTableUpperOrLower() {
		return AppUtil.getProperty("business.table.upperOrLower", "upper", true);
	}
}
