// 平台 ibps-common 服务管理的服务（替身）：表 IBPS_SERV；results 为服务返回的字段，JSON 数组 [{name, comment, type}]。
package com.lc.ibps.common.serv.persistence.entity;

import com.lc.ibps.base.framework.persistence.AbstractPo;

public class ServicePo extends AbstractPo {
	private String key;
	private String name;
	private String isDir;
	private String url;
	private String method;
	private String results;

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

	public String getIsDir() {
		return isDir;
	}

	public void setIsDir(String isDir) {
		this.isDir = isDir;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}
