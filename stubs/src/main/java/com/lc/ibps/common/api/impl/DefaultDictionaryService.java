// 平台通用服务的数据字典（替身）：读本服务的表 IBPS_DICTIONARY。
package com.lc.ibps.common.api.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("dictionaryService")
public class DefaultDictionaryService implements IDictionaryService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<List<DictionaryPo>> findByTypeKey(String typeKey) {
		APIResult<List<DictionaryPo>> result = new APIResult<List<DictionaryPo>>();
		result.setData(jdbcTemplate.query("SELECT KEY_, NAME_ FROM IBPS_DICTIONARY WHERE TYPE_KEY_ = ? ORDER BY SN_",
				(rs, i) -> new DictionaryPo(rs.getString(1), rs.getString(2)), typeKey));
		return result;
	}
}
