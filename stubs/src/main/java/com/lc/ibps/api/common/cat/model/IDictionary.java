// 平台 ibps-api-common 的数据字典接口（替身）。
package com.lc.ibps.api.common.cat.model;

public interface IDictionary {
}
