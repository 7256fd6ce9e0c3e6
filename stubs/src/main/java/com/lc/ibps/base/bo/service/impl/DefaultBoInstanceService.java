// 平台 ibps-base-bo 的业务实例服务（替身）：取、建、合并、保存数据对象。
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.form.tx.service.BoInstanceTxService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("boInstanceService")
public class DefaultBoInstanceService {
	@Resource
	private BoInstanceRepository boInstanceRepository;
	@Resource
	@Lazy
	private BoInstanceTxService boInstanceTxService;

	/**
	 * 业务表中的一条数据，没有时返回 null
	 */
	public DataObjectModel getDataObject(String saveMode, String id, String boCode, Integer version) {
		DataObjectModel dataObject = boInstanceRepository.getDataObjectModel(saveMode, id, boCode, version);
		return dataObject.getId() == null ? null : dataObject;
	}

	public DataObjectModel createDataObject(String boCode, Integer version, String data) {
		return boInstanceRepository.createDataObject(boCode, version, data);
	}

	public void mergerDataObject(DataObjectModel dataObject, String data) {
		Map<String, Object> merged = JacksonUtil.toMap(dataObject.getData());
		merged.putAll(JacksonUtil.toMap(data));
		merged.put("id", dataObject.getId());
		dataObject.setData(JacksonUtil.toJsonString(merged));
	}

	/**
	 * 交给本模块的业务实例事务保存：其中有数据冲突检查和表单校验
	 */
	public BoResultVo save(String saveMode, DataObjectModel dataObject) {
		dataObject.setSaveMode(saveMode);
		return boInstanceTxService.save(dataObject);
	}
}
