/*
 * Integration tests for the form data template endpoints and for the business object save service
 * behind them. A one-time setup inserts two business object definitions, creates their tables in
 * the default database and in ds2, and saves a form design for each. The resulting code and key
 * live in static fields shared by every test. The tests cover template save, read, query, export
 * and re-import; column hiding by data rights; saving, merging, listing and removing records;
 * Excel export and upload; and the service's conflict and validation checks.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.form.tx.service.BoInstanceTxService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 表单 key 绑定业务对象 code（事由必填），表 T_code 在默认库；表单 key + "x" 绑定非 object 的业务对象 code + "X"，表在数据源 ds2
 */
@TestPropertySource(properties = { "ibps.datasource.ds2.url=jdbc:mariadb://127.0.0.1:3306/${IBPS_TEST_DB:ibps_test}_ds2?createDatabaseIfNotExist=true",
		"ibps.datasource.ds2.username=root", "ibps.datasource.ds2.db-type=mysql" })
class FormDataTemplateProviderTest extends AbstractProviderTest {
	private static final String ADMIN = "1";
	private static final String URL = "/form/data/template/";
	// Static, so the values set by the first test's setup stay visible to every later JUnit
	// instance of this class.
	private static String code;
	private static String key;

	@Autowired
	private JdbcTemplate jdbc;
	// A direct MockMvc handle is needed for the export, whose zip body is read as bytes rather
	// than as text.
	@Autowired
	private MockMvc mockMvc;
	@Autowired
	private ConfigurableEnvironment environment;
	@Autowired
	private BoInstanceTxService boInstanceTxService;
	@Autowired
	private DefaultBoInstanceService boInstanceService;

	@BeforeEach
	void insertBoAndForms() throws Exception {
		// The null check turns the per-test hook into a one-time setup, so all tests share one set
		// of definitions, tables and forms.
		if (code != null) {
			return;
		}
		code = unique("DT");
		key = unique("dtf");
		// The first definition has type object and no data source. The second, with the code plus
		// X, has type table on ds2.
		jdbc.update("INSERT INTO IBPS_BO_DEF VALUES (?, ?, '请假', 'object', 1, NULL), (?, ?, '外部', 'table', 1, 'ds2')", code, code, code + "X", code + "X");
		// Both attributes belong to the first definition: reason is flagged Y as required, days N.
		jdbc.update("INSERT INTO IBPS_BO_ATTR VALUES (?, ?, 'reason', '事由', 'varchar', 20, 'Y', 1), (?, ?, 'days', '天数', 'number', NULL, 'N', 2)", code + "a", code, code + "b", code);
		// The first definition's records live in T_ plus the code, keyed by ID_.
		jdbc.execute("CREATE TABLE T_" + code + " (ID_ VARCHAR(64) PRIMARY KEY, reason VARCHAR(20), days DECIMAL(10, 1))");
		DbContextHolder.setDataSource("ds2");
		try {
			// The ds2 table is named by the second code alone and seeded with row x1, which is
			// read back later.
			jdbc.execute("CREATE TABLE " + code + "X (ID_ VARCHAR(64) PRIMARY KEY, reason VARCHAR(20))");
			jdbc.update("INSERT INTO " + code + "X VALUES ('x1', '外')");
		} finally {
			DbContextHolder.clearDataSource();
		}
		for (String[] form : new String[][] {{key, code}, {key + "x", code + "X"}}) {
			// Each design's code field binds the form to its business object.
			String design = q("{'key':'" + form[0] + "','name':'请假单','code':'" + form[1] + "','fields':[{'name':'reason','field_type':'text'},{'name':'days','field_type':'number'}]}");
			// The design is sent as a JSON string inside the data property of the body.
			assertEquals(200, (int) read(postJson("/form/def/saveVo", JacksonUtil.toJsonString(Map.of("data", design)), ADMIN), "$.state"));
		}
	}

	private static String q(String json) {
		// Every single quote becomes a double quote, so no value passed through here can contain
		// an apostrophe.
		return json.replace('\'', '"');
	}

	private String saveFormData(String pk, String data) throws Exception {
		// Sent as form parameters. An empty pk creates a record, an existing pk updates it, and
		// variables.id carries the record id.
		String result = post(URL + "saveFormData", ADMIN, "formKey", key, "boCode", code, "pk", pk, "data", q(data));
		assertEquals(200, (int) read(result, "$.state"), result);
		return read(result, "$.variables.id");
	}

	/** 以键值对为 parameters 查询；page 非空时取第一页、每页 page 条 */
	private String request(String job, Integer page, String... pairs) throws Exception {
		StringBuilder json = new StringBuilder("{\"parameters\":[");
		for (int i = 0; i < pairs.length; i += 2) {
			// Each pair is serialised by Jackson, so quoting is handled; the value passes through
			// q first. Map.of leaves the order of key and value in the object unspecified.
			json.append(i == 0 ? "" : ",").append(JacksonUtil.toJsonString(Map.of("key", pairs[i], "value", q(pairs[i + 1]))));
		}
		// Example: request("query", 1, "a", "b") posts parameters [{key a, value b}] plus
		// requestPage {pageNo 1, limit 1}.
		return postJson(URL + job, json + "]" + (page == null ? "" : ",\"requestPage\":{\"pageNo\":1,\"limit\":" + page + "}") + "}", ADMIN);
	}

	@Test
	void savesGetsQueriesExportsImportsAndRemovesTemplates() throws Exception {
		String templateKey = unique("tpl");
		// The template is kept as a map so the same data can be resent to saveVo with an id and a
		// new name.
		Map<String, Object> data = JacksonUtil.toMap(q("{'key':'" + templateKey + "','name':'请假列表','formKey':'" + key + "'}"));
		// save takes the data as a form parameter, while saveVo takes it as a JSON string inside
		// the body's data property.
		String id = read(post(URL + "save", ADMIN, "data", JacksonUtil.toJsonString(data)), "$.variables.id");
		data.put("id", id);
		data.put("name", "请假表");
		assertEquals(id, read(postJson(URL + "saveVo", JacksonUtil.toJsonString(Map.of("data", JacksonUtil.toJsonString(data))), ADMIN), "$.variables.id"));
		assertEquals("请假表", read(get(URL + "get?formDataTemplateId=" + id, ADMIN), "$.data.name"));
		// getById also returns the bound form definition under formDef.
		assertEquals(key, read(get(URL + "getById?formDataTemplateId=" + id, ADMIN), "$.data.formDef.key"));
		assertEquals(Collections.singletonList(id), read(request("query", null, "KEY_", templateKey), "$.data.dataResult[*].id"));
		// The export is a zip, so the body is read as raw bytes.
		byte[] zip = mockMvc.perform(MockMvcRequestBuilders.get(URL + "exportTemplate").param("formDataTemplateIds", id)).andReturn().getResponse().getContentAsByteArray();
		post(URL + "remove", ADMIN, "formDataTemplateIds", id);
		assertNull(read(get(URL + "get?formDataTemplateId=" + id, ADMIN), "$.data"));
		// Importing the exported zip restores the removed template with its original id and its
		// latest name.
		call(MockMvcRequestBuilders.multipart(URL + "importTemplate").file(new MockMultipartFile("file", "t.zip", null, zip)), ADMIN);
		assertEquals("请假表", read(get(URL + "get?formDataTemplateId=" + id, ADMIN), "$.data.name"));
	}

	@Test
	void buildDataHidesColumnsHiddenByTheUsersDataRights() throws Exception {
		String templateKey = unique("tpl");
		String data = q("{'key':'" + templateKey + "','name':'请假列表','formKey':'" + key + "','display_columns':[{'name':'reason'},{'name':'days'}]}");
		String id = read(post(URL + "save", ADMIN, "data", data), "$.variables.id");
		// The rights row hides days for user 2 only. Its ID_ reuses the unique template key.
		jdbc.update("INSERT INTO IBPS_FORM_RIGHTS (ID_, FORM_KEY_, DATA_TEMPLATE_KEY_, RIGHTS_TYPE_, PERMISSION_, STATUS_) VALUES (?, ?, ?, 'data', ?, 'actived')", templateKey, key, templateKey,
				q("{'fields':[{'name':'days','right':'edit','users':{'2':'hide'}}]}"));
		String url = URL + "getBuildDataById?formDataTemplateId=" + id;
		// The build data is itself a JSON string, and its label is the template name.
		assertEquals("请假列表", read(read(get(url, "2"), "$.data"), "$.label"));
		List<String> both = Arrays.asList("reason", "days");
		// Rights apply only with isRightsFilter=true and only to user 2. Without the flag, user 2
		// sees both columns; the admin sees both either way; with the flag, user 2 sees only
		// reason.
		assertEquals(Arrays.asList(both, both, Arrays.asList("reason")), Arrays.asList(columns(url, "2"), columns(url + "&isRightsFilter=true", ADMIN), columns(url + "&isRightsFilter=true", "2")));
	}

	private List<String> columns(String url, String userId) throws Exception {
		return read(read(get(url, userId), "$.data"), "$.display_columns[*].name");
	}

	@Test
	void savesMergesListsAndRemovesFormData() throws Exception {
		String reason = unique("r");
		String id = saveFormData("", "{'reason':'" + reason + "','days':3}");
		// Updating with days alone keeps the stored reason, so saving merges fields rather than
		// replacing the record.
		assertEquals(id, saveFormData(id, "{'days':5}"));
		// days comes back as 5.0 because the DECIMAL column's value is read as a Double.
		String dataObject = read(get(URL + "getDataObject?version=1&bizId=" + id + "&code=" + code, ADMIN), "$.data.data");
		assertEquals(Arrays.asList(reason, 5.0), Arrays.asList(read(dataObject, "$.reason"), read(dataObject, "$.days")));
		String vo = JacksonUtil.toJsonString(Map.of("formKey", key, "boCode", code, "data", q("{'reason':'" + reason + "'}")));
		// saveFormDataVo takes the same fields as a JSON body and creates a second record with the
		// same reason.
		String other = read(postJson(URL + "saveFormDataVo", vo, ADMIN), "$.variables.id");
		// Without reason the required check refuses the save. The count query then confirms that
		// no row with a null reason was written.
		String refused = post(URL + "saveFormData", ADMIN, "formKey", key, "boCode", code, "pk", "", "data", q("{'days':3}"));
		assertEquals("事由不能为空", read(refused, "$.cause"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_" + code + " WHERE reason IS NULL", Integer.class));
		String responseData = "{'formKey':'" + key + "'}";
		// With a page size of 1, two matching records give totalCount 2 but only one row.
		// response_data names the form whose table is queried.
		String page = request("queryDataTable", 1, "response_data", responseData, "reason", reason);
		assertEquals(Arrays.asList(2, 1), Arrays.asList(read(page, "$.data.pageResult.totalCount"), ((List<?>) read(page, "$.data.dataResult")).size()));
		// queryTreeData ignores paging and returns both matches.
		assertEquals(2, ((List<?>) read(request("queryTreeData", null, "response_data", responseData, "reason", reason), "$.data")).size());
		int all = jdbc.queryForObject("SELECT COUNT(*) FROM T_" + code, Integer.class);
		// findTreeData with no filter returns every row in the table.
		assertEquals(all, ((List<?>) read(postJson(URL + "findTreeData", JacksonUtil.toJsonString(Map.of("data", q(responseData))), ADMIN), "$.data")).size());
		// An empty response_data still answers with state 200, but with no dataResult.
		String empty = request("queryDataTable", 1, "response_data", "");
		assertEquals(Arrays.asList(200, null), Arrays.asList(read(empty, "$.state"), read(empty, "$.data.dataResult")));
		// The second form's records are read from ds2, following its business object's data
		// source.
		assertEquals(Collections.singletonList("外"), read(request("queryDataTable", null, "response_data", "{'formKey':'" + key + "x'}"), "$.data.dataResult[?(@.id == 'x1')].reason"));
		// Record ids are comma-joined, and the boCode parameter here carries the form key.
		post(URL + "removeFormData", ADMIN, "formDataTemplateIds", id + "," + other, "boCode", key);
		assertEquals(0, (int) read(request("queryDataTable", 1, "response_data", responseData, "reason", reason), "$.data.pageResult.totalCount"));
	}

	@Test
	void exportsAllOrSelectedRowsInBothJsonModes() throws Exception {
		String reason = unique("e");
		String id = saveFormData("", "{'reason':'" + reason + "','days':1}");
		saveFormData("", "{'reason':'" + reason + "','days':2}");
		String responseData = "{'formKey':'" + key + "','label':'请假'}";
		// Only days is exported, with the heading 天数.
		String columns = "{'fields':[{'field_name':'days','showName':'天数'}]}";
		for (String jackson : new String[] {"false", "true"}) {
			// Each JSON building mode is switched on through a top property source and removed
			// again in finally.
			environment.getPropertySources().addFirst(new MapPropertySource("jackson", Collections.<String, Object>singletonMap("com.lc.ibps.form.build.jackson", jackson)));
			try {
				// The export action takes every row matching the filter. File name and title come
				// from response_data's label, and the column's name and key come from
				// export_columns.
				String all = request("exportData", null, "response_data", responseData, "export_columns", columns, "action", "export", "reason", reason);
				assertEquals(Arrays.asList("请假", "请假", "天数", "days"),
						Arrays.asList(read(all, "$.data.fileName"), read(all, "$.data.params.title"), read(all, "$.data.entityList[0].name"), read(all, "$.data.entityList[0].key")));
				assertEquals(2, ((List<?>) read(all, "$.data.mapList")).size());
				// exportSelected limits the rows to the given ids, leaving only the first record,
				// days 1.
				String selected = request("exportData", null, "response_data", responseData, "export_columns", columns, "action", "exportSelected", "ids", id, "reason", reason);
				assertEquals(Collections.singletonList(1.0), read(selected, "$.data.mapList[*].days"));
			} finally {
				environment.getPropertySources().remove("jackson");
			}
		}
	}

	@Test
	void uploadsAnExcelAndSavesItsRows() throws Exception {
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		// Builds a one-row workbook in memory, with a text cell and a numeric cell.
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Row row = workbook.createSheet().createRow(0);
			row.createCell(0).setCellValue("事由");
			row.createCell(1).setCellValue(2);
			workbook.write(xlsx);
		}
		String uploaded = call(MockMvcRequestBuilders.multipart(URL + "upload").file(new MockMultipartFile("file", "a.xlsx", null, xlsx.toByteArray())), ADMIN);
		// upload returns the sheet as rows of strings, so the numeric cell 2 reads as "2".
		assertEquals(Collections.singletonList(Arrays.asList("事由", "2")), read(uploaded, "$.data"));
		String reason = unique("u");
		String rows = q("[{'reason':'" + reason + "','days':1},{}]");
		// The second row is an empty object. amount counts only the row with data, giving 1.
		assertEquals(1, (int) read(post(URL + "saveUpload", ADMIN, "formKey", key, "data", rows), "$.variables.amount"));
		assertEquals(1, (int) read(postJson(URL + "saveUploadVo", JacksonUtil.toJsonString(Map.of("formKey", key, "data", rows)), ADMIN), "$.variables.amount"));
		// Each of the two upload calls saved one row with this reason, so the count is 2.
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM T_" + code + " WHERE reason = ?", Integer.class, reason));
	}

	@Test
	void txServiceRefusesConflictsAndInvalidDataAndSavesUploads() throws Exception {
		// A freshly saved record is loaded as a data object at version 1.
		DataObjectModel stale = boInstanceService.getDataObject("table", saveFormData("", "{'reason':'旧'}"), code, 1);
		stale.setFormOptions(q("{'conflict':'Y'}"));
		stale.setPageVersion(2);
		// With conflict checking on and a page version of 2, the save is refused with the
		// service's localized message.
		assertEquals(I18nUtil.getMessage("com.lc.ibps.form.tx.service.BoInstanceTxService.save.ex"), assertThrows(BaseException.class, () -> boInstanceTxService.save(stale)).getMessage());
		DataObjectModel invalid = boInstanceService.createDataObject(code, null, q("{'reason':''}"));
		invalid.setFormOptions(q("{'attrs':{'validated':'Y'}}"));
		// An empty reason with validated Y is rejected by the required-field check.
		assertEquals("事由不能为空", assertThrows(BaseException.class, () -> boInstanceTxService.save(invalid)).getMessage());
		invalid.setFormOptions(q("{'attrs':{'validated':'N'}}"));
		// With validated N the same data saves, and the row exists afterwards.
		String id = boInstanceTxService.save(invalid).getId();
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM T_" + code + " WHERE ID_ = ?", Integer.class, id));
		// saveUploadDatas likewise counts only the row with data.
		assertEquals(1, boInstanceTxService.saveUploadDatas(key, q("[{'reason':'传'},{}]")));
	}
}
