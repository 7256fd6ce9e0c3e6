/*
 * Writes form permission records through FormRightsRepository: it copies every record of one flow
 * key to another, saves flow-level permissions from a request, and resets them. Each public method
 * gets a FormRights domain object from the repository, loads a FormRightsPo into it, then calls
 * create, resetFlowRights or saveFlowRights. Any exception is rethrown wrapped in BaseException.
 * Two private helpers build the FormRightsPo from the request payload. One reads a JSONObject and
 * the other a Map, and resetFlowPermission chooses between them by a configuration flag.
 */
package com.lc.ibps.form.tx.service;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.domain.FormRights;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.form.repository.FormRightsRepository;
import com.lc.ibps.form.vo.PermissionVo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

@Service
public class FormRightsTxService {
	
	@Resource
	private FormRightsRepository formRightsRepository;

	public FormRightsRepository getFormRightsRepository() {
		return formRightsRepository;
	}

	/**
	 * 拷贝权限数据
	 * @param bpmFormPermissionVo
	 */
	public void copyPermissionByFlowKey(BpmFormPermissionVo bpmFormPermissionVo) {
		try {
			// Loads every record stored under the old flow key; a null or empty result ends the
			// copy with nothing written.
			List<FormRightsPo> frList = formRightsRepository.findByFlowKey(bpmFormPermissionVo.getOldFlowKey());
			if(BeanUtils.isEmpty(frList)){
				return;
			}
			// One domain instance is reused for the whole loop, so setData must come before each
			// create.
			FormRights formRightsDomain = formRightsRepository.newInstance();
			for(FormRightsPo fr:frList){
				// The loaded records are changed in place: each gets a freshly generated id and
				// the new flow key before it is created.
				fr.setId(UniqueIdUtil.getId());
				fr.setFlowKey(bpmFormPermissionVo.getNewFlowKey());
				formRightsDomain.setData(fr);
				formRightsDomain.create();
			}
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}

	/**
	 * 保存流程级的权限信息。
	 * 
	 * @param permissionVo
	 */
	public void saveFlowPermission(PermissionVo permissionVo) {
		try {
			FormRights formRights = formRightsRepository.newInstance();
			// The primary permission string goes to a Map, then to a JSONObject, so getRequestPo
			// can read its keys.
			JSONObject primaryPermissionJson = JSONObject.fromObject(JacksonUtil.toMap(permissionVo.getPrimaryPermission()));
			FormRightsPo primaryPermissionPo = getRequestPo(primaryPermissionJson);
			JSONObject permissionJson = JSONObject.fromObject(JacksonUtil.toMap(permissionVo.getPermission()));
			FormRightsPo po = getRequestPo(permissionJson);
			// The nested "permission" value is read as a string and only saved further down if it
			// parses as JSON.
			String permissionStr = JsonUtil.getString(permissionJson, "permission");
			// The reset uses the primary payload's keys and must run before setData(po) below,
			// which replaces those keys with the request's own.
			if (StringUtil.isNotBlank(permissionVo.getPrimaryPermission())) {	// 主线数据，全删全创建
				formRights.setData(primaryPermissionPo);
				formRights.resetFlowRights(DataStatus.DELETED.getValue());
			}
			formRights.setData(po);
			// If the permission string is not valid JSON, the reset above (when it ran) is the
			// only change made.
			if (JsonUtil.isJson(permissionStr)) {
				formRights.saveFlowRights(permissionStr, DataStatus.ACTIVED.getValue());	// 新增修改的数据
			}
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}
	
	/**
	 * 保存流程级的权限信息。
	 * 
	 * @param permissionVo
	 */
	public void saveFlowPermissionMap(PermissionVo permissionVo) {
		try {
			FormRights formRights = formRightsRepository.newInstance();
			Map<String, Object> primaryPermissionJson = JacksonUtil.toMap(permissionVo.getPrimaryPermission());
			FormRightsPo primaryPermissionPo = getRequestPoMap(primaryPermissionJson);
			// This branch uses toMapRecursion rather than toMap, so the nested "permission" value
			// is re-serialised below.
			Map<String, Object> permissionJson = JacksonUtil.toMapRecursion(permissionVo.getPermission());
			FormRightsPo po = getRequestPoMap(permissionJson);
			// The value under "permission" is turned back into a JSON string for saveFlowRights.
			String permissionStr = JacksonUtil.toJsonString(MapUtil.get(permissionJson, "permission"));
			if (StringUtil.isNotBlank(permissionVo.getPrimaryPermission())) {	// 主线数据，全删全创建
				formRights.setData(primaryPermissionPo);
				formRights.resetFlowRights(DataStatus.DELETED.getValue());
			}
			formRights.setData(po);
			if (JacksonUtil.isJson(permissionStr)) {
				formRights.saveFlowRights(permissionStr, DataStatus.ACTIVED.getValue());	// 新增修改的数据
			}
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}

	/**
	 * 重置流程的权限
	 * 
	 * @Title: resetFlowPermission 
	 * @param permissionVo
	 */
	public void resetFlowPermission(PermissionVo permissionVo) {
		try {
			// The property defaults to false when unset, so the JSONObject path is taken unless it
			// is enabled.
			boolean isJackson= AppUtil.getProperty("com.lc.ibps.form.build.jackson",Boolean.class,false);
			if(isJackson){
				Map<String, Object> permissionJson = JacksonUtil.toMap(permissionVo.getPermission());
				FormRightsPo po = getRequestPoMap(permissionJson);
				// Here the Po is passed straight into newInstance instead of through setData.
				FormRights formRights = formRightsRepository.newInstance(po);
				formRights.resetFlowRights(DataStatus.DEFAULT.getValue());
			}else{
				JSONObject permissionJson = JSONObject.fromObject(JacksonUtil.toMap(permissionVo.getPermission()));
				FormRightsPo po = getRequestPo(permissionJson);
				FormRights formRights = formRightsRepository.newInstance(po);
				formRights.resetFlowRights(DataStatus.DEFAULT.getValue());
			}
			
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}

	/**
	 * 从参数中获取到权限信息Po。
	 * 
	 * @param permissionJson
	 * @return
	 */
	private FormRightsPo getRequestPo(JSONObject permissionJson) {
		String formKey = JsonUtil.getString(permissionJson, "formKey");
		// flowKey, nodeId and parentFlowKey fall back to null when absent; formKey and rightsType
		// use the two-argument form.
		String flowKey = JsonUtil.getString(permissionJson, "flowKey", null);
		String nodeId = JsonUtil.getString(permissionJson, "nodeId", null);
		String parentFlowKey = JsonUtil.getString(permissionJson, "parentFlowKey", null);
		// The payload key "rightsScope" is stored as the record's rights type.
		String rightsType = JsonUtil.getString(permissionJson, "rightsScope");

		FormRightsPo po = new FormRightsPo();
		po.setFormKey(formKey);
		po.setFlowKey(flowKey);
		po.setNodeId(nodeId);
		po.setParentFlowKey(parentFlowKey);
		po.setRightsType(rightsType);
		return po;
	}
	
	/**
	 * Builds the same five fields as getRequestPo, reading them from a plain Map with MapUtil.
	 */
	private FormRightsPo getRequestPoMap(Map<String, Object> permissionJson) {
		String formKey = MapUtil.getString(permissionJson, "formKey");
		String flowKey = MapUtil.getString(permissionJson, "flowKey", null,true);
		String nodeId = MapUtil.getString(permissionJson, "nodeId", null,true);
		String parentFlowKey = MapUtil.getString(permissionJson, "parentFlowKey", null,true);
		String rightsType = MapUtil.getString(permissionJson, "rightsScope");

		FormRightsPo po = new FormRightsPo();
		po.setFormKey(formKey);
		po.setFlowKey(flowKey);
		po.setNodeId(nodeId);
		po.setParentFlowKey(parentFlowKey);
		po.setRightsType(rightsType);
		return po;
	}
}
