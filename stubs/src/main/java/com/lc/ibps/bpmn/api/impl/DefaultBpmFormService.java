// 平台流程服务的流程表单（替身）：审批意见读本服务的表 IBPS_BPM_OPINION。
package com.lc.ibps.bpmn.api.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("bpmFormService")
public class DefaultBpmFormService implements IBpmFormService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<Map<String, Object>> getFormOpinion(String procDefId, String procInstId, String userId) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("opinions", jdbcTemplate.queryForList("SELECT ID_ id, TASK_KEY_ taskKey, TASK_NAME_ taskName, USER_ID_ userId, OPINION_ opinion, CREATE_TIME_ createTime"
				+ " FROM IBPS_BPM_OPINION WHERE PROC_INST_ID_ = ? ORDER BY CREATE_TIME_", procInstId));
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		result.setData(map);
		return result;
	}

	@Override
	public APIResult<Map<String, Object>> getFormInstData(FormInstDataVo vo) {
		Map<String, Object> attributes = new LinkedHashMap<String, Object>(vo.getOpinionAttributes());
		attributes.put("procInstId", vo.getProcInstId());
		try {
			for (JsonNode field : new ObjectMapper().readTree(vo.getFormData()).findParents("field_type")) {
				if (FieldType.BPM_INST_HIS.key().equals(field.path("field_type").asText())) {
					attributes.put(field.path("name").asText(), attributes.get("opinions"));
				}
			}
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		result.setData(attributes);
		return result;
	}
}
