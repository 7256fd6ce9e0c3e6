package com.lc.ibps.form.data.persistence.vo;

/**
 * 数据集树的节点：根节点为数据集（name 为其 key），其下为字段（label 为注释，type 为列类型）
 */
public class DatasetTreeVo {
	private final String id;
	private final String parentId;
	private final String name;
	private final String label;
	private final String type;

	public DatasetTreeVo(String id, String parentId, String name, String label, String type) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.label = label;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}
}
