/*
 * Integration tests for the dataset endpoints, run as user 1 against the default database and a
 * second source ds2 configured through test properties. Setup before each test rebuilds the
 * default-database view and makes sure the ds2 objects exist. The tests cover listing data
 * sources, saving with a duplicate-key check, categories, removal blocked by template bindings,
 * field trees per dataset type, table and column lookups, and SQL validation.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;

/**
 * 数据集；第二个数据源 ds2 是另一个库（测试库名加 _ds2），其中有表 DS_ITEM 和视图 DS_ITEM_V，默认库有视图 V_DS_TEST
 */
@TestPropertySource(properties = { "ibps.datasource.ds2.url=jdbc:mariadb://127.0.0.1:3306/${IBPS_TEST_DB:ibps_test}_ds2?createDatabaseIfNotExist=true",
		"ibps.datasource.ds2.username=root", "ibps.datasource.ds2.db-type=mysql" })
class DatasetProviderTest extends AbstractProviderTest {
	// Every request here runs as user id 1.
	private static final String ADMIN = "1";
	private static final String URL = "/form/dataset/";

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private ConfigurableEnvironment environment;

	// No ds2 context is set when the first statement runs, so V_DS_TEST lands in the default
	// database. OR REPLACE and IF NOT EXISTS let the setup repeat across tests and runs.
	@BeforeEach
	void tables() {
		jdbcTemplate.execute("CREATE OR REPLACE VIEW V_DS_TEST AS SELECT ID_, KEY_ FROM IBPS_DATASET");
		// From here, the JdbcTemplate's statements go to ds2 until the context is cleared.
		DbContextHolder.setDataSource("ds2");
		try {
			jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS DS_ITEM (ID_ VARCHAR(64) PRIMARY KEY COMMENT '主键', NAME_ VARCHAR(64) COMMENT '名称') COMMENT '条目'");
			jdbcTemplate.execute("CREATE OR REPLACE VIEW DS_ITEM_V AS SELECT NAME_ FROM DS_ITEM");
		} finally {
			// Clearing in finally restores the default source even if the DDL fails, so later
			// statements do not land in ds2.
			DbContextHolder.clearDataSource();
		}
	}

	/** 以 job 为路径提交键值对组成的 JSON */
	private String postVo(String job, String... pairs) throws Exception {
		// LinkedHashMap keeps the pairs in argument order in the JSON. An odd argument count
		// throws ArrayIndexOutOfBoundsException.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return postJson(URL + job, JacksonUtil.toJsonString(map), ADMIN);
	}

	// Asserts state 200 before returning variables.id, so a failed save stops the test at this
	// point.
	private String saveId(String... pairs) throws Exception {
		String result = postVo("save", pairs);
		assertEquals(200, (int) read(result, "$.state"));
		return read(result, "$.variables.id");
	}

	/** ds2 中表 DS_ITEM 上的数据集 */
	private String saveItem(String key) throws Exception {
		// external Y together with dsAlias is what binds a dataset to a non-default source.
		return saveId("key", key, "name", "条目", "type", "table", "from", "DS_ITEM", "external", "Y", "dsAlias", "ds2");
	}

	// Overload that resolves job against the dataset URL and always calls as the admin user.
	private String get(String job) throws Exception {
		return get(URL + job, ADMIN);
	}

	@Test
	void dataSourcesAreListedWithoutPasswords() throws Exception {
		// The default source is listed first under the alias dataSource_Default, then ds2. Both
		// password entries read as null, in the query result and in getAllDataSourceVo.
		String query = get("queryDataSource");
		assertEquals(Arrays.asList("dataSource_Default", "ds2"), read(query, "$.data.dataResult[*].alias"));
		assertEquals(Arrays.asList(null, null), read(query, "$.data.dataResult[*].password"));
		assertEquals(Arrays.asList(null, null), read(get("getAllDataSourceVo"), "$.data[*].password"));
	}

	@Test
	void saveGetQueryAndKeyTaken() throws Exception {
		String key = unique("item");
		// Saves the ds2 dataset, then reads it back both by id and by key.
		String id = saveItem(key);
		assertEquals("DS_ITEM", read(get("get?datasetId=" + id), "$.data.from"));
		assertEquals(id, read(get("getByKey?datasetKey=" + key), "$.data.id"));
		// The query filters on KEY_, and the key is unique, so exactly the new dataset matches.
		String query = postJson(URL + "query", "{\"parameters\":[{\"key\":\"KEY_\",\"value\":\"" + key + "\"}]}", ADMIN);
		assertEquals(Collections.singletonList(id), read(query, "$.data.dataResult[*].id"));
		// Resaving with the existing id and key updates the same record, so the duplicate-key
		// check must ignore the record itself. The new name shows the update took effect.
		saveId("id", id, "key", key, "name", "条目2", "type", "table", "from", "DS_ITEM");
		assertEquals("条目2", read(get("get?datasetId=" + id), "$.data.name"));
		// A second record with the same key and no id is refused with the dataset error state and
		// a cause naming the key.
		String taken = postVo("save", "key", key, "name", "另一个", "type", "table");
		assertEquals(StateEnum.ERROR_FORM_DATASET.getCode(), (int) read(taken, "$.state"));
		assertEquals("数据集key[" + key + "]已经存在", read(taken, "$.cause"));
	}

	@Test
	void setCategoryAndRemoveRefusedWhileBound() throws Exception {
		String key = unique("item");
		String id = saveItem(key);
		String typeId = unique("type");
		// setCategory takes form parameters; a fresh unique typeId is enough for get to show it on
		// the dataset afterwards.
		post(URL + "setCategory", ADMIN, "typeId", typeId, "datasetIds", id);
		assertEquals(typeId, read(get("get?datasetId=" + id), "$.data.typeId"));
		String templateKey = unique("tpl");
		// A data template row whose DATASET_KEY_ is this dataset's key blocks removal.
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, NAME_, DATASET_KEY_) VALUES (?, ?, '模板', ?)", templateKey, templateKey, key);
		assertEquals("数据集已被数据模板绑定，不能删除", read(post(URL + "remove", ADMIN, "datasetIds", id), "$.cause"));
		// Once the template row is deleted, removal succeeds and get returns null data.
		jdbcTemplate.update("DELETE FROM IBPS_DATA_TEMPLATE WHERE ID_ = ?", templateKey);
		assertEquals("删除数据集成功", read(post(URL + "remove", ADMIN, "datasetIds", id), "$.message"));
		assertNull(read(get("get?datasetId=" + id), "$.data"));
	}

	@Test
	void buildTreeForEachType() throws Exception {
		String table = unique("item");
		saveItem(table);
		// For a table dataset, the labels are the dataset name followed by the column comments in
		// column order.
		assertEquals(Arrays.asList("条目", "主键", "名称"), read(get("buildTree?datasetKey=" + table), "$.data[*].label"));
		String view = unique("view");
		saveId("key", view, "name", "视图", "type", "view", "from", "V_DS_TEST");
		// For the view, names are checked instead: the root node carries the dataset key, followed
		// by the view's columns.
		assertEquals(Arrays.asList(view, "ID_", "KEY_"), read(get("buildTree?datasetKey=" + view), "$.data[*].name"));
		String sql = unique("sql");
		// The ${col} placeholder is filled from params with KEY_, so the tree has exactly one
		// column, KEY_.
		saveId("key", sql, "name", "SQL", "type", "sql", "sql", "select ${col} from IBPS_DATASET", "params", "[{\"name\":\"col\",\"value\":\"KEY_\"}]");
		assertEquals(Arrays.asList(sql, "KEY_"), read(get("buildTree?datasetKey=" + sql), "$.data[*].name"));
		String service = unique("serv");
		// A third-party dataset takes its fields from the service's RESULTS_ JSON, so the service
		// row is inserted with a single result, userName.
		jdbcTemplate.update("INSERT INTO IBPS_SERV (ID_, KEY_, NAME_, IS_DIR_, RESULTS_) VALUES (?, ?, ?, 'N', '[{\"name\":\"userName\",\"comment\":\"用户名\"}]')", service, service, service);
		String third = unique("third");
		saveId("key", third, "name", "用户", "type", "thirdparty", "from", service);
		String tree = get("buildTree?datasetKey=" + third);
		assertEquals(Arrays.asList("用户", "用户名"), read(tree, "$.data[*].label"));
		// The resolved service is also returned under variables.service.
		assertEquals(service, read(tree, "$.variables.service.key"));
		// The first 12 characters of the service key (serv plus eight digits) are sent as a
		// partial name. The filter then picks this service out of any others that share the
		// prefix.
		assertEquals(Collections.singletonList(service), read(postVo("tableOrViewList", "type", "thirdparty", "from", service.substring(0, 12)), "$.data[?(@.name == '" + service + "')].name"));
	}

	@Test
	void getDatasetTreeInBothJsonModes() throws Exception {
		String key = unique("item");
		saveItem(key);
		// $.data is itself a JSON string, so JsonPath reads it a second time.
		String json = read(get("getDatasetTree?datasetKey=" + key), "$.data");
		assertEquals(Arrays.asList("ID_", "NAME_"), read(json, "$.children[*].name"));
		// A property source added first switches com.lc.ibps.form.build.jackson to true while the
		// app is running. Comparing parsed maps ignores key order and whitespace, so both builders
		// must produce the same tree.
		environment.getPropertySources().addFirst(new MapPropertySource("jackson", Collections.<String, Object>singletonMap("com.lc.ibps.form.build.jackson", "true")));
		try {
			assertEquals(JacksonUtil.toMap(json), JacksonUtil.toMap(read(get("getDatasetTree?datasetKey=" + key), "$.data")));
		} finally {
			// The source is removed in finally so later tests run in the default mode.
			environment.getPropertySources().remove("jackson");
		}
	}

	@Test
	void tableOrViewListFindsTablesAndViewsInEitherDataSource() throws Exception {
		// from is a partial name: DS_IT finds DS_ITEM in ds2, and the table comment is returned as
		// comment.
		String ds2 = postVo("tableOrViewList", "type", "table", "from", "DS_IT", "dsAlias", "ds2");
		assertEquals(Arrays.asList("DS_ITEM"), read(ds2, "$.data[*].name"));
		assertEquals(Arrays.asList("条目"), read(ds2, "$.data[*].comment"));
		// The default source can also be named explicitly by its alias.
		assertEquals(Arrays.asList("IBPS_DATASET"), read(postVo("tableOrViewList", "type", "table", "from", "IBPS_DATASET", "dsAlias", "dataSource_Default"), "$.data[*].name"));
		// Without dsAlias the lookup runs on the default source, where V_DS_TEST lives.
		assertEquals(Arrays.asList("V_DS_TEST"), read(postVo("tableOrViewList", "type", "view", "from", "V_DS_TES"), "$.data[*].name"));
		// With type view, searching DS_ITEM in ds2 returns only DS_ITEM_V, even though the table
		// shares the prefix.
		assertEquals(Arrays.asList("DS_ITEM_V"), read(postVo("tableOrViewList", "type", "view", "from", "DS_ITEM", "dsAlias", "ds2"), "$.data[*].name"));
	}

	@Test
	void columnListAndFindColumnList() throws Exception {
		// queryName filters columns by comment: 名 matches only NAME_'s comment 名称, not 主键.
		assertEquals(Arrays.asList("NAME_"), read(postVo("columnList", "type", "table", "from", "DS_ITEM", "queryName", "名", "external", "Y", "dsAlias", "ds2"), "$.data[*].name"));
		assertEquals(Arrays.asList("名称"), read(postVo("columnList", "type", "view", "from", "DS_ITEM_V", "external", "Y", "dsAlias", "ds2"), "$.data[*].comment"));
		// For the sql type, column names come from the statement's result, so the alias i is
		// returned.
		assertEquals(Arrays.asList("i"), read(postVo("columnList", "type", "sql", "sql", "select ID_ i from DS_ITEM", "external", "Y", "dsAlias", "ds2"), "$.data[*].name"));
		// An unknown column makes the SQL fail, and the failure comes back as the dataset error
		// state in the response.
		assertEquals(StateEnum.ERROR_FORM_DATASET.getCode(), (int) read(postVo("columnList", "type", "sql", "sql", "select NOPE_ from DS_ITEM", "external", "Y", "dsAlias", "ds2"), "$.state"));
		String key = unique("item");
		saveItem(key);
		List<String> columns = Arrays.asList("ID_", "NAME_");
		// findColumnList resolves columns either from a dataset key directly or through a data
		// template's DATASET_KEY_.
		assertEquals(columns, read(postVo("findColumnList", "datasetKey", key), "$.data[*].name"));
		String templateKey = unique("tpl");
		jdbcTemplate.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, NAME_, DATASET_KEY_) VALUES (?, ?, '模板', ?)", templateKey, templateKey, key);
		assertEquals(columns, read(postVo("findColumnList", "templateKey", templateKey), "$.data[*].name"));
		// A template key with no template row yields the cause datasetKey is required.
		assertEquals("datasetKey is required", read(postVo("findColumnList", "templateKey", unique("none")), "$.cause"));
	}

	@Test
	void validateAcceptsWorkingSelectsOnly() throws Exception {
		String params = "[{\"name\":\"id\",\"value\":\"1\"}]";
		// ${id} is filled from params and the select runs on ds2, so validation passes.
		assertEquals("SQL校验通过", read(postVo("validate", "sql", "select * from DS_ITEM where ID_ = '${id}'", "params", params, "external", "Y", "dsAlias", "ds2"), "$.message"));
		// A delete statement is refused by message even though no data source is given.
		assertEquals("只能是SELECT语句", read(postVo("validate", "sql", "delete from DS_ITEM"), "$.message"));
		// Without external, the SQL runs on the default source, which has no DS_ITEM, so the
		// dataset error state comes back.
		assertEquals(StateEnum.ERROR_FORM_DATASET.getCode(), (int) read(postVo("validate", "sql", "select * from DS_ITEM"), "$.state"));
		// external Y requires dsAlias, and an unknown alias is reported by name.
		assertEquals("外部数据源别名不能为空", read(postVo("validate", "sql", "select 1", "external", "Y"), "$.message"));
		assertEquals("数据源[nope]不存在", read(postVo("validate", "sql", "select 1", "external", "Y", "dsAlias", "nope"), "$.message"));
	}
}
