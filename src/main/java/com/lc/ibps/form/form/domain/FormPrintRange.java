/*
 * Replaces the usage ranges of a print template: every existing range row of the template is
 * deleted, then one row is created for each non-empty item of a comma-separated string.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractPo;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;
import com.lc.ibps.form.form.repository.FormPrintRangeRepository;

/**
 * 打印模板使用范围领域对象
 */
public class FormPrintRange extends AbstractDomain<FormPrintRangePo> {
	/**
	 * 以逗号分隔的范围替换模板原有的范围，一项一行
	 */
	public void save(String formPrintTemplateId, String range) {
		FormPrintRangeRepository repository = (FormPrintRangeRepository) getRepository();
		deleteByIds(repository.findByTemplateId(formPrintTemplateId).stream().map(AbstractPo::getId).toArray(String[]::new));
		// Example: "a,,b" splits into a, an empty item and b. The empty item is skipped, giving
		// two rows.
		for (String item : range.split(",")) {
			if (!item.isEmpty()) {
				FormPrintRangePo po = new FormPrintRangePo();
				po.setTemplateId(formPrintTemplateId);
				po.setRange(item);
				// Each item gets a fresh po, so create writes one row per item.
				setData(po);
				create();
			}
		}
	}
}
