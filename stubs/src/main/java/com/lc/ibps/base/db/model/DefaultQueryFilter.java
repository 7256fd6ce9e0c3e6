// 平台 ibps-base-db 的默认查询过滤器（替身）：把条件、排序、分页拼成 SQL 片段，值一律走参数。
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIRequestSorts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultQueryFilter implements QueryFilter {
	private final StringBuilder whereSql = new StringBuilder();
	private final List<Object> whereArgs = new ArrayList<Object>();
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private APIRequestPage page;
	private List<APIRequestSorts> fieldSortList;

	/**
	 * 添加条件，value 进入 SQL，realValue 为原始值
	 */
	public void addFilterWithRealValue(String field, Object value, Object realValue, QueryOP op) {
		whereSql.append(whereSql.length() == 0 ? " WHERE " : " AND ").append(column(field)).append(' ').append(op.getOp());
		if (op == QueryOP.IN) {
			Collection<?> values = (Collection<?>) value;
			whereSql.append(" (").append(String.join(", ", Collections.nCopies(Math.max(values.size(), 1), "?"))).append(')');
			whereArgs.addAll(values.isEmpty() ? Collections.singletonList(null) : values);
		} else {
			whereSql.append(" ?");
			whereArgs.add(value);
		}
		if (op == QueryOP.EQUAL) {
			params.put(field, realValue);
		}
	}

	/**
	 * 等值条件：列 -> 原始值
	 */
	public Map<String, Object> getParams() {
		return params;
	}

	public void setPage(APIRequestPage page) {
		this.page = page;
	}

	public APIRequestPage getPage() {
		return page;
	}

	public void setFieldSortList(List<APIRequestSorts> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}

	public String getWhereSql() {
		return whereSql.toString();
	}

	public Object[] getWhereArgs() {
		return whereArgs.toArray();
	}

	public String getOrderBySql() {
		if (fieldSortList == null || fieldSortList.isEmpty()) {
			return "";
		}
		List<String> orders = new ArrayList<String>();
		for (APIRequestSorts sort : fieldSortList) {
			String order = sort.getOrder() == null ? "ASC" : sort.getOrder().toUpperCase();
			if (!"ASC".equals(order) && !"DESC".equals(order)) {
				throw new BaseException("Illegal sort order: " + sort.getOrder());
			}
			orders.add(column(sort.getField()) + " " + order);
		}
		return " ORDER BY " + String.join(", ", orders);
	}

	private static String column(String field) {
		if (field == null || !field.matches("[A-Za-z][A-Za-z0-9_]*")) {
			throw new BaseException("Illegal column: " + field);
		}
		return field;
	}
}
