/*
 * Exercises the print template endpoints under /form/print/template/ through MockMvc. A one-time
 * setup creates a business object with reason and days, a table row with id equal to the code, and
 * a form saved with that code as its key. All templates are then saved against that shared
 * formKey. The pdf helpers post or get a render request and extract the text of the first page,
 * returning null when the response is not a PDF. Tests cover default naming, update versus create,
 * multi-id removal, range replacement and how ${...} placeholders are filled from the stored row
 * and the form data.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class FormPrintTemplateProviderTest extends AbstractProviderTest {
	private static final String ADMIN = "1";
	/**
	 * Base path that each endpoint name is appended to.
	 */
	private static final String URL = "/form/print/template/";
	/** 绑定业务对象的表单 key，也是业务表中一条数据的主键 */
	private static String formKey;

	@Autowired
	private JdbcTemplate jdbc;
	@Autowired
	private MockMvc mockMvc;

	@BeforeEach
	void insertForm() throws Exception {
		// The static field makes the setup run only once per class, because JUnit builds a new
		// instance for each test.
		if (formKey != null) {
			return;
		}
		String code = unique("PT");
		jdbc.update("INSERT INTO IBPS_BO_DEF VALUES (?, ?, '请假', 'object', 1, NULL)", code, code);
		// Both attributes are varchar, so days prints as text.
		jdbc.update("INSERT INTO IBPS_BO_ATTR VALUES (?, ?, 'reason', '事由', 'varchar', 200, 'N', 1), (?, ?, 'days', '天数', 'varchar', 20, 'N', 2)", code + "a", code, code + "b", code);
		jdbc.execute("CREATE TABLE T_" + code + " (ID_ VARCHAR(64) PRIMARY KEY, reason VARCHAR(200), days VARCHAR(20))");
		// The row's id is the code, which later becomes formKey, so pk=formKey loads reason 'home'
		// and days '3'.
		jdbc.update("INSERT INTO T_" + code + " VALUES (?, 'home', '3')", code);
		String design = "{\"key\":\"" + code + "\",\"name\":\"请假单\",\"code\":\"" + code + "\",\"fields\":[{\"name\":\"reason\",\"field_type\":\"text\"},{\"name\":\"days\",\"field_type\":\"text\"}]}";
		assertEquals(200, (int) read(postJson("/form/def/saveVo", JacksonUtil.toJsonString(Collections.singletonMap("data", design)), ADMIN), "$.state"));
		// formKey is assigned only after the form saved with state 200, so a failed setup is tried
		// again by the next test.
		formKey = code;
	}

	private String save(String data) throws Exception {
		// Sent as form parameters; returns the new template's id.
		return read(post(URL + "save", ADMIN, "data", data, "formKey", formKey), "$.variables.id");
	}

	private String saveVo(String id, String data) throws Exception {
		// Map.of rejects null values, so a new template is requested with "" as its id rather than
		// null.
		Map<String, String> vo = Map.of("formPrintTemplateId", id, "data", data, "formKey", formKey);
		return read(postJson(URL + "saveVo", JacksonUtil.toJsonString(vo), ADMIN), "$.variables.id");
	}

	/** PDF 第一页的文字；答复不是 PDF 时为 null */
	private String pdfText(MockHttpServletRequestBuilder request) throws Exception {
		MockHttpServletResponse response = mockMvc.perform(request).andReturn().getResponse();
		// An unknown template id, for instance, does not produce a PDF, and callers then get null.
		if (!"application/pdf".equals(response.getContentType())) {
			return null;
		}
		// Only page 1 is read; the test templates are short.
		return new PdfTextExtractor(new PdfReader(response.getContentAsByteArray())).getTextFromPage(1);
	}

	private String pdf(String id, String pk, String formData) throws Exception {
		// pk selects the business row and formData is a JSON string of values layered over it.
		String vo = JacksonUtil.toJsonString(Map.of("formPrintTemplateId", id, "pk", pk, "formData", formData));
		return pdfText(MockMvcRequestBuilders.post(URL + "pdf").contentType(MediaType.APPLICATION_JSON).content(vo));
	}

	@Test
	void saveNamesUnnamedAndSaveVoUpdatesOrCreates() throws Exception {
		String id = save("{\"content\":\"a\"}");
		String got = get(URL + "get?formPrintTemplateId=" + id, ADMIN);
		// A template saved without a name gets this default, and it is attached to the form given
		// as formKey.
		assertEquals("未命名模版", read(got, "$.data.name"));
		assertEquals(formKey, read(got, "$.data.formKey"));
		assertEquals(id, saveVo(id, "{\"name\":\"请假打印\",\"content\":\"b\"}"));
		got = get(URL + "get?formPrintTemplateId=" + id, ADMIN);
		assertEquals("请假打印", read(got, "$.data.name"));
		assertEquals("b", read(got, "$.data.content"));
		String other = saveVo("", "{\"name\":\"另一个\",\"content\":\"c\"}");
		assertNotEquals(id, other);
		// Other tests save templates under the same formKey, so the query result is checked with
		// containsAll and not for equality.
		String request = "{\"parameters\":[{\"key\":\"FORM_KEY_\",\"value\":\"" + formKey + "\"}]}";
		List<String> ids = read(postJson(URL + "query", request, ADMIN), "$.data.dataResult[*].id");
		assertTrue(ids.containsAll(List.of(id, other)));
	}

	@Test
	void removeDeletesSeveralIds() throws Exception {
		String first = save("{\"content\":\"a\"}");
		String second = save("{\"content\":\"b\"}");
		// Several ids are given as one comma-separated value.
		post(URL + "remove", ADMIN, "formPrintTemplateIds", first + "," + second);
		assertNull(read(get(URL + "get?formPrintTemplateId=" + first, ADMIN), "$.data"));
		assertNull(read(get(URL + "get?formPrintTemplateId=" + second, ADMIN), "$.data"));
	}

	@Test
	void saveRangeReplacesTheOldRange() throws Exception {
		String id = save("{\"content\":\"a\"}");
		post(URL + "saveRange", ADMIN, "formPrintTemplateId", id, "range", "flowA,flowB");
		assertEquals("flowA,flowB", read(get(URL + "range?formPrintTemplateId=" + id, ADMIN), "$.data"));
		// The second range replaces the first rather than adding to it.
		post(URL + "saveRange", ADMIN, "formPrintTemplateId", id, "range", "flowC");
		assertEquals("flowC", read(get(URL + "range?formPrintTemplateId=" + id, ADMIN), "$.data"));
	}

	@Test
	void pdfFillsTheRowMergedWithFormDataOrFormDataAlone() throws Exception {
		// \n is a newline in the JSON content; each ${name} is filled by field name.
		String id = save("{\"name\":\"打印\",\"content\":\"Reason: ${reason}\\nDays: ${days}!\"}");
		// reason comes from the stored row ('home'), while formData's days 5 takes precedence over
		// the row's '3'.
		String text = pdf(id, formKey, "{\"days\":\"5\"}");
		assertTrue(text.contains("Reason: home") && text.contains("Days: 5!"), text);
		// With an empty pk only formData is used: reason is 'trip' and the missing days renders as
		// empty, giving "Days: !".
		text = pdfText(MockMvcRequestBuilders.get(URL + "getPdf").param("formPrintTemplateId", id).param("pk", "").param("formData", "{\"reason\":\"trip\"}"));
		assertTrue(text.contains("Reason: trip") && text.contains("Days: !"), text);
		// An unknown template id is expected to return no PDF.
		assertNull(pdf("none", formKey, "{}"));
		String unbound = unique("pu");
		String design = "{\"key\":\"" + unbound + "\",\"name\":\"无业务对象\",\"fields\":[{\"name\":\"reason\",\"field_type\":\"text\"}]}";
		assertEquals(200, (int) read(postJson("/form/def/saveVo", JacksonUtil.toJsonString(Collections.singletonMap("data", design)), ADMIN), "$.state"));
		String unboundId = read(post(URL + "save", ADMIN, "data", "{\"content\":\"Reason: ${reason}!\"}", "formKey", unbound), "$.variables.id");
		// The form is bound to no business object, so with no pk and empty formData the
		// placeholder renders as empty.
		text = pdf(unboundId, "", "{}");
		assertTrue(text.contains("Reason: !"), text);
	}
}
