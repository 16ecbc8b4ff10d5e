/*
 * Converts java.util.Date to epoch milliseconds and back. valueToObject returns an exact Date as
 * is, copies a Date subclass into a plain Date, and otherwise parses the value's text as a long.
 */
package com.dradefen.converts.date;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

import java.util.Date;

/**
 * 
 * 日期类型转换器
 *
 */
public class DateHandler implements TypeHandler<Date> {
	
	private Class<?>[] converts = {Date.class};
	
	
	@Override
	public boolean isType(Class<?> type) {
		return Date.class.equals(type);
	}
	
	@Override
	public Class<?>[] getConverts() {
		return converts;
	}
	
	@Override
	public Object convert(Date value) {
		
		if (value == null) {
			return null;
		} else {
			// The output is a Long millisecond count, which valueToObject's fallback branch reads
			// back.
			return value.getTime();
		}
	}
	
	@Override
	public Date valueToObject(Object val) {
		
		if (val == null) return null;
		
		Class<?> vcs = val.getClass();
		
		if (isType(vcs)) {
			return Date.class.cast(val);
		} else if (val instanceof Date) {
			// Subclasses such as java.sql.Timestamp keep their millisecond value.
			return new Date(((Date) val).getTime());
		} else {
			try {
				// Only whole-number text works; "1000" gives one second after the epoch, while
				// "1.5" or "abc" becomes a ConvertException.
				return new Date(Long.valueOf(val.toString()));
			} catch (Exception e) {
				throw new ConvertException(vcs, val, Date.class);
			}
		}
	}
	
}
