/*
 * Request bean carrying the script text and its variables as unparsed strings, both null when not
 * supplied.
 */
package com.lc.ibps.form.vo;

/**
 * 执行脚本的请求：script 为 Groovy 脚本，varsStr 为变量的 JSON
 */
public class ScritpRequestVo {
	private String script;
	private String varsStr;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getVarsStr() {
		return varsStr;
	}

	public void setVarsStr(String varsStr) {
		this.varsStr = varsStr;
	}
}
