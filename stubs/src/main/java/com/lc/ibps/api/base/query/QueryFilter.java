// 平台 ibps-api-base 的查询过滤器接口（替身），实现见 DefaultQueryFilter。
package com.lc.ibps.api.base.query;

public interface QueryFilter {
}
