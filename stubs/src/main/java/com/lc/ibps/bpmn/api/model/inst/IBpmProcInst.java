// 平台流程服务的流程实例接口（替身）。
package com.lc.ibps.bpmn.api.model.inst;

public interface IBpmProcInst {
	String getId();

	String getProcDefId();
}
