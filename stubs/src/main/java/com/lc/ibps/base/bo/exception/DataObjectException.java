// 平台 ibps-base-bo 的数据对象异常（替身）。
package com.lc.ibps.base.bo.exception;

public class DataObjectException extends BoBaseException {
	private static final long serialVersionUID = 1L;

	public DataObjectException(String message) {
		super(message);
	}
}
