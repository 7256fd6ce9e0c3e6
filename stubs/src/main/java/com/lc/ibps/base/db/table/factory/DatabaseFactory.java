// 平台 ibps-base-db 的数据库工厂（替身）：只有 MySQL/MariaDB 一种实现，不按 dbType 区分。
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.impl.MySqlViewOperator;
import com.lc.ibps.base.framework.table.IViewOperator;

public class DatabaseFactory {
	public static IViewOperator getViewOperator(String dbType) {
		return new MySqlViewOperator();
	}

	public static Dialect getDialect(String dbType) {
		return new Dialect();
	}

	public static BaseTableMeta getTableMetaByDbType(String dbType) {
		return new BaseTableMeta();
	}
}
