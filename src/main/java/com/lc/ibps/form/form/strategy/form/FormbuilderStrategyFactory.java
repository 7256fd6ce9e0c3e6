/*
 * Keeps one strategy instance per design mode key, built once when the class loads, and resolves a
 * mode string to its shared instance.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.core.exception.BaseException;

import java.util.Map;

/**
 * 按设计模式取表单构建策略
 */
public class FormbuilderStrategyFactory {
	/**
	 * Map.of builds an immutable map that rejects duplicate keys, so the three mode keys must
	 * differ or class initialisation fails.
	 */
	private static final Map<String, IFormbuilderStrategy> STRATEGIES = Map.of(FormMode.BO.key(), new BoFormbuilderStrategy(),
			FormMode.TABLE.key(), new TableFormbuilderStrategy(), FormMode.CODE_GEN.key(), new CodeGenFormbuilderStrategy());

	public static IFormbuilderStrategy get(String mode) {
		// The null guard is needed because Map.of maps throw NullPointerException on a null
		// lookup. A null mode and an unknown mode both end in the BaseException naming the mode.
		IFormbuilderStrategy strategy = mode == null ? null : STRATEGIES.get(mode);
		if (strategy == null) {
			throw new BaseException("mode: " + mode);
		}
		return strategy;
	}

	/**
	 * 有表单 id 时为已保存的设计数据，否则按 boCode 生成
	 */
	public static String getData(IFormbuilderStrategy strategy, String boCode, String formDefId) {
		return strategy.getData(boCode, formDefId);
	}
}
