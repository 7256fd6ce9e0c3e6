// 平台 ibps-base-framework 的处理校验工具（替身）。
package com.lc.ibps.base.framework.validation.handler;

import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

import java.util.function.Function;

public class HandlerValidationUtil {
	/**
	 * executionForMessage：id -> 提示用的名称；context 替身不用
	 */
	public static IHandlerValidator<UniqueHandlerValidation> createUniqueHandlerValidator2(String type, String action, Object context, Function<String, String> executionForMessage) {
		return new UniqueHandlerValidation(type, action, executionForMessage);
	}

	public static void processAfterInvoke(IHandlerValidator<UniqueHandlerValidation> validator) {
		if (validator instanceof UniqueHandlerValidation) {
			((UniqueHandlerValidation) validator).release();
		}
	}
}
