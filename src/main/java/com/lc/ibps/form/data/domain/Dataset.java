package com.lc.ibps.form.data.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DatasetRepository;

import java.util.List;

/**
 * 数据集领域对象
 */
public class Dataset extends AbstractDomain<DatasetPo> {
	/**
	 * 把数据集移到分类 typeId 下
	 */
	public void updateDefineType(String typeId, List<String> ids) {
		((DatasetRepository) getRepository()).updateTypeId(typeId, ids);
	}
}
