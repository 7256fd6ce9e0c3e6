// 平台 ibps-base-bo 的业务对象属性仓库（替身）：只读，没有领域对象。
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttrRepository extends AbstractRepository<BoAttrPo, AbstractDomain<BoAttrPo>> {
	public BoAttrRepository() {
		super("IBPS_BO_ATTR");
	}

	public List<BoAttrPo> findByDefId(String defId) {
		return findByWhere(" WHERE DEF_ID_ = ? ORDER BY SN_", defId);
	}
}
