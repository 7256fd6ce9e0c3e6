// 平台 ibps-components-poi 的导出参数（替身）：表格标题。
package com.lc.ibps.components.poi.excel.entity;

public class ExportParams {
	private final String title;

	public ExportParams(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
