/*
 * Checks whether an auto-number alias is in use by scanning every form field of type autoNumber.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormFieldRepository;

/**
 * 表单字段领域对象
 */
public class FormField extends AbstractDomain<FormFieldPo> {
	/**
	 * 自动编号别名是否被某个自动编号字段（选项 identity）引用
	 */
	public boolean checkAutoNumber(String alias) {
		// Each field's options JSON is parsed and its identity value is compared. The scan stops
		// at the first match, and no autoNumber fields gives false.
		return ((FormFieldRepository) getRepository()).findByFieldType("autoNumber").stream()
				.anyMatch(field -> alias.equals(MapUtil.getString(JacksonUtil.toMap(field.getFieldOptions()), "identity")));
	}
}
