/*
 * Saves form permission records by versioning: the currently effective rows in the scope described
 * by the domain's data are given a status, then the new permission is created as a new row. The
 * same data object is used for both steps, so its scope fields must be filled in before the call.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.FormRightsRepository;

import java.util.Collections;

/**
 * 表单权限领域对象
 */
public class FormRights extends AbstractDomain<FormRightsPo> {
	private FormRightsRepository formRightsRepository() {
		return (FormRightsRepository) getRepository();
	}

	/**
	 * 范围恢复缺省：表单各输入字段存为缺省权限
	 */
	public void resetRights() {
		// The default fields are wrapped as {"fields": ...} and saved as active.
		saveRights(JacksonUtil.toJsonString(Collections.singletonMap("fields", formRightsRepository().getDefaultFields(getData().getFormKey(), Collections.emptySet()))));
	}

	public void saveRights(String permission) {
		saveFlowRights(permission, DataStatus.ACTIVED.getValue());
	}

	/**
	 * 范围内生效的权限标为删除，permission 以 status 另存一条
	 */
	public void saveFlowRights(String permission, String status) {
		// The update runs first, while the data still describes the scope. The id is then cleared
		// so that create writes a new row.
		resetFlowRights(DataStatus.DELETED.getValue());
		getData().setId(null);
		getData().setPermission(permission);
		getData().setStatus(status);
		create();
	}

	/**
	 * 范围内生效的权限改为 status（deleted 删除，default 恢复缺省）
	 */
	public void resetFlowRights(String status) {
		formRightsRepository().updateStatus(getData(), status);
	}

	public void removeByFlowKey(String flowKey) {
		formRightsRepository().removeByFlowKey(flowKey);
	}
}
