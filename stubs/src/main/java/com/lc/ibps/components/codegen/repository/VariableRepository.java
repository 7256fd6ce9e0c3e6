// 平台代码生成器组件的变量仓库（替身）。
package com.lc.ibps.components.codegen.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.components.codegen.domain.Variable;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VariableRepository extends AbstractRepository<VariablePo, Variable> {
	public VariableRepository() {
		super("IBPS_CG_VARIABLE");
	}

	/**
	 * 同一创建人、同一类型下，除 id 本身外是否已有该 key；未给创建人时按当前用户（新建变量的创建人）
	 */
	public boolean existKey(String id, String key, String type, String creator) {
		String owner = creator == null ? ContextUtil.getCurrentUserId() : creator;
		return findOne(" WHERE KEY_ = ? AND TYPE_ <=> ? AND CREATOR_ = ? AND NOT ID_ <=> ?", key, type, owner, id) != null;
	}

	public List<VariablePo> querySelf(QueryFilter queryFilter, String userId) {
		((DefaultQueryFilter) queryFilter).addFilterWithRealValue("CREATOR_", userId, userId, QueryOP.EQUAL);
		return query(queryFilter);
	}

	public VariablePo getByKey(String key, String userId) {
		return findOne(" WHERE KEY_ = ? AND CREATOR_ = ?", key, userId);
	}
}
