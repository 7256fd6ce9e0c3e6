/*
 * Saves form business-object data. save() rejects an update whose page version differs from the
 * stored version when conflict checking is on, runs backend validation as the form options direct,
 * then stores the model through a new BoInstance with status set to active. saveUploadDatas()
 * parses a JSON array of records for one form key, builds the form options once, and saves each
 * non-empty record in table mode, returning how many were saved. The
 * "com.lc.ibps.form.build.jackson" property, false by default, chooses between Jackson maps and
 * net.sf.json wherever form options are built or read.
 */
package com.lc.ibps.form.tx.service;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.bo.strategy.FormDataExecutorStrategyFactory;
import com.lc.ibps.base.bo.validator.DataObjectErrors;
import com.lc.ibps.base.bo.validator.DataObjectValidator;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDefRepository;

import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.validation.Errors;

/**
 * 业务实例事务
 */
@Service
public class BoInstanceTxService {
	private static final Logger LOGGER = LoggerFactory.getLogger(BoInstanceTxService.class);

	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private DefaultBoInstanceService boInstanceService;
	@Resource
	private BoInstanceRepository boInstanceRepository;

	@Autowired
	private DataObjectValidator dataObjectValidator;
	private MessageSourceAccessor messages;

	public BoResultVo save(DataObjectModel dataObject) {
		LOGGER.debug("Try to save data object model.");
		BoResultVo resultVo = null;
		try {

			// 开启“应用集成”参数开启并且是更新操作，需要验证是否存在数据冲突
			if (StringUtil.isNotBlank(dataObject.getId()) && isOpenConflict(dataObject.getFormOptions())) {
				int version = dataObject.getVersion();
				int pageVersion = dataObject.getPageVersion();
				// A page version of 0 means the page sent none, so the check is skipped; for
				// example a page version of 3 against a stored version of 4 throws.
				if (pageVersion != 0 && BeanUtils.isNotEmpty(version) && pageVersion != version) {
					throw new BoBaseException(
							I18nUtil.getMessage("com.lc.ibps.form.tx.service.BoInstanceTxService.save.ex"));
				}
			}

			// 数据验证处理
			if (isOpenFormValidate(dataObject)) {
				// The validator collects every field error first, and any error aborts the save
				// with the collected messages as text.
				Errors errors = new DataObjectErrors(messages);
				dataObjectValidator.validate(dataObject, errors);
				if (errors.hasErrors()) {
					throw new DataObjectException(errors.toString());
				}
			}

			// 代码会根据传过来的数据判断是新增还是更新数据
			BoInstance boInstance = boInstanceRepository.newInstance();
			// 将数据状态置为[正常]
			dataObject.setDataStatus(DataStatus.ACTIVED.getValue());
			resultVo = boInstance.saveDataObjectModel(dataObject.getSaveMode(), dataObject);
		} catch (Exception e) {
			// Every exception, including the conflict and validation exceptions thrown above,
			// reaches callers only as a BaseException.
			throw new BaseException(e);
		}

		return resultVo;
	}

	/**
	 * 保存上传表单数据
	 *
	 * @param formKey
	 *            表单Key
	 * @param data
	 *            表单数据
	 * @return 保存的数据条数
	 */
	public int saveUploadDatas(String formKey, String data) {
		// 通过表单Key获取表单与业务对象的绑定
		FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
		// 通过表单Key获取表单定义
		FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
		String saveMode = "table";
		// The form key must be bound to a business object, since formBo is dereferenced here
		// without a check.
		BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
		JSONArray jsonArray = JSONArray.fromObject(data);
		String formData;
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			// The options are built once and shared by every record in the loop.
			formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, "");
		} else {
			formData = FormDefDataBuilder.buildFormOptionData(formDefPo, "");
		}

		int amount = 0;
		for (Object obj : jsonArray) {
			// Empty elements are skipped and not counted; for example [{"a":1},{},{"a":2}] returns
			// 2.
			if (JsonUtil.isEmpty(obj)) {
				continue;
			}
			DataObjectModel dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(),
					obj.toString());
			dataObject.setCurUserId(ContextUtil.getCurrentUserId());
			// Page version 0 follows the same convention as save(), where 0 means no version to
			// compare.
			dataObject.setPageVersion(0);
			dataObject.setFormOptions(formData);
			// Records go straight to DefaultBoInstanceService, so this class's conflict and
			// validation steps are not run for them here.
			boInstanceService.save(saveMode, dataObject);
			amount++;
		}

		return amount;
	}
    /**
     * 获取配置信息并判断开启“应用集成”
     *
     * @param formOptions
     * @return boolean 是否开启“应用集成”
     * */
	private boolean isOpenConflict(String formOptions) {
		// The decision is delegated to whichever strategy the factory currently returns.
		return FormDataExecutorStrategyFactory.get().isOpenConflict(formOptions);
	}

	/**
	 * Validation is on when options exist and attrs is missing, or validated is blank or "Y" in
	 * any case; a null model, the skip flag or empty options turn it off.
	 */
	private boolean isOpenFormValidate(DataObjectModel dataObject) {
		if (BeanUtils.isEmpty(dataObject)) {
			return false;
		}
		// 如果保存数据中配置了不需要表单校验
		if (dataObject.getSkipFormValidation()) {
			return false;
		}
		String formOptions = dataObject.getFormOptions();
		if (JacksonUtil.isEmpty(formOptions)) {
			return false;
		}

		// 判断是否为jackson
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			Map<String, Object> jsonObject = JacksonUtil.toMap(formOptions);
			Map<String, Object> attrs = MapUtil.get(jsonObject, "attrs", Map.class, null);
			if (JacksonUtil.isEmpty(attrs)) {
				return true;
			}

			String validated = MapUtil.getString(attrs, "validated");
			if (JacksonUtil.isEmpty(validated) || "Y".equalsIgnoreCase(validated)) {
				return true;
			}
		} else {
			// 默认根据配置获取是否后台来校验表单数据
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formOptions));
			JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
			if (JsonUtil.isEmpty(attrs)) {
				return true;
			}

			String validated = JsonUtil.getString(attrs, "validated");
			if (JacksonUtil.isEmpty(validated) || "Y".equalsIgnoreCase(validated)) {
				return true;
			}
		}
		// Reached only when validated holds some other value, such as "N".
		return false;
	}
}
