package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

/**
 * 表单模板领域对象
 */
public class FormTemplate extends AbstractDomain<FormTemplatePo> {
}
