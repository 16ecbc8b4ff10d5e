/*
 * Converts between strings, java.util.Date/Calendar values and java.time types, and supplies
 * current-date strings in fixed patterns. Conversions between LocalDateTime and Date or Timestamp
 * use the fixed zone constant, while the Calendar and SimpleDateFormat methods use the JVM default
 * time zone. formatDate(Date), formatDate2Date and stringToDate(String) share one per-thread
 * SimpleDateFormat with LONG_FORMAT. The other methods build a formatter on each call. On bad
 * input, the legacy parsers log and return null (or "" for getMonthLastDate), while the java.time
 * parsers and toTimestamp throw RuntimeException.
 */
package com.dradefen.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils {
	private static final Logger log = LoggerFactory.getLogger(DateUtils.class);

	public static final String GENERAL = "yyyy-MM-dd";
	public static final String FMT_TIME = "HH:mm:ss";
	public static final String FMT_OFFSET_DATETIME = "yyyy-MM-dd HH:mm:ssXXX";
	public static final String FMT_OFFSET_TIME = "HH:mm:ssXXX";
	public static final String GENERAL_YYYYMMDD = "yyyyMMdd";
	public static final String GENERAL_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	public static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * DateTimeFormatter is immutable, so this public instance can be shared across threads, unlike
	 * the SimpleDateFormat below.
	 */
	public static final DateTimeFormatter FORMATTER_YYYY_MM_DD_HH_MM_SS = DateTimeFormatter.ofPattern(LONG_FORMAT);

	public static final String GMT_DATE_FORMAT = "EEE MMM dd yyyy HH:mm:ss 'GMT'";
	// SimpleDateFormat is not thread-safe, so each thread keeps its own.
	private static final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat(LONG_FORMAT));
	private static final DateTimeFormatter fmt = DateTimeFormatter.ofPattern(GENERAL);

	/**
	 * A fixed +08:00 offset with no daylight saving. When the JVM default zone differs, values
	 * from toLocalDateTime(Date) and the Calendar-based methods disagree by the offset difference.
	 */
	public static final ZoneId zone = ZoneId.of("GMT+8");

	/**
	 * Holds the same four classes as ClassUtils.dates, matched by exact class.
	 */
	private static Set<Class<?>> dates = CollectionUtils.newHashSet();

	static {
		dates.add(java.sql.Date.class);
		dates.add(java.sql.Time.class);
		dates.add(java.sql.Timestamp.class);
		dates.add(java.util.Date.class);
	}

	public static boolean isDate(Class<?> type) {
		return dates.contains(type);
	}

	/**
	 * 作用：将字符串转换为long类型时间 参数：字符串时间 返回：long
	 */
	public static long getDateTime(String dateStr) {
		// stringToDate returns null for null, empty, "null" or unparseable input, so getTime then
		// throws NullPointerException.
		Date date = DateUtils.stringToDate(dateStr, LONG_FORMAT);
		return date.getTime();
	}

	/**
	 * Formats the current moment in the JVM default zone. A new formatter per call avoids shared
	 * mutable state.
	 */
	public static String getYYYYMMDD() {
		SimpleDateFormat sdf = new SimpleDateFormat(GENERAL_YYYYMMDD);
		return sdf.format(new java.util.Date());
	}

	public static String getTimeStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat(GENERAL_YYYYMMDDHHMMSS);
		return sdf.format(new java.util.Date());
	}

	/**
	 * 获取当前年份
	 * 
	 * @return
	 */
	public static String getYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR) + "";
	}

	/**
	 * 获取当前月份
	 * 
	 * @return
	 */
	public static String getMonth() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so March reads 2, becomes 3 and is returned as "03".
		int i = cal.get(Calendar.MONTH) + 1;
		if (i < 10) {
			return "0" + i;
		} else {
			return i + "";
		}
	}

	/**
	 * 获得当日
	 * 
	 * @return
	 */
	public static String getDate() {
		Calendar cal = Calendar.getInstance();
		// The day of month is zero-padded to two digits, so the 7th gives "07".
		int i = cal.get(Calendar.DATE);
		if (i < 10) {
			return "0" + i;
		} else {
			return i + "";
		}
	}

	/**
	 * 获得给定日期的上月的最后一天
	 * 
	 * @param date
	 *            日期，若未指定，则取系统当前日期
	 * @return
	 */
	public static String getMonthLastDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(GENERAL_YYYYMMDD); // 设置时间格式
		Calendar c = Calendar.getInstance(); // 获得当前时间
		Date parse = new Date();
		if (StringUtils.isNotEmpty(date)) {
			// Removing dashes lets both "yyyy-MM-dd" and "yyyyMMdd" input parse with the yyyyMMdd
			// pattern.
			date = date.replace("-", "");
			try {
				parse = sdf.parse(date); // 将字符串时间转化为date型
			} catch (ParseException e) {
				log.error(e.getMessage(), e);
				return "";
			}
		}
		c.setTime(parse);
		// Going back one month clamps the day when needed, so 31 March becomes the end of
		// February. The next line then sets the day to that month's maximum, 28 or 29, so the
		// result is always the previous month's last day in yyyyMMdd form.
		c.add(Calendar.MONTH, -1); // 上一个月
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH)); // 设为该月最后一天
		Date time = c.getTime(); // date型
		return sdf.format(time);
	}

	/**
	 * LocalDate.now() uses the JVM default zone, not the zone constant.
	 */
	public static String getToday() {
		return LocalDate.now().format(fmt);
	}

	public static String getTomorrow() {
		return LocalDate.now().plusDays(1).format(fmt);
	}

	/**
	 * 设置给定日期的时分秒
	 */
	public static Date setDateTime(Date date, Integer hour, Integer minute, Integer second, Integer millisecond) {
		// The Integer arguments are unboxed, so a null one throws NullPointerException. Calendar
		// is lenient by default, so an hour of 25 rolls into 01 of the next day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTime();
	}

	public static LocalDateTime toLocalDateTime(String source) {
		return toLocalDateTime(source, LONG_FORMAT);
	}

	/**
	 * Any parse failure, or an invalid pattern, is rethrown as RuntimeException rather than
	 * returned as null.
	 */
	public static LocalDateTime toLocalDateTime(String source, String fmt) {
		try {
			return LocalDateTime.parse(source, DateTimeFormatter.ofPattern(fmt));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static LocalDate toLocalDate(String source) {
		return toLocalDate(source, GENERAL);
	}

	public static LocalDate toLocalDate(String source, String fmt) {
		try {
			return LocalDate.parse(source, DateTimeFormatter.ofPattern(fmt));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static LocalTime toLocalTime(String source) {
		return toLocalTime(source, FMT_TIME);
	}

	public static LocalTime toLocalTime(String source, String fmt) {
		try {
			return LocalTime.parse(source, DateTimeFormatter.ofPattern(fmt));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Timestamp toTimestamp(String source, String fmt) {
		try {
			// Parsed in the JVM default zone with a lenient SimpleDateFormat, so out-of-range
			// fields roll over instead of failing.
			SimpleDateFormat f = new SimpleDateFormat(fmt);
			return new Timestamp(f.parse(source).getTime());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static LocalDateTime toLocalDateTime(Date date) {
		// Copying into a plain java.util.Date first lets java.sql.Date and java.sql.Time through,
		// since their own toInstant throws UnsupportedOperationException.
		return LocalDateTime.ofInstant(new java.util.Date(date.getTime()).toInstant(), zone);
	}

	public static java.util.Date toDate(LocalDateTime ldtime) {
		// Reads the local date-time as +08:00 wall time, so it inverts toLocalDateTime(Date).
		return java.util.Date.from(ldtime.atZone(zone).toInstant());
	}

	public static java.sql.Timestamp toTimestamp(LocalDateTime ldtime) {
		return Timestamp.from(ldtime.atZone(zone).toInstant());
	}

	public static String formatDate(Date date) {
		if (null == date) {
			return null;
		}
		return sdf.get().format(date);
	}

	/**
	 * 格式化date 转date 去除毫秒
	 * 
	 * @param date
	 * @return
	 */
	public static Date formatDate2Date(Date date) {
		if (null == date) {
			return null;
		}
		// Formatting with LONG_FORMAT and parsing back drops milliseconds, for example
		// 10:15:30.789 becomes 10:15:30.000. The result is always a plain java.util.Date, even for
		// a Timestamp argument.
		String format = sdf.get().format(date);
		try {
			return sdf.get().parse(format);
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public static String formatDate(Date date, String dateFormat) {
		if (null == date) {
			return null;
		}
		// A null or empty pattern falls back to yyyy-MM-dd.
		if (null == dateFormat || "".equals(dateFormat)) {
			dateFormat = GENERAL;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

	public static Date GMTStringToDate(String datestr) {
		// An English locale is needed so that day and month names such as "Tue" and "Mar" parse.
		// 'GMT' is a quoted literal, so the text is read in the JVM default zone. A parse failure
		// is logged and gives null.
		SimpleDateFormat sdf = new SimpleDateFormat(GMT_DATE_FORMAT, Locale.ENGLISH);
		Date date = null;
		try {
			date = sdf.parse(datestr);
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
		}

		return date;
	}

	public static Date addDays(Date date, int days) {
		if (null == date) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// A negative count moves backwards. Calendar carries across month and year boundaries.
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	public static Date stringToDate(String dateString, String dateFormat) {
		Date date = null;
		// The literal text "null" in any case is treated like a missing value, and an empty
		// pattern also yields null.
		if (null != dateString && !"".equals(dateString) && !"null".equalsIgnoreCase(dateString)) {
			if (null != dateFormat && !"".equals(dateFormat)) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
					date = sdf.parse(dateString);

				} catch (ParseException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return date;
	}

	public static Date stringToDate(String dateString) {
		Date date = null;
		if (null != dateString && !"".equals(dateString) && !"null".equalsIgnoreCase(dateString)) {
			try {
				// Parses with the shared per-thread LONG_FORMAT formatter, so input must match
				// yyyy-MM-dd HH:mm:ss.
				date = sdf.get().parse(dateString);
			} catch (ParseException e) {
				log.error(e.getMessage(), e);
			}
		}
		return date;
	}

	public static Date yesterday(Date today) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);

		// This relies on lenient Calendar: day 1 minus 1 gives 0, which normalizes to the last day
		// of the previous month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		return calendar.getTime();
	}

	public static Date tomorrow(Date today) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);

		// Day 31 plus 1 gives 32, which the lenient Calendar normalizes to the first of the next
		// month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
		return calendar.getTime();
	}

	public static final String format(Date date, String pattern) {
		if (date == null)
			return null;

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static final String format(LocalDate localDate) {
		return format(localDate, GENERAL);
	}

	public static final String format(LocalDate localDate, String pattern) {
		if (localDate == null)
			return null;

		// The pattern is compiled on each call, and an invalid pattern throws
		// IllegalArgumentException.
		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
		return localDate.format(dateFormatter);
	}

	public static final String format(LocalTime localTime) {
		return format(localTime, FMT_TIME);
	}

	public static final String format(LocalTime localTime, String pattern) {
		if (localTime == null)
			return null;

		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
		return localTime.format(dateFormatter);
	}

	public static final String format(LocalDateTime localDateTime) {
		return format(localDateTime, LONG_FORMAT);
	}

	public static final String format(LocalDateTime localDateTime, String pattern) {
		if (localDateTime == null)
			return null;
		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
		return localDateTime.format(dateFormatter);
	}

	public static final String format(OffsetDateTime offsetDateTime) {
		// XXX prints the offset as "+08:00", or "Z" for a zero offset.
		return format(offsetDateTime, DateUtils.FMT_OFFSET_DATETIME);
	}

	public static final String format(OffsetDateTime offsetDateTime, String pattern) {
		if (offsetDateTime == null)
			return null;

		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
		return offsetDateTime.format(dateFormatter);
	}

	public static final String format(OffsetTime offsetTime) {
		return format(offsetTime, DateUtils.FMT_OFFSET_TIME);
	}

	public static final String format(OffsetTime offsetTime, String pattern) {
		if (offsetTime == null)
			return null;
		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
		return offsetTime.format(dateFormatter);
	}

	public static final String format(Date date) {
		// Unlike format(Date, String), this overload has no null check, so a null date goes
		// straight to SimpleDateFormat.format.
		SimpleDateFormat sdf = new SimpleDateFormat(LONG_FORMAT);
		return sdf.format(date);
	}

}
