// 平台 ibps-common 服务管理的服务（替身）：经通用仓库读自己的表 IBPS_SERV。
package com.lc.ibps.common.serv.service;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

import org.springframework.stereotype.Service;

@Service("serviceService")
public class DefaultServiceService extends AbstractRepository<ServicePo, AbstractDomain<ServicePo>> implements IServiceService {
	public DefaultServiceService() {
		super("IBPS_SERV");
	}

	@Override
	public APIResult<ServicePo> loadByKey(String key) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		result.setData(findOne(" WHERE KEY_ = ?", key));
		return result;
	}

	@Override
	public APIResult<APIPageList<ServicePo>> query(APIRequest request) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		for (APIRequestParameter parameter : request.getParameters()) {
			String value = parameter.getValue();
			boolean like = "NAME_".equals(parameter.getKey());
			filter.addFilterWithRealValue(parameter.getKey(), like ? "%" + StringUtil.defaultString(value) + "%" : value, value, like ? QueryOP.LIKE : QueryOP.EQUAL);
		}
		APIPageList<ServicePo> pageList = new APIPageList<ServicePo>();
		pageList.setDataResult(query(filter));
		APIResult<APIPageList<ServicePo>> result = new APIResult<APIPageList<ServicePo>>();
		result.setData(pageList);
		return result;
	}
}
