/*
 * Declares the write endpoints for form print templates under /form/print/template: save content
 * for a form, save a range, and remove by ids.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.FormPrintTemplateRequestVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单打印模板管理服务
 */
@RequestMapping("/form/print/template")
@ResponseBody
public interface IFormPrintTemplateMgrService {
	/**
	 * Takes the template id, the content string and the formKey as separate values; /saveVo
	 * bundles them into a FormPrintTemplateRequestVo.
	 */
	@PostMapping("/save")
	APIResult<Void> save(String formPrintTemplateId, String data, String formKey);

	@PostMapping("/saveVo")
	APIResult<Void> saveVo(FormPrintTemplateRequestVo formPrintTemplateRequestVo);

	/**
	 * Stores the range as a plain string; the /range endpoint in IFormPrintTemplateService reads a
	 * string for the same id.
	 */
	@PostMapping("/saveRange")
	APIResult<Void> saveRange(String formPrintTemplateId, String range);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] formPrintTemplateIds);
}
