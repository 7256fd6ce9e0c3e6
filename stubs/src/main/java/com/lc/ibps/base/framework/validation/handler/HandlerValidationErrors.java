// 平台 ibps-base-framework 的处理校验错误（替身）：toString 为提示信息。
package com.lc.ibps.base.framework.validation.handler;

public class HandlerValidationErrors {
	private final String message;

	/**
	 * message 为 null 时没有错误
	 */
	public HandlerValidationErrors(String message) {
		this.message = message;
	}

	public boolean hasError() {
		return message != null;
	}

	@Override
	public String toString() {
		return message;
	}
}
