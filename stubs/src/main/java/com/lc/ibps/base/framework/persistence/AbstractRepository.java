// 平台持久层的通用 JDBC 仓库（替身）：按“属性名大写下划线加 _”映射 Po 与表行，提供查询、分页、排序和领域对象。
package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.cloud.entity.APIPageResult;
import com.lc.ibps.cloud.entity.APIRequestPage;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.GenericTypeResolver;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public abstract class AbstractRepository<P extends AbstractPo, D extends AbstractDomain<P>> {
	@Resource
	protected JdbcTemplate jdbcTemplate;

	private final String tableName;
	private final Class<P> poClass;
	private final Class<D> domainClass;
	/** 列名 -> 属性名；只映射简单值类型的属性 */
	private final Map<String, String> columns = new LinkedHashMap<String, String>();
	/** 平台按线程切换的内部处理开关；替身只记录，不改变查询 */
	private final ThreadLocal<Set<String>> switches = ThreadLocal.withInitial(HashSet::new);

	@SuppressWarnings("unchecked")
	protected AbstractRepository(String tableName) {
		this.tableName = tableName;
		Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), AbstractRepository.class);
		this.poClass = (Class<P>) types[0];
		this.domainClass = (Class<D>) types[1];
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(poClass)) {
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null && BeanUtils.isSimpleValueType(pd.getPropertyType())) {
				columns.put(pd.getName().replaceAll("([A-Z])", "_$1").toUpperCase() + "_", pd.getName());
			}
		}
	}

	public P get(String id) {
		return findOne(" WHERE ID_ = ?", id);
	}

	/**
	 * 按过滤器查询；带分页时返回含总数的 PageList，否则返回全部
	 */
	public List<P> query(QueryFilter queryFilter) {
		DefaultQueryFilter filter = (DefaultQueryFilter) queryFilter;
		return queryPage("*", tableName + filter.getWhereSql(), filter.getWhereArgs(), filter, this::mapRow);
	}

	/**
	 * SELECT select FROM from（表名及条件），按过滤器排序；带分页时返回含总数的 PageList，否则返回全部
	 */
	protected <T> List<T> queryPage(String select, String from, Object[] args, DefaultQueryFilter filter, RowMapper<T> rowMapper) {
		String sql = "SELECT " + select + " FROM " + from + filter.getOrderBySql();
		APIRequestPage page = filter.getPage();
		if (page == null) {
			return jdbcTemplate.query(sql, rowMapper, args);
		}
		int pageNo = Math.max(page.getPageNo(), 1);
		int limit = Math.max(page.getLimit(), 1);
		Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + from, Integer.class, args);
		List<T> rows = jdbcTemplate.query(sql + " LIMIT " + limit + " OFFSET " + (pageNo - 1) * limit, rowMapper, args);
		return new PageList<T>(rows, new APIPageResult(pageNo, limit, total));
	}

	public D newInstance() {
		D domain = BeanUtils.instantiateClass(domainClass);
		domain.setRepository(this);
		return domain;
	}

	public D newInstance(P po) {
		D domain = newInstance();
		domain.setData(po);
		return domain;
	}

	public void setSkipInternal() {
		switches.get().add("skipInternal");
	}

	public void removeSkipInternal() {
		switches.get().remove("skipInternal");
	}

	public void setBuildInternal() {
		switches.get().add("buildInternal");
	}

	public void removeBuildInternal() {
		switches.get().remove("buildInternal");
	}

	public void setForUpdate() {
		switches.get().add("forUpdate");
	}

	public void removeForUpdate() {
		switches.get().remove("forUpdate");
	}

	protected List<P> findByWhere(String where, Object... args) {
		return jdbcTemplate.query("SELECT * FROM " + tableName + where, this::mapRow, args);
	}

	protected P findOne(String where, Object... args) {
		List<P> list = findByWhere(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	void insert(P po) {
		String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
		jdbcTemplate.update("INSERT INTO " + tableName + " (" + String.join(", ", columns.keySet()) + ") VALUES (" + marks + ")", values(po, columns.keySet()));
	}

	void update(P po) {
		List<String> assignments = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (String column : columns.keySet()) {
			if (!"ID_".equals(column)) {
				assignments.add(column + " = ?");
				names.add(column);
			}
		}
		names.add("ID_");
		jdbcTemplate.update("UPDATE " + tableName + " SET " + String.join(", ", assignments) + " WHERE ID_ = ?", values(po, names));
	}

	void deleteByIds(String... ids) {
		if (ids == null || ids.length == 0) {
			return;
		}
		String marks = String.join(", ", Collections.nCopies(ids.length, "?"));
		jdbcTemplate.update("DELETE FROM " + tableName + " WHERE ID_ IN (" + marks + ")", (Object[]) ids);
	}

	private Object[] values(P po, Iterable<String> columnNames) {
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(po);
		List<Object> values = new ArrayList<Object>();
		for (String column : columnNames) {
			values.add(wrapper.getPropertyValue(columns.get(column)));
		}
		return values.toArray();
	}

	private P mapRow(ResultSet rs, int rowNum) throws SQLException {
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(BeanUtils.instantiateClass(poClass));
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String property = columns.get(meta.getColumnLabel(i).toUpperCase());
			if (property != null) {
				wrapper.setPropertyValue(property, rs.getObject(i));
			}
		}
		return poClass.cast(wrapper.getWrappedInstance());
	}
}
