/*
 * Declares the read endpoints for form permissions under /form/rights. They return permissions as
 * a string, as json-lib objects or as plain maps, chosen by flow, form and scope.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单权限查询服务
 */
@RequestMapping("/form/rights")
@ResponseBody
public interface IFormRightsService {
	/**
	 * rightsScope is a plain string; RightsScope.key() gives the strings in use.
	 */
	@GetMapping("/getPermissionByUserId")
	APIResult<String> getPermissionByUserId(String flowKey, String formKey, String rightsScope);

	/**
	 * The same FormRightsPo input as /getPermissionMap; this one returns json-lib JSONObject
	 * values, where /getPermissionMap returns plain maps.
	 */
	@PostMapping("/getPermission")
	APIResult<Map<String, List<JSONObject>>> getPermission(FormRightsPo formRightsPo);

	@PostMapping("/getPermissionMap")
	APIResult<Map<String, List<Map<String, Object>>>> getPermissionMap(FormRightsPo formRightsPo);

	/**
	 * Takes its whole query in a FormPermissionVo and returns a string.
	 */
	@PostMapping("/getPermission2")
	APIResult<String> getPermission2(FormPermissionVo formPermissionVo);
}
