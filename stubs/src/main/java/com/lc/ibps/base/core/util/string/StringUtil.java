// 平台 ibps-base-core 的字符串工具（替身），沿用 commons-lang3 的 StringUtils。
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {
}
