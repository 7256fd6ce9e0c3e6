// 平台 ibps-base-framework 的处理校验器接口（替身）。
package com.lc.ibps.base.framework.validation.handler;

public interface IHandlerValidator<T> {
	HandlerValidationErrors validate(String... ids);
}
