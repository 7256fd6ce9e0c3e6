package com.lc.ibps.form.form.repository;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormRights;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 表单权限仓库
 */
@Repository
public class FormRightsRepository extends AbstractRepository<FormRightsPo, FormRights> {
	/** 缺省权限 */
	private static final String DEFAULT_RIGHT = "edit";

	@Resource
	private FormFieldRepository formFieldRepository;

	public FormRightsRepository() {
		super("IBPS_FORM_RIGHTS");
	}

	/**
	 * po 所指范围（rightsType 与各 key，空值也须相同）内生效的权限
	 */
	public FormRightsPo getByScope(FormRightsPo po) {
		return findOne(" WHERE RIGHTS_TYPE_ <=> ? AND FORM_KEY_ <=> ? AND FLOW_KEY_ <=> ? AND NODE_ID_ <=> ? AND PARENT_FLOW_KEY_ <=> ? AND DATA_TEMPLATE_KEY_ <=> ? AND STATUS_ = ?",
				po.getRightsType(), po.getFormKey(), po.getFlowKey(), po.getNodeId(), po.getParentFlowKey(), po.getDataTemplateKey(), DataStatus.ACTIVED.getValue());
	}

	public List<FormRightsPo> findByFormKey(String formKey) {
		return findByWhere(" WHERE FORM_KEY_ = ?", formKey);
	}

	/**
	 * 用户在 po 所指范围内的权限 {类别: {字段名: 权限}}：有该用户的单独权限时取之，否则取字段的权限；
	 * 范围内没有生效的权限时，表单的各输入字段（类别 fields）取缺省权限
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissionByUserId(FormRightsPo po, String userId) {
		Map<String, Map<String, Object>> result = new LinkedHashMap<String, Map<String, Object>>();
		FormRightsPo rights = getByScope(po);
		if (rights == null) {
			Map<String, Object> fields = new LinkedHashMap<String, Object>();
			for (FormFieldPo field : formFieldRepository.findByFormKey(po.getFormKey())) {
				if (StringUtil.isNotEmpty(field.getName()) && FormDefBuilder.isInput(field.getFieldType())) {
					fields.put(field.getName(), DEFAULT_RIGHT);
				}
			}
			result.put("fields", fields);
			return result;
		}
		JacksonUtil.toMap(rights.getPermission()).forEach((category, list) -> {
			Map<String, Object> names = new LinkedHashMap<String, Object>();
			for (Map<String, Object> field : (List<Map<String, Object>>) list) {
				Map<String, Object> users = MapUtil.get(field, "users", Map.class, Collections.emptyMap());
				names.put(MapUtil.getString(field, "name"), users.containsKey(userId) ? users.get(userId) : MapUtil.getString(field, "right", DEFAULT_RIGHT));
			}
			result.put(category, names);
		});
		return result;
	}
}
