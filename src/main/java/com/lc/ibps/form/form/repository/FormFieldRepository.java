/*
 * Reads form fields by form id, by form key through a subquery on IBPS_FORM_DEF, or by field type.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormField;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 表单字段仓库
 */
@Repository
public class FormFieldRepository extends AbstractRepository<FormFieldPo, FormField> {
	public FormFieldRepository() {
		super("IBPS_FORM_FIELD");
	}

	public List<FormFieldPo> findByFormId(String formId) {
		return findByWhere(" WHERE FORM_ID_ = ? ORDER BY SN_", formId);
	}

	public List<FormFieldPo> findByFormKey(String formKey) {
		// Returns the fields of every form row with this key, ordered by SN_ alone.
		return findByWhere(" WHERE FORM_ID_ IN (SELECT ID_ FROM IBPS_FORM_DEF WHERE KEY_ = ?) ORDER BY SN_", formKey);
	}

	public List<FormFieldPo> findByFieldType(String fieldType) {
		// Searches across all forms with no ordering.
		return findByWhere(" WHERE FIELD_TYPE_ = ?", fieldType);
	}
}
