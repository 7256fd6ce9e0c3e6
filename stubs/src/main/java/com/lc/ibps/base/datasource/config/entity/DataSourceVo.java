// 平台 ibps-base-datasource 的数据源配置（替身）：别名、数据库类型、连接地址、用户名、密码。
package com.lc.ibps.base.datasource.config.entity;

public class DataSourceVo {
	private String alias;
	private String dbType;
	private String url;
	private String username;
	private String password;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
