// 平台代码生成器组件的变量领域对象（替身）。
package com.lc.ibps.components.codegen.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;
import com.lc.ibps.components.codegen.repository.VariableRepository;

public class Variable extends AbstractDomain<VariablePo> {
	/** 用户的默认变量：key、名称、值；开发者和邮箱留空，取用时回退到用户本人的 */
	private static final String[][] DEFAULT_VARIABLES = {
			{"gatewayMapping", "网关映射", ""},
			{"sys", "系统", "platform"},
			{"app", "应用", "ibps"},
			{"module", "模块", "demo"},
			{"developer", "开发者", ""},
			{"email", "邮箱", ""},
			{"domain", "域名", "com"},
			{"cAlias", "公司别名", "lc"},
			{"cPlatform", "平台", "ibps"}};

	/** 默认变量的类型 */
	private static final String SYSTEM_TYPE = "system";

	/**
	 * 保存；未给创建人时为当前用户
	 */
	@Override
	public void save() {
		if (StringUtil.isEmpty(getData().getCreator())) {
			getData().setCreator(ContextUtil.getCurrentUserId());
		}
		super.save();
	}

	public void delete(String[] ids) {
		deleteByIds(ids);
	}

	/**
	 * 为用户补齐默认变量，已有的不动
	 */
	public void refresh(String userId) {
		VariableRepository repository = (VariableRepository) getRepository();
		for (String[] variable : DEFAULT_VARIABLES) {
			if (repository.getByKey(variable[0], userId) != null) {
				continue;
			}
			VariablePo po = new VariablePo();
			po.setKey(variable[0]);
			po.setName(variable[1]);
			po.setValue(variable[2]);
			po.setType(SYSTEM_TYPE);
			po.setCreator(userId);
			setData(po);
			create();
		}
	}
}
