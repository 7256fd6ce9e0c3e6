/*
 * Declares the write endpoints for form templates under /form/template: save and remove.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.DataTemplateRequestVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单模板管理服务
 */
@RequestMapping("/form/template")
@ResponseBody
public interface IFormTemplateMgrService {
	/**
	 * Takes the template as a raw string; /saveVo takes a DataTemplateRequestVo.
	 */
	@PostMapping("/save")
	APIResult<Void> save(String data);

	@PostMapping("/saveVo")
	APIResult<Void> saveVo(DataTemplateRequestVo dataTemplateRequestVo);

	/**
	 * Removes several templates by id in one call.
	 */
	@PostMapping("/remove")
	APIResult<Void> remove(String[] formTemplateIds);
}
