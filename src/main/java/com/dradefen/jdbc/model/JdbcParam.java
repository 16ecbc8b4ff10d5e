/*
 * One JDBC statement parameter: a java.sql.Types code, its Java class and value, and a flag for
 * procedure output. The factories set the first three and leave out false.
 */
package com.dradefen.jdbc.model;

import java.sql.Types;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * JDBC 参数
 */
@Data
@Accessors(chain = true)
public class JdbcParam {

	/**
	 * java.sql.Types 类型
	 */
	private int jdbc;

	private Class<?> javaType;

	private Object val;

	/**
	 * 存储过程的输出参数
	 */
	private boolean out;

	public static JdbcParam of(int jdbc, Class<?> javaType, Object val) {
		return new JdbcParam().setJdbc(jdbc).setJavaType(javaType).setVal(val);
	}

	public static JdbcParam ofString(String val) {
		return of(Types.VARCHAR, String.class, val);
	}

	public static JdbcParam ofLong(Long val) {
		return of(Types.BIGINT, Long.class, val);
	}
}
