// 平台 ibps-components-poi 的导出列（替身）：列名与取值键。
package com.lc.ibps.components.poi.excel.entity.params;

public class ExcelExportEntity {
	private final String name;
	private final String key;

	public ExcelExportEntity(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
