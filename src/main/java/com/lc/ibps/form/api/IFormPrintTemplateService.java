/*
 * Declares the read endpoints for form print templates under /form/print/template. They cover
 * paged queries, single lookup, PDF output and reading a template's range.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.vo.FormPrintTemplatePdfRequestVo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单打印模板查询服务
 */
@RequestMapping("/form/print/template")
@ResponseBody
public interface IFormPrintTemplateService {
	@PostMapping("/query")
	APIResult<APIPageList<FormPrintTemplatePo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<FormPrintTemplatePo> get(String formPrintTemplateId);

	/**
	 * Returns void rather than an APIResult, so any PDF output goes outside the JSON result.
	 */
	@PostMapping("/pdf")
	void pdf(FormPrintTemplatePdfRequestVo vo);

	/**
	 * Takes the template id, the form data as a string and a pk. The result is Void, so the
	 * APIResult carries no file.
	 */
	@GetMapping("/getPdf")
	APIResult<Void> getPdf(String formPrintTemplateId, String formData, String pk);

	/**
	 * Returns the range as a string, the counterpart of /saveRange.
	 */
	@GetMapping("/range")
	APIResult<String> range(String formPrintTemplateId);
}
