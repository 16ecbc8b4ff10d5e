/*
 * Maps each supported column type to its java.sql.Types code, a native type name, the Java class
 * used for its values, a numeric flag, and a default length and scale. Two static lookups find a
 * constant from a Types code or from a Java class. Each scans values() in declaration order,
 * returns the first match and falls back to VARCHAR when nothing matches.
 */
package com.dradefen.jdbc.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * 类型枚举
 */
public enum JdbcType {
	/**
	 * Codes are java.sql.Types constants. leng and digits are the default length and scale, null
	 * where the type has none.
	 */
	CHAR(Types.CHAR, "CHAR", String.class, false, 1, null),
	VARCHAR(Types.VARCHAR, "VARCHAR", String.class, false, 255, null),
	INTEGER(Types.INTEGER, "INTEGER", Integer.class, true, 7, null),
	BIGINT(Types.BIGINT, "BIGINT", Long.class, true, 12, null),
	DECIMAL(Types.DECIMAL, "DECIMAL", BigDecimal.class, true, 60, 30),
	FLOAT(Types.FLOAT, "FLOAT", float.class, true, 10, 5),
	DOUBLE(Types.DOUBLE, "DOUBLE", double.class, true, 30, 10),
	DATE(Types.DATE, "DATE", Date.class, false, null, null),
	TIMESTAMP(Types.TIMESTAMP, "DATETIME", Timestamp.class, false, null, null),
	CLOB(Types.CLOB, "CLOB", Clob.class, false, null, null),
	JSONOBJ(-1,"JSON",JSONObject.class, false, null, null),
	JSONLIST(-1,"JSON",JSONArray.class, false, null, null),
	;


	private Integer jdbc;
	private Class<?> javaClass;
	/**
	 * True for every numeric constant, INTEGER and BIGINT included, not only the ones with a
	 * scale.
	 */
	private boolean isDecimal;
	private String nativeName;
	private Integer leng;
	private Integer digits;
	
	private JdbcType(int jdbcType,String nativeName,Class<?> javaClass,boolean isDecimal,Integer leng,Integer digits) {
		this.jdbc = jdbcType;
		this.javaClass = javaClass;
		this.isDecimal = isDecimal;
		this.nativeName = nativeName;
		this.leng = leng;
		this.digits = digits;
	}
	
	public boolean isDate() {
		return this == JdbcType.DATE || this == JdbcType.TIMESTAMP;
	}
	
	/**
	 * JSONOBJ and JSONLIST share code -1, so valueOf(-1) always yields JSONOBJ, the one declared
	 * first; an unlisted code such as Types.BOOLEAN yields VARCHAR.
	 */
	public static JdbcType valueOf(int jdbc) {
		JdbcType[] values = values();
		for(int i=0;i<values.length;i++) {
			JdbcType item = values[i];
			if(item.getJdbc().intValue() == jdbc) {
				return item;
			}
		}
		
		return JdbcType.VARCHAR;
	}
	
	/**
	 * Matches by exact Class equality, so subclasses do not match. FLOAT and DOUBLE hold primitive
	 * classes, so a boxed Double value resolves to VARCHAR.
	 */
	public static JdbcType valueOf(Class<?> javaClass) {
		JdbcType[] values = values();
		for(int i=0;i<values.length;i++) {
			JdbcType item = values[i];
			if(item.getJavaClass().equals(javaClass)) {
				return item;
			}
		}
		
		return JdbcType.VARCHAR;
	}

	public Integer getJdbc() {
		return jdbc;
	}

	public Class<?> getJavaClass() {
		return javaClass;
	}

	public boolean isDecimal() {
		return isDecimal;
	}

	public String getNativeName() {
		return nativeName;
	}
	
	public Integer getLeng() {
		return leng;
	}

	public Integer getDigits() {
		return digits;
	}

	@Override
	public String toString() {
		return "JdbcType." + this.name() + "(jdbc=" + this.getJdbc() + 
				", javaClass=" + this.getJavaClass() + ", isDecimal=" + this.isDecimal() + 
				", nativeName=" + this.getNativeName() + 
				", leng=" + this.getLeng() + 
				", digits=" + this.getDigits() + ")";
	}
}
