// 平台 ibps-base-bo 的业务实例仓库（替身）：读业务表（business.table.profix + 编码，主键 ID_，列名为属性编码）。
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.datasource.util.DbUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BoInstanceRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private BoAttrRepository boAttrRepository;

	/**
	 * 表名的大小写同平台（DbUtil），默认大写
	 */
	public static String getTableName(String code) {
		String name = AppUtil.getProperty("business.table.profix", "T_", true) + code;
		String upperOrLower = DbUtil.getBusinessTableUpperOrLower();
		return "upper".equalsIgnoreCase(upperOrLower) ? name.toUpperCase() : "lower".equalsIgnoreCase(upperOrLower) ? name.toLowerCase() : name;
	}

	/**
	 * 没有该行时 id 为空、data 为 {}；日期转为文本
	 */
	public DataObjectModel getDataObjectModel(String saveMode, String pk, String code, Integer version) {
		DataObjectModel dataObject = createDataObject(code, version, "{}");
		dataObject.setSaveMode(saveMode);
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM " + getTableName(dataObject.getBoCode()) + " WHERE ID_ = ?", pk);
		if (!rows.isEmpty()) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", pk);
			for (BoAttrPo attr : findAttrs(dataObject.getBoDefId())) {
				Object value = rows.get(0).get(attr.getCode());
				data.put(attr.getCode(), value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value);
			}
			dataObject.setId(pk);
			dataObject.setData(JacksonUtil.toJsonString(data));
		}
		return dataObject;
	}

	/**
	 * 显示用：属性的非文本值转为文本
	 */
	public void executeControlTransfer(DataObjectModel dataObject) {
		Map<String, Object> data = JacksonUtil.toMap(dataObject.getData());
		for (BoAttrPo attr : findAttrs(dataObject.getBoDefId())) {
			Object value = data.get(attr.getCode());
			if (value != null && !(value instanceof String)) {
				data.put(attr.getCode(), value.toString());
			}
		}
		dataObject.setData(JacksonUtil.toJsonString(data));
	}

	/**
	 * version 为 null 时取最新版本
	 */
	public DataObjectModel createDataObject(String code, Integer version, String data) {
		BoDefPo boDef = boDefRepository.getByCode(code, version);
		if (boDef == null) {
			throw new DataObjectException("业务对象不存在：" + code);
		}
		DataObjectModel dataObject = new DataObjectModel();
		dataObject.setBoCode(boDef.getCode());
		dataObject.setBoDefId(boDef.getId());
		dataObject.setVersion(boDef.getVersion());
		dataObject.setData(data);
		return dataObject;
	}

	public List<BoAttrPo> findAttrs(String boDefId) {
		return boAttrRepository.findByDefId(boDefId);
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public BoInstance newInstance() {
		return new BoInstance(this);
	}
}
