// 平台通用服务的数据字典接口（替身）。
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

import java.util.List;

public interface IDictionaryService {
	APIResult<List<DictionaryPo>> findByTypeKey(String typeKey);
}
