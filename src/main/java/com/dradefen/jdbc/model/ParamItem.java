/*
 * Holds one query value with its declared DataType and converts it into a JdbcParam. The Java
 * class, Types code and value of that JdbcParam all follow from the DataType: DATE, INTEGER and
 * DOUBLE map to TIMESTAMP, INTEGER and DECIMAL, and anything else maps to VARCHAR.
 */
package com.dradefen.jdbc.model;

import com.dradefen.jdbc.model.Criteria.DataType;
import com.dradefen.utils.DateUtils;
import com.dradefen.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import lombok.Data;

/**
 * 参数信息
 */
@Data
public class ParamItem implements Serializable{

	private static final long serialVersionUID = 1L;

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	private DataType dataType;
	
	private Object val;
	
	/**
	 * Takes the Java class from JdbcType, so DOUBLE yields BigDecimal here while getJavaType
	 * reports Double.
	 */
	public JdbcParam toParam() {
		JdbcType jdbc = this.getJdbc();
		return new JdbcParam().setJavaType(jdbc.getJavaClass()).setJdbc(jdbc.getJdbc()).setVal(parseVal(val));
	}
	
	public JdbcType getJdbc() {
		return getJdbc(this.dataType);
	}
	
	public static JdbcType getJdbc(DataType dataType) {
		switch (dataType) {
		case DATE:
			return JdbcType.TIMESTAMP;
		case INTEGER:
			return JdbcType.INTEGER;
		case DOUBLE:
			return JdbcType.DECIMAL;
		default:
			break;
		}
		
		return JdbcType.VARCHAR;
	}
	
	public Class<?> getJavaType() {
		switch (this.dataType) {
		case DATE:
			return Timestamp.class;
		case INTEGER:
			return Integer.class;
		case DOUBLE:
			return Double.class;
		default:
			break;
		}
		
		return String.class;
	}
	
	/**
	 * A null value throws on toString and an empty string becomes null. For INTEGER, text that is
	 * not a whole number, such as "1.5", throws NumberFormatException.
	 */
	private Object parseVal(Object value) {
		String str = value.toString();
		if(StringUtils.isEmpty(str)) {
			return null;
		}
		if(dataType == DataType.DATE) {
			if(value instanceof Timestamp || value instanceof Date) {
				return value;
			}
			// Digits only are read as epoch milliseconds, so "1000" gives one second after the
			// epoch.
			if(str.matches("^\\d+$")) {//时间戳
				return new Timestamp(Long.valueOf(str));
			}
			
			return Timestamp.from(DateUtils.stringToDate(str, DATE_FORMAT).toInstant());
		}else if(dataType == DataType.DOUBLE) {
			if(value instanceof BigDecimal) {
				return value;
			}
			return new BigDecimal(str); 
		}else if(dataType == DataType.INTEGER) {
			if(value instanceof Integer) {
				return value;
			}
			return Integer.valueOf(str);
		}
		
		return str;
	}
}
