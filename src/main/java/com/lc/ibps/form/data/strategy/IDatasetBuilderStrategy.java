/*
 * Contract of the dataset strategies: setDatasetPo must be called before getTree, which reads the
 * dataset set there.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

import java.util.List;

/**
 * 数据集构建策略：按数据集类型取其字段
 */
public interface IDatasetBuilderStrategy {
	void setDatasetPo(DatasetPo po);

	/**
	 * 数据集的树：首个节点为数据集，其余为其字段
	 */
	List<DatasetTreeVo> getTree();
}
