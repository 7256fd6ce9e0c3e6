/*
 * Gives table access to custom dialog rows and adds one lookup, by alias.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;

import org.springframework.stereotype.Repository;

/**
 * 自定义对话框仓库（只读）
 */
@Repository
public class CustomDialogRepository extends AbstractRepository<CustomDialogPo, AbstractDomain<CustomDialogPo>> {
	public CustomDialogRepository() {
		super("IBPS_FORM_CUSTOM_DIALOG");
	}

	/**
	 * Exact match on ALIAS_; callers should expect null when no dialog has this alias.
	 */
	public CustomDialogPo getByAlias(String alias) {
		return findOne(" WHERE ALIAS_ = ?", alias);
	}
}
