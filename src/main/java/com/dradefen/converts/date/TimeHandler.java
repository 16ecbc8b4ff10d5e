package com.dradefen.converts.date;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;

import java.sql.Time;

/**
 * 
 * 日期类型转换器
 *
 */
public class TimeHandler implements TypeHandler<Time> {

	private Class<?>[] converts= {Time.class};
	
	@Override
	public boolean isType(Class<?> type) {
		return Time.class.equals(type);
	}
	
	@Override
	public Class<?>[] getConverts() {
		return converts;
	}
	
	@Override
	public Object convert(Time value) {
		if (value == null) {
			return null;
		}
		// Output is the hh:mm:ss text from Time.toString, which valueToObject reads back.
		return value.toString();
	}
	
	@Override
	public Time valueToObject(Object val) {
		
		if (val == null) return null;
		
		Class<?> vcs = val.getClass();
		
		if (isType(vcs)) {
			return Time.class.cast(val);
		} else {
			try {
				// Input must print as hh:mm:ss clock text or a whole millisecond count; anything
				// else raises ConvertException.
				String str = val.toString();
				return str.contains(":") ? Time.valueOf(str) : new Time(Long.valueOf(str));
			} catch (Exception e) {
				throw new ConvertException(vcs, val, Time.class);
			}
		}
	}

	
}
