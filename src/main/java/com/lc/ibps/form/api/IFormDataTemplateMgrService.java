/*
 * Declares the write endpoints for business-data templates and their form data under
 * /form/data/template. Several actions come in pairs: one takes raw strings, and a "Vo" variant
 * takes a typed request object.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.DataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateUpoadVo;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 业务数据模版管理服务
 */
@RequestMapping("/form/data/template")
@ResponseBody
public interface IFormDataTemplateMgrService {
	@PostMapping("/importTemplate")
	APIResult<Void> importTemplate(MultipartFile file);

	/**
	 * Takes the template as a raw string and returns a string, while /saveVo takes a
	 * DataTemplateRequestVo and returns nothing.
	 */
	@PostMapping("/save")
	APIResult<String> save(String data);

	@PostMapping("/saveVo")
	APIResult<Void> saveVo(DataTemplateRequestVo dataTemplateRequestVo);

	/**
	 * Unlike /remove, it also takes boCode and version along with the template ids.
	 */
	@PostMapping("/removeFormData")
	APIResult<Void> removeFormData(String[] formDataTemplateIds, String boCode, Integer version);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] formDataTemplateIds);

	/**
	 * Accepts a multipart file and returns its content as a nested list of strings.
	 */
	@PostMapping("/upload")
	APIResult<List<List<String>>> upload(MultipartFile file);

	/**
	 * Raw-string form keyed by formKey; /saveUploadVo carries the same step in a
	 * FormDataTemplateUpoadVo.
	 */
	@PostMapping("/saveUpload")
	APIResult<String> saveUpload(String formKey, String data);

	@PostMapping("/saveUploadVo")
	APIResult<Void> saveUploadVo(FormDataTemplateUpoadVo formDataTemplateUpoadVo);

	/**
	 * Takes formKey, boCode, pk, the data string and a version separately; /saveFormDataVo bundles
	 * them into FormDataTemplateRequestVo.
	 */
	@PostMapping("/saveFormData")
	APIResult<String> saveFormData(String formKey, String boCode, String pk, String data, Integer version);

	@PostMapping("/saveFormDataVo")
	APIResult<Void> saveFormDataVo(FormDataTemplateRequestVo formDataTemplateRequestVo);
}
