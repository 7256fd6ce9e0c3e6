// 平台 ibps-cloud 的 Web MVC 配置（替身）：处理方法已自行写出并提交响应（如 PDF、下载文件）后，其返回的结果不再写出。
package com.lc.ibps.cloud.config;

import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {
	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		converters.add(new HttpMessageConverter<Object>() {
			@Override
			public boolean canRead(Class<?> clazz, MediaType mediaType) {
				return false;
			}

			/** 只接已提交的响应 */
			@Override
			public boolean canWrite(Class<?> clazz, MediaType mediaType) {
				return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse().isCommitted();
			}

			@Override
			public List<MediaType> getSupportedMediaTypes() {
				return Collections.singletonList(MediaType.ALL);
			}

			@Override
			public Object read(Class<?> clazz, HttpInputMessage inputMessage) {
				return null;
			}

			@Override
			public void write(Object o, MediaType contentType, HttpOutputMessage outputMessage) {
			}
		});
	}
}
