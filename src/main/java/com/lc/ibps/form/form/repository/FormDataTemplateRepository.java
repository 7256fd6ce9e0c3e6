/*
 * Stores business data templates and reads rows of the business table a template points to.
 * getById attaches the bound form through FormDefRepository, and exportTemplate writes the
 * selected rows as XML. The two query paths each build a SELECT list: the key alias plus either
 * all columns or the chosen ones. queryRows then takes the table name from responseData, turns the
 * filter's remaining params into equality conditions and leaves paging and sorting to queryPage.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.AbstractPo;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.constants.DataTemplatelConstants;
import com.lc.ibps.form.form.domain.FormDataTemplate;
import com.lc.ibps.form.form.helper.FormDefXmlUtil;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

/**
 * 业务数据模版仓库；另查模版所绑定表单的业务表数据
 */
@Repository
public class FormDataTemplateRepository extends AbstractRepository<FormDataTemplatePo, FormDataTemplate> {
	/**
	 * Filter params with these names are request settings, not columns; a new request parameter
	 * left out of this list would become a WHERE condition.
	 */
	private static final List<String> REQUEST_KEYS = Arrays.asList("response_data", "export_columns", "boCode", "boId", "mode", "boType", "action", "ids", "label", "dsAlias");
	@Resource
	private FormDefRepository formDefRepository;

	public FormDataTemplateRepository() {
		super("IBPS_FORM_DATA_TEMPLATE");
	}

	/**
	 * 带上所绑定的表单
	 */
	public FormDataTemplatePo getById(String id) {
		FormDataTemplatePo po = get(id);
		if (po != null) {
			po.setFormDef(formDefRepository.getMainByFormKey(po.getFormKey()));
		}
		return po;
	}

	/**
	 * 导出为 XML；exportMap 的键 formDataTemplate 决定是否导出模版
	 */
	public String exportTemplate(String[] ids, Map<String, Boolean> exportMap) throws Exception {
		List<AbstractPo> rows = new ArrayList<AbstractPo>();
		// Only an explicit TRUE exports; a missing key or FALSE passes an empty list to toXml.
		if (Boolean.TRUE.equals(exportMap.get("formDataTemplate"))) {
			for (String id : ids) {
				rows.add(get(id));
			}
		}
		return FormDefXmlUtil.toXml(Collections.singletonMap("formDataTemplate", rows));
	}

	/**
	 * 业务表（responseData 的 formNameKey）的数据，主键另以 pkColumnKey 为名
	 */
	@SuppressWarnings("unchecked")
	public List<?> queryDataTableList(QueryFilter filter, JSONObject responseData) {
		// Selects every column plus the key column again under the pkColumnKey name; for pk "id"
		// that adds `ID_` AS `id`.
		return queryRows("*, " + pkSelect(responseData), responseData, filter);
	}

	@SuppressWarnings("unchecked")
	public List<?> queryExportDataList(QueryFilter filter, JSONObject responseData, JSONObject exportColumns) {
		return queryExportDataList(responseData, exportColumns, filter);
	}

	/**
	 * 导出的数据：主键和 exportColumns 的 fields 中各 field_name 列
	 */
	@SuppressWarnings("unchecked")
	public List<?> queryExportDataList(Map<String, Object> responseData, Map<String, Object> exportColumns, QueryFilter filter) {
		StringBuilder select = new StringBuilder(pkSelect(responseData));
		// A missing fields entry adds no columns, so only the key is selected.
		for (Map<String, Object> field : (List<Map<String, Object>>) exportColumns.getOrDefault("fields", Collections.emptyList())) {
			select.append(", ").append(quote(field.get("field_name")));
		}
		return queryRows(select.toString(), responseData, filter);
	}

	/**
	 * 按过滤器的等值条件（列 -> 值，除去 response_data 等请求参数）过滤，按过滤器排序、分页
	 */
	private List<Map<String, Object>> queryRows(String select, Map<String, Object> responseData, QueryFilter filter) {
		StringBuilder from = new StringBuilder(quote(responseData.get(DataTemplatelConstants.FORM_NAME_KEY)));
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Object> condition : ((DefaultQueryFilter) filter).getParams().entrySet()) {
			if (REQUEST_KEYS.contains(condition.getKey())) {
				continue;
			}
			// The first kept condition opens WHERE and later ones join with AND, in the map's
			// order; params {dept: 3, ids: x, name: a} give WHERE `dept` = ? AND `name` = ? with
			// args [3, a].
			from.append(args.isEmpty() ? " WHERE " : " AND ").append(quote(condition.getKey())).append(" = ?");
			args.add(condition.getValue());
		}
		return queryPage(select, from.toString(), args.toArray(), (DefaultQueryFilter) filter, new ColumnMapRowMapper());
	}

	/**
	 * 主键列，名为 pkColumnKey；业务对象数据的主键 id 即列 ID_
	 */
	private static String pkSelect(Map<String, Object> responseData) {
		String pk = (String) responseData.get(DataTemplatelConstants.PK_COLUMN_KEY);
		// pk "id" gives `ID_` AS `id`, while pk "code" gives `code` AS `code`.
		return quote("id".equals(pk) ? "ID_" : pk) + " AS " + quote(pk);
	}

	private static String quote(Object name) {
		// Wraps the name in backticks and doubles any backtick inside, so a`b becomes `a``b`; a
		// null name becomes `null`.
		return "`" + String.valueOf(name).replace("`", "``") + "`";
	}
}
