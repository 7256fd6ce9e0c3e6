/*
 * Reads the columns of a table dataset from the database catalog, using the metadata reader for
 * the dataset's database type.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.List;

/**
 * 表类型数据集：表的列
 */
public class TableDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Column> getColumns() {
		BaseTableMeta meta = DatabaseFactory.getTableMetaByDbType(getDbType());
		// Set before the lookup so that the reader queries the dataset's data source.
		meta.setJdbcTemplate(getJdbcTemplate());
		return meta.getColumnsByTableName(datasetPo.getFrom());
	}
}
