/*
 * Turns designer JSON into a form definition row with its field rows and business-object binding.
 * The shared build works on a plain map, so the json-lib and Jackson callers differ only in the
 * parser and in the toJson function used to write nested JSON back. eachField walks the fields
 * recursively through layouts and sub-tables, and the data builders use it too. Field ids are
 * written into the design map before the field rows are read, so the stored design and the field
 * rows share the same ids.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 表单定义构建（json-lib）
 */
public class FormDefBuilder {
	/**
	 * 由设计器数据构建表单定义，带上字段（含布局、子表中的字段）和业务对象绑定
	 */
	public static FormDefPo buildFormDef(String data) {
		return build(JSONObject.fromObject(data), Object::toString);
	}

	/**
	 * json-lib 与 Jackson 共用：新表单的字段一律用新 id，并写回设计数据；保存的设计数据不含表单 id，
	 * 没有 code（未绑定业务对象）时 code 为空串
	 */
	static FormDefPo build(Map<String, Object> json, Function<Object, String> toJson) {
		FormDefPo po = new FormDefPo();
		po.setId(str(json, "id"));
		po.setKey(str(json, "key"));
		po.setName(str(json, "name"));
		po.setTypeId(str(json, "typeId"));
		// A missing mode defaults to bo, and a missing formType defaults to form.
		po.setMode(StringUtil.defaultIfEmpty(str(json, "mode"), FormMode.BO.key()));
		po.setFormType(StringUtil.defaultIfEmpty(str(json, "formType"), FormType.FORM.key()));
		// An empty code becomes null on the row.
		po.setBoCode(StringUtil.defaultIfEmpty(str(json, "code"), null));
		// A missing code key is added to the stored design as an empty string.
		json.putIfAbsent("code", "");
		FormBoPo formBo = new FormBoPo();
		formBo.setBoCode(po.getBoCode());
		formBo.setBoId(str(json, "boId"));
		po.setFormBo(formBo);
		// A definition without an id is treated as new.
		boolean isNew = StringUtil.isEmpty(po.getId());
		List<FormFieldPo> fields = new ArrayList<FormFieldPo>();
		// First pass: a new form gets a fresh id for every field, and an existing form only for
		// fields without one. The ids are written into the design map so that the stored data
		// matches the rows.
		eachField(json.get("fields"), null, (field, parent) -> {
			if (isNew || str(field, "id") == null) {
				field.put("id", UniqueIdUtil.getId());
			}
		});
		// Second pass, run after all ids are set, so a nested field reads its parent's final id.
		eachField(json.get("fields"), null, (field, parent) -> {
			FormFieldPo fieldPo = new FormFieldPo();
			fieldPo.setId(str(field, "id"));
			fieldPo.setParentId(parent == null ? null : str(parent, "id"));
			fieldPo.setName(str(field, "name"));
			fieldPo.setLabel(str(field, "label"));
			fieldPo.setDesc(str(field, "desc"));
			fieldPo.setFieldType(str(field, "field_type"));
			// Options are serialized with the caller's toJson, so json-lib and Jackson maps are
			// each written in their own format.
			fieldPo.setFieldOptions(str(field, "field_options") == null ? null : toJson.apply(field.get("field_options")));
			// sn counts from 1 in visit order, with parents before their nested fields. For
			// example, a layout holding two fields gives sn 1, 2 and 3.
			fieldPo.setSn(fields.size() + 1);
			fields.add(fieldPo);
		});
		po.setFields(fields);
		// The form id is kept only in the row column, not in the stored design.
		json.remove("id");
		po.setData(toJson.apply(json));
		return po;
	}

	/**
	 * 逐个访问字段（field, 所在布局或子表字段）：布局的 columns 各有 fields，子表的 columns 即字段
	 */
	@SuppressWarnings("unchecked")
	public static void eachField(Object fields, Map<String, Object> parent, BiConsumer<Map<String, Object>, Map<String, Object>> visitor) {
		// Anything other than a list, null included, visits nothing.
		if (!(fields instanceof List)) {
			return;
		}
		for (Object item : (List<?>) fields) {
			if (!(item instanceof Map)) {
				continue;
			}
			Map<String, Object> field = (Map<String, Object>) item;
			visitor.accept(field, parent);
			Object options = field.get("field_options");
			// Nested fields sit under field_options.columns.
			Object columns = options instanceof Map ? ((Map<?, ?>) options).get("columns") : null;
			if (columns instanceof List) {
				for (Object column : (List<?>) columns) {
					// A column with a fields key is a layout column, and its fields are walked.
					// Any other column, as in a sub-table, is itself a field and is wrapped in a
					// one-item list. In both cases the current field is the parent.
					boolean isLayout = column instanceof Map && ((Map<?, ?>) column).containsKey("fields");
					eachField(isLayout ? ((Map<?, ?>) column).get("fields") : Collections.singletonList(column), field, visitor);
				}
			}
		}
	}

	/**
	 * 是否输入字段（不是布局）
	 */
	public static boolean isInput(String fieldType) {
		// A type counts as input unless it matches, ignoring case, one of the non-input field
		// types. A null type counts as input.
		return Arrays.stream(FieldTypeNonInput.values()).noneMatch(type -> type.key().equalsIgnoreCase(fieldType));
	}

	/**
	 * 键的文本，缺失或为 null（含 json-lib 的 JSONNull）时为 null
	 */
	public static String str(Map<String, Object> map, String key) {
		Object value = map.get(key);
		// json-lib represents JSON null as JSONNull rather than Java null, so both give null.
		return value == null || value instanceof JSONNull ? null : value.toString();
	}
}
