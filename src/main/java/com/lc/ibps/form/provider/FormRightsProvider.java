/*
 * Exposes form permission operations as service endpoints for querying, saving, resetting, copying
 * and removing rights. Each method wraps its request in an APIResult and does its work inside a
 * try block. On any exception the result gets the ERROR_FORM_DESIGN code and its localized
 * message, so callers see failures in the result instead of receiving a thrown error. Reads and
 * per-form writes go through the repository obtained from the injected FormRightsTxService.
 * Flow-level copy, save and reset calls are handed straight to that service.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormRightsMgrService;
import com.lc.ibps.form.api.IFormRightsService;
import com.lc.ibps.form.form.domain.FormRights;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.tx.service.FormRightsTxService;
import com.lc.ibps.form.vo.PermissionVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *
 * <pre>
 * 描述:表单权限管理管理服务
 * </pre>
 */
@Api(tags = "表单权限管理", value = "表单权限管理")
@Service
public class FormRightsProvider extends GenericProvider implements IFormRightsService, IFormRightsMgrService {
	/**
	 * Single collaborator for every endpoint: it supplies the repository through
	 * getFormRightsRepository and also carries the flow-level copy, save and reset operations.
	 */
	@Resource
	private FormRightsTxService formRightsTxService;

	/**
	 * 查询
	 *
	 * @param flowKey
	 *            流程定义key
	 * @return
	 */
	@ApiOperation(value = "查询", notes = "根据传入id查询，并返回表单权限信息")
	public APIResult<String> getPermissionByUserId(
			@ApiParam(name = "flowKey", value = "流程定义key", required = false) @RequestParam(name = "flowKey", required = false) String flowKey,
			@ApiParam(name = "formKey", value = "表单key", required = false)  @RequestParam(name = "formKey", required = false) String formKey,
			@ApiParam(name = "rightsScope", value = "权限类型", required = false) @RequestParam(name = "rightsScope", required = false, defaultValue = "form") String rightsScope) {
		// Data is a JSON string rather than the map itself, so the caller receives the serialized
		// nested map.
		APIResult<String> result = new APIResult<String>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormRightsProvider.getPermissionByUserId()--->flowKey={}, formKey={}, rightsScope={}", flowKey, formKey, rightsScope);
			FormRightsPo po = new FormRightsPo();
			// A query key is assembled here. It holds the form key, the normalized rights type and
			// the optional flow key.
			po.setFormKey(formKey);
			// The scope string, which defaults to "form" when absent, goes through
			// RightsScope.fromKey and back to its key. The stored type is therefore the enum's own
			// key.
			po.setRightsType(RightsScope.fromKey(rightsScope).key());
			// An empty or missing flowKey is stored as null, never as an empty string.
			po.setFlowKey(BeanUtils.isNotEmpty(flowKey) ? flowKey : null);
			// Permissions are resolved for the user in the current request context, not for a user
			// id passed by the caller.
			Map<String, Map<String, Object>> map = formRightsTxService.getFormRightsRepository().getPermissionByUserId(po, ContextUtil.getCurrentUserId());
			result.setData(JacksonUtil.toJsonString(map));
		} catch (Exception e) {
			// Any failure, including a bad scope or a repository error, ends here. The returned
			// result carries the error code and message instead of data.
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 初始化表单权限设置
	 *
	 * @param formRightsPo
	 *            表单权限对象
	 * @return
	 */
	@ApiOperation(value = "初始化表单权限设置", notes = "初始化表单权限设置", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y") })})
	@Signature
	public APIResult<Void> resetRights(
			@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormRightsProvider.resetRights()--->formRightsPo={}", formRightsPo.toString());
			// The domain object is built from the posted record, so resetRights acts on the keys
			// carried by that record.
			FormRights formRights = formRightsTxService.getFormRightsRepository().newInstance(formRightsPo);
			formRights.resetRights();
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormRightsProvider.resetRights"));
			// The id echoed back is the one from the request body, not a value read after the
			// reset.
			result.addVariable("id", formRightsPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 获取表单权限信息
	 *
	 * @param formRightsPo
	 *            表单权限对象
	 * @return
	 */
	@ApiOperation(value = " 获取表单权限信息", notes = " 获取表单权限信息")
	@Deprecated
	public APIResult<Map<String, List<JSONObject>>> getPermission(
			@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Map<String, List<JSONObject>>> result = new APIResult<Map<String, List<JSONObject>>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormRightsProvider.getPermission()--->formRightsPo={}", formRightsPo.toString());
			// Marked deprecated; getPermissionMap returns the same lookup as plain maps instead of
			// JSONObject lists.
			Map<String, List<JSONObject>> map = formRightsTxService.getFormRightsRepository().getPermission(formRightsPo) ;
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 获取表单权限信息
	 *
	 * @param formRightsPo
	 *            表单权限对象
	 * @return
	 */
	@ApiOperation(value = " 获取表单权限信息", notes = " 获取表单权限信息")
	public APIResult<Map<String, List<Map<String, Object>>>> getPermissionMap(
			@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Map<String, List<Map<String, Object>>>> result = new APIResult<Map<String, List<Map<String, Object>>>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormRightsProvider.getPermission()--->formRightsPo={}", formRightsPo.toString());
			// Each entry maps a key to a list of plain maps, which serialize without the
			// net.sf.json types.
			Map<String, List<Map<String, Object>>> map = formRightsTxService.getFormRightsRepository().getPermissionMap(formRightsPo) ;
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 保存表单权限信息
	 *
	 * @param formRightsPo
	 *            表单权限对象
	 * @return
	 */
	@ApiOperation(value = " 保存表单权限信息", notes = " 保存表单权限信息", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y") })})
	@Signature
	public APIResult<Void> savePermission(
			@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormRightsProvider.savePermission()--->formRightsPo={}", formRightsPo.toString());
			// Same construction as resetRights, but the permission payload inside the posted
			// record is what gets saved.
			FormRights formRights = formRightsTxService.getFormRightsRepository().newInstance(formRightsPo);
			formRights.saveRights(formRightsPo.getPermission());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormRightsProvider.savePermission"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 根据流程定义标识删除表单权限
	 *
	 * @param flowKey
	 *            流程定义Key
	 * @return
	 */
	@ApiOperation(value = "根据流程定义标识删除表单权限", notes = "根据流程定义标识删除表单权限", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y") })})
	@Signature
	public APIResult<Void> removeByFlowKey(
			@ApiParam(name = "flowKey", value = "流程定义key", required = true) @RequestParam(name = "flowKey", required = true) String flowKey) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Built with no backing record, because removal needs only the flow key passed in.
			FormRights formRightsDomain = formRightsTxService.getFormRightsRepository().newInstance();
			// The result carries no message or data on success, only on failure.
			formRightsDomain.removeByFlowKey(flowKey);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 根据权限对象获取表单权限
	 *
	 * @param formPermissionVo
	 *            权限对象
	 * @return
	 */
	@ApiOperation(value = "根据权限对象获取表单权限", notes = "根据权限对象获取表单权限")
	public APIResult<String> getPermission2(
			@ApiParam(name = "formPermissionVo", value = "表单权限对象", required = true) @RequestBody(required = true) FormPermissionVo formPermissionVo) {
		APIResult<String> result = new APIResult<String>();
		try {
			// Unlike getPermissionByUserId, the user id comes from the posted object. The rights
			// type is copied as given, without passing through RightsScope.
			FormRightsPo po = new FormRightsPo();
			po.setFormKey(formPermissionVo.getFormKey());
			po.setRightsType(formPermissionVo.getRightsScopeStr());
			// A null rightsMap makes the first get below throw. That exception ends in the catch
			// block as an error result.
			Map<String, String> rightsMap = formPermissionVo.getRightsMap();
			// Node, flow and instance scopes read flow-related keys from rightsMap. Every other
			// scope reads the data template keys.
			if (RightsScope.NODE.key().equals(po.getRightsType()) || RightsScope.FLOW.key().equals(po.getRightsType()) || RightsScope.INST.key().equals(po.getRightsType())) {
				// For example, a NODE scope with rightsMap {flowKey: "f1", nodeId: "n1"} yields
				// flowKey f1, nodeId n1 and a null parentFlowKey, since that key is absent.
				po.setFlowKey(rightsMap.get("flowKey"));
				po.setNodeId(rightsMap.get("nodeId"));
				po.setParentFlowKey(rightsMap.get("parentFlowKey"));
			} else {
				// For other scopes, rightsKey is stored in the flowKey field. For example,
				// {dataTemplateKey: "t1", rightsKey: "r1"} gives dataTemplateKey t1 and flowKey
				// r1.
				po.setDataTemplateKey(rightsMap.get("dataTemplateKey"));
				po.setFlowKey(rightsMap.get("rightsKey"));
			}
			// The lookup is the same repository call used by getPermissionByUserId. Only the
			// source of the key fields and of the user id differs.
			Map<String, Map<String, Object>> map = formRightsTxService.getFormRightsRepository().getPermissionByUserId(po, formPermissionVo.getUserId());
			result.setData(JacksonUtil.toJsonString(map));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 根据流程定义标识复制表单权限
	 *
	 * @param bpmFormPermissionVo
	 *            流程表单权限对象
	 * @return
	 */
	@ApiOperation(value = "根据流程定义标识复制表单权限", notes = "根据流程定义标识复制表单权限", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y") })})
	@Signature
	public APIResult<Void> copyPermissionByFlowKey(
			@ApiParam(name = "bpmFormPermissionVo", value = "流程表单权限对象", required = true) @RequestBody(required = true) BpmFormPermissionVo bpmFormPermissionVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// All copy logic sits in the service. This endpoint only reports success or the caught
			// error.
			formRightsTxService.copyPermissionByFlowKey(bpmFormPermissionVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 保存流程表单权限
	 *
	 * @param permissionVo
	 *            表单权限对象
	 * @return
	 */
	@ApiOperation(value = "保存流程表单权限", notes = "保存流程表单权限", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y") })})
	@Signature
	public APIResult<Void> saveFlowPermission(
			@ApiParam(name = "permissionVo", value = "表单权限对象", required = true) @RequestBody(required = true) PermissionVo permissionVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The property com.lc.ibps.form.build.jackson, read as a Boolean with false as the
			// default, chooses between the two save paths.
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if (isJackson) {
				// Taken only when the property is true. Otherwise, including when it is unset,
				// saveFlowPermission runs.
				formRightsTxService.saveFlowPermissionMap(permissionVo);
			} else {
				formRightsTxService.saveFlowPermission(permissionVo);
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 重置流程表单权限
	 *
	 * @param permissionVo
	 *            表单权限对象
	 * @return
	 */
	@ApiOperation(value = "重置流程表单权限", notes = "重置流程表单权限", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y") })})
	@Signature
	public APIResult<Void> resetFlowPermission(
			@ApiParam(name = "permissionVo", value = "表单权限对象", required = true) @RequestBody(required = true) PermissionVo permissionVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The whole PermissionVo is passed unchanged. Any failure becomes the standard form
			// design error result.
			formRightsTxService.resetFlowPermission(permissionVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}
}
