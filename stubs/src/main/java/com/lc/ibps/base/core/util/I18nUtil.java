// 平台 ibps-base-core 的国际化工具（替身）：经 Spring MessageSource 读 i18n/messages*.properties。
package com.lc.ibps.base.core.util;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {
	public static String getMessage(String key, Object... args) {
		return AppUtil.getBean(MessageSource.class).getMessage(key, args, key, LocaleContextHolder.getLocale());
	}
}
