/*
 * Persistent bean for a dataset definition: its key and name, its category, its source type and
 * source, and, for SQL datasets, the query with its parameters and an optional external data
 * source.
 */
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

/**
 * 数据集，表 IBPS_DATASET；type 为 table、view、sql 或 thirdparty，from 为表名、视图名或服务 key，
 * sql 的参数 params 为 JSON 数组 [{name, value}]，external 为 Y 时取别名 dsAlias 的数据源
 */
public class DatasetPo extends AbstractPo {
	/**
	 * The lookup value that DatasetRepository.getDatasetByKey and DataTemplatePo.datasetKey both
	 * use.
	 */
	private String key;
	private String name;
	/**
	 * The category id; Dataset.updateDefineType sets it for several datasets at once.
	 */
	private String typeId;
	/**
	 * DatasetBuilderStrategyFactory.get takes this string to pick the strategy that builds the
	 * field tree.
	 */
	private String type;
	private String from;
	private String sql;
	/**
	 * DatasetBuilder.buildSql reads this JSON array to fill ${name} placeholders in sql.
	 */
	private String params;
	private String external;
	private String dsAlias;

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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}
}
