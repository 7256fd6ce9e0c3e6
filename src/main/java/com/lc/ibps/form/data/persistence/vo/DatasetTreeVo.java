/*
 * Subtype of TableTreeVo that adds no fields or behavior. It gives dataset trees their own type
 * while keeping the same immutable node fields.
 */
package com.lc.ibps.form.data.persistence.vo;

import com.lc.ibps.api.form.vo.TableTreeVo;

/**
 * 数据集树的节点：根节点为数据集（name 为其 key），其下为字段（label 为注释，type 为列类型）
 */
public class DatasetTreeVo extends TableTreeVo {
	public DatasetTreeVo(String id, String parentId, String name, String label, String type) {
		super(id, parentId, name, label, type);
	}
}
