/*
 * Declares the write endpoints for datasets under /form/dataset: save one, remove several by id,
 * and move several into a category. It shares its path prefix with IDatasetService, so each path
 * and HTTP method pair must stay unique across both.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据集管理服务
 */
@RequestMapping("/form/dataset")
@ResponseBody
public interface IDatasetMgrService {
	@PostMapping("/save")
	APIResult<Void> save(DatasetPo datasetPo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] datasetIds) throws Exception;

	@PostMapping("/setCategory")
	APIResult<Void> setCategory(String typeId, String[] datasetIds) throws Exception;
}
