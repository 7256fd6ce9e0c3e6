// 平台 ibps-cloud 的查询请求（替身）：parameters（列名=值）、requestPage、sorts。
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

public class APIRequest {
	private List<APIRequestParameter> parameters;
	private APIRequestPage requestPage;
	private List<APIRequestSorts> sorts;

	public List<APIRequestParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<APIRequestParameter> parameters) {
		this.parameters = parameters;
	}

	public APIRequestPage getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(APIRequestPage requestPage) {
		this.requestPage = requestPage;
	}

	public void addParameters(String key, Object value) {
		if (parameters == null) {
			parameters = new ArrayList<APIRequestParameter>();
		}
		APIRequestParameter parameter = new APIRequestParameter();
		parameter.setKey(key);
		parameter.setValue(value == null ? null : value.toString());
		parameters.add(parameter);
	}

	public List<APIRequestSorts> getSorts() {
		return sorts;
	}

	public void setSorts(List<APIRequestSorts> sorts) {
		this.sorts = sorts;
	}
}
