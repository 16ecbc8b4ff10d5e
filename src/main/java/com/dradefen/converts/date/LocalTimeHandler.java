/*
 * Converts LocalTime to DateUtils.format text and back. valueToObject keeps an exact LocalTime,
 * parses anything else from its toString with DateUtils.toLocalTime, and turns any parsing
 * exception into a ConvertException.
 */
package com.dradefen.converts.date;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;
import com.dradefen.utils.DateUtils;

import java.time.LocalTime;

/**
 * 
 * 日期类型转换器
 *
 */
public class LocalTimeHandler implements TypeHandler<LocalTime> {

	private Class<?>[] converts= {LocalTime.class};
	
	@Override
	public boolean isType(Class<?> type) {
		return LocalTime.class.equals(type);
	}
	
	@Override
	public Class<?>[] getConverts() {
		return converts;
	}
	
	@Override
	public Object convert(LocalTime value) {
		if (value == null) {
			return null;
		} else {
			return DateUtils.format(value);
		}
	}
	
	@Override
	public LocalTime valueToObject(Object val) {
		
		if (val == null) return null;
		
		Class<?> vcs = val.getClass();
		
		if (isType(vcs)) {
			return LocalTime.class.cast(val);
		} else {
			try {
				return DateUtils.toLocalTime(val.toString());
			} catch (Exception e) {
				throw new ConvertException(vcs, val, LocalTime.class);
			}
		}
	}
	
}
