// 平台 ibps-api-base 的状态码（替身）：接口返回的 state，国际化文本以代码为键。
package com.lc.ibps.api.base.constants;

import com.lc.ibps.base.core.util.I18nUtil;

public enum StateEnum {
	SUCCESS(200),
	ERROR_FORM(6100000),
	ERROR_FORM_DESIGN(6100001),
	ERROR_FORM_BIZ_DATATPL(6100002),
	ERROR_FORM_DATASET(6100003),
	ERROR_CODEGEN_TEMPLATE(6200000),
	ERROR_CODEGEN_VARIABLE(6200001);

	private final int code;

	StateEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 状态的国际化文本
	 */
	public String getText() {
		return I18nUtil.getMessage(code + "");
	}
}
