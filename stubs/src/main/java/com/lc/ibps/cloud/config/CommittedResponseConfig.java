// 平台 ibps-cloud 的 MVC 配置（替身）：接口已自行写出并提交响应（如下载文件）时，不再写出其返回值。
package com.lc.ibps.cloud.config;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class CommittedResponseConfig implements WebMvcConfigurer, HttpMessageConverter<Object> {
	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		converters.add(this);
	}

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return false;
	}

	/**
	 * 只在响应已提交时接手，其余照常由其它转换器写出
	 */
	@Override
	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		HttpServletResponse response = attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getResponse() : null;
		return response != null && response.isCommitted();
	}

	@Override
	public List<MediaType> getSupportedMediaTypes() {
		return Collections.singletonList(MediaType.ALL);
	}

	@Override
	public Object read(Class<? extends Object> clazz, HttpInputMessage inputMessage) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void write(Object o, MediaType contentType, HttpOutputMessage outputMessage) {
	}
}
