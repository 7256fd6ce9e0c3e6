// 平台持久层的 Po 基类（替身）：主键 id，列名为属性名的大写下划线形式加 "_"。
package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.base.core.util.JacksonUtil;

public abstract class AbstractPo {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String toJsonString() {
		return JacksonUtil.toJsonString(this);
	}
}
