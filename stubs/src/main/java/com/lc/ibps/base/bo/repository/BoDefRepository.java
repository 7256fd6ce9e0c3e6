// 平台 ibps-base-bo 的业务对象定义仓库（替身）：只读，没有领域对象。
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefRepository extends AbstractRepository<BoDefPo, AbstractDomain<BoDefPo>> {
	public BoDefRepository() {
		super("IBPS_BO_DEF");
	}

	public List<BoDefPo> findByCode(String code) {
		return findByWhere(" WHERE CODE_ = ? ORDER BY VERSION_ DESC", code);
	}

	/**
	 * version 为 null 时取最新版本；findByCode 新版本在前
	 */
	public BoDefPo getByCode(String code, Integer version) {
		return version == null ? findOne(" WHERE CODE_ = ? ORDER BY VERSION_ DESC", code) : findOne(" WHERE CODE_ = ? AND VERSION_ = ?", code, version);
	}
}
