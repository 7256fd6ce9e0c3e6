/*
 * Declares the read endpoints for code-generator templates under /codegen/template: paged query,
 * lookup by id, a checked-list of templates, and the templates of one category.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器模板查询服务
 */
@RequestMapping("/codegen/template")
@ResponseBody
public interface ITemplateService {
	@PostMapping("/query")
	APIResult<APIPageList<TemplatePo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<TemplatePo> get(String id);

	/**
	 * Its key and keys parameters share names with TemplateBuilder.build, which marks the
	 * templates named in the comma-separated keys as checked.
	 */
	@GetMapping("/templateList")
	APIResult<List<Map<String, String>>> templateList(String key, String keys);

	@GetMapping("/templateByTypeListJson")
	APIResult<List<TemplatePo>> templateByTypeListJson(String typeId);
}
