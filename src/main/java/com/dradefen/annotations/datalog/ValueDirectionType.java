package com.dradefen.annotations.datalog;

/**
 * 关联字段的赋值方向
 */
public enum ValueDirectionType {
	/** 子表字段赋值到主表 */
	LEFT,
	/** 主表字段赋值到子表 */
	RIGHT,
}
