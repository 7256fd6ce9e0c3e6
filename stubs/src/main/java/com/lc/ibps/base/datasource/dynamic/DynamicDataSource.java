// 平台 ibps-base-datasource 的动态数据源（替身）：程序的数据源，按 DbContextHolder 中本线程的别名路由。
// 默认数据源即 spring.datasource.*，其余来自配置 ibps.datasource.<别名>.url/username/password/db-type。
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.stereotype.Component;

@Component
public class DynamicDataSource extends AbstractRoutingDataSource implements IDataSource {
	private final Map<String, DataSourceVo> dataSourceVos = new LinkedHashMap<String, DataSourceVo>();

	public DynamicDataSource(DataSourceProperties properties, Environment environment) {
		DataSourceVo defaultVo = new DataSourceVo();
		defaultVo.setDbType(environment.getProperty("db.dbType"));
		defaultVo.setUrl(properties.determineUrl());
		defaultVo.setUsername(properties.determineUsername());
		defaultVo.setPassword(properties.determinePassword());
		dataSourceVos.put(DataSourceUtil.getDefaultDsAlias(), defaultVo);
		dataSourceVos.putAll(Binder.get(environment).bind("ibps.datasource", Bindable.mapOf(String.class, DataSourceVo.class)).orElse(Collections.emptyMap()));
		Map<Object, Object> targets = new HashMap<Object, Object>();
		dataSourceVos.forEach((alias, vo) -> {
			vo.setAlias(alias);
			targets.put(alias, DataSourceBuilder.create().url(vo.getUrl()).username(vo.getUsername()).password(vo.getPassword()).build());
		});
		setTargetDataSources(targets);
		setDefaultTargetDataSource(targets.get(DataSourceUtil.getDefaultDsAlias()));
		setLenientFallback(false);
	}

	/**
	 * 本线程的别名；没有时为默认数据源，别名不认识时取连接出错
	 */
	@Override
	protected Object determineCurrentLookupKey() {
		return StringUtil.defaultIfEmpty(DbContextHolder.getDataSource(), null);
	}

	@Override
	public void setDataSource(String dsAlias) {
		DbContextHolder.setDataSource(dsAlias);
	}

	@Override
	public DataSourceVo getDataSourceVo(String dsAlias) {
		return dataSourceVos.get(dsAlias);
	}

	@Override
	public List<DataSourceVo> getDataSourceVoList() {
		List<DataSourceVo> list = new ArrayList<DataSourceVo>();
		for (DataSourceVo vo : dataSourceVos.values()) {
			DataSourceVo copy = new DataSourceVo();
			BeanUtils.copyProperties(vo, copy);
			list.add(copy);
		}
		return list;
	}
}
