// 平台 Web 层的数据源收尾（替身）：请求结束时清除本线程的数据源切换，免得线程池里的下一个请求沿用。
package com.lc.ibps.base.datasource.dynamic;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class DbContextFilter extends OncePerRequestFilter {
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
		try {
			chain.doFilter(request, response);
		} finally {
			DbContextHolder.clearDataSource();
		}
	}
}
