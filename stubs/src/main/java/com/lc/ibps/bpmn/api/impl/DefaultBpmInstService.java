// 平台流程服务的流程实例（替身）：读本服务的表 IBPS_BPM_INST。
package com.lc.ibps.bpmn.api.impl;

import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("bpmInstService")
public class DefaultBpmInstService implements IBpmInstService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<IBpmProcInst> getByDefKeyBizKey(String defKey, String bizKey) {
		APIResult<IBpmProcInst> result = new APIResult<IBpmProcInst>();
		List<IBpmProcInst> list = jdbcTemplate.query("SELECT ID_, PROC_DEF_ID_ FROM IBPS_BPM_INST WHERE BIZ_KEY_ = ? AND (? IS NULL OR PROC_DEF_KEY_ = ?) ORDER BY CREATE_TIME_ DESC LIMIT 1",
				(rs, i) -> new ProcInst(rs.getString(1), rs.getString(2)), bizKey, defKey, defKey);
		result.setData(list.isEmpty() ? null : list.get(0));
		return result;
	}

	private static class ProcInst implements IBpmProcInst {
		private final String id;
		private final String procDefId;

		ProcInst(String id, String procDefId) {
			this.id = id;
			this.procDefId = procDefId;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getProcDefId() {
			return procDefId;
		}
	}
}
