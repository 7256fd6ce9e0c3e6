package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

/**
 * 业务数据模版领域对象
 */
public class FormDataTemplate extends AbstractDomain<FormDataTemplatePo> {
}
