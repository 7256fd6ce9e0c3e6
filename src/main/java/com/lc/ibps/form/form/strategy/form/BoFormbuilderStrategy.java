/*
 * Builds the form builder's table description from a business object definition. The definition is
 * looked up by id, or by code when no id is given, and each of its attributes becomes one column.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoAttrRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

/**
 * 业务对象模式：字段取自业务对象的属性
 */
public class BoFormbuilderStrategy extends AbstractFormbuilderStrategy {
	public BoFormbuilderStrategy() {
		super(FormMode.BO.key());
	}

	/**
	 * 业务对象数据以 id 为主键
	 */
	@Override
	public String getPk(String boCode, String boId) {
		return "id";
	}

	/**
	 * 业务对象（boDefId 为空时取 boCode 的最新版本）：属性为列，没有子表
	 */
	@Override
	protected TableVo getTableVo(String boCode, String boDefId) {
		BoDefRepository boDefRepository = AppUtil.getBean(BoDefRepository.class);
		// An empty boDefId falls back to a lookup by code with a null second argument. If neither
		// lookup finds a definition, boDef is null and the next line throws NullPointerException.
		BoDefPo boDef = StringUtil.isNotEmpty(boDefId) ? boDefRepository.get(boDefId) : boDefRepository.getByCode(boCode, null);
		TableVo table = new TableVo(boDef.getCode(), boDef.getName());
		for (BoAttrPo attr : AppUtil.getBean(BoAttrRepository.class).findByDefId(boDef.getId())) {
			// A column is required only for the exact string Y; null, N or a lowercase y all make
			// it optional.
			table.getColumns().add(column(attr.getCode(), attr.getName(), attr.getDataType(), "Y".equals(attr.getRequired())));
		}
		return table;
	}
}
