package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;

/**
 * 表单与业务对象绑定的领域对象
 */
public class FormBo extends AbstractDomain<FormBoPo> {
}
