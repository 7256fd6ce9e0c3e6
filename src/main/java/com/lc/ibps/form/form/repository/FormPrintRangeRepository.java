/*
 * Reads the usage ranges of a print template.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormPrintRange;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 打印模板使用范围仓库
 */
@Repository
public class FormPrintRangeRepository extends AbstractRepository<FormPrintRangePo, FormPrintRange> {
	public FormPrintRangeRepository() {
		super("IBPS_FORM_PRINT_RANGE");
	}

	/**
	 * 模板的范围，按保存的先后
	 */
	public List<FormPrintRangePo> findByTemplateId(String templateId) {
		// Rows of one template sorted by ID_; an unknown template id gives no rows.
		return findByWhere(" WHERE TEMPLATE_ID_ = ? ORDER BY ID_", templateId);
	}
}
