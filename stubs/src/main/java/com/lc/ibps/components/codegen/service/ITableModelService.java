// 平台代码生成器组件的表模型服务接口（替身）。
package com.lc.ibps.components.codegen.service;

import com.lc.ibps.components.codegen.model.TableModel;

public interface ITableModelService {
	/**
	 * flag 替身不区分
	 */
	TableModel getByBoId(String boId, boolean flag);

	TableModel getByTableName(String tableName);
}
