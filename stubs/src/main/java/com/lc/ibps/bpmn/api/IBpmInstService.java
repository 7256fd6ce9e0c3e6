// 平台流程服务的流程实例接口（替身）。
package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmInstService {
	/**
	 * defKey 为 null 时不限流程；没有时 data 为 null
	 */
	APIResult<IBpmProcInst> getByDefKeyBizKey(String defKey, String bizKey);
}
