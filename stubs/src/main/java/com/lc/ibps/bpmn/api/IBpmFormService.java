// 平台流程服务的流程表单接口（替身）。
package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.Map;

public interface IBpmFormService {
	/**
	 * 流程实例的审批意见：{"opinions": [...]}
	 */
	APIResult<Map<String, Object>> getFormOpinion(String procDefId, String procInstId, String userId);

	/**
	 * 意见、实例 id，表单的每个流程历史字段名 -> 意见列表
	 */
	APIResult<Map<String, Object>> getFormInstData(FormInstDataVo vo);
}
