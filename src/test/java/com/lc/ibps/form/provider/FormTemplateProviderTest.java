/*
 * Tests the form template endpoints over HTTP as user "1": saving, updating through saveVo,
 * reading back, reading stored content, paged queries and removing several ids at once. Each test
 * makes its own templates through save, which posts a JSON definition with one field named days
 * and returns the new id from the response variables. Later calls reach the template by that id or
 * filter by its key. Responses are JSON checked by path with read, and their state carries the
 * outcome code, which save expects to be 200.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class FormTemplateProviderTest extends AbstractProviderTest {
	private static final String ADMIN = "1";

	/**
	 * save asserts state 200 before returning, so a failed save stops the test here instead of
	 * handing a null id to later steps.
	 */
	private String save(String name, String key) throws Exception {
		String data = "{\"name\":\"" + name + "\",\"key\":\"" + key + "\",\"fields\":[{\"name\":\"days\"}]}";
		String result = post("/form/template/save", ADMIN, "data", data);
		assertEquals(200, (int) read(result, "$.state"));
		return read(result, "$.variables.id");
	}

	@Test
	void saveVoWithIdUpdatesTheTemplate() throws Exception {
		String key = unique("leave");
		String id = save("请假", key);
		assertNotNull(id);
		// The update body keeps the same key and changes only the name. It is sent to saveVo as
		// the "data" entry of a JSON object, not as a form parameter the way save sends it.
		String data = "{\"id\":\"" + id + "\",\"name\":\"请假单\",\"key\":\"" + key + "\"}";
		String updated = postJson("/form/template/saveVo", JacksonUtil.toJsonString(Collections.singletonMap("data", data)), ADMIN);
		assertEquals(id, read(updated, "$.variables.id"));
		String got = get("/form/template/get?formTemplateId=" + id, ADMIN);
		assertEquals("请假单", read(got, "$.data.name"));
		assertEquals(key, read(got, "$.data.key"));
	}

	@Test
	void getContentReturnsStoredContentWithId() throws Exception {
		String id = save("出差", unique("trip"));
		// The data of getContent is itself read as JSON: the stored definition with the template
		// id included, still holding the days field that save wrote.
		String content = read(get("/form/template/getContent?formTemplateId=" + id, ADMIN), "$.data");
		assertEquals(id, read(content, "$.id"));
		assertEquals("days", read(content, "$.fields[0].name"));
	}

	@Test
	void getContentOfMissingTemplateAnswersFormError() throws Exception {
		String result = get("/form/template/getContent?formTemplateId=none", ADMIN);
		assertEquals(StateEnum.ERROR_FORM.getCode(), (int) read(result, "$.state"));
	}

	@Test
	void queryFiltersAndPages() throws Exception {
		String key = unique("page");
		for (String name : new String[] {"甲", "乙", "丙"}) {
			save(name, key);
		}
		// Three templates share the key, sorted by NAME_ ascending with two per page, so page 2
		// holds only the third row. The test expects 甲 there under the database's ordering of the
		// three names, while totalCount still counts all 3.
		String request = "{\"parameters\":[{\"key\":\"KEY_\",\"value\":\"" + key + "\"}],\"requestPage\":{\"pageNo\":2,\"limit\":2},\"sorts\":[{\"field\":\"NAME_\",\"order\":\"ASC\"}]}";
		String result = postJson("/form/template/query", request, ADMIN);
		assertEquals(3, (int) read(result, "$.data.pageResult.totalCount"));
		assertEquals(Collections.singletonList("甲"), read(result, "$.data.dataResult[*].name"));
	}

	@Test
	void removeDeletesSeveralIds() throws Exception {
		String key = unique("remove");
		String first = save("一", key);
		String second = save("二", key);
		// Both ids go in one comma-joined formTemplateIds parameter, and each is then read back
		// with null data.
		post("/form/template/remove", ADMIN, "formTemplateIds", first + "," + second);
		assertNull(read(get("/form/template/get?formTemplateId=" + first, ADMIN), "$.data"));
		assertNull(read(get("/form/template/get?formTemplateId=" + second, ADMIN), "$.data"));
	}
}
