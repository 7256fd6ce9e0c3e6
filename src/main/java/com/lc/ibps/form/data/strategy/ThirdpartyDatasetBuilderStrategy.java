/*
 * Builds the columns of a third-party dataset from the service whose key is the dataset's from
 * value, without querying any database. The service's results JSON, a list of objects, supplies
 * the name, comment and type of each column.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第三方类型数据集：服务（key 为 from）返回的字段
 */
public class ThirdpartyDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Column> getColumns() {
		ServicePo service = AppUtil.getBean(IServiceService.class).loadByKey(datasetPo.getFrom()).getData();
		// A missing service makes getTree fail instead of producing a dataset with no columns.
		if (service == null) {
			throw new BaseException("service [" + datasetPo.getFrom() + "] not found");
		}
		List<Column> columns = new ArrayList<Column>();
		// Empty results become "[]", so a service with no declared results gives zero columns. For
		// example, [{"name":"id","type":"varchar"}] gives one column with a null comment.
		for (Map<?, ?> field : JacksonUtil.getDTOList(StringUtil.defaultIfEmpty(service.getResults(), "[]"), Map.class)) {
			columns.add(new Column((String) field.get("name"), (String) field.get("comment"), (String) field.get("type")));
		}
		return columns;
	}
}
