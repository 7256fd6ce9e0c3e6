/*
 * Read access to data template rows in IBPS_DATA_TEMPLATE, where a row is looked up by its key
 * through the inherited findOne with one bound argument.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

import org.springframework.stereotype.Repository;

/**
 * 数据模板仓库（只读）
 */
@Repository
public class DataTemplateRepository extends AbstractRepository<DataTemplatePo, AbstractDomain<DataTemplatePo>> {
	public DataTemplateRepository() {
		super("IBPS_DATA_TEMPLATE");
	}

	public DataTemplatePo getByKey(String key) {
		return findOne(" WHERE KEY_ = ?", key);
	}
}
