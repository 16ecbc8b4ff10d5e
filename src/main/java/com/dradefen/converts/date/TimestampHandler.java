/*
 * Converts Timestamp to whole-second text and reads it back from several inputs. valueToObject
 * tries an exact Timestamp first. Strings are then tried as digits-only milliseconds, offset ISO
 * text, spaced date-time text, and finally empty text. Other values are tried as Date-like
 * classes, Long milliseconds or LocalDateTime. Anything left over reaches the ConvertException at
 * the end.
 */
package com.dradefen.converts.date;

import com.dradefen.converts.ConvertException;
import com.dradefen.converts.TypeHandler;
import com.dradefen.utils.ClassUtils;
import com.dradefen.utils.DateUtils;
import com.dradefen.utils.StringUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * 
 * 日期类型转换器
 *
 */
public class TimestampHandler implements TypeHandler<Timestamp> {

	private Class<?>[] converts= {Timestamp.class};
	
	@Override
	public boolean isType(Class<?> type) {
		return Timestamp.class.equals(type);
	}
	
	@Override
	public Class<?>[] getConverts() {
		return converts;
	}
	
	@Override
	public Object convert(Timestamp value) {
		
		if (value == null) {
			return null;
		} else {
			
			String str = value.toString();
			
			// Timestamp.toString always prints a fraction, at least .0, so this cut always drops
			// it; a value printed with .123456789 loses all nine digits.
			if(str.contains(".")) {
				str = str.split("\\.")[0];
			}
			
			return str;
		}
	}
	
	@Override
	public Timestamp valueToObject(Object val) {
		
		if (val == null) return null;
		
		Class<?> vcs = val.getClass();
		
		if (isType(vcs)) {
			return Timestamp.class.cast(val);
		} else {
		
			if (val instanceof String) {
				String str = (String) val;
				
				// Digits only means epoch milliseconds, so "1000" is one second after the epoch.
				if(str.matches("^\\d+$")) {
					return new Timestamp(Long.valueOf(str));
				}
				
				// Only a plus-sign offset matches, and the offset decides the instant; Z or
				// negative offsets fall through to the exception.
				if (str.matches("^.*T.*\\+.*$")) {
					return Timestamp.from(OffsetDateTime.parse(str, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
				}
				
				// The yyyy-MM-dd HH:mm:ss text that convert writes reads back in the same zone.
				if (str.matches("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}$")) {
					return Timestamp.valueOf(str);
				}
				
				// Emptiness is checked only after the patterns, and any other unmatched text falls
				// through to the exception.
				if(StringUtils.isEmpty(str)) {
					return null;
				}
				
			} else if (ClassUtils.isDate(vcs)) {
				return new Timestamp(((Date) val).getTime());
			}else if(Long.class.equals(vcs) || long.class.equals(vcs)) {
				return new Timestamp(Long.class.cast(val));
			}else if(LocalDateTime.class.equals(vcs)) {
				return DateUtils.toTimestamp(LocalDateTime.class.cast(val));
			}
		}
		
		throw new ConvertException(vcs, val, Timestamp.class);
	}

	
}
