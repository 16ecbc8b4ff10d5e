/*
 * The two ways, AND or OR, of joining query conditions.
 */
package com.dradefen.jdbc.model;

/**
 * 查询条件的连接方式
 */
public enum Link {
	AND,
	OR,
	;
}
