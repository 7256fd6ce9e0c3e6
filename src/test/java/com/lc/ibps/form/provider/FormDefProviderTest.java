/*
 * Exercises the form definition endpoints under /form/def/ through MockMvc, while JdbcTemplate
 * seeds and inspects the database directly. A one-time setup builds shared fixtures keyed by the
 * static code: a business object with two versions, its table with one row whose id is code, a
 * child table holding a foreign key to it, a process instance with one opinion, dictionary
 * template rows and a custom dialog. Most tests save a form built by form(key) through saveVo and
 * then read it back through other endpoints. Each check reads a JSON path from a response.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class FormDefProviderTest extends AbstractProviderTest {
	/**
	 * User id sent with each request; tests pass "2" instead when they check per-user rights.
	 */
	private static final String ADMIN = "1";
	private static final String URL = "/form/def/";
	/** 业务对象（两个版本）、其业务表和一条数据、引用它的子表、该数据的流程实例 */
	private static String code;

	@Autowired
	private JdbcTemplate jdbc;
	@Autowired
	private MockMvc mockMvc;

	@BeforeEach
	void insertBo() {
		// JUnit builds a new instance for each test, so the seed is kept in a static field and
		// runs only on the first test; later tests reuse the same code and rows.
		if (code != null) {
			return;
		}
		code = unique("LV");
		// Version 1 and version 2 share one code; binding checks later expect version 2 (id
		// code+"v2"), and preCopy lists both as [2, 1].
		jdbc.update("INSERT INTO IBPS_BO_DEF VALUES (?, ?, '请假', 'object', 1, NULL), (?, ?, '请假', 'object', 2, NULL)", code + "v1", code, code + "v2", code);
		// Version 2 gets reason and days but version 1 gets only reason, which is why design by
		// boCode lists two fields while buildTree for v1 lists one.
		jdbc.update("INSERT INTO IBPS_BO_ATTR VALUES (?, ?, 'reason', '事由', 'varchar', 200, 'Y', 1), (?, ?, 'days', '天数', 'number', NULL, 'N', 2), (?, ?, 'reason', '事由', 'varchar', 200, 'Y', 1)",
				code + "a1", code + "v2", code + "a2", code + "v2", code + "a0", code + "v1");
		// Columns match the attributes; ID_ is the key that getPk reports in table mode.
		jdbc.execute("CREATE TABLE T_" + code + " (ID_ VARCHAR(64) PRIMARY KEY, reason VARCHAR(200), days DECIMAL(10, 1))");
		// The foreign key from code_item to the main table is what makes table-mode design add
		// code_item as a subtable, with P_ID_ as its first column.
		jdbc.execute("CREATE TABLE " + code + "_item (ID_ VARCHAR(64) PRIMARY KEY, P_ID_ VARCHAR(64), FOREIGN KEY (P_ID_) REFERENCES T_" + code + " (ID_))");
		// The row's id equals code, so getFormData with pk=code loads reason '回家' and days 3.
		jdbc.update("INSERT INTO T_" + code + " VALUES (?, '回家', 3)", code);
		jdbc.update("INSERT INTO IBPS_BPM_INST VALUES (?, 'pd', 'flow', ?, NOW())", code, code);
		// The opinion '同意' is keyed by code, the same value as the business row; getFormData later
		// returns it under attributes.his and attributes.opinions.
		jdbc.update("INSERT INTO IBPS_BPM_OPINION VALUES (?, ?, 't1', '审批', '1', '同意', NOW())", code, code);
		// These dictionary rows have fixed ids, so IGNORE skips them when they already exist; col2
		// and grid are the template keys that table-mode design and selectTableTemplate use.
		jdbc.update("INSERT IGNORE INTO IBPS_DICTIONARY VALUES ('fdt-l', 'layerTemplate', 'col2', '两列', 1), ('fdt-s', 'subTemplate', 'grid', '表格', 1)");
		jdbc.update("INSERT INTO IBPS_FORM_CUSTOM_DIALOG (ID_, NAME_, ALIAS_) VALUES (?, '对话框', ?)", code, code);
	}

	/**
	 * Lets JSON be written with single quotes: every ' becomes ", so a literal quote inside a
	 * value must be written as \' to become an escaped \" (for example '{\'a\':6}' becomes
	 * "{\"a\":6}").
	 */
	private static String q(String json) {
		return json.replace('\'', '"');
	}

	/** 绑定业务对象的表单：布局中有意见字段，另有审批历史、自动编号（别名为 key）字段 */
	private static String form(String key) {
		// Top-level reason, a grid g whose column holds days and an approval_opinion op, an
		// approval-history field his, and an autoNumber no whose identity equals the key;
		// getFields returns these as six flattened fields.
		return q("{'key':'" + key + "','name':'请假单','code':'" + code + "','attrs':{'validated':'Y','conflict':'N'},'fields':[{'name':'reason','label':'事由','field_type':'text'},"
				+ "{'name':'g','field_type':'grid','field_options':{'columns':[{'span':12,'fields':[{'name':'days','field_type':'number'},{'name':'op','field_type':'approval_opinion'}]}]}},"
				+ "{'name':'his','field_type':'bpm_inst_his'},{'name':'no','field_type':'autoNumber','field_options':{'identity':'" + key + "'}}]}");
	}

	private String saveVo(String design) throws Exception {
		// The design string is sent as the "data" member of the JSON body; the raw response is
		// returned so callers can check failures.
		return postJson(URL + "saveVo", JacksonUtil.toJsonString(Collections.singletonMap("data", design)), ADMIN);
	}

	private String save(String design) throws Exception {
		String result = saveVo(design);
		// The response is passed as the message so a failed save shows its cause.
		assertEquals(200, (int) read(result, "$.state"), result);
		return read(result, "$.variables.id");
	}

	private String get(String path) throws Exception {
		return get(URL + path, ADMIN);
	}

	private String data(String path) throws Exception {
		return read(get(path), "$.data");
	}

	private void addRights(String key, String type, String templateKey) {
		// Makes reason read-only for everyone, with user 2 overridden to hide.
		String permission = q("{'fields':[{'name':'reason','right':'read','users':{'2':'hide'}}]}");
		// Only rows whose STATUS_ is 'actived' are written here; type is "form" or "data", and
		// templateKey applies to data rights.
		jdbc.update("INSERT INTO IBPS_FORM_RIGHTS (ID_, FORM_KEY_, DATA_TEMPLATE_KEY_, RIGHTS_TYPE_, PERMISSION_, STATUS_) VALUES (?, ?, ?, ?, ?, 'actived')", unique("r"), key, templateKey, type, permission);
	}

	@Test
	void designsNewForms() throws Exception {
		// Designing from a business object takes the fields of its newest version.
		String bo = data("design?boCode=" + code);
		assertEquals(Arrays.asList("reason", "days"), read(bo, "$.fields[*].name"));
		assertEquals("number", read(bo, "$.fields[1].field_type"));
		// A template's fields seed a new design when buildMode is template.
		String template = read(post("/form/template/save", ADMIN, "data", q("{'name':'模板','key':'" + code + "','fields':[{'name':'title'}]}")), "$.variables.id");
		assertEquals("title", read(data("design?buildMode=template&template=" + template), "$.fields[0].name"));
		// In table mode the template parameter maps each table name to a template key: col2 for
		// the main table and grid for the child.
		String table = read(call(MockMvcRequestBuilders.get(URL + "design").param("mode", "table").param("buildMode", "table").param("boCode", "T_" + code)
				.param("template", q("{'T_" + code + "':'col2','" + code + "_item':'grid'}")), ADMIN), "$.data");
		assertEquals("col2", read(table, "$.attrs.template"));
		assertEquals(Arrays.asList("reason", "days", code + "_item"), read(table, "$.fields[*].name"));
		assertEquals("grid", read(table, "$.fields[2].field_options.template"));
		assertEquals("P_ID_", read(table, "$.fields[2].field_options.columns[0].name"));
		// Table mode reports the key column ID_, while bo mode reports "id"; boDefId is left blank
		// in both.
		assertEquals("ID_", data("getPk?mode=table&boDefId=&boCode=T_" + code));
		assertEquals("id", data("getPk?mode=bo&boDefId=&boCode=" + code));
		// The tree for version 1 is the object node followed by its only attribute.
		assertEquals(Arrays.asList(code, "reason"), read(get("buildTree?boCode=" + code + "&boDefId=" + code + "v1"), "$.data[*].name"));
		// 外键互相引用的两张表：各自只作一次子表
		String cycle = unique("cy");
		jdbc.execute("CREATE TABLE " + cycle + "_a (ID_ VARCHAR(64) PRIMARY KEY, B_ID_ VARCHAR(64))");
		jdbc.execute("CREATE TABLE " + cycle + "_b (ID_ VARCHAR(64) PRIMARY KEY, A_ID_ VARCHAR(64), FOREIGN KEY (A_ID_) REFERENCES " + cycle + "_a (ID_))");
		// The second foreign key is added afterwards, because each table refers to the other and
		// neither could declare it at creation.
		jdbc.execute("ALTER TABLE " + cycle + "_a ADD FOREIGN KEY (B_ID_) REFERENCES " + cycle + "_b (ID_)");
		assertEquals(Arrays.asList(cycle + "_a", "B_ID_", cycle + "_b", "A_ID_"), read(get("buildTree?mode=table&boCode=" + cycle + "_a"), "$.data[*].name"));
		String select = get("selectTableTemplate?mode=table&boCode=T_" + code);
		assertEquals(Collections.singletonList(code + "_item"), read(select, "$.data.subTables[*].name"));
		assertTrue(read(select, "$.data.mainTableTemplates[*].key").toString().contains("col2"));
		assertTrue(read(select, "$.data.subTableTemplates[*].key").toString().contains("grid"));
		// Table names containing code are matched; they are compared as sets because the order is
		// not asserted.
		List<String> tables = read(get("getTableList?tableName=" + code), "$.data[*].name");
		assertEquals(new HashSet<String>(Arrays.asList("T_" + code, code + "_item")), new HashSet<String>(tables));
	}

	@Test
	void saveVoCreatesUpdatesAndRefusesATakenKeyOrARunningSave() throws Exception {
		String key = unique("f");
		String id = save(form(key));
		// The design is reloaded by id so the resave carries that id and updates the form instead
		// of creating one.
		String design = data("design?formDefId=" + id).replace("请假单", "请假单2");
		assertEquals(id, read(saveVo(design), "$.variables.id"));
		assertEquals("请假单2", read(get("get?formDefId=" + id), "$.data.name"));
		// A new design reusing an existing key is refused with this cause.
		assertEquals("表单key已经存在", read(saveVo(form(key)), "$.cause"));
		assertEquals(true, read(get("isFormKeyExists?formKey=" + key), "$.data"));
		// With formDefId given, the form's own key is not counted, so this reports false.
		assertEquals(false, read(get("isFormKeyExists?formKey=" + key + "&formDefId=" + id), "$.data"));
		// Holds a "save" validation under "form.def" for this form id; while it is held, saveVo of
		// the same form is expected to fail with a cause naming the form, and it succeeds again
		// after processAfterInvoke releases it.
		IHandlerValidator<UniqueHandlerValidation> running = HandlerValidationUtil.createUniqueHandlerValidator2("form.def", "save", null, formId -> formId);
		running.validate(id);
		assertTrue(read(saveVo(design), "$.cause").toString().contains("请假单2"));
		HandlerValidationUtil.processAfterInvoke(running);
		save(design);
	}

	@Test
	void readsASavedForm() throws Exception {
		String key = unique("r");
		String id = save(form(key));
		// Without isCascade the binding is left out; with it, boId resolves to version 2.
		assertNull(read(get("getMainByFormKey?formKey=" + key), "$.data.formBo"));
		assertEquals(code + "v2", read(get("getMainByFormKey?isCascade=true&formKey=" + key), "$.data.formBo.boId"));
		assertEquals(code, read(get("getFormBoByFormKey?formKey=" + key), "$.data.boCode"));
		assertEquals(code + "v2", read(get("getFormBoByFormId?formDefId=" + id), "$.data.boId"));
		// All three endpoints must return the same saved form.
		for (String path : new String[] {"getBuildFormData?formDefId=" + id, "getFormDataByFormDefId?formDefId=" + id, "getFormDataByFormKey?formKey=" + key}) {
			assertEquals(id, read(data(path), "$.id"));
		}
		assertNull(read(get("getFormDataByFormKey?formKey=" + unique("none")), "$.data"));
		String fields = data("getFields?formKey=" + key);
		// Nested grid fields are flattened in document order: g comes before its children days and
		// op, and days' parent_id is g's id.
		assertEquals(Arrays.asList("reason", "g", "days", "op", "his", "no"), read(fields, "$[*].name"));
		assertEquals((String) read(fields, "$[1].id"), read(fields, "$[2].parent_id"));
		// Filters on KEY_ with one page of up to 10 rows; the key is only used by this form, so
		// exactly one is counted.
		String query = q("{'parameters':[{'key':'KEY_','value':'" + key + "'}],'requestPage':{'pageNo':1,'limit':10}}");
		assertEquals(1, (int) read(postJson(URL + "query", query, ADMIN), "$.data.pageResult.totalCount"));
		assertTrue(read(get("findFormJsonByBo?boCode=" + code), "$.data[*].key").toString().contains(key));
		assertEquals(Collections.emptyList(), read(get("findFormByBoFormType?formType=combination&boCode=" + code), "$.data"));
		assertEquals(true, read(get("isBindForm?boKey=" + code), "$.data"));
		assertEquals(false, read(get("isBindForm?boId=none"), "$.data"));
		// Round trip through buildFormOptionData: attrs.conflict keeps "N", while validated comes
		// back at the top level.
		String options = read(postJson(URL + "buildFormOptionData", JacksonUtil.toJsonString(read(get("get?formDefId=" + id), "$.data")), ADMIN), "$.data");
		assertEquals("N", read(options, "$.attrs.conflict"));
		assertEquals("Y", read(options, "$.validated"));
		// Only the approval_opinion field op is returned, from inside the grid.
		assertEquals(Collections.singletonList("op"), read(get("findFormOptionField?formKey=" + key), "$.data[*].name"));
		assertTrue(read(get("findBpmInstHisField"), "$.data[*].formId").toString().contains(id));
		// The autoNumber field's identity was set to the form key, so that key counts as an alias
		// in use.
		assertEquals(true, read(get("aliasIsUseByAutoNumber?alias=" + key), "$.data"));
		assertEquals(false, read(get("aliasIsUseByAutoNumber?alias=none"), "$.data"));
		assertTrue(data("genTemplate?formDefId=" + id).contains("<input name=\"days\""));
		// Removal must also delete the form's field rows and its business object binding.
		post(URL + "remove", ADMIN, "formDefIds", id);
		assertNull(read(get("get?formDefId=" + id), "$.data"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_FORM_FIELD WHERE FORM_ID_ = ?", Integer.class, id));
		assertNull(read(get("getFormBoByFormId?formDefId=" + id), "$.data"));
	}

	@Test
	void getFormDataGivesFormDataRightsAndProcess() throws Exception {
		String key = unique("d");
		save(form(key));
		// boData is itself a JSON string and is parsed a second time; the row comes from pk=code.
		String result = get("getFormData?formKey=" + key + "&pk=" + code);
		assertEquals("回家", read((String) read(result, "$.data.boData"), "$.reason"));
		assertEquals(2, (int) read(result, "$.data.version"));
		// With no rights rows, every data field defaults to edit; the layout grid g gets no entry.
		assertEquals(q("{'fields':{'reason':'edit','days':'edit','op':'edit','his':'edit','no':'edit'}}"), read(result, "$.data.permissions"));
		assertEquals("同意", read(result, "$.data.attributes.his[0].opinion"));
		// needFormDefData=false drops the form member, and the opinions appear under
		// attributes.opinions.
		String noForm = get("getFormData?needFormDefData=false&formKey=" + key + "&pk=" + code);
		assertFalse(((Map<?, ?>) read(noForm, "$.data")).containsKey("form"));
		assertEquals("同意", read(noForm, "$.data.attributes.opinions[0].opinion"));
		addRights(key, "form", null);
		addRights(key, "data", "tpl");
		// The default scope applies the form rights (reason read); the data-scope row only applies
		// when rightsScope=data names its template key.
		assertEquals(q("{'fields':{'reason':'read','days':'edit','op':'edit','his':'edit','no':'edit'}}"), read(get("getFormData?formKey=" + key), "$.data.permissions"));
		// User 2 gets the per-user override hide.
		assertEquals("hide", read((String) read(get(URL + "getFormData?formKey=" + key, "2"), "$.data.permissions"), "$.fields.reason"));
		assertEquals("read", read((String) read(get("getFormData?rightsScope=data&templateKey=tpl&formKey=" + key), "$.data.permissions"), "$.fields.reason"));
		// An unmatched template key falls back to edit.
		assertEquals("edit", read((String) read(get("getFormData?rightsScope=data&templateKey=none&formKey=" + key), "$.data.permissions"), "$.fields.reason"));
		String combination = unique("c");
		save(q("{'key':'" + combination + "','name':'合并','formType':'combination','fields':[]}"));
		// A combination form returns only its definition, with no data, rights or attributes.
		assertEquals(Collections.singleton("form"), ((Map<?, ?>) read(get("getFormData?formKey=" + combination), "$.data")).keySet());
		String unbound = unique("u");
		save(q("{'key':'" + unbound + "','name':'未绑定','fields':[{'name':'x','field_type':'text'}]}"));
		assertEquals("表单没有绑定业务对象", read(get("getFormData?formKey=" + unbound), "$.cause"));
	}

	@Test
	void copySavesANewFormWithFieldsAndBinding() throws Exception {
		String source = unique("s");
		String id = save(form(source));
		// preCopy lists the bound object's versions, newest first.
		assertEquals(Arrays.asList(2, 1), read(get("preCopy?formDefId=" + id), "$.variables.bos[*].version"));
		String key = unique("copy");
		// The copy names a new key and name and rebinds to version 1 instead of the source's
		// version 2.
		String copy = read(postJson(URL + "copy", q("{'id':'" + id + "','key':'" + key + "','name':'副本','formBo':{'boId':'" + code + "v1'}}"), ADMIN), "$.variables.id");
		assertNotEquals(id, copy);
		String po = get("getMainByFormKey?isCascade=true&formKey=" + key);
		assertEquals(Arrays.asList(copy, "副本", code + "v1"), Arrays.asList(read(po, "$.data.id"), read(po, "$.data.name"), read(po, "$.data.formBo.boId")));
		assertEquals(key, read(data("getFormDataByFormKey?formKey=" + key), "$.key"));
		List<String> fieldIds = read(data("getFields?formKey=" + key), "$[*].id");
		assertEquals(6, fieldIds.size());
		// The copy gets six new field rows whose ids do not overlap the source's field ids.
		assertTrue(Collections.disjoint(fieldIds, read(data("getFields?formKey=" + source), "$[*].id")));
	}

	@Test
	void exportedFormsImportBack() throws Exception {
		String key = unique("e");
		String id = save(form(key));
		addRights(key, "form", null);
		// The export is read as raw bytes, because the response is a zip and not JSON.
		byte[] zip = mockMvc.perform(MockMvcRequestBuilders.get(URL + "exportForm").param("formDefIds", id)).andReturn().getResponse().getContentAsByteArray();
		post(URL + "remove", ADMIN, "formDefIds", id);
		// Both the form and its rights are removed, so after import the form, its fields, its
		// binding and the read right on reason must all come back from the zip.
		jdbc.update("DELETE FROM IBPS_FORM_RIGHTS WHERE FORM_KEY_ = ?", key);
		assertEquals(200, (int) read(call(MockMvcRequestBuilders.multipart(URL + "importForm").file(new MockMultipartFile("file", "form.zip", null, zip)), ADMIN), "$.state"));
		// The imported form keeps its original id.
		assertEquals(key, read(get("get?formDefId=" + id), "$.data.key"));
		assertEquals(6, ((List<?>) read(data("getFields?formKey=" + key), "$")).size());
		assertEquals(code + "v2", read(get("getFormBoByFormId?formDefId=" + id), "$.data.boId"));
		assertEquals("read", read((String) read(get("getFormData?formKey=" + key), "$.data.permissions"), "$.fields.reason"));
	}

	@Test
	void otherJobs() throws Exception {
		// Variables come from the JSON in varsStr: 6 * 7 gives 42.
		assertEquals(42, (int) read(postJson(URL + "getScriptValue", q("{'script':'a * b','varsStr':'{\\'a\\':6,\\'b\\':7}'}"), ADMIN), "$.data"));
		// "abc".toUpperCase() + "-" + the size of [1,2,3] gives "ABC-3".
		assertEquals("ABC-3", read(postJson(URL + "getScriptValue", q("{'script':'name.toUpperCase() + \\'-\\' + items.size()','varsStr':'{\\'name\\':\\'abc\\',\\'items\\':[1,2,3]}'}"), ADMIN), "$.data"));
		// 脚本在沙箱中：读不到服务器的系统属性
		String property = postJson(URL + "getScriptValue", q("{'script':'System.getProperty(\\'user.dir\\')'}"), "2");
		// Run as user 2, the script that reads a system property is expected to fail with
		// ERROR_FORM and return no data.
		assertEquals(StateEnum.ERROR_FORM.getCode(), (int) read(property, "$.state"));
		assertNull(read(property, "$.data"));
		assertTrue((long) read(get("getSystemTimestamp"), "$.data") > 0);
		assertEquals("对话框", read(data("customDialog?alias=" + code), "$.name"));
		String id = unique("n");
		// A bare form row with no form type, which updateNullFormTypeToForm must set to "form".
		jdbc.update("INSERT INTO IBPS_FORM_DEF (ID_, KEY_) VALUES (?, ?)", id, id);
		post(URL + "updateNullFormTypeToForm", ADMIN);
		assertEquals("form", read(get("get?formDefId=" + id), "$.data.formType"));
	}
}
