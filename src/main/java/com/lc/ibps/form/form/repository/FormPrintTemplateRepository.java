/*
 * Stores print templates and renders one to PDF with form data.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.domain.FormPrintTemplate;
import com.lc.ibps.form.form.pdf.util.PdfExporter;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;

import java.io.OutputStream;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 表单打印模板仓库
 */
@Repository
public class FormPrintTemplateRepository extends AbstractRepository<FormPrintTemplatePo, FormPrintTemplate> {
	public FormPrintTemplateRepository() {
		super("IBPS_FORM_PRINT_TEMPLATE");
	}

	/**
	 * 以表单数据填充模板内容，写成 PDF 到 os；由调用方关闭文档
	 */
	public PdfExporter preview(FormPrintTemplatePo po, Map<String, Object> data, OutputStream os) {
		// The document stays open after this write: the caller may append more with write and must
		// call closeDocument, or the PDF in os is left unfinished.
		return new PdfExporter(os).write(po.getContent(), data);
	}
}
