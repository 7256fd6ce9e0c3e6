// 平台 ibps-base-datasource 的数据源配置工具（替身）：去除敏感属性。
package com.lc.ibps.base.datasource.config.util;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

public class DataSourceXmlUtil {
	/**
	 * 去除密码
	 */
	public static void removeSensitiveAttibutes(List<DataSourceVo> list) {
		for (DataSourceVo vo : list) {
			vo.setPassword(null);
		}
	}
}
