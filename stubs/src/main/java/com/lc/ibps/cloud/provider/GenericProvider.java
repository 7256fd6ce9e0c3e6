// 平台 ibps-cloud 的服务提供者基类（替身）：日志、查询过滤器、分页列表和异常结果。
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class GenericProvider {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 由请求构建过滤器：参数按列名等值过滤，另带分页和排序
	 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		if (request.getParameters() != null) {
			for (APIRequestParameter parameter : request.getParameters()) {
				queryFilter.addFilterWithRealValue(parameter.getKey(), parameter.getValue(), parameter.getValue(), QueryOP.EQUAL);
			}
		}
		queryFilter.setPage(request.getRequestPage());
		queryFilter.setFieldSortList(request.getSorts());
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<T>();
		pageList.setDataResult(list);
		if (list instanceof PageList) {
			pageList.setPageResult(((PageList<T>) list).getPageResult());
		}
		return pageList;
	}

	protected HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	protected HttpServletResponse getResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}

	protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
		result.setState(state);
		result.setMessage(message);
		result.setCause(e.getMessage());
		logger.error(message, e);
	}
}
