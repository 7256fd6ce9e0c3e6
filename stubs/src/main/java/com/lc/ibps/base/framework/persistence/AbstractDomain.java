// 平台持久层的领域对象基类（替身）：持有一条 Po 数据，经仓库增删改。
package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

public abstract class AbstractDomain<P extends AbstractPo> {
	private AbstractRepository<P, ?> repository;
	private P data;

	void setRepository(AbstractRepository<P, ?> repository) {
		this.repository = repository;
	}

	protected AbstractRepository<P, ?> getRepository() {
		return repository;
	}

	public void setData(P data) {
		this.data = data;
	}

	public P getData() {
		return data;
	}

	public String getId() {
		return data == null ? null : data.getId();
	}

	/**
	 * 新增，没有主键时生成
	 */
	public void create() {
		if (StringUtil.isEmpty(data.getId())) {
			data.setId(UniqueIdUtil.getId());
		}
		repository.insert(data);
	}

	public void update() {
		repository.update(data);
	}

	/**
	 * 没有主键则新增，否则修改
	 */
	public void save() {
		if (StringUtil.isEmpty(getId())) {
			create();
		} else {
			update();
		}
	}

	public void deleteByIds(String... ids) {
		repository.deleteByIds(ids);
	}
}
