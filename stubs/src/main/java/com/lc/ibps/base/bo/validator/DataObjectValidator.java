// 平台 ibps-base-bo 的数据对象校验器（替身）：按业务对象属性校验必填、数字、长度。
package com.lc.ibps.base.bo.validator;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.repository.BoAttrRepository;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

@Component
public class DataObjectValidator {
	@Resource
	private BoAttrRepository boAttrRepository;

	public void validate(Object target, Errors errors) {
		DataObjectModel dataObject = (DataObjectModel) target;
		Map<String, Object> data = JacksonUtil.toMap(dataObject.getData());
		for (BoAttrPo attr : boAttrRepository.findByDefId(dataObject.getBoDefId())) {
			Object value = data.get(attr.getCode());
			String text = value == null ? "" : value.toString();
			if (text.isEmpty()) {
				if ("Y".equals(attr.getRequired())) {
					errors.rejectValue(attr.getCode(), "required", attr.getName() + "不能为空");
				}
			} else if ("number".equals(attr.getDataType()) && !(value instanceof Number) && !text.matches("-?\\d+(\\.\\d+)?")) {
				errors.rejectValue(attr.getCode(), "number", attr.getName() + "必须是数字");
			} else if ("varchar".equals(attr.getDataType()) && attr.getLength() != null && text.length() > attr.getLength()) {
				errors.rejectValue(attr.getCode(), "length", attr.getName() + "长度不能超过" + attr.getLength());
			}
		}
	}
}
