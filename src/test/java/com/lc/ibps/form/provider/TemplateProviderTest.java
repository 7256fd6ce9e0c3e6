/*
 * Tests the code generation template endpoints under /codegen/template. Because save does not read
 * its response, it finds the new id by querying on KEY_ and asserts exactly one match.
 * queryByColumn builds the one-parameter query body, which is also used to list a user's templates
 * by CREATOR_. The tests cover save, get and remove; moving templates into a type; marking checked
 * keys in templateList; and loading default templates with init.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TemplateProviderTest extends AbstractProviderTest {
	private static final String ADMIN = "1";

	/** 保存模板，返回其 id */
	private String save(String key) throws Exception {
		postJson("/codegen/template/save", "{\"key\":\"" + key + "\",\"name\":\"数据访问\",\"content\":\"x\"}", ADMIN);
		List<String> ids = read(queryByColumn("KEY_", key, ADMIN), "$.data.dataResult[*].id");
		// Exactly one row shows that the key filter matched only the template just saved, so the
		// id taken below is that template's.
		assertEquals(1, ids.size());
		return ids.get(0);
	}

	private String queryByColumn(String column, String value, String userId) throws Exception {
		return postJson("/codegen/template/query", "{\"parameters\":[{\"key\":\"" + column + "\",\"value\":\"" + value + "\"}]}", userId);
	}

	@Test
	void saveGetAndRemove() throws Exception {
		String id = save(unique("dao"));
		assertEquals("数据访问", read(get("/codegen/template/get?id=" + id, ADMIN), "$.data.name"));
		post("/codegen/template/remove", ADMIN, "ids", id);
		assertNull(read(get("/codegen/template/get?id=" + id, ADMIN), "$.data"));
	}

	@Test
	void setCategoryMovesTemplatesToType() throws Exception {
		String first = save(unique("a"));
		String second = save(unique("b"));
		String typeId = unique("type");
		// Both ids go in one comma-joined templateIds parameter. Getting 2 ids back for the type
		// shows that both templates were moved into it.
		post("/codegen/template/setCategory", ADMIN, "typeId", typeId, "templateIds", first + "," + second);
		List<String> ids = read(get("/codegen/template/templateByTypeListJson?typeId=" + typeId, ADMIN), "$.data[*].id");
		assertEquals(2, ids.size());
	}

	@Test
	void templateListMarksTheNamedKeys() throws Exception {
		String prefix = unique("list");
		save(prefix + "_entity");
		save(prefix + "_dao");
		String result = get("/codegen/template/templateList?key=" + prefix + "&keys=" + prefix + "_entity", ADMIN);
		// The filter expression yields a list with one entry per matching template. checked is
		// compared as the string "true" or "false", not as a boolean.
		assertEquals(Arrays.asList("true"), read(result, "$.data[?(@.key == '" + prefix + "_entity')].checked"));
		assertEquals(Arrays.asList("false"), read(result, "$.data[?(@.key == '" + prefix + "_dao')].checked"));
	}

	@Test
	void initLoadsDefaultTemplatesOnceForTheUser() throws Exception {
		String user = unique("u");
		post("/codegen/template/init", user);
		// init runs twice for the same user, yet the query by CREATOR_ must find each default key
		// only once, so a repeated init must not add duplicates.
		post("/codegen/template/init", user);
		List<String> keys = read(queryByColumn("CREATOR_", user, user), "$.data.dataResult[*].key");
		// Sorting makes the assertion independent of the order the query returns rows in.
		keys.sort(null);
		assertEquals(Arrays.asList("entity", "provider", "repository"), keys);
	}
}
