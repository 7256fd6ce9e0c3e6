// 平台 ibps-base-core 的应用工具（替身）：读配置、取 Bean。
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Component
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * 处理请求时为该请求所在的容器（测试可同时有多个容器），否则为最后启动的容器
	 */
	private static ApplicationContext context() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		WebApplicationContext current = attributes instanceof ServletRequestAttributes ? RequestContextUtils.findWebApplicationContext(((ServletRequestAttributes) attributes).getRequest()) : null;
		return current != null ? current : context;
	}

	public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
		return context().getEnvironment().getProperty(key, type, defaultValue);
	}

	public static String getProperty(String key) {
		return context().getEnvironment().getProperty(key);
	}

	/**
	 * 取字符串配置，没有时用默认值
	 */
	public static String getProperty(String key, String defaultValue, boolean trim) {
		String value = context().getEnvironment().getProperty(key, defaultValue);
		return trim ? value.trim() : value;
	}

	public static <T> T getBean(Class<T> type) {
		return context().getBean(type);
	}
}
