// 平台通用服务的数据字典项（替身）：表 IBPS_DICTIONARY。
package com.lc.ibps.common.cat.persistence.entity;

public class DictionaryPo {
	private final String key;
	private final String name;

	public DictionaryPo(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
