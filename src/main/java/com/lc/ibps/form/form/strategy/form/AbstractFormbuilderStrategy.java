/*
 * Builds form designer data, a structure tree and an HTML form from a table description that each
 * subclass supplies through getTableVo. getDefaultData maps main-table columns to fields and each
 * sub-table to a table field holding its own column fields; getData returns saved data instead
 * when given a form id. buildTableTree flattens tables and columns depth first, and
 * buildFormTemplate walks a saved design with FormDefBuilder.eachField to emit escaped HTML.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.repository.FormDefRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.web.util.HtmlUtils;

/**
 * 表单构建策略的共用部分：由表结构（列、子表）生成设计数据、结构树和 HTML 表单
 */
public abstract class AbstractFormbuilderStrategy implements IFormbuilderStrategy {
	/** 列的数据类型 -> 字段类型，其余为 text */
	private static final Map<String, String> FIELD_TYPES = Map.of("number", "number", "date", "datePicker", "clob", "textarea");
	/**
	 * getDefaultData writes this into every design it builds, as its mode.
	 */
	private final String mode;

	protected AbstractFormbuilderStrategy(String mode) {
		this.mode = mode;
	}

	/**
	 * 表结构；boDefId 为空时按 boCode 取
	 */
	protected abstract TableVo getTableVo(String boCode, String boDefId);

	/**
	 * Builds a column map in the shape that fields and addTree read: name, label, dataType and
	 * required.
	 */
	protected static Map<String, Object> column(String name, String label, String dataType, boolean required) {
		Map<String, Object> column = new LinkedHashMap<String, Object>();
		column.put("name", name);
		column.put("label", label);
		column.put("dataType", dataType);
		column.put("required", required);
		return column;
	}

	@Override
	public TableVo getTableVo(String boCode) {
		return getTableVo(boCode, null);
	}

	@Override
	public String getData(String boCode, String formDefId) {
		// A non-empty form id wins, returning saved data with its id and ignoring boCode;
		// otherwise default data is built with no templates.
		if (StringUtil.isNotEmpty(formDefId)) {
			return AppUtil.getBean(FormDefRepository.class).getFormData(formDefId);
		}
		return getDefaultData(boCode, Collections.emptyMap());
	}

	/**
	 * 主表的列为字段，各子表为子表字段；所选的模板记在 attrs.template 和子表字段选项的 template 中
	 */
	@Override
	public String getDefaultData(String boCode, Map<String, String> templateMap) {
		TableVo table = getTableVo(boCode);
		Map<String, Object> attrs = new LinkedHashMap<String, Object>();
		attrs.put("validated", "Y");
		// Templates are matched by table name, for the main table and for each sub-table alike.
		if (templateMap.containsKey(table.getName())) {
			attrs.put("template", templateMap.get(table.getName()));
		}
		List<Object> fields = fields(table);
		for (TableVo subTable : table.getSubTableList()) {
			Map<String, Object> options = new LinkedHashMap<String, Object>();
			options.put("columns", fields(subTable));
			if (templateMap.containsKey(subTable.getName())) {
				options.put("template", templateMap.get(subTable.getName()));
			}
			// Sub-table fields are appended after all main-table columns, so they come last in the
			// design.
			fields.add(field(subTable.getName(), subTable.getComment(), FieldType.TABLE.key(), options));
		}
		Map<String, Object> design = new LinkedHashMap<String, Object>();
		design.put("name", table.getComment());
		design.put("mode", mode);
		design.put("formType", FormType.FORM.key());
		design.put("code", table.getName());
		design.put("attrs", attrs);
		design.put("fields", fields);
		return JacksonUtil.toJsonString(design);
	}

	private static List<Object> fields(TableVo table) {
		List<Object> fields = new ArrayList<Object>();
		for (Map<String, Object> column : table.getColumns()) {
			// Unknown or missing data types become text, date becomes datePicker and clob becomes
			// textarea; only required goes into the options.
			fields.add(field((String) column.get("name"), column.get("label"), FIELD_TYPES.getOrDefault(column.get("dataType"), "text"),
					Collections.singletonMap("required", column.get("required"))));
		}
		return fields;
	}

	private static Map<String, Object> field(String name, Object label, String fieldType, Map<String, Object> options) {
		Map<String, Object> field = new LinkedHashMap<String, Object>();
		field.put("name", name);
		field.put("label", label);
		// Every generated field starts with an empty description.
		field.put("desc", "");
		field.put("field_type", fieldType);
		field.put("field_options", options);
		return field;
	}

	@Override
	public List<TableTreeVo> buildTableTree(String boCode, String boDefId) {
		List<TableTreeVo> tree = new ArrayList<TableTreeVo>();
		// The main table has no parent.
		addTree(tree, getTableVo(boCode, boDefId), null);
		return tree;
	}

	private static void addTree(List<TableTreeVo> tree, TableVo table, String parentId) {
		// A table node uses the table name as its id, and a column node uses table.column, so
		// order.amount has parent order; a sub-table's nodes follow its parent's columns.
		tree.add(new TableTreeVo(table.getName(), parentId, table.getName(), table.getComment(), "table"));
		for (Map<String, Object> column : table.getColumns()) {
			String name = (String) column.get("name");
			tree.add(new TableTreeVo(table.getName() + "." + name, table.getName(), name, (String) column.get("label"), (String) column.get("dataType")));
		}
		for (TableVo subTable : table.getSubTableList()) {
			// The recursion gives each sub-table its parent table's name as parent id, depth
			// first.
			addTree(tree, subTable, table.getName());
		}
	}

	/**
	 * HTML 表单：每个输入字段一行，子表中的字段名为“子表名.字段名”；containHeader 时以表单名为标题
	 */
	@Override
	public String buildFormTemplate(String data, Map<String, Object> params) {
		Map<String, Object> design = JacksonUtil.toMap(data);
		StringBuilder html = new StringBuilder("<form name=\"").append(escape(design.get("key"))).append("\">");
		// Only a Boolean TRUE adds the header; the string "true" does not.
		if (Boolean.TRUE.equals(params.get("containHeader"))) {
			html.append("<h3>").append(escape(design.get("name"))).append("</h3>");
		}
		FormDefBuilder.eachField(design.get("fields"), null, (field, parent) -> {
			String fieldType = (String) field.get("field_type");
			if (FormDefBuilder.isInput(fieldType)) {
				// Only a direct table-type parent prefixes the name, so qty in sub-table items
				// becomes items.qty, while fields under any other parent keep their own name.
				boolean inTable = parent != null && FieldType.TABLE.key().equals(parent.get("field_type"));
				html.append("<div class=\"field\"><label>").append(escape(field.get("label"))).append("</label><input name=\"")
						.append(escape((inTable ? parent.get("name") + "." : "") + field.get("name"))).append("\" data-type=\"").append(escape(fieldType)).append("\"/></div>");
			}
		});
		return html.append("</form>").toString();
	}

	private static String escape(Object value) {
		// Null becomes empty text before HTML escaping, so a missing label or name renders as
		// empty.
		return HtmlUtils.htmlEscape(Objects.toString(value, ""));
	}
}
