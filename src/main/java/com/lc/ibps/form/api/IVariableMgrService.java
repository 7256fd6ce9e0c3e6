/*
 * Declares the write endpoints for code-generator variables under /codegen/variable: save, remove
 * by ids, and refresh.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器变量管理服务
 */
@RequestMapping("/codegen/variable")
@ResponseBody
public interface IVariableMgrService {
	@PostMapping("/save")
	APIResult<Void> save(VariablePo variablePo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * Takes no input and returns no payload.
	 */
	@PostMapping("/refresh")
	APIResult<Void> refresh();
}
