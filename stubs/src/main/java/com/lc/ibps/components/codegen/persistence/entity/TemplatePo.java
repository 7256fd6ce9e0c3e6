// 平台代码生成器组件的模板 Po（替身），表 IBPS_CG_TEMPLATE。
package com.lc.ibps.components.codegen.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

public class TemplatePo extends AbstractPo {
	private String key;
	private String name;
	private String typeId;
	private String content;
	private String creator;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
