/*
 * Stores form permission rows and works out which permissions apply within a scope. Both scoped
 * operations use SCOPE with scope(po), which must list the same seven values in the same order.
 * getPermissionMap merges the stored permission JSON with defaults for input fields that have
 * none. getPermissionByUserId and getPermission reshape that map per user or into json-lib
 * objects.
 */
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Repository;

/**
 * 表单权限仓库
 */
@Repository
public class FormRightsRepository extends AbstractRepository<FormRightsPo, FormRights> {
	/** 缺省权限 */
	private static final String DEFAULT_RIGHT = "edit";
	/** 范围：rightsType 与各 key（空值也须相同）及状态 */
	private static final String SCOPE = " WHERE RIGHTS_TYPE_ <=> ? AND FORM_KEY_ <=> ? AND FLOW_KEY_ <=> ? AND NODE_ID_ <=> ? AND PARENT_FLOW_KEY_ <=> ? AND DATA_TEMPLATE_KEY_ <=> ? AND STATUS_ = ?";

	@Resource
	private FormFieldRepository formFieldRepository;

	public FormRightsRepository() {
		super("IBPS_FORM_RIGHTS");
	}

	/**
	 * po 所指范围（rightsType 与各 key，空值也须相同）内生效的权限
	 */
	public FormRightsPo getByScope(FormRightsPo po) {
		return findOne(SCOPE, scope(po));
	}

	private Object[] scope(FormRightsPo po) {
		// Values follow SCOPE's placeholder order with status last, so only active rows match.
		return new Object[] {po.getRightsType(), po.getFormKey(), po.getFlowKey(), po.getNodeId(), po.getParentFlowKey(), po.getDataTemplateKey(), DataStatus.ACTIVED.getValue()};
	}

	/**
	 * po 所指范围内生效的权限改为 status
	 */
	public void updateStatus(FormRightsPo po, String status) {
		// status goes to position 0 because SET STATUS_ = ? precedes SCOPE's placeholders; SCOPE
		// still requires active status, so only the active row changes.
		jdbcTemplate.update("UPDATE IBPS_FORM_RIGHTS SET STATUS_ = ?" + SCOPE, ArrayUtils.insert(0, scope(po), status));
	}

	public List<FormRightsPo> findByFlowKey(String flowKey) {
		return findByWhere(" WHERE FLOW_KEY_ = ?", flowKey);
	}

	public void removeByFlowKey(String flowKey) {
		// Deletes every row of the flow, whatever its status.
		jdbcTemplate.update("DELETE FROM IBPS_FORM_RIGHTS WHERE FLOW_KEY_ = ?", flowKey);
	}

	public List<FormRightsPo> findByFormKey(String formKey) {
		return findByWhere(" WHERE FORM_KEY_ = ?", formKey);
	}

	/**
	 * 用户在 po 所指范围内的权限 {类别: {字段名: 权限}}：有该用户的单独权限时取之，否则取字段的权限；
	 * 没有存下权限的输入字段取缺省权限
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissionByUserId(FormRightsPo po, String userId) {
		Map<String, Map<String, Object>> result = new LinkedHashMap<String, Map<String, Object>>();
		// Given fields [{name: a, right: read, users: {u1: hide}}, {name: b}], user u1 gets
		// {fields: {a: hide, b: edit}} and any other user gets {a: read, b: edit}.
		getPermissionMap(po).forEach((category, list) -> {
			Map<String, Object> names = new LinkedHashMap<String, Object>();
			for (Map<String, Object> field : list) {
				// An entry without users falls back to an empty map, so only the field's own right
				// applies.
				Map<String, Object> users = MapUtil.get(field, "users", Map.class, Collections.emptyMap());
				names.put(MapUtil.getString(field, "name"), users.containsKey(userId) ? users.get(userId) : MapUtil.getString(field, "right", DEFAULT_RIGHT));
			}
			result.put(category, names);
		});
		return result;
	}

	/**
	 * po 所指范围内的权限 {类别: [{name, label, right, users}]}：列出存下的各项，
	 * 表单中没有存下权限的输入字段（类别 fields）取缺省权限
	 */
	@SuppressWarnings("unchecked")
	public Map<String, List<Map<String, Object>>> getPermissionMap(FormRightsPo po) {
		Map<String, List<Map<String, Object>>> result = new LinkedHashMap<String, List<Map<String, Object>>>();
		// With no active row in scope, the result starts empty and every named input field gets
		// the default.
		FormRightsPo rights = getByScope(po);
		if (rights != null) {
			JacksonUtil.toMap(rights.getPermission()).forEach((category, list) -> result.put(category, (List<Map<String, Object>>) list));
		}
		// The fields category is always present in the result, even when the stored data has none.
		List<Map<String, Object>> fields = result.computeIfAbsent("fields", category -> new ArrayList<Map<String, Object>>());
		// Stored names are collected first so that defaults are added only for missing fields;
		// with a stored and form fields a and b, only b is added, with edit.
		fields.addAll(getDefaultFields(po.getFormKey(), fields.stream().map(field -> field.get("name")).collect(Collectors.toSet())));
		return result;
	}

	/**
	 * 同 getPermissionMap，各项为 json-lib 对象（略去空值，json-lib 的 JSONNull 不能输出）
	 */
	public Map<String, List<JSONObject>> getPermission(FormRightsPo po) {
		JsonConfig config = new JsonConfig();
		// Leaves out null-valued properties, so a null label is not written.
		config.setJsonPropertyFilter((source, name, value) -> value == null);
		Map<String, List<JSONObject>> result = new LinkedHashMap<String, List<JSONObject>>();
		getPermissionMap(po).forEach((category, list) -> result.put(category, list.stream().map(entry -> JSONObject.fromObject(entry, config)).collect(Collectors.toList())));
		return result;
	}

	/**
	 * 表单中名字不在 names 里的输入字段，各取缺省权限 {name, label, right}
	 */
	public List<Map<String, Object>> getDefaultFields(String formKey, Collection<Object> names) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (FormFieldPo field : findInputFields(formKey)) {
			// names holds the already stored names, and each input field absent from it gets an
			// entry with the default right.
			if (!names.contains(field.getName())) {
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("name", field.getName());
				entry.put("label", field.getLabel());
				entry.put("right", DEFAULT_RIGHT);
				list.add(entry);
			}
		}
		return list;
	}

	/**
	 * 表单中有名字的输入字段
	 */
	private List<FormFieldPo> findInputFields(String formKey) {
		// Keeps fields with a non-empty name whose type FormDefBuilder.isInput accepts, in SN_
		// order.
		return formFieldRepository.findByFormKey(formKey).stream()
				.filter(field -> StringUtil.isNotEmpty(field.getName()) && FormDefBuilder.isInput(field.getFieldType())).collect(Collectors.toList());
	}
}
