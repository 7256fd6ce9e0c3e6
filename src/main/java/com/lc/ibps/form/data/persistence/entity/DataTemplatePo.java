/*
 * Read-only bean for a data template, linking its own key and name to the dataset it is built on.
 */
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 数据集上的数据模板（在别处设计，这里只读），表 IBPS_DATA_TEMPLATE
 */
public class DataTemplatePo extends AbstractPo {
	private String key;
	private String name;
	/**
	 * Refers to the dataset by its key, the same value that DatasetPo.key holds, not by its id.
	 */
	private String datasetKey;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatasetKey() {
		return datasetKey;
	}

	public void setDatasetKey(String datasetKey) {
		this.datasetKey = datasetKey;
	}
}
