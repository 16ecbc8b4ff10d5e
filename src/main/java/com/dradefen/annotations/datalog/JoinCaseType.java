package com.dradefen.annotations.datalog;

/**
 * 关联数据的处理方式
 */
public enum JoinCaseType {
	/** 随主表一起保存、删除并记录日志 */
	FULL,
	/** 只在 findById(klazz, id, true) 时读取 */
	LAZY,
}
