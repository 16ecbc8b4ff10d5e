/*
 * One query condition: the field, the comparison, the data type, up to two plain values or a list
 * for IN, how it links to the condition before it, and whether it is negated. Lombok setters
 * return this, so a condition can be built in one chain.
 */
package com.dradefen.jdbc.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 查询条件
 */
@Data
@Accessors(chain = true)
public class Criteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;

	private Type type;

	private DataType dataType = DataType.STRING;

	private Object val;

	/**
	 * BETWEEN 的第二个值
	 */
	private Object secondVal;

	/**
	 * IN 的值
	 */
	private List<Object> listVal;

	private Link link = Link.AND;

	private boolean not;

	/**
	 * 与 ParamItem 相同的映射
	 */
	public JdbcType getJdbc() {
		return ParamItem.getJdbc(this.dataType);
	}

	/**
	 * 数据类型
	 */
	public enum DataType {
		STRING,
		INTEGER,
		DOUBLE,
		DATE,
	}

	/**
	 * 条件类型
	 */
	public enum Type {
		NULL,
		EQ,
		LIKE,
		GT,
		EQ_GT,
		LT,
		EQ_LT,
		BETWEEN,
		IN,
	}
}
