/*
 * Declares the read endpoints for datasets under /form/dataset. They cover data-source lookups,
 * paged queries, single lookups, the field tree, and the table, view and column listings and
 * validation used while defining a dataset.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.vo.DatasetVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据集查询服务
 */
@RequestMapping("/form/dataset")
@ResponseBody
public interface IDatasetService {
	/**
	 * Takes no input and returns the data sources wrapped in a page list, unlike
	 * /getAllDataSourceVo, which returns a plain list.
	 */
	@GetMapping("/queryDataSource")
	APIResult<APIPageList<DataSourceVo>> queryDataSource();

	@PostMapping("/query")
	APIResult<APIPageList<DatasetPo>> query(APIRequest request) throws Exception;

	/**
	 * Keyed by datasetKey like /getDatasetTree, but returns node objects, where that endpoint
	 * returns a string.
	 */
	@GetMapping("/buildTree")
	APIResult<List<DatasetTreeVo>> buildTree(String datasetKey) throws Exception;

	/**
	 * Looks up a dataset by its id; /getByKey looks it up by its key.
	 */
	@GetMapping("/get")
	APIResult<DatasetPo> get(String datasetId) throws Exception;

	@GetMapping("/getByKey")
	APIResult<DatasetPo> getByKey(String datasetKey) throws Exception;

	@GetMapping("/getAllDataSourceVo")
	APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception;

	/**
	 * This endpoint, /columnList and /findColumnList take a DatasetVo body, not a saved dataset's
	 * id or key.
	 */
	@PostMapping("/tableOrViewList")
	APIResult<List<Map<String, String>>> tableOrViewList(DatasetVo datasetVo);

	@GetMapping("/getDatasetTree")
	APIResult<String> getDatasetTree(String datasetKey) throws Exception;

	/**
	 * Reports its outcome as a String inside the result, not as a boolean.
	 */
	@PostMapping("/validate")
	APIResult<String> validate(DatasetVo datasetVo);

	@PostMapping("/columnList")
	APIResult<List<Map<String, String>>> columnList(DatasetVo datasetVo);

	@PostMapping("/findColumnList")
	APIResult<List<Map<String, String>>> findColumnList(DatasetVo datasetVo);
}
