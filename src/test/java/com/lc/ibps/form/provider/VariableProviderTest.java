/*
 * Tests the code generation variable endpoints with two users: "1", who sees everyone's variables,
 * and "2", who sees only its own. save posts a variable JSON as the given user and returns the raw
 * response. queryByKey filters by KEY_ as the asking user, so its result depends on who asks. The
 * tests cover save, update and remove; refusing a duplicate key for the same creator and type;
 * per-user query visibility; the defaults made by refresh; and the map built by findByUserId.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class VariableProviderTest extends AbstractProviderTest {
	private static final String ADMIN = "1";
	private static final String USER = "2";

	private String save(String json, String userId) throws Exception {
		return postJson("/codegen/variable/save", json, userId);
	}

	private String queryByKey(String key, String userId) throws Exception {
		return postJson("/codegen/variable/query", "{\"parameters\":[{\"key\":\"KEY_\",\"value\":\"" + key + "\"}]}", userId);
	}

	@Test
	void saveUpdateGetAndRemove() throws Exception {
		String key = unique("var");
		save("{\"key\":\"" + key + "\",\"type\":\"custom\",\"value\":\"v1\"}", USER);
		// save's response holds no id that is read here, so the id is taken from the query
		// instead.
		String id = read(queryByKey(key, USER), "$.data.dataResult[0].id");
		// Sending the id makes this second save an update. The value goes from v1 to v2, and the
		// creator checked below stays USER.
		save("{\"id\":\"" + id + "\",\"key\":\"" + key + "\",\"type\":\"custom\",\"value\":\"v2\"}", USER);
		String got = get("/codegen/variable/get?id=" + id, USER);
		assertEquals("v2", read(got, "$.data.value"));
		assertEquals(USER, read(got, "$.data.creator"));
		post("/codegen/variable/remove", USER, "ids", id);
		assertNull(read(get("/codegen/variable/get?id=" + id, USER), "$.data"));
	}

	@Test
	void duplicateKeyOfTheSameCreatorAndTypeIsRefused() throws Exception {
		String key = unique("dup");
		String json = "{\"key\":\"" + key + "\",\"type\":\"custom\",\"value\":\"v\"}";
		save(json, USER);
		String result = save(json, USER);
		// The second identical save answers with the codegen variable error code and a cause
		// naming the key. The query then shows that only the first row was kept.
		assertEquals(StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), (int) read(result, "$.state"));
		assertEquals("变量[" + key + "]已经存在", read(result, "$.cause"));
		assertEquals(1, (int) read(queryByKey(key, USER), "$.data.dataResult.length()"));
	}

	@Test
	void onlyTheSuperUserQueriesEveryonesVariables() throws Exception {
		String key = unique("own");
		save("{\"key\":\"" + key + "\",\"type\":\"custom\",\"value\":\"admin\"}", ADMIN);
		save("{\"key\":\"" + key + "\",\"type\":\"custom\",\"value\":\"user\"}", USER);
		// Both users saved the same key. User 2 gets only its own row, while user 1 gets both
		// rows.
		assertEquals(Collections.singletonList(USER), read(queryByKey(key, USER), "$.data.dataResult[*].creator"));
		assertEquals(2, (int) read(queryByKey(key, ADMIN), "$.data.dataResult.length()"));
	}

	@Test
	void refreshCreatesTheDefaultVariablesOnce() throws Exception {
		String user = unique("u");
		post("/codegen/variable/refresh", user);
		post("/codegen/variable/refresh", user);
		// An empty query body lists all of this user's variables. After two refreshes, the sorted
		// keys must be exactly the nine defaults, with none doubled.
		List<String> keys = read(postJson("/codegen/variable/query", "{}", user), "$.data.dataResult[*].key");
		keys.sort(null);
		assertEquals(Arrays.asList("app", "cAlias", "cPlatform", "developer", "domain", "email", "gatewayMapping", "module", "sys"), keys);
	}

	@Test
	void findByUserIdBuildsTheMapFallingBackToTheUser() throws Exception {
		// refresh runs first so that USER has default variables to build the map from.
		post("/codegen/variable/refresh", USER);
		String result = get("/codegen/variable/findByUserId?userId=" + USER, USER);
		// Keys such as menuUrl and packageUrl are not among the variable keys listed in the
		// refresh test, so findByUserId builds these entries rather than copying variable keys one
		// to one.
		assertEquals("/platform/demo", read(result, "$.data.menuUrl"));
		assertEquals("com.lc.ibps.platform", read(result, "$.data.packageUrl"));
		assertEquals("张三", read(result, "$.data.developer"));
		assertEquals("zhangsan@example.com", read(result, "$.data.email"));
	}
}
