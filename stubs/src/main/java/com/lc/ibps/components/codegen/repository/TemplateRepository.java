// 平台代码生成器组件的模板仓库（替身）。
package com.lc.ibps.components.codegen.repository;

import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.components.codegen.domain.Template;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TemplateRepository extends AbstractRepository<TemplatePo, Template> {
	public TemplateRepository() {
		super("IBPS_CG_TEMPLATE");
	}

	public List<TemplatePo> findByTypeID(String typeId) {
		return findByWhere(" WHERE TYPE_ID_ = ?", typeId);
	}

	public TemplatePo getByKey(String key, String creator) {
		return findOne(" WHERE KEY_ = ? AND CREATOR_ = ?", key, creator);
	}
}
