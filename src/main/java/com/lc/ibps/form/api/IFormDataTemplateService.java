/*
 * Declares the read endpoints for business-data templates under /form/data/template. They cover
 * paged queries and export, single lookups, build data, tree and table data queries, and fetching
 * a data object by code, business id and version.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.vo.DataTemplateRequestVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 业务数据模版查询服务
 */
@RequestMapping("/form/data/template")
@ResponseBody
public interface IFormDataTemplateService {
	/**
	 * Both /query and /exportData take the same APIRequest; /exportData returns a map instead of a
	 * page list.
	 */
	@PostMapping("/query")
	APIResult<APIPageList<FormDataTemplatePo>> query(APIRequest request);

	@PostMapping("/exportData")
	APIResult<Map<String, Object>> exportData(APIRequest request);

	/**
	 * Same parameter and result type as /getById.
	 */
	@GetMapping("/get")
	APIResult<FormDataTemplatePo> get(String formDataTemplateId);

	@GetMapping("/getById")
	APIResult<FormDataTemplatePo> getById(String formDataTemplateId);

	/**
	 * isRightsFilter is a primitive boolean, so it can never arrive as null.
	 */
	@GetMapping("/getBuildDataById")
	APIResult<String> getBuildDataById(String formDataTemplateId, boolean isRightsFilter);

	/**
	 * The result is Void, so the APIResult carries no exported content.
	 */
	@GetMapping("/exportTemplate")
	APIResult<Void> exportTemplate(String[] formDataTemplateIds);

	/**
	 * Takes a generic APIRequest; /findTreeData takes a typed DataTemplateRequestVo instead.
	 */
	@PostMapping("/queryTreeData")
	APIResult<List<?>> queryTreeData(APIRequest request);

	@PostMapping("/queryDataTable")
	APIResult<APIPageList<?>> queryDataTable(APIRequest request);

	/**
	 * Takes version, bizId and code, and returns the data object as a DataObjectModel.
	 */
	@GetMapping("/getDataObject")
	APIResult<DataObjectModel> getDataObject(Integer version, String bizId, String code);

	@PostMapping("/findTreeData")
	APIResult<List<?>> findTreeData(DataTemplateRequestVo dataTemplateRequestVo);
}
