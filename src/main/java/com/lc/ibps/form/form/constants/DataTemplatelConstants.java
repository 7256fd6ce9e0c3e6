package com.lc.ibps.form.form.constants;

/**
 * 业务数据模版常量：response_data 中由服务端补入的键
 */
public class DataTemplatelConstants {
	/** 业务表主键列 */
	public static final String PK_COLUMN_KEY = "pkColumnKey";
	/** 业务表名 */
	public static final String FORM_NAME_KEY = "formNameKey";
}
