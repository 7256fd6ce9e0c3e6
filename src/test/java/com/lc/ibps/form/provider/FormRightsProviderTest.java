/*
 * Exercises the form rights endpoints under /form/rights/ through MockMvc, against a form whose
 * definition and two fields (reason, days) are inserted directly. scope builds the request map for
 * one rights scope, save posts a permission for it, right reads one field's resolved right back,
 * and flow wraps node and primary scopes for the flow endpoints. Each test uses its own
 * data-template or flow key, so their saved rows do not mix. The checks cover defaults for unsaved
 * fields, per-user overrides, matching by scope keys, reset and deletion states, and copying or
 * removing rights by flow key.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class FormRightsProviderTest extends AbstractProviderTest {
	/**
	 * Base path that each endpoint name is appended to.
	 */
	private static final String URL = "/form/rights/";
	/** 有 reason、days 两个字段的表单 */
	private static String formKey;

	@Autowired
	private JdbcTemplate jdbc;

	@BeforeEach
	void insertForm() {
		// Inserted once per class into the static formKey, since JUnit builds a new instance for
		// each test.
		if (formKey != null) {
			return;
		}
		formKey = unique("rf");
		jdbc.update("INSERT INTO IBPS_FORM_DEF (ID_, KEY_, NAME_) VALUES (?, ?, '请假单')", formKey, formKey);
		// SN_ orders the fields, so listings give reason before days.
		jdbc.update("INSERT INTO IBPS_FORM_FIELD (ID_, FORM_ID_, NAME_, LABEL_, FIELD_TYPE_, SN_) VALUES (?, ?, 'reason', '事由', 'text', 1), (?, ?, 'days', '天数', 'number', 2)",
				formKey + "1", formKey, formKey + "2", formKey);
	}

	/** 权限范围：类型加成对的键值 */
	private static Map<String, Object> scope(String type, String... pairs) {
		// pairs must have even length, or pairs[i + 1] goes out of range; scope("data",
		// "dataTemplateKey", "k") gives {formKey, rightsType=data, dataTemplateKey=k}, and type
		// may be null.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("formKey", formKey);
		map.put("rightsType", type);
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** reason 的权限，用户 2 另为 hide */
	private static String reason(String right) {
		return "{\"fields\":[{\"name\":\"reason\",\"label\":\"事由\",\"right\":\"" + right + "\",\"users\":{\"2\":\"hide\"}}]}";
	}

	private String post(String name, Object body) throws Exception {
		// An overload of the base post that sends a JSON body as user "1" and fails unless state
		// is 200.
		String result = postJson(URL + name, JacksonUtil.toJsonString(body), "1");
		assertEquals(200, (int) read(result, "$.state"), result);
		return result;
	}

	private String save(Map<String, Object> scope, String permission) throws Exception {
		// The caller's scope is copied so it stays without a permission and can be reused for
		// lookups.
		Map<String, Object> po = new HashMap<String, Object>(scope);
		po.put("permission", permission);
		return post("savePermission", po);
	}

	/** 范围内字段的权限（getPermissionMap） */
	private String right(Map<String, Object> scope, String name) throws Exception {
		// The JsonPath filter returns a list; a field name missing from the result makes get(0)
		// throw.
		List<String> rights = read(post("getPermissionMap", scope), "$.data.fields[?(@.name == '" + name + "')].right");
		return rights.get(0);
	}

	/** 流程表单权限请求：节点范围及其权限，primary 为主线范围（可无） */
	private static Map<String, String> flow(Map<String, Object> node, String permission, Map<String, Object> primary) {
		Map<String, String> vo = new HashMap<String, String>();
		Map<String, Object> json = new HashMap<String, Object>(node);
		// The flow endpoints take the scope type under rightsScope, so the key is renamed.
		json.put("rightsScope", json.remove("rightsType"));
		json.put("permission", permission);
		vo.put("permission", JacksonUtil.toJsonString(json));
		if (primary != null) {
			// primary is renamed in place, so callers pass a fresh map; when primary is null no
			// primaryPermission is sent.
			primary.put("rightsScope", primary.remove("rightsType"));
			vo.put("primaryPermission", JacksonUtil.toJsonString(primary));
		}
		return vo;
	}

	@Test
	void savedRightsAreListedWithDefaultsAndResolvedPerUser() throws Exception {
		Map<String, Object> form = scope("form");
		save(form, "{\"fields\":[{\"name\":\"reason\",\"label\":\"事由\",\"right\":\"read\",\"users\":{\"2\":\"hide\"}}],\"opinions\":[{\"name\":\"op\",\"right\":\"read\"}]}");
		String listed = post("getPermission", form);
		// days was never saved but is still listed, with the default edit.
		assertEquals(Arrays.asList("reason", "days"), read(listed, "$.data.fields[*].name"));
		assertEquals(Arrays.asList("read", "edit"), read(listed, "$.data.fields[*].right"));
		assertEquals("hide", read(listed, "$.data.fields[0].users.2"));
		assertEquals("read", read(post("getPermissionMap", form), "$.data.opinions[0].right"));
		// getPermissionByUserId collapses each field to one right per user: read for user 1, hide
		// for user 2.
		assertEquals("read", read(read(get(URL + "getPermissionByUserId?formKey=" + formKey, "1"), "$.data"), "$.fields.reason"));
		String user2 = read(get(URL + "getPermissionByUserId?formKey=" + formKey, "2"), "$.data");
		assertEquals("hide", read(user2, "$.fields.reason"));
		assertEquals("edit", read(user2, "$.fields.days"));
		// Here rightsType is null and the scope comes from rightsScope with user 2 and an empty
		// rightsMap.
		Map<String, Object> vo = scope(null, "rightsScope", "form", "userId", "2");
		vo.put("rightsMap", Collections.emptyMap());
		assertEquals("hide", read(read(post("getPermission2", vo), "$.data"), "$.fields.reason"));
		// An unknown rightsScope is rejected with ERROR_FORM_DESIGN.
		String result = get(URL + "getPermissionByUserId?formKey=" + formKey + "&rightsScope=none", "1");
		assertEquals(StateEnum.ERROR_FORM_DESIGN.getCode(), (int) read(result, "$.state"));
	}

	@Test
	void scopesMatchNullSafelyAndResetGoesBackToDefaults() throws Exception {
		String key = unique("dt");
		Map<String, Object> data = scope("data", "dataTemplateKey", key);
		save(data, reason("required"));
		assertEquals("required", right(data, "reason"));
		// Neither a different template key nor a missing one matches the saved row, so reason
		// falls back to edit.
		assertEquals("edit", right(scope("data", "dataTemplateKey", key + "x"), "reason"));
		assertEquals("edit", right(scope("data"), "reason"));
		// Reset marks the saved row deleted and returns the id of a new actived row, which carries
		// the defaults.
		String id = read(post("resetRights", data), "$.variables.id");
		assertEquals("edit", right(data, "reason"));
		assertEquals(Arrays.asList("deleted", "actived"), jdbc.queryForList("SELECT STATUS_ FROM IBPS_FORM_RIGHTS WHERE DATA_TEMPLATE_KEY_ = ? ORDER BY ID_", String.class, key));
		assertEquals("actived", jdbc.queryForObject("SELECT STATUS_ FROM IBPS_FORM_RIGHTS WHERE ID_ = ?", String.class, id));
	}

	@Test
	void flowPermissionDeletesThePrimaryScopeThenSavesTheNode() throws Exception {
		String flowKey = unique("fk");
		Map<String, Object> flowScope = scope("flow", "flowKey", flowKey);
		Map<String, Object> node = scope("node", "flowKey", flowKey, "nodeId", "n1");
		save(flowScope, reason("hide"));
		// Without a primary scope, only the node is written and the flow-level hide stays.
		post("saveFlowPermission", flow(node, reason("read"), null));
		assertEquals("read", right(node, "reason"));
		assertEquals("hide", right(flowScope, "reason"));
		// Passing the flow scope as primary deletes its rows before the node is saved, so the flow
		// level returns to edit.
		post("saveFlowPermission", flow(node, reason("required"), scope("flow", "flowKey", flowKey)));
		assertEquals("required", right(node, "reason"));
		assertEquals("edit", right(flowScope, "reason"));
		// Reset with a null permission returns the node to defaults.
		post("resetFlowPermission", flow(node, null, null));
		assertEquals("edit", right(node, "reason"));
		// Sorted by STATUS_, the flow key is expected to end with one 'default' row and two
		// 'deleted' rows.
		assertEquals(Arrays.asList("default", "deleted", "deleted"), jdbc.queryForList("SELECT STATUS_ FROM IBPS_FORM_RIGHTS WHERE FLOW_KEY_ = ? ORDER BY STATUS_", String.class, flowKey));
	}

	@Test
	void blankFlowScopeKeysMatchNullAndAFlowSaveWithoutPermissionSavesNothing() throws Exception {
		String flowKey = unique("fk");
		// nodeId and parentFlowKey are sent blank, yet a lookup that omits them finds the row, so
		// blanks are stored to match null.
		post("saveFlowPermission", flow(scope("flow", "flowKey", flowKey, "nodeId", "", "parentFlowKey", ""), reason("read"), null));
		assertEquals("read", right(scope("flow", "flowKey", flowKey), "reason"));
		Map<String, Object> node = scope("node", "flowKey", flowKey, "nodeId", "n1");
		// A node save with a null permission writes nothing, so reason stays edit.
		post("saveFlowPermission", flow(node, null, null));
		assertEquals("edit", right(node, "reason"));
	}

	@Test
	void copyAndRemoveByFlowKey() throws Exception {
		String oldKey = unique("fk");
		String newKey = oldKey + "new";
		post("saveFlowPermission", flow(scope("node", "flowKey", oldKey, "nodeId", "n1"), reason("read"), null));
		Map<String, String> vo = new HashMap<String, String>();
		vo.put("oldFlowKey", oldKey);
		vo.put("newFlowKey", newKey);
		// Copies the node rights from the old flow key to the new one.
		post("copyPermissionByFlowKey", vo);
		Map<String, Object> copied = scope("node", "flowKey", newKey, "nodeId", "n1");
		assertEquals("read", right(copied, "reason"));
		// Uses the base post with form parameters, because this endpoint takes flowKey as a plain
		// parameter.
		post(URL + "removeByFlowKey", "1", "flowKey", newKey);
		assertEquals("edit", right(copied, "reason"));
		// Removing by the new key leaves the old key's rights in place.
		assertEquals("read", right(scope("node", "flowKey", oldKey, "nodeId", "n1"), "reason"));
	}
}
