/*
 * Reads form-to-business-object bindings by form id and tests whether any form is bound to a
 * business object.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormBo;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 表单与业务对象绑定的仓库
 */
@Repository
public class FormBoRepository extends AbstractRepository<FormBoPo, FormBo> {
	public FormBoRepository() {
		super("IBPS_FORM_BO");
	}

	public List<FormBoPo> findByFormId(String formId) {
		return findByWhere(" WHERE FORM_ID_ = ?", formId);
	}

	/**
	 * 是否有表单绑定了该业务对象（按 code 或 id）
	 */
	public boolean isBind(String boCode, String boId) {
		// Either match counts, so passing only the code or only the id still works; with plain = a
		// null argument matches no row.
		return findOne(" WHERE BO_CODE_ = ? OR BO_ID_ = ?", boCode, boId) != null;
	}
}
