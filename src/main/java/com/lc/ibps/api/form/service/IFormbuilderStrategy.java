/*
 * Contract for one form-building strategy per design mode: it reads the structure of a table or
 * business object, produces or loads the design data as a string, and renders that data into an
 * HTML form.
 */
package com.lc.ibps.api.form.service;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;

import java.util.List;
import java.util.Map;

/**
 * 表单构建策略，每种设计模式一个
 */
public interface IFormbuilderStrategy {
	/**
	 * 业务数据的主键名
	 */
	String getPk(String boCode, String boId);

	/**
	 * 按表结构和所选模板（表名 -> 模板 key）生成设计数据
	 */
	String getDefaultData(String boCode, Map<String, String> templateMap);

	/**
	 * 有表单 id 时取已保存的设计数据，否则按表结构生成
	 */
	String getData(String boCode, String formDefId);

	/**
	 * The result is a flat list; nodes point to their parent through parentId.
	 */
	List<TableTreeVo> buildTableTree(String boCode, String boDefId);

	/**
	 * 由设计数据生成 HTML 表单
	 */
	String buildFormTemplate(String data, Map<String, Object> params);

	TableVo getTableVo(String boCode);
}
