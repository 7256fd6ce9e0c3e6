// 平台 ibps-base-bo 的数据校验错误（替身）：toString 列出各条错误信息。
package com.lc.ibps.base.bo.validator;

import java.util.HashMap;
import java.util.stream.Collectors;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.validation.MapBindingResult;

public class DataObjectErrors extends MapBindingResult {
	private static final long serialVersionUID = 1L;

	private final transient MessageSourceAccessor messages;

	public DataObjectErrors(MessageSourceAccessor messages) {
		super(new HashMap<String, Object>(), "dataObject");
		this.messages = messages;
	}

	@Override
	public String toString() {
		return getAllErrors().stream().map(e -> messages == null ? e.getDefaultMessage() : messages.getMessage(e)).collect(Collectors.joining("；"));
	}
}
