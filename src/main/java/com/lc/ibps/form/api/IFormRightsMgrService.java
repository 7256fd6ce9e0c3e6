/*
 * Declares the write endpoints for form permissions under /form/rights. They save or reset
 * permissions for a form or a flow, remove a flow's permissions, and copy permissions between
 * flows.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单权限管理服务
 */
@RequestMapping("/form/rights")
@ResponseBody
public interface IFormRightsMgrService {
	/**
	 * This endpoint and /savePermission take the same FormRightsPo.
	 */
	@PostMapping("/resetRights")
	APIResult<Void> resetRights(FormRightsPo formRightsPo);

	@PostMapping("/savePermission")
	APIResult<Void> savePermission(FormRightsPo formRightsPo);

	@PostMapping("/removeByFlowKey")
	APIResult<Void> removeByFlowKey(String flowKey);

	/**
	 * Takes its flow keys in a BpmFormPermissionVo, not as separate parameters.
	 */
	@PostMapping("/copyPermissionByFlowKey")
	APIResult<Void> copyPermissionByFlowKey(BpmFormPermissionVo bpmFormPermissionVo);

	/**
	 * The flow-level save and reset both take a PermissionVo, unlike the FormRightsPo that the
	 * form-level endpoints take.
	 */
	@PostMapping("/saveFlowPermission")
	APIResult<Void> saveFlowPermission(PermissionVo permissionVo);

	@PostMapping("/resetFlowPermission")
	APIResult<Void> resetFlowPermission(PermissionVo permissionVo);
}
