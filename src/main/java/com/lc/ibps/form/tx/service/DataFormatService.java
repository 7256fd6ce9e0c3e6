/*
 * Converts stored collapse and steps form fields, whose layout JSON embeds child field
 * definitions, into separate form-field records linked by parent id. formatCollapse loads the
 * matching fields in one transaction. handleGridAndTabs and handleSubTable walk the nested
 * "columns" recursively, turning each embedded definition into a FormFieldPo in a per-field list
 * and replacing it in the JSON with its id. saveFormFieldList then saves that list in passes:
 * containers with no parent, children under the containers' saved ids, then the rewritten column
 * id lists. Old-to-new id maps built in each pass link the passes, so they must run in this order.
 */
package com.lc.ibps.form.tx.service;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.domain.FormField;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormFieldRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.transaction.Transactional;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DataFormatService {
	protected static final Logger logger = LoggerFactory
			.getLogger(DataFormatService.class);

	/**
	 * Every read in this class is wrapped between setForUpdate and removeForUpdate on this
	 * repository, and every write goes through a FormField obtained from its newInstance.
	 */
	@Resource
	private FormFieldRepository formFieldRepository;

	/**
	 * 触发兼容老版本布局转换
	 */
	@Transactional
	public void formatCollapse() {
		logger.debug("start===>");

		// With paging turned off, all rows matching the type filter are processed in one run.
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();

		// 无分页
		queryFilter.setPage(null);
		List<String> types = new ArrayList<String>();
		types.add("collapse");
		types.add("steps");
		queryFilter.addFilterWithRealValue("FIELD_TYPE_", types, types,
				QueryOP.IN);
		// Rows are read for update so the stored options cannot change between this read and the
		// rewrite below.
		formFieldRepository.setForUpdate();
		List<FormFieldPo> fields = formFieldRepository.query(queryFilter);
		formFieldRepository.removeForUpdate();
		FormFieldPo field;
		JSONArray columns;
		JSONObject fieldOptionsJSON;
		JSONArray newColumns;
		JSONArray newSubColumns;
		String fieldType;
		// Each stored field gets a fresh list, so each save only covers that field and the
		// children extracted from its own options.
		for (int i = 0; i < fields.size(); i++) {
			List<FormFieldPo> formFieldList = new ArrayList<FormFieldPo>();
			field = fields.get(i);
			String formId = field.getFormId();
			fieldType = field.getFieldType();
			logger.info(field.getId()
					+ "==========================================================================>");
			logger.info(field.getFieldOptions().toString());
			logger.info(field.getId()
					+ "==========================================================================>");
			if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(
							fieldType)
					|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(
							fieldType) // 兼容字段集
					|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)) // 兼容卡片
			{
				// Layout containers have their columns flattened; the rewritten columns hold ids
				// in place of embedded field objects.
				fieldOptionsJSON = JSONObject.fromObject(field
						.getFieldOptions());
				columns = JsonUtil.getJSONArray(fieldOptionsJSON, "columns");
				newColumns = handleGridAndTabs(formFieldList, columns, formId,
						field.getId());
				fieldOptionsJSON.element("columns", newColumns);
				field.setFieldOptions(fieldOptionsJSON.toString());
			} else if (FieldType.TABLE.key().equalsIgnoreCase(fieldType)) {
				fieldOptionsJSON = JSONObject.fromObject(field
						.getFieldOptions());
				// Unlike the layout branch, getJSONArray is called directly on the parsed options
				// here.
				columns = fieldOptionsJSON.getJSONArray("columns");
				newSubColumns = handleSubTable(formFieldList, columns, formId,
						field.getId()); // 1先检测子表中子表的问题，填充中间List
				fieldOptionsJSON.element("columns", newSubColumns); // 2然后修改原子表的Columns
				field.setFieldOptions(fieldOptionsJSON.toString());
			}

			// The sequence number is the 1-based position in the query result. The stored field is
			// added after its children, which getFormFieldPo has already appended.
			field.setSn(i + 1);
			formFieldList.add(field); // 填充中间List
			saveFormField(formId, field.getId(), formFieldList);
		}
	}

	// 拆分栅格、标签页等布局中的字段，填充中间List
	// 1 先设置控件信息，2 再设置子控件信息
	private static JSONArray handleGridAndTabs(List<FormFieldPo> formFieldList,
			JSONArray columns, String formId, String parentId) {
		// Absent or empty columns are returned as they are, so the caller writes back the same
		// value.
		if (JsonUtil.isEmpty(columns)) {
			return columns;
		}
		JSONArray columnAry = new JSONArray();
		for (int i = 0; i < columns.size(); i++) {
			JSONObject column = null;
			try {
				// An entry that is not a JSON object is only logged, and column stays null.
				column = (JSONObject) columns.get(i);
			} catch (Exception e) {
				logger.warn("handleGridAndTabs1========================>{},{}",
						columns.get(i), e);
			}

			JSONArray fields = JsonUtil.getJSONArray(column, "fields");
			JSONArray columnFieldList = new JSONArray();
			if (BeanUtils.isNotEmpty(fields)) {
				JSONObject field;
				String fieldType;
				FormFieldPo fieldPo;
				for (int j = 0; j < fields.size(); j++) {
					field = null;
					try {
						field = (JSONObject) fields.get(j);
					} catch (Exception e) {
						logger.warn(
								"handleGridAndTabs2========================>{},{}",
								fields.get(j), e);
					}
					// getFormFieldPo appends the record before any recursion, so the list holds
					// each parent ahead of its nested children.
					fieldPo = getFormFieldPo(formFieldList, field, formId);
					fieldPo.setParentId(parentId);
					// Sequence is the 1-based position inside the column: the third field of a
					// column gets 3.
					fieldPo.setSn(j + 1);
					fieldType = fieldPo.getFieldType();
					if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(
							fieldType)
							|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(
									fieldType)
							|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(
									fieldType)
							|| FieldTypeNonInput.COLLAPSE.key()
									.equalsIgnoreCase(fieldType)
							|| FieldTypeNonInput.FIELDSET.key()
									.equalsIgnoreCase(fieldType) // 兼容字段集
							|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(
									fieldType)) // 兼容卡片
					{
						// A nested layout with no columns is recorded by id only and keeps the
						// field_options string copied by getFormFieldPo.
						JSONObject fieldOptions = JsonUtil.getJSONobject(field,
								"field_options");
						JSONArray subColumns = JsonUtil.getJSONArray(
								fieldOptions, "columns");
						if (JsonUtil.isEmpty(subColumns)) {
							columnFieldList.add(fieldPo.getId());
							continue;
						}
						// The recursion uses this field's id as the parent, and its rewritten
						// columns replace the options string copied earlier.
						JSONArray newColumns = handleGridAndTabs(formFieldList,
								subColumns, formId, fieldPo.getId());
						fieldOptions.element("columns", newColumns);
						fieldPo.setFieldOptions(fieldOptions.toString());
					} else if (FieldType.TABLE.key().equalsIgnoreCase(fieldType)) {
						JSONObject fieldOptions = JsonUtil.getJSONobject(field,
								"field_options");
						JSONArray subColumns = JsonUtil.getJSONArray(
								fieldOptions, "columns");
						if (JsonUtil.isEmpty(subColumns)) {
							columnFieldList.add(fieldPo.getId());
							continue;
						}
						JSONArray newColumns = handleSubTable(formFieldList,
								subColumns, formId, fieldPo.getId());

						fieldOptions.element("columns", newColumns);
						fieldPo.setFieldOptions(fieldOptions.toString());
					}
					columnFieldList.add(fieldPo.getId());
				}
			}
			// Only span, the id list, checked (when present), name and label are kept. A column
			// holding embedded fields with ids f1 and f2 becomes one whose fields is ["f1","f2"].
			JSONObject columnJson = new JSONObject();
			columnJson.accumulate("span", column.get("span"));
			columnJson.accumulate("fields", columnFieldList);
			if (column.containsKey("checked")) {
				columnJson.accumulate("checked", column.get("checked"));
			}
			columnJson.accumulate("name", column.get("name"));
			columnJson.accumulate("label", column.get("label"));
			columnAry.add(columnJson);
		}
		return columnAry;
	}

	// 拆分子表中的字段，填充中间List
	private static JSONArray handleSubTable(List<FormFieldPo> formFieldList,
			JSONArray fields, String formId, String parentId) {
		if (JsonUtil.isEmpty(fields)) {
			return fields;
		}
		// Table columns are field definitions themselves, each turned into a child record of the
		// table.
		JSONArray columnAry = new JSONArray();
		for (int i = 0; i < fields.size(); i++) {
			JSONObject column = null;
			try {
				column = (JSONObject) fields.get(i);
			} catch (Exception e) {
				logger.warn("handleSubTable========================>{},{}",
						fields.get(i), e);
			}
			// This list is never filled, so every output entry carries an empty fields array.
			JSONArray columnFieldList = new JSONArray();
			FormFieldPo field = getFormFieldPo(formFieldList, column, formId);
			field.setParentId(parentId);
			field.setSn(i + 1);
			String fieldType = field.getFieldType();
			if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(
							fieldType)
					|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(
							fieldType) // 兼容字段集
					|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)) // 兼容卡片
			{
				JSONObject fieldOptions = JsonUtil.getJSONobject(column,
						"field_options");
				JSONArray subColumns = JsonUtil.getJSONArray(fieldOptions,
						"columns");
				if (JsonUtil.isEmpty(subColumns)) {
					// The continue skips the output entry as well, so a nested container with
					// empty columns is dropped from the table's returned columns, though its
					// record stays in the list.
					continue;
				}
				JSONArray newColumns = handleGridAndTabs(formFieldList,
						subColumns, formId, field.getId());
				fieldOptions.element("columns", newColumns);
				field.setFieldOptions(fieldOptions.toString());
			} else if (FieldType.TABLE.key().equalsIgnoreCase(fieldType)) {
				JSONObject fieldOptions = JsonUtil.getJSONobject(column,
						"field_options");
				JSONArray subColumns = JsonUtil.getJSONArray(fieldOptions,
						"columns");
				if (JsonUtil.isEmpty(subColumns)) {
					continue;
				}
				JSONArray newSubColumns = handleSubTable(formFieldList,
						subColumns, formId, field.getId());
				fieldOptions.element("columns", newSubColumns);
				field.setFieldOptions(fieldOptions.toString());
			}
			JSONObject columnJson = new JSONObject();
			columnJson.accumulate("span", column.get("span"));
			columnJson.accumulate("fields", columnFieldList);
			columnJson.accumulate("name", column.get("name"));
			columnJson.accumulate("label", column.get("label"));
			columnAry.add(columnJson);
		}
		return columnAry;
	}

	/**
	 * Creates the flat record for one embedded definition and appends it to the shared list at
	 * once; callers set parent and sequence afterwards.
	 */
	private static FormFieldPo getFormFieldPo(List<FormFieldPo> formFieldList,
			JSONObject obj, String formId) {
		FormFieldPo field = new FormFieldPo();
		formFieldList.add(field);
		String objId = JsonUtil.getString(obj, "id");
		String id = null;
		// An id from the JSON is kept, so the saved record can match an existing row; otherwise a
		// fresh id is generated.
		if (BeanUtils.isEmpty(objId)) {
			id = UniqueIdUtil.getId();
		} else {
			id = objId;
		}
		field.setId(id);
		field.setFormId(formId);
		field.setName(JsonUtil.getString(obj, "name"));
		field.setLabel(JsonUtil.getString(obj, "label"));
		field.setDesc(JsonUtil.getString(obj, "desc"));
		field.setFieldType(JsonUtil.getString(obj, "field_type"));
		field.setFieldOptions(JsonUtil.getString(obj, "field_options"));
		return field;
	}

	/**
	 * 保存字段信息
	 * 
	 * @param formId
	 *            表单Id
	 * @param fieldId
	 *            字段ID
	 * @param formFieldList
	 *            字段列表
	 */
	private void saveFormField(String formId, String fieldId,
			List<FormFieldPo> formFieldList) {
		// Delegates to saveFormFieldList; the field id is not passed on.
		saveFormFieldList(formFieldList, formId);
	}

	private void saveFormFieldList(List<FormFieldPo> formFieldList,
			String formId) {
		// Insertion order is kept, so parents are visited in the order their first child appears
		// in the list.
		Map<String, List<FormFieldPo>> subMap = new LinkedHashMap<String, List<FormFieldPo>>();
		List<FormFieldPo> fieldList = new ArrayList<FormFieldPo>();
		List<FormFieldPo> subTableList = new ArrayList<FormFieldPo>();
		List<FormFieldPo> tabsOrGridsList = new ArrayList<FormFieldPo>();
		transferSubTableOrTabsOrGridsOrSteps(formFieldList, subMap, fieldList,
				subTableList, tabsOrGridsList);
		Map<String, String> subTableMap = new HashMap<String, String>();
		Map<String, String> tabsOrGridsOrStepsMap = new HashMap<String, String>();
		// All top-level plain fields and every container at any depth are saved with no parent,
		// and each container's old id is mapped to its saved id.
		saveField(formId, subMap, fieldList, subTableList, tabsOrGridsList,
				subTableMap, tabsOrGridsOrStepsMap);
		Map<String, String> tabsOrGridsOrStepsSubMap = new HashMap<String, String>();
		Map<String, String> subTableSubMap = new HashMap<String, String>();
		// Children are saved next, under their containers' saved ids, giving the old-to-new maps
		// for child fields.
		transferSubTableOrTabsOrGridsOrSteps(formId, subMap, subTableMap,
				subTableSubMap, tabsOrGridsOrStepsMap,
				tabsOrGridsOrStepsSubMap);

		logger.debug(
				"tabsOrGridsOrStepsMap={}, tabsOrGridsOrStepsSubMap={}",
				tabsOrGridsOrStepsMap, tabsOrGridsOrStepsSubMap);

		// Layout containers are rewritten first, falling back to table child ids; tables follow,
		// falling back to layout child ids, and have their columns removed.
		updateSubTableOrTabsOrGridsOrSteps(tabsOrGridsOrStepsMap,
				tabsOrGridsOrStepsSubMap, subTableSubMap, false);

		logger.debug("subTableMap={}, subTableSubMap={}",
				subTableMap, subTableSubMap);

		updateSubTableOrTabsOrGridsOrSteps(subTableMap, subTableSubMap,
				tabsOrGridsOrStepsSubMap, true);
	}

	/**
	 * Sorts records into three lists: plain top-level fields, tables and layout containers, the
	 * last two at any depth. Every record with a parent is also grouped under that parent id in
	 * subMap.
	 */
	private void transferSubTableOrTabsOrGridsOrSteps(
			List<FormFieldPo> formFieldList,
			Map<String, List<FormFieldPo>> subMap,
			List<FormFieldPo> fieldList, List<FormFieldPo> subTableList,
			List<FormFieldPo> tabsOrGridsList) {
		for (FormFieldPo po : formFieldList) {
			String parentId = po.getParentId();
			String fieldType = po.getFieldType();
			if (StringUtil.isNotEmpty(parentId)) {
				List<FormFieldPo> list = subMap.get(parentId);
				if (BeanUtils.isEmpty(list)) {
					list = new ArrayList<FormFieldPo>();
					subMap.put(parentId, list);
				}
				list.add(po);
				// A table type must match its key exactly, while layout types match ignoring case.
				if (FieldType.TABLE.key().equals(fieldType)) {
					subTableList.add(po);
				} else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(
						fieldType)
						|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(
								fieldType)
						|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(
								fieldType)
						|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(
								fieldType)
						|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(
								fieldType) // 兼容字段集
						|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(
								fieldType)) // 兼容卡片
				{
					tabsOrGridsList.add(po);
				}
			} else if (FieldType.TABLE.key().equals(po.getFieldType())) {
				subTableList.add(po);
			} else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(
							fieldType)
					|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(
							fieldType) // 兼容字段集
					|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)) // 兼容卡片
			{
				tabsOrGridsList.add(po);
			} else {
				fieldList.add(po);
			}
		}
	}

	/**
	 * Returns the id under which the record is stored: the same id when a row with it exists,
	 * otherwise a newly generated one. For example, an unsaved id "x" comes back as a new id, so
	 * callers must map old ids to the returned ones.
	 */
	private String saveFormField(FormFieldPo formFieldPo, String formId,
			String parentId) {
		formFieldRepository.setForUpdate();
		FormFieldPo po = formFieldRepository.get(formFieldPo
				.getId());
		formFieldRepository.removeForUpdate();
		FormField formField = formFieldRepository.newInstance();
		String id = null;
		if (BeanUtils.isNotEmpty(po)) {
			id = po.getId();
			// The loaded row keeps its own id and gets the given parent and form, which override
			// any values copied in.
			BeanUtils.copyNotNullProperties(po, formFieldPo);
			po.setId(id);
			po.setParentId(parentId);
			po.setFormId(formId);
			formField.setData(po);
			formField.update();
		} else {
			po = new FormFieldPo();
			BeanUtils.copyNotNullProperties(po, formFieldPo);
			// A new id is generated even when the record carried one from the JSON.
			id = UniqueIdUtil.getId();
			po.setId(id);
			po.setFormId(formId);
			po.setParentId(parentId);
			formField.setData(po);
			formField.create();
		}
		return id;
	}

	/**
	 * Parent is passed as null for every record saved here, nested containers included; their real
	 * parents are set later by the update methods.
	 */
	private void saveField(String formId,
			Map<String, List<FormFieldPo>> subMap,
			List<FormFieldPo> fieldList, List<FormFieldPo> subTableList,
			List<FormFieldPo> tabsOrGridsList, Map<String, String> subTableMap,
			Map<String, String> tabsOrGridsOrStepsMap) {
		for (FormFieldPo po : fieldList) {
			saveFormField(po, formId, null);
		}
		if (BeanUtils.isNotEmpty(subTableList)) {
			for (FormFieldPo po : subTableList) {
				String oldId = po.getId();
				String newId = saveFormField(po, formId, null);
				subTableMap.put(oldId, newId);
			}
		}
		if (BeanUtils.isNotEmpty(tabsOrGridsList)) {
			for (FormFieldPo po : tabsOrGridsList) {
				String oldId = po.getId();
				String newId = saveFormField(po, formId, null);
				tabsOrGridsOrStepsMap.put(oldId, newId);
			}
		}
	}

	/**
	 * For each parent, children of a saved table and of a saved layout are saved under that
	 * parent's new id. Their old-to-new ids go into the matching sub map.
	 */
	private void transferSubTableOrTabsOrGridsOrSteps(String formId,
			Map<String, List<FormFieldPo>> subMap,
			Map<String, String> subTableMap,
			Map<String, String> subTableSubMap,
			Map<String, String> tabsOrGridsOrStepsMap,
			Map<String, String> tabsOrGridsOrStepsSubMap) {
		if (BeanUtils.isNotEmpty(subMap)) {
			for (Map.Entry<String, List<FormFieldPo>> entry : subMap.entrySet()) {
				String snewPid = subTableMap.get(entry.getKey());
				if (StringUtil.isNotBlank(snewPid)) {
					List<FormFieldPo> subFieldList = entry.getValue();
					for (FormFieldPo po : subFieldList) {
						String oldId = po.getId();
						String newFieldId = saveSubField(formId, subMap,
								subTableMap, subTableSubMap, tabsOrGridsOrStepsMap, tabsOrGridsOrStepsSubMap, snewPid,
								po);
						if (StringUtil.isNotBlank(newFieldId)) {
							subTableSubMap.put(oldId, newFieldId);
						}
					}
				}
				String tgnewPid = tabsOrGridsOrStepsMap.get(entry
						.getKey());
				if (StringUtil.isNotBlank(tgnewPid)) {
					List<FormFieldPo> subFieldList = entry.getValue();
					for (FormFieldPo po : subFieldList) {
						String newFieldId = saveSubField(formId, subMap,
								subTableMap, subTableSubMap, tabsOrGridsOrStepsMap, tabsOrGridsOrStepsSubMap, tgnewPid,
								po);
						if (StringUtil.isNotBlank(newFieldId))
							tabsOrGridsOrStepsSubMap.put(po.getId(), newFieldId);
					}
				}
			}
		}
	}

	/**
	 * Containers nested as children are already saved, so they are only re-parented and null is
	 * returned; plain children are saved under the new parent id.
	 */
	private String saveSubField(String formId,
			Map<String, List<FormFieldPo>> subMap,
			Map<String, String> subTableMap,
			Map<String, String> subTableSubMap,
			Map<String, String> tabsOrGridsMap,
			Map<String, String> tabsOrGridsOrStepsSubMap, String snewPid,
			FormFieldPo po) {
		if (subTableMap.containsKey(po.getId())) {
			updateSubTableField(subMap, tabsOrGridsMap, subTableMap, subTableSubMap, po);
			return null;
		}
		if (tabsOrGridsMap.containsKey(po.getId())) {
			updateTabsOrGridsOrStepsField(subMap, subTableMap, tabsOrGridsMap, tabsOrGridsOrStepsSubMap, po);
			return null;
		}
		return saveFormField(po, formId, snewPid);
	}

	/**
	 * Maps the nested table to its saved id, then sets the saved row's parent to the new id of the
	 * first parent in subMap that lists this table.
	 */
	private void updateSubTableField(Map<String, List<FormFieldPo>> subMap,
			Map<String, String> tabsOrGridsMap,
			Map<String, String> subTableMap, Map<String, String> subTableSubMap, FormFieldPo po) {
		subTableSubMap.put(po.getId(),subTableMap.get(po.getId()));
		String oldParentId = "";
		// 查找第一个包含该字段的父级
		outer:
		for (Map.Entry<String, List<FormFieldPo>> subEntry : subMap.entrySet()) {
			List<FormFieldPo> subList = subEntry.getValue();
			for (FormFieldPo subPo : subList) {
				// Ids are compared ignoring case here.
				if (po.getId().equalsIgnoreCase(subPo.getId())) {
					oldParentId = subEntry.getKey();
					break outer;
				}
			}
		}
		// The parent's new id is sought among tables first, then among layouts; with no parent
		// found the old parent id stays "" for both lookups.
		String newParentId = subTableMap.get(oldParentId);
		if (StringUtil.isBlank(newParentId)) {
			newParentId = tabsOrGridsMap.get(oldParentId);
		}

		formFieldRepository.setForUpdate();
		FormFieldPo dbSubPo = formFieldRepository
				.get(subTableMap.get(po.getId()));
		formFieldRepository.removeForUpdate();
		dbSubPo.setParentId(newParentId);
		FormField formField = formFieldRepository.newInstance();
		formField.setData(dbSubPo);
		formField.update();
	}

	/**
	 * Same steps as updateSubTableField for a nested layout container, but the parent's new id is
	 * sought among layouts first, then tables.
	 */
	private void updateTabsOrGridsOrStepsField(Map<String, List<FormFieldPo>> subMap, Map<String, String> subTableMap,
			Map<String, String> tabsOrGridsMap, Map<String, String> tabsOrGridsOrStepsSubMap, FormFieldPo po) {
		tabsOrGridsOrStepsSubMap.put(po.getId(), tabsOrGridsMap.get(po.getId()));
		String oldParentId = "";
		// 查找第一个包含该字段的父级
		outer:
		for (Map.Entry<String, List<FormFieldPo>> subEntry : subMap.entrySet()) {
			List<FormFieldPo> subList = subEntry.getValue();
			for (FormFieldPo subPo : subList) {
				if (po.getId().equalsIgnoreCase(subPo.getId())) {
					oldParentId = subEntry.getKey();
					break outer;
				}
			}
		}
		String newParentId = tabsOrGridsMap.get(oldParentId);
		if (StringUtil.isBlank(newParentId)) {
			newParentId = subTableMap.get(oldParentId);
		}
		formFieldRepository.setForUpdate();
		FormFieldPo dbSubPo = formFieldRepository.get(tabsOrGridsMap.get(po.getId()));
		formFieldRepository.removeForUpdate();
		dbSubPo.setParentId(newParentId);
		FormField formField = formFieldRepository.newInstance();
		formField.setData(dbSubPo);
		formField.update();
	}

	/**
	 * Loads each saved container by its new id and replaces every id in each column's fields with
	 * the saved child id.
	 */
	private void updateSubTableOrTabsOrGridsOrSteps(Map<String, String> dataMap, Map<String, String> dataSubMap,
			Map<String, String> otherDataSubMap, boolean removeColumns) {
		// One FormField instance is reused, with its data replaced before each update.
		FormField formField = this.formFieldRepository.newInstance();
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			String newSubTableId = entry.getValue();
			this.formFieldRepository.setForUpdate();
			FormFieldPo po = this.formFieldRepository.get(newSubTableId);
			this.formFieldRepository.removeForUpdate();
			JSONObject json = po.getFieldOptionsJSON();
			// Containers whose stored options have no columns are left unchanged.
			if (!json.containsKey("columns")) {
				continue;
			}
			JSONArray columns = json.getJSONArray("columns");
			int sz = columns.size();
			for (int i = 0; i < sz; i++) {
				JSONObject column = columns.getJSONObject(i);
				JSONArray fields = column.getJSONArray("fields");
				int jsz = fields.size();
				for (int j = 0; j < jsz; j++) {
					String field = fields.getString(j);
					// The id is looked up in this kind's child map first, then in the other
					// kind's.
					String fieldId = dataSubMap.get(field);
					if (StringUtil.isBlank(fieldId)) {
						fieldId = otherDataSubMap.get(field);
					}
					fields.set(j, fieldId);
				}
			}
			// Tables are stored without a columns key once their ids have been rewritten.
			if (removeColumns) {
				json.remove("columns");
			}
			po.setFieldOptions(json.toString());
			formField.setData(po);
			formField.update();
		}
	}
}
