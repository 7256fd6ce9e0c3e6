// 平台代码生成器组件的表模型服务（替身）：BO 的属性或 information_schema 中表的列。
package com.lc.ibps.components.codegen.service.impl;

import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("tableModelService")
public class DefaultTableModelService implements ITableModelService {
	@Resource
	private JdbcTemplate jdbcTemplate;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private BoInstanceRepository boInstanceRepository;
	@Resource
	private BaseTableMeta tableMeta;

	@Override
	public TableModel getByBoId(String boId, boolean flag) {
		BoDefPo boDef = boDefRepository.get(boId);
		TableModel model = new TableModel(BoInstanceRepository.getTableName(boDef.getCode()), boDef.getName());
		for (BoAttrPo attr : boInstanceRepository.findAttrs(boId)) {
			model.getColumns().put(attr.getCode(), attr.getName());
		}
		return model;
	}

	@Override
	public TableModel getByTableName(String tableName) {
		String comment = jdbcTemplate.query("SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", rs -> rs.next() ? rs.getString(1) : null, tableName);
		TableModel model = new TableModel(tableName, comment);
		for (Column column : tableMeta.getColumnsByTableName(tableName)) {
			model.getColumns().put(column.getName(), column.getComment());
		}
		return model;
	}
}
