package com.lc.ibps.form.provider;

import org.springframework.test.context.TestPropertySource;

/**
 * 同样的打印模板用例，走 Jackson 构建
 */
@TestPropertySource(properties = "com.lc.ibps.form.build.jackson=true")
class JacksonFormPrintTemplateProviderTest extends FormPrintTemplateProviderTest {
}
