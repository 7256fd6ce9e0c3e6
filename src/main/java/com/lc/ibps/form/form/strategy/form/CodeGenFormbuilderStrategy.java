/*
 * Reuses the data-table strategy unchanged, passing the code-generation mode key to its protected
 * constructor.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;

/**
 * 代码生成模式：同数据表模式，设计数据的 mode 为 codeGen
 */
public class CodeGenFormbuilderStrategy extends TableFormbuilderStrategy {
	public CodeGenFormbuilderStrategy() {
		super(FormMode.CODE_GEN.key());
	}
}
