/*
 * Checks that DataFormatService.formatCollapse rewrites a collapse layout field stored in
 * IBPS_FORM_FIELD. The fields nested in its options become separate rows whose PARENT_ID_ is the
 * layout row, and the options then refer to those rows by id. The layout row is inserted directly
 * with JdbcTemplate, and the finally block deletes the form's rows even when an assertion fails.
 */
package com.lc.ibps.form.tx.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jayway.jsonpath.JsonPath;
import com.lc.ibps.form.provider.AbstractProviderTest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class DataFormatServiceTest extends AbstractProviderTest {
	@Autowired
	private DataFormatService dataFormatService;
	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void formatCollapseTurnsNestedFieldsIntoChildFields() {
		String formId = unique("collapse");
		String options = "{\"columns\":[{\"span\":24,\"name\":\"p1\",\"label\":\"第一页\",\"fields\":[{\"id\":\"" + formId + "x\",\"name\":\"a\",\"label\":\"甲\",\"field_type\":\"text\",\"field_options\":{}}]}]}";
		// One string serves as both ID_ and FORM_ID_, so the PARENT_ID_ and ID_ lookups below and
		// the cleanup by FORM_ID_ all use formId.
		jdbc.update("INSERT INTO IBPS_FORM_FIELD (ID_, FORM_ID_, NAME_, FIELD_TYPE_, FIELD_OPTIONS_) VALUES (?, ?, 'c', 'collapse', ?)", formId, formId, options);
		try {
			dataFormatService.formatCollapse();
			List<Map<String, Object>> children = jdbc.queryForList("SELECT ID_, NAME_, LABEL_ FROM IBPS_FORM_FIELD WHERE PARENT_ID_ = ?", formId);
			assertEquals(1, children.size());
			assertEquals("甲", children.get(0).get("LABEL_"));
			String converted = jdbc.queryForObject("SELECT FIELD_OPTIONS_ FROM IBPS_FORM_FIELD WHERE ID_ = ?", String.class, formId);
			// After conversion the column keeps its label, but its fields array holds only the new
			// child's ID_ instead of the full field object.
			assertEquals(Collections.singletonList(children.get(0).get("ID_")), JsonPath.read(converted, "$.columns[0].fields"));
			assertEquals("第一页", JsonPath.read(converted, "$.columns[0].label"));
		} finally {
			// 已转换的布局字段再转换会出错，用后删去
			jdbc.update("DELETE FROM IBPS_FORM_FIELD WHERE FORM_ID_ = ?", formId);
		}
	}
}
