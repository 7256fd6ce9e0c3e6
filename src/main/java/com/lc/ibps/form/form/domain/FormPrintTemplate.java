package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;

/**
 * 表单打印模板领域对象
 */
public class FormPrintTemplate extends AbstractDomain<FormPrintTemplatePo> {
}
