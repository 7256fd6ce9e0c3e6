package com.lc.ibps.form.form.domain;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.form.form.helper.FormDefXmlUtil;
import com.lc.ibps.form.form.helper.JacksonFormDefBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormBoRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

/**
 * 表单定义领域对象
 */
public class FormDef extends AbstractDomain<FormDefPo> {
	private FormDefRepository repository() {
		return (FormDefRepository) getRepository();
	}

	public void updateNullFormTypeToForm() {
		repository().updateNullFormTypeToForm();
	}

	/**
	 * 保存表单，字段和业务对象绑定整体替换；bo 模式没有指定业务对象（版本）id 时绑定最新版本
	 */
	@Override
	public void save() {
		super.save();
		FormDefPo po = getData();
		repository().deleteFieldsAndBo(po.getId());
		FormFieldRepository formFieldRepository = AppUtil.getBean(FormFieldRepository.class);
		for (FormFieldPo field : po.getFields()) {
			field.setFormId(po.getId());
			formFieldRepository.newInstance(field).create();
		}
		FormBoPo formBo = po.getFormBo();
		formBo.setId(null);
		formBo.setFormId(po.getId());
		if (StringUtil.isEmpty(formBo.getBoId()) && StringUtil.isNotEmpty(formBo.getBoCode()) && FormMode.BO.key().equals(po.getMode())) {
			BoDefPo boDef = AppUtil.getBean(BoDefRepository.class).getByCode(formBo.getBoCode(), null);
			formBo.setBoId(boDef == null ? null : boDef.getId());
		}
		AppUtil.getBean(FormBoRepository.class).newInstance(formBo).create();
	}

	/**
	 * 删除表单及其字段、绑定
	 */
	@Override
	public void deleteByIds(String... ids) {
		super.deleteByIds(ids);
		for (String id : ids) {
			repository().deleteFieldsAndBo(id);
		}
	}

	/**
	 * 复制：以原表单（data 的 id）的设计数据，用 data 的 key、名称（和分类）另存为新表单，data 的 id 变为新表单的；
	 * data 带 formBo 时绑定其中的业务对象版本，否则同原表单
	 */
	public void saveCopy() {
		FormDefPo po = getData();
		FormDefPo source = repository().get(po.getId());
		Map<String, Object> design = JacksonUtil.toMap(source.getData());
		design.put("key", po.getKey());
		design.put("name", po.getName());
		design.put("typeId", StringUtil.defaultIfEmpty(po.getTypeId(), source.getTypeId()));
		FormBoPo formBo = po.getFormBo() != null ? po.getFormBo() : repository().getFormBoByFormId(source.getId());
		design.put("boId", formBo == null ? null : formBo.getBoId());
		setData(JacksonFormDefBuilder.buildFormDef(JacksonUtil.toJsonString(design)));
		save();
		po.setId(getId());
	}

	/**
	 * 导入解压目录中的各个 XML 文件
	 */
	public void importForm(String unZipFilePath) throws Exception {
		try (Stream<Path> files = Files.walk(Paths.get(unZipFilePath))) {
			for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".xml"))::iterator) {
				FormDefXmlUtil.importXml(file.toFile());
			}
		}
	}
}
