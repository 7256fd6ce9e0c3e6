/*
 * Domain object for business data templates. Import goes through the shared XML importer, which
 * reads every XML file under the unzipped directory.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.helper.FormDefXmlUtil;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

/**
 * 业务数据模版领域对象
 */
public class FormDataTemplate extends AbstractDomain<FormDataTemplatePo> {
	/**
	 * 导入解压目录中导出的模版，按 id 替换已有的
	 */
	public void importTemplate(String unZipFilePath) throws Exception {
		FormDefXmlUtil.importDir(unZipFilePath);
	}
}
