/*
 * Builds a dataset's field tree by loading the dataset by key, choosing a builder strategy from
 * its type, and reshaping the flat node list into one root with children. It also fills ${name}
 * placeholders in dataset SQL from a JSON list of parameter values.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.DatasetBuilderStrategyFactory;
import com.lc.ibps.form.data.strategy.IDatasetBuilderStrategy;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 数据集构建
 */
public class DatasetBuilder {
	/**
	 * 数据集的树（Jackson）：数据集节点，其 children 为字段节点
	 */
	public static Map<String, Object> getDatasetJackson(String datasetKey) {
		DatasetPo po = AppUtil.getBean(DatasetRepository.class).getDatasetByKey(datasetKey);
		// The strategy is chosen by the dataset's type string, and it must receive the dataset
		// through setDatasetPo before getTree is called.
		IDatasetBuilderStrategy strategy = DatasetBuilderStrategyFactory.get(po.getType());
		strategy.setDatasetPo(po);
		List<DatasetTreeVo> tree = strategy.getTree();
		// The first node must be the dataset itself; a round trip through JSON turns it into a
		// mutable map to which children can be added.
		Map<String, Object> root = JacksonUtil.toMap(JacksonUtil.toJsonString(tree.get(0)));
		// The children stay flat: a tree [dataset, colA, colB] gives a root with children [colA,
		// colB], as a view backed by the strategy's list.
		root.put("children", tree.subList(1, tree.size()));
		return root;
	}

	/**
	 * 数据集的树（json-lib），同上
	 */
	public static JSONObject getDatasetJson(String datasetKey) {
		return JSONObject.fromObject(getDatasetJackson(datasetKey));
	}

	/**
	 * 以参数的值替换 SQL 中的 ${参数名}；params 为 JSON 数组 [{name, value}]
	 */
	public static String buildSql(String sql, String params) {
		// Each entry must hold name and value. With sql "id=${id}" and params
		// [{"name":"id","value":5}], the result is "id=5".
		for (Map<?, ?> param : JacksonUtil.getDTOList(params, Map.class)) {
			// String.replace swaps every occurrence, and the value goes in as plain text with no
			// quoting. A null value becomes "null", and a placeholder with no matching entry is
			// left unchanged.
			sql = sql.replace("${" + param.get("name") + "}", String.valueOf(param.get("value")));
		}
		return sql;
	}
}
