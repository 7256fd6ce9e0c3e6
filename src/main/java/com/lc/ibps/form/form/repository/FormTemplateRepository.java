/*
 * Gives plain table access to form templates in IBPS_FORM_TEMPLATE, with no queries of its own
 * beyond the inherited ones.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormTemplate;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

import org.springframework.stereotype.Repository;

/**
 * 表单模板仓库
 */
@Repository
public class FormTemplateRepository extends AbstractRepository<FormTemplatePo, FormTemplate> {
	public FormTemplateRepository() {
		super("IBPS_FORM_TEMPLATE");
	}
}
