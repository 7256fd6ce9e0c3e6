// 平台 ibps-base-bo 的表单数据执行策略（替身）：表单选项（或其 attrs）的 conflict 为 Y 时校验数据冲突。
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.Map;

public class FormDataExecutorStrategyFactory {
	public interface FormDataExecutorStrategy {
		boolean isOpenConflict(String formOptions);
	}

	public static FormDataExecutorStrategy get() {
		return formOptions -> {
			if (JacksonUtil.isEmpty(formOptions)) {
				return false;
			}
			Map<String, Object> options = JacksonUtil.toMap(formOptions);
			Object attrs = options.get("attrs");
			return "Y".equalsIgnoreCase(String.valueOf((attrs instanceof Map ? (Map<?, ?>) attrs : options).get("conflict")));
		};
	}
}
