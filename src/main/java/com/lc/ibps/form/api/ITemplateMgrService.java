/*
 * Declares the write endpoints for code-generator templates under /codegen/template: remove,
 * initialise, set a category for several templates, and save.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器模板管理服务
 */
@RequestMapping("/codegen/template")
@ResponseBody
public interface ITemplateMgrService {
	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * Takes no input and returns no payload.
	 */
	@PostMapping("/init")
	APIResult<Void> init();

	@PostMapping("/setCategory")
	APIResult<Void> setCategory(String typeId, String[] templateIds);

	@PostMapping("/save")
	APIResult<Void> save(TemplatePo templatePo);
}
