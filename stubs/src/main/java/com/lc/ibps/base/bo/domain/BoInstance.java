// 平台 ibps-base-bo 的业务实例领域对象（替身）：写业务表。
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BoInstance {
	private final BoInstanceRepository repository;

	public BoInstance(BoInstanceRepository repository) {
		this.repository = repository;
	}

	public void removeDataObject(String mode, String boCode, Integer version, String[] ids) {
		if (ids == null || ids.length == 0) {
			return;
		}
		String marks = String.join(", ", Collections.nCopies(ids.length, "?"));
		repository.getJdbcTemplate().update("DELETE FROM " + BoInstanceRepository.getTableName(boCode) + " WHERE ID_ IN (" + marks + ")", (Object[]) ids);
	}

	/**
	 * 没有 id 时以新 id 新增，否则修改数据中出现的属性列
	 */
	public BoResultVo saveDataObjectModel(String saveMode, DataObjectModel dataObject) {
		Map<String, Object> data = JacksonUtil.toMap(dataObject.getData());
		boolean isNew = StringUtil.isEmpty(dataObject.getId());
		String id = isNew ? UniqueIdUtil.getId() : dataObject.getId();
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (BoAttrPo attr : repository.findAttrs(dataObject.getBoDefId())) {
			if (data.containsKey(attr.getCode())) {
				Object value = data.get(attr.getCode());
				columns.add("`" + attr.getCode() + "`");
				// 空串不能存入数字、日期列
				values.add("".equals(value) && !"varchar".equals(attr.getDataType()) && !"clob".equals(attr.getDataType()) ? null : value);
			}
		}
		values.add(id);
		String table = BoInstanceRepository.getTableName(dataObject.getBoCode());
		if (isNew) {
			columns.add("ID_");
			String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
			repository.getJdbcTemplate().update("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")", values.toArray());
		} else if (!columns.isEmpty()) {
			repository.getJdbcTemplate().update("UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE ID_ = ?", values.toArray());
		}
		data.put("id", id);
		dataObject.setId(id);
		dataObject.setData(JacksonUtil.toJsonString(data));
		return new BoResultVo(id);
	}
}
