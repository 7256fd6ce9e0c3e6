// 平台 ibps-common 服务管理的服务接口（替身）。
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

public interface IServiceService {
	/**
	 * 按 key 取服务，没有时 data 为 null
	 */
	APIResult<ServicePo> loadByKey(String key);

	/**
	 * 按列查询服务（不分页）：NAME_ 模糊匹配，其余列等值
	 */
	APIResult<APIPageList<ServicePo>> query(APIRequest request);
}
