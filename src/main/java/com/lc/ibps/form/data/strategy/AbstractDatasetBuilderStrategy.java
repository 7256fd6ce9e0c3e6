/*
 * Shared base of the dataset strategies: the caller sets the dataset row, then getTree asks the
 * subclass for the columns and turns them into a flat two-level tree. The dataset node is the
 * root, with parent id "0". Each column node uses the column name as its id and the dataset id as
 * its parent. Subclasses read the columns through getJdbcTemplate, and getTree clears the thread's
 * data source selection afterwards, even when reading fails.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据集构建策略的公共部分：由字段组成树
 */
public abstract class AbstractDatasetBuilderStrategy implements IDatasetBuilderStrategy {
	/**
	 * Must be set through setDatasetPo before getTree, because every other method reads it.
	 */
	protected DatasetPo datasetPo;

	@Override
	public void setDatasetPo(DatasetPo po) {
		this.datasetPo = po;
	}

	@Override
	public List<DatasetTreeVo> getTree() {
		List<DatasetTreeVo> tree = new ArrayList<DatasetTreeVo>();
		tree.add(new DatasetTreeVo(datasetPo.getId(), "0", datasetPo.getKey(), datasetPo.getName(), datasetPo.getType()));
		try {
			for (Column column : getColumns()) {
				tree.add(new DatasetTreeVo(column.getName(), datasetPo.getId(), column.getName(), TableDataBuilder.getComment(column), column.getColumnType()));
			}
		} finally {
			// Resets the thread's data source selection so that later work on this thread does not
			// keep using the dataset's source.
			DbContextHolder.clearDataSource();
		}
		return tree;
	}

	/**
	 * 数据集的字段
	 */
	protected abstract List<Column> getColumns();

	/**
	 * 本线程切换到数据集的数据源（external 为 Y 时为 dsAlias，否则为默认的），返回随之切换的 JdbcTemplate
	 */
	protected JdbcTemplate getJdbcTemplate() {
		// External is compared exactly with upper-case "Y". Any other value, null included, uses
		// the default alias.
		return TableMetaUtil.getJdbcTemplateByDsAlias("Y".equals(datasetPo.getExternal()) ? datasetPo.getDsAlias() : DataSourceUtil.getDefaultDsAlias());
	}

	/**
	 * 数据集的数据源的数据库类型（external 为 Y 时为 dsAlias 的，否则为默认的）
	 */
	protected String getDbType() {
		// The database type picks the vendor-specific metadata reader in the table and view
		// strategies.
		return "Y".equals(datasetPo.getExternal()) ? AppUtil.getBean(IDataSource.class).getDataSourceVo(datasetPo.getDsAlias()).getDbType() : DataSourceUtil.getDefaultDbType();
	}
}
