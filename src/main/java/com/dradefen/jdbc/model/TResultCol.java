/*
 * Describes how one result-set column maps onto an entity property: the column name, alias, Java
 * and JDBC types, a MyBatis TypeHandler, nested result map or query ids, and MyBatis result flags
 * and mappings. Each setter returns this so a column can be built in one chained expression, while
 * Lombok supplies the getters, equals, hashCode and toString.
 */
package com.dradefen.jdbc.model;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.mapping.ResultFlag;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.type.TypeHandler;

import lombok.Data;

/**
 * 结果集合指定列的信息
 */
@Data
public class TResultCol {

	/** 实体属性名称 */
	private String property;
	/** 列名称 */
	private String column;
	/** 实体属性别名称 */
	private String alias;
	/** 实体类型 */
	private Class<?> javaType;
	/** JDBC类型 */
	private JdbcType jdbcType;
	/** 类型处理器 */
	private TypeHandler<?> typeHandler;
	private String nestedResultMapId;
	/** 嵌套查询 */
	private String nestedQueryId;
	/** 不能为Null的字段 */
	private Set<String> notNullColumns;
	private String columnPrefix;
	/**
	 * Holds MyBatis ResultFlag values, which that library defines as ID and CONSTRUCTOR.
	 */
	private List<ResultFlag> flags;
	private List<ResultMapping> composites;
	
	/**
	 * Declaring these setters with a TResultCol return type stops Lombok from generating void
	 * setters of the same name.
	 */
	public TResultCol setProperty(String property) {
		this.property = property;
		return this;
	}
	public TResultCol setColumn(String column) {
		this.column = column;
		return this;
	}
	public TResultCol setAlias(String alias) {
		this.alias = alias;
		return this;
	}
	public TResultCol setJavaType(Class<?> javaType) {
		this.javaType = javaType;
		return this;
	}
	public TResultCol setJdbcType(JdbcType jdbcType) {
		this.jdbcType = jdbcType;
		return this;
	}
	public TResultCol setTypeHandler(TypeHandler<?> typeHandler) {
		this.typeHandler = typeHandler;
		return this;
	}
	public TResultCol setNestedResultMapId(String nestedResultMapId) {
		this.nestedResultMapId = nestedResultMapId;
		return this;
	}
	public TResultCol setNestedQueryId(String nestedQueryId) {
		this.nestedQueryId = nestedQueryId;
		return this;
	}
	public TResultCol setNotNullColumns(Set<String> notNullColumns) {
		this.notNullColumns = notNullColumns;
		return this;
	}
	public TResultCol setColumnPrefix(String columnPrefix) {
		this.columnPrefix = columnPrefix;
		return this;
	}
	public TResultCol setFlags(List<ResultFlag> flags) {
		this.flags = flags;
		return this;
	}
	public TResultCol setComposites(List<ResultMapping> composites) {
		this.composites = composites;
		return this;
	}
	
}
