// 平台 ibps-base-db 的 SQL 方言（替身）：只有 MySQL/MariaDB，元数据查询用不到方言的成员。
package com.lc.ibps.base.db.mybatis;

public class Dialect {
}
