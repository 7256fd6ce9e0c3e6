// 平台流程服务的表单实例数据请求（替身）。
package com.lc.ibps.bpmn.vo;

import java.util.Map;

public class FormInstDataVo {
	private final String procInstId;
	private final String formData;
	private final Map<String, Object> opinionAttributes;

	/**
	 * taskId、userId 替身不用
	 */
	public FormInstDataVo(String taskId, String procInstId, String userId, String formData, Map<String, Object> opinionAttributes) {
		this.procInstId = procInstId;
		this.formData = formData;
		this.opinionAttributes = opinionAttributes;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public String getFormData() {
		return formData;
	}

	public Map<String, Object> getOpinionAttributes() {
		return opinionAttributes;
	}
}
