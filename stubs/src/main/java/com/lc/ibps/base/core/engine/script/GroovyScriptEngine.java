// 平台 ibps-base-core 的 Groovy 脚本引擎（替身），交给 GroovyShell。
package com.lc.ibps.base.core.engine.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class GroovyScriptEngine {
	public Object executeObject(String script, Map<String, Object> vars) {
		return new GroovyShell(new Binding(vars == null ? new HashMap<String, Object>() : vars)).evaluate(script);
	}
}
