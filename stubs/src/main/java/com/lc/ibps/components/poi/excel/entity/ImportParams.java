// 平台 ibps-components-poi 的导入参数（替身）：是否校验主键列（首列）。
package com.lc.ibps.components.poi.excel.entity;

public class ImportParams {
	private boolean keyIndexVerfiy = true;

	public boolean isKeyIndexVerfiy() {
		return keyIndexVerfiy;
	}

	public void setKeyIndexVerfiy(boolean keyIndexVerfiy) {
		this.keyIndexVerfiy = keyIndexVerfiy;
	}
}
