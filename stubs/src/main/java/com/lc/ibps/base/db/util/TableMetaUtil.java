// 平台 ibps-base-db 的表元数据工具（替身）：本线程切换到别名的数据源，交出随之切换的表元数据和 JdbcTemplate。
package com.lc.ibps.base.db.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.framework.table.ITableMeta;

import org.springframework.jdbc.core.JdbcTemplate;

public class TableMetaUtil {
	public static ITableMeta getTableMetaByDsAlias(String dsAlias) {
		DbContextHolder.setDataSource(dsAlias);
		return AppUtil.getBean(ITableMeta.class);
	}

	public static JdbcTemplate getJdbcTemplateByDsAlias(String dsAlias) {
		DbContextHolder.setDataSource(dsAlias);
		return AppUtil.getBean(JdbcTemplate.class);
	}
}
