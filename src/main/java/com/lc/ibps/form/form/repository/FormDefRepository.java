/*
 * Reads and exports form definitions, pulling in fields, business object bindings, permissions and
 * business object definitions through the injected repositories. Key lookups go through
 * getMainByFormKey, and the cascade and binding variants build on it, resolving the binding by
 * form id. exportForm gathers rows per selected type into an ordered map for FormDefXmlUtil.
 * Direct SQL sets missing form types and deletes a form's fields and bindings.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.persistence.AbstractPo;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.helper.FormDefXmlUtil;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;

import org.springframework.stereotype.Repository;

/**
 * 表单定义仓库；每个 key 一个表单
 */
@Repository
public class FormDefRepository extends AbstractRepository<FormDefPo, FormDef> {
	@Resource
	private FormFieldRepository formFieldRepository;
	@Resource
	private FormBoRepository formBoRepository;
	@Resource
	private FormRightsRepository formRightsRepository;
	@Resource
	private BoDefRepository boDefRepository;

	public FormDefRepository() {
		super("IBPS_FORM_DEF");
	}

	/**
	 * key 是否已被其他表单（id 不是 formDefId）使用
	 */
	public boolean isFormKeyExists(String formKey, String formDefId) {
		// <=> makes the id test null-safe: with a null formDefId (a new form) any row with this
		// key counts, while an existing form's own row is excluded.
		return findOne(" WHERE KEY_ = ? AND NOT ID_ <=> ?", formKey, formDefId) != null;
	}

	public FormDefPo getMainByFormKey(String formKey) {
		return findOne(" WHERE KEY_ = ?", formKey);
	}

	/**
	 * isCascade 时带上与业务对象的绑定；没有绑定业务对象的表单不带
	 */
	public FormDefPo getMainByFormKey(String formKey, boolean isCascade) {
		FormDefPo po = getMainByFormKey(formKey);
		if (po != null && isCascade) {
			FormBoPo formBo = getFormBoByFormId(po.getId());
			// formBo is set to null both when there is no binding row and when the row has no
			// boId.
			po.setFormBo(formBo == null || formBo.getBoId() == null ? null : formBo);
		}
		return po;
	}

	public FormDefPo getByFormKey(String formKey) {
		return getMainByFormKey(formKey, true);
	}

	public FormBoPo getFormBoByFormKey(String formKey) {
		FormDefPo po = getMainByFormKey(formKey);
		return po == null ? null : getFormBoByFormId(po.getId());
	}

	public FormBoPo getFormBoByFormId(String formDefId) {
		List<FormBoPo> list = formBoRepository.findByFormId(formDefId);
		// Only the first row returned is used when a form has several bindings; no rows gives
		// null.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 已保存的设计数据，带上表单 id
	 */
	public String getFormData(String formDefId) {
		Map<String, Object> data = JacksonUtil.toMap(get(formDefId).getData());
		// The id is added after parsing because the stored designer data has none; an "id" already
		// present would be overwritten.
		data.put("id", formDefId);
		return JacksonUtil.toJsonString(data);
	}

	/**
	 * 表单的字段，设计器的形状（id、parent_id、name、label、desc、field_type、field_options）
	 */
	public List<Object> findFields(String formKey) {
		List<Object> fields = new ArrayList<Object>();
		for (FormFieldPo po : formFieldRepository.findByFormKey(formKey)) {
			Map<String, Object> field = new LinkedHashMap<String, Object>();
			field.put("id", po.getId());
			field.put("parent_id", po.getParentId());
			field.put("name", po.getName());
			field.put("label", po.getLabel());
			field.put("desc", po.getDesc());
			field.put("field_type", po.getFieldType());
			// Options are parsed into a map so they serialise as nested JSON rather than as a
			// string; null options stay null.
			field.put("field_options", po.getFieldOptions() == null ? null : JacksonUtil.toMap(po.getFieldOptions()));
			fields.add(field);
		}
		return fields;
	}

	public JSONArray getFields(String formKey) {
		return JSONArray.fromObject(findFields(formKey));
	}

	/**
	 * 审批意见字段
	 */
	public List<FormFieldPo> getOpinionFields(String formKey) {
		List<FormFieldPo> fields = formFieldRepository.findByFormKey(formKey);
		// Filters the freshly read list in place, keeping only approval_opinion fields in SN_
		// order.
		fields.removeIf(field -> !"approval_opinion".equals(field.getFieldType()));
		return fields;
	}

	/**
	 * 导出为 XML；exportMap 的键 formDef、formField、formBo、formRights 决定导出哪些
	 */
	public String exportForm(String[] formDefIds, Map<String, Boolean> exportMap) throws Exception {
		Map<String, List<AbstractPo>> rows = new LinkedHashMap<String, List<AbstractPo>>();
		// 表单在前：导入表单时先删去它原有的字段和绑定
		for (String type : new String[] {"formDef", "formField", "formBo", "formRights"}) {
			// Only types marked TRUE get a list, and add ignores the rest, so the map keys follow
			// this fixed order whatever order exportMap has.
			if (Boolean.TRUE.equals(exportMap.get(type))) {
				rows.put(type, new ArrayList<AbstractPo>());
			}
		}
		for (String id : formDefIds) {
			FormDefPo po = get(id);
			// The form row is read even when only fields or permissions are selected, because its
			// key is needed for the permission lookup.
			add(rows, "formDef", Collections.singletonList(po));
			add(rows, "formField", formFieldRepository.findByFormId(id));
			add(rows, "formBo", formBoRepository.findByFormId(id));
			add(rows, "formRights", formRightsRepository.findByFormKey(po.getKey()));
		}
		return FormDefXmlUtil.toXml(rows);
	}

	private static void add(Map<String, List<AbstractPo>> rows, String type, List<? extends AbstractPo> list) {
		// Rows of unselected types are read but dropped here.
		if (rows.containsKey(type)) {
			rows.get(type).addAll(list);
		}
	}

	public BoDefPo getBoDefByFormKey(String formKey) {
		FormBoPo formBo = getFormBoByFormKey(formKey);
		// Null when the form has no binding row or its binding has no boId.
		return formBo == null || formBo.getBoId() == null ? null : boDefRepository.get(formBo.getBoId());
	}

	public boolean isBindForm(String boKey, String boId) {
		return formBoRepository.isBind(boKey, boId);
	}

	public List<FormDefPo> getByBoCodes(List<String> boCodes) {
		return findByBoCodesFormType(boCodes, null);
	}

	/**
	 * 绑定这些业务对象的表单；formType 为空时不限类型
	 */
	public List<FormDefPo> findByBoCodesFormType(List<String> boCodes, String formType) {
		// Returns early because an empty IN () would be invalid SQL.
		if (boCodes.isEmpty()) {
			return new ArrayList<FormDefPo>();
		}
		List<Object> args = new ArrayList<Object>(boCodes);
		// One placeholder per code, so two codes give IN (?, ?); formType is appended last so the
		// args follow placeholder order.
		String where = " WHERE BO_CODE_ IN (" + String.join(", ", Collections.nCopies(boCodes.size(), "?")) + ")";
		if (formType != null) {
			where += " AND FORM_TYPE_ = ?";
			args.add(formType);
		}
		return findByWhere(where, args.toArray());
	}

	public void updateNullFormTypeToForm() {
		// Rows with a null or empty FORM_TYPE_ are set to the FORM type key; all other rows are
		// left as they are.
		jdbcTemplate.update("UPDATE IBPS_FORM_DEF SET FORM_TYPE_ = ? WHERE FORM_TYPE_ IS NULL OR FORM_TYPE_ = ''", FormType.FORM.key());
	}

	/**
	 * 删除表单的字段和绑定
	 */
	public void deleteFieldsAndBo(String formDefId) {
		for (String table : new String[] {"IBPS_FORM_FIELD", "IBPS_FORM_BO"}) {
			// Removes the form's field and binding rows; the form row itself is kept.
			jdbcTemplate.update("DELETE FROM " + table + " WHERE FORM_ID_ = ?", formDefId);
		}
	}
}
