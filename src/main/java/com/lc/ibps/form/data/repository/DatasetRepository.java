/*
 * Persistence for datasets in IBPS_DATASET: a lookup by key, a check that throws when another
 * dataset already uses a key, a count of data templates bound to given datasets, and a bulk move
 * of datasets to another type. The two bulk statements build one ? placeholder per id with marks
 * and bind the ids as arguments, so the values never appear in the SQL text.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 数据集仓库
 */
@Repository
public class DatasetRepository extends AbstractRepository<DatasetPo, Dataset> {
	public DatasetRepository() {
		super("IBPS_DATASET");
	}

	public DatasetPo getDatasetByKey(String key) {
		return findOne(" WHERE KEY_ = ?", key);
	}

	/**
	 * 另一个数据集已用了 key 时抛出异常
	 */
	public void isAliasExist(String id, String key) {
		DatasetPo po = getDatasetByKey(key);
		// A match on the row being edited (same id) is allowed. With a null id, as for a new
		// dataset, any existing match throws.
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.data.repository.DatasetRepository.isAliasExist", key));
		}
	}

	/**
	 * 是否有数据模板用着这些数据集
	 */
	public boolean hasBindDataTemplate(String[] ids) {
		// Templates refer to a dataset by DATASET_KEY_, so the join maps the given dataset ids to
		// their keys. For example, two ids give IN (?, ?).
		Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_DATA_TEMPLATE t JOIN IBPS_DATASET d ON t.DATASET_KEY_ = d.KEY_ WHERE d.ID_ IN (" + marks(ids.length) + ")",
				Integer.class, (Object[]) ids);
		return count > 0;
	}

	public void updateTypeId(String typeId, List<String> ids) {
		List<Object> args = new ArrayList<Object>(ids);
		// typeId is inserted first because its ? comes before the id placeholders in the
		// statement.
		args.add(0, typeId);
		jdbcTemplate.update("UPDATE IBPS_DATASET SET TYPE_ID_ = ? WHERE ID_ IN (" + marks(ids.size()) + ")", args.toArray());
	}

	private static String marks(int size) {
		// Size 3 gives "?, ?, ?".
		return String.join(", ", Collections.nCopies(size, "?"));
	}
}
