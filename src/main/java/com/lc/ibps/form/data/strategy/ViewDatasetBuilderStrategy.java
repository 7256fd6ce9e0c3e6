/*
 * Reads the columns of a view dataset by loading the view model through the view operator for the
 * dataset's database type.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.List;

/**
 * 视图类型数据集：视图的列
 */
public class ViewDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Column> getColumns() {
		IViewOperator view = DatabaseFactory.getViewOperator(getDbType());
		// Bound to the dataset's data source before the lookup, as in the table strategy.
		view.setJdbcTemplate(getJdbcTemplate());
		return view.getModelByViewName(datasetPo.getFrom()).getColumnList();
	}
}
