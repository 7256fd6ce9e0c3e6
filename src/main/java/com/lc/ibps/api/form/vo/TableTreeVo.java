/*
 * Immutable node of a table-structure tree. Every field is set once in the constructor, and the
 * hierarchy lives only in parentId links, not in child lists.
 */
package com.lc.ibps.api.form.vo;

/**
 * 表结构树的节点：表或列
 */
public class TableTreeVo {
	private final String id;
	/**
	 * Id of this node's parent; a tree is rebuilt by matching these ids to other nodes' ids.
	 */
	private final String parentId;
	private final String name;
	private final String label;
	/** table 或列的数据类型 */
	private final String type;

	public TableTreeVo(String id, String parentId, String name, String label, String type) {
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
