// 平台代码生成器组件的模板领域对象（替身）。
package com.lc.ibps.components.codegen.domain;

import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;
import com.lc.ibps.components.codegen.repository.TemplateRepository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

public class Template extends AbstractDomain<TemplatePo> {
	/** 随程序发布的默认模板，文件名即模板 key */
	private static final String DEFAULT_TEMPLATES = "classpath*:codegen/template/*.ftl";

	/**
	 * 为用户加载默认模板，用户已有同 key 的模板则跳过
	 */
	public void initTemplate(String userId) throws IOException {
		TemplateRepository repository = (TemplateRepository) getRepository();
		for (Resource resource : new PathMatchingResourcePatternResolver().getResources(DEFAULT_TEMPLATES)) {
			String key = StringUtils.stripFilenameExtension(resource.getFilename());
			if (repository.getByKey(key, userId) != null) {
				continue;
			}
			TemplatePo po = new TemplatePo();
			po.setKey(key);
			po.setName(key);
			po.setContent(StreamUtils.copyToString(resource.getInputStream(), StandardCharsets.UTF_8));
			po.setCreator(userId);
			setData(po);
			create();
		}
	}

	/**
	 * 把模板移到分类 typeId 下
	 */
	public void updateType(String typeId, List<String> templateIds) {
		for (String id : templateIds) {
			TemplatePo po = getRepository().get(id);
			if (po != null) {
				po.setTypeId(typeId);
				setData(po);
				update();
			}
		}
	}
}
