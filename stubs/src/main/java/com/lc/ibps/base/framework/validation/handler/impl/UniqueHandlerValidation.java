// 平台 ibps-base-framework 的唯一处理校验（替身）：同一 id 正在处理时，另一处理被拒绝，直到释放。
package com.lc.ibps.base.framework.validation.handler.impl;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class UniqueHandlerValidation implements IHandlerValidator<UniqueHandlerValidation> {
	private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

	private final String prefix;
	private final Function<String, String> executionForMessage;
	private final List<String> held = new ArrayList<String>();

	public UniqueHandlerValidation(String type, String action, Function<String, String> executionForMessage) {
		this.prefix = type + ":" + action + ":";
		this.executionForMessage = executionForMessage;
	}

	@Override
	public HandlerValidationErrors validate(String... ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			if (RUNNING.add(prefix + id)) {
				held.add(prefix + id);
			} else {
				names.add(executionForMessage.apply(id));
			}
		}
		return new HandlerValidationErrors(names.isEmpty() ? null : "【" + String.join("、", names) + "】正在被保存，请稍后再试");
	}

	public void release() {
		RUNNING.removeAll(held);
		held.clear();
	}
}
