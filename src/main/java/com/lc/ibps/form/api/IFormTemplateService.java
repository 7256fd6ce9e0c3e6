/*
 * Declares the read endpoints for form templates under /form/template: paged query, full lookup,
 * and content only.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单模板查询服务
 */
@RequestMapping("/form/template")
@ResponseBody
public interface IFormTemplateService {
	@PostMapping("/query")
	APIResult<APIPageList<FormTemplatePo>> query(APIRequest request);

	/**
	 * Returns only the template's content as a string, where /get returns the whole
	 * FormTemplatePo.
	 */
	@GetMapping("/getContent")
	APIResult<String> getContent(String formTemplateId);

	@GetMapping("/get")
	APIResult<FormTemplatePo> get(String formTemplateId);
}
