package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

/**
 * 表单权限领域对象
 */
public class FormRights extends AbstractDomain<FormRightsPo> {
}
