/*
 * Declares the write endpoints for form definitions under /form/def: saving, removing, importing
 * from a file, copying, and a maintenance call that sets a form type where it is missing.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.vo.FormDefRequestVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 表单定义管理服务
 */
@RequestMapping("/form/def")
@ResponseBody
public interface IFormDefMgrService {
	@PostMapping("/updateNullFormTypeToForm")
	APIResult<Void> updateNullFormTypeToForm();

	/**
	 * Takes a typed FormDefRequestVo and returns no payload.
	 */
	@PostMapping("/saveVo")
	APIResult<Void> saveVo(FormDefRequestVo formDefRequestVo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] formDefIds);

	@PostMapping("/importForm")
	APIResult<Void> importForm(MultipartFile file);

	/**
	 * Accepts a full FormDefPo, the same type that /preCopy in IFormDefService returns for a given
	 * id.
	 */
	@PostMapping("/copy")
	APIResult<Void> copy(FormDefPo formDefPo);
}
