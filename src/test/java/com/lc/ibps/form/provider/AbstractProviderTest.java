/*
 * Base class for provider integration tests. It boots the full Spring application against a
 * MariaDB database named by IBPS_TEST_DB (created if missing) and drives the controllers
 * in-process through MockMvc. The helpers send GET, JSON POST or form POST requests as a given
 * user id and return the body as text, which tests read with JsonPath.
 */
package com.lc.ibps.form.provider;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 经 HTTP 调用已启动的服务，库为 ibps_test
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/${IBPS_TEST_DB:ibps_test}?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
public abstract class AbstractProviderTest {
	@Autowired
	private MockMvc mockMvc;

	/** 以用户 userId 调用，返回 APIResult 的 JSON */
	protected String call(MockHttpServletRequestBuilder request, String userId) throws Exception {
		// The user id travels in the X-User-Id header. The UTF-8 request encoding keeps Chinese
		// parameter values intact.
		request.header("X-User-Id", userId).characterEncoding("UTF-8");
		// The body is decoded as UTF-8 explicitly, so Chinese messages read correctly whatever
		// charset the response declares.
		return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	protected String get(String url, String userId) throws Exception {
		return call(MockMvcRequestBuilders.get(url), userId);
	}

	protected String postJson(String url, String json, String userId) throws Exception {
		return call(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json), userId);
	}

	protected String post(String url, String userId, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url);
		// params alternate name and value. An odd count makes the last name read past the array
		// and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return call(request, userId);
	}

	protected static <T> T read(String json, String path) {
		// JsonPath returns whatever the path yields: numbers as Integer or Double, and wildcard
		// paths as lists. The result is cast to T unchecked, so a wrong expected type fails at the
		// caller.
		return JsonPath.read(json, path);
	}

	/** 本次运行唯一的 key，免得测试间相互影响 */
	protected static String unique(String prefix) {
		// Appends the current System.nanoTime value, so unique("serv") gives serv followed by a
		// long run of digits.
		return prefix + System.nanoTime();
	}
}
