/*
 * Declares the read endpoints for code-generator variables under /codegen/variable: paged query,
 * lookup by id, and the variables for one user.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器变量查询服务
 */
@RequestMapping("/codegen/variable")
@ResponseBody
public interface IVariableService {
	@PostMapping("/query")
	APIResult<APIPageList<VariablePo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<VariablePo> get(String id);

	/**
	 * Returns the variables for userId as a name-to-value map, not as VariablePo entities.
	 */
	@GetMapping("/findByUserId")
	APIResult<Map<String, Object>> findByUserId(String userId);
}
