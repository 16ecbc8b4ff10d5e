package com.dradefen.annotations.datalog;

/**
 * 关联条件的取值方式
 */
public enum JoinValueType {
	/** 取字段值 */
	FEILD,
	/** 取固定值 */
	STATIC,
}
