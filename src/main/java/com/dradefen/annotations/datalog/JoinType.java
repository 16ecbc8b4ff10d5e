package com.dradefen.annotations.datalog;

/**
 * 关联类型
 */
public enum JoinType {
	/** 一对一 */
	ONE,
	/** 一对多 */
	MANY,
}
