/*
 * Reads JDBC result set values as a requested Java type and derives column-name information from
 * result set metadata. Both getObject overloads run the same chain of type checks, one addressing
 * the column by 1-based index and the other by label. Each overload hands date, time and
 * BigInteger conversions to a matching private helper. Any type not matched, and any string parse
 * that fails, falls back to ResultSet.getObject. getSingleValue builds on the index overload, and
 * getMapColumns uses parseKey to turn each column label into a camel-case key; the only static
 * state is the compiled underscore pattern that parseKey uses.
 */
package com.dradefen.jdbc;

import com.dradefen.utils.StringUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultSetUtils {
	/**
	 * Captures the single word character after an underscore; \w also matches '_' itself, which
	 * decides how runs of underscores are rewritten in parseKey.
	 */
	private static Pattern linePattern = Pattern.compile("_(\\w)");

	/**
	 * Picks a typed getter by exact class equality, so a subclass or interface not listed falls
	 * through to getObject; checks run top to bottom and the first match returns, with unchecked
	 * casts that rely on each getter's return type matching T.
	 */
	public static <T> T getObject(ResultSet res, int columnIndex, Class<T> type) throws SQLException {
		if (type.equals(String.class)) {
			return (T) res.getString(columnIndex);
		} else if (type.equals(BigDecimal.class)) {
			return (T) res.getBigDecimal(columnIndex);
		} else if (type.equals(BigInteger.class)) {
			return (T) getBigInteger(res, columnIndex);
		} else if (type.equals(Boolean.class)||type.equals(boolean.class)) {
			return (T) Boolean.valueOf(res.getBoolean(columnIndex));
		} else if (type.equals(Integer.class)||type.equals(int.class)) {
			return (T) Integer.valueOf(res.getInt(columnIndex));
		} else if (type.equals(Long.class)||type.equals(long.class)) {
			return (T) Long.valueOf(res.getLong(columnIndex));
		} else if (type.equals(Float.class)||type.equals(float.class)) {
			return (T) Float.valueOf(res.getFloat(columnIndex));
		} else if (type.equals(Double.class)||type.equals(double.class)) {
			return (T) Double.valueOf(res.getDouble(columnIndex));
		} else if (type.equals(byte[].class)) {
			return (T) res.getBytes(columnIndex);
		} else if (type.equals(Date.class)) {
			return (T) res.getDate(columnIndex);
		} else if (type.equals(Time.class)) {
			return (T) res.getTime(columnIndex);
		} else if (type.equals(Timestamp.class)) {
			return (T)res.getTimestamp(columnIndex);
		} else if (type.equals(Clob.class)) {
			return (T)res.getClob(columnIndex);
		} else if (type.equals(Blob.class)) {
			return (T)res.getBlob(columnIndex);
		} else if (type.equals(Array.class)) {
			return (T)res.getArray(columnIndex);
		} else if (type.equals(Ref.class)) {
			return (T)res.getRef(columnIndex);
		} else if (type.equals(URL.class)) {
			return (T)res.getURL(columnIndex);
		} else if (type.equals(Struct.class)) {
			// Struct is refused with SQLFeatureNotSupportedException instead of reaching the
			// getObject fallback.
			throw new SQLFeatureNotSupportedException();
		} else if (type.equals(RowId.class)) {
			return (T)res.getRowId(columnIndex);
		} else if (type.equals(NClob.class)) {
			return (T)res.getNClob(columnIndex);
		} else if (type.equals(SQLXML.class)) {
			return (T)res.getSQLXML(columnIndex);
		} else if (type.equals(LocalDate.class)) {
			return (T)getLocalDate(res,columnIndex);
		} else if (type.equals(LocalDateTime.class)) {
			return (T) getLocalDateTime(res,columnIndex);
		} else if (type.equals(LocalTime.class)) {
			return (T)getLocalTime(res,columnIndex);
		} else if (type.equals(OffsetDateTime.class)) {
			try {
				// The column is read as text and parsed in ISO-8601 offset form; text that does
				// not parse is dropped silently and control reaches the getObject fallback at the
				// end.
				String odt = res.getString(columnIndex);
				return odt == null ? null : (T) OffsetDateTime.parse(odt);
			} catch (DateTimeParseException ignored) {

			}
		} else if (type.equals(OffsetTime.class)) {
			try {
				String ot = res.getString(columnIndex);
				return ot == null ? null : (T) OffsetTime.parse(ot);
			} catch (DateTimeParseException ignored) {

			}
		} else if (type.isEnum()) {
			try {
				String text = res.getString(columnIndex);
				// Null or empty text skips conversion and falls through. Enum.valueOf is called by
				// reflection because the type is only known as Class<T>; a name matching no
				// constant makes invoke throw, the stack trace is printed, and the fallback still
				// runs.
				if (!StringUtils.isEmpty(text)) {
					@SuppressWarnings("rawtypes")
					Method method = Enum.class.getMethod("valueOf", Class.class, String.class);
					return (T) method.invoke(null, type, text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Shared fallback for unmatched types and for the parse or enum paths that did not return;
		// the driver's object is cast unchecked, so a mismatch appears as ClassCastException where
		// the caller assigns it.
		return (T) res.getObject(columnIndex);
	}

	/**
	 * Going through java.sql.Date lets SQL NULL map to null instead of failing in toLocalDate; the
	 * Timestamp and Time helpers below follow the same pattern.
	 */
	private static LocalDate getLocalDate(ResultSet res, int columnIndex) throws SQLException {
		Date date = res.getDate(columnIndex);
		if (date != null){
			return date.toLocalDate();
		}
		return null;
	}

	private static LocalDateTime getLocalDateTime(ResultSet res, int columnIndex) throws SQLException {
		Timestamp date = res.getTimestamp(columnIndex);
		if (date != null){
			return date.toLocalDateTime();
		}
		return null;
	}

	private static LocalTime getLocalTime(ResultSet res, int columnIndex) throws SQLException {
		Time date = res.getTime(columnIndex);
		if (date != null){
			return date.toLocalTime();
		}
		return null;
	}

	/**
	 * Reads the column as text so values beyond the long range survive: "12345678901234567890"
	 * parses exactly, while "12.5" or "abc" throws an unchecked RuntimeException carrying only a
	 * message key, not an SQLException.
	 */
	private static BigInteger getBigInteger(ResultSet res, int columnIndex) throws SQLException {
		String stringVal = res.getString(columnIndex);
		if (stringVal == null) {
			return null;
		} else {
			try {
				return new BigInteger(stringVal);
			} catch (NumberFormatException nfe) {
				throw new RuntimeException("ResultSet.Bad_format_for_BigInteger");
			}
		}
	}

	/**
	 * Same dispatch as the index overload but by column label; unlike that overload,
	 * java.util.Date is also served by getTimestamp here, so a Timestamp is returned for it.
	 */
	public static <T> T getObject(ResultSet res, String name, Class<T> type) throws SQLException {
		if (type.equals(String.class)) {
			return (T) res.getString(name);
		} else if (type.equals(BigDecimal.class)) {
			return (T) res.getBigDecimal(name);
		} else if (type.equals(BigInteger.class)) {
			return (T) getBigInteger(res,name);
		} else if (type.equals(Boolean.class)||type.equals(boolean.class)) {
			return (T) Boolean.valueOf(res.getBoolean(name));
		} else if (type.equals(Integer.class)||type.equals(int.class)) {
			return (T) Integer.valueOf(res.getInt(name));
		} else if (type.equals(Long.class)||type.equals(long.class)) {
			return (T) Long.valueOf(res.getLong(name));
		} else if (type.equals(Float.class)||type.equals(float.class)) {
			return (T) Float.valueOf(res.getFloat(name));
		} else if (type.equals(Double.class)||type.equals(double.class)) {
			return (T) Double.valueOf(res.getDouble(name));
		} else if (type.equals(byte[].class)) {
			return (T) res.getBytes(name);
		} else if (type.equals(Date.class)) {
			return (T) res.getDate(name);
		} else if (type.equals(Time.class)) {
			return (T) res.getTime(name);
		} else if (type.equals(java.util.Date.class) || type.equals(Timestamp.class)) {
			return (T)res.getTimestamp(name);
		} else if (type.equals(Clob.class)) {
			return (T)res.getClob(name);
		} else if (type.equals(Blob.class)) {
			return (T)res.getBlob(name);
		} else if (type.equals(Array.class)) {
			return (T)res.getArray(name);
		} else if (type.equals(Ref.class)) {
			return (T)res.getRef(name);
		} else if (type.equals(URL.class)) {
			return (T)res.getURL(name);
		} else if (type.equals(Struct.class)) {
			throw new SQLFeatureNotSupportedException();
		} else if (type.equals(RowId.class)) {
			return (T)res.getRowId(name);
		} else if (type.equals(NClob.class)) {
			return (T)res.getNClob(name);
		} else if (type.equals(SQLXML.class)) {
			return (T)res.getSQLXML(name);
		} else if (type.equals(LocalDate.class)) {
			return (T) getLocalDate(res,name);
		} else if (type.equals(LocalDateTime.class)) {
			return (T) getLocalDateTime(res,name);
		} else if (type.equals(LocalTime.class)) {
			return (T) getLocalTime(res,name);
		} else if (type.equals(OffsetDateTime.class)) {
			try {
				String odt = res.getString(name);
				return odt == null ? null : (T) OffsetDateTime.parse(odt);
			} catch (DateTimeParseException ignored) {

			}
		} else if (type.equals(OffsetTime.class)) {
			try {
				String ot = res.getString(name);
				return ot == null ? null : (T) OffsetTime.parse(ot);
			} catch (DateTimeParseException ignored) {

			}
		} else if (type.isEnum()) {
			try {
				String text = res.getString(name);
				if (!StringUtils.isEmpty(text)) {
					@SuppressWarnings("rawtypes")
					Method method = Enum.class.getMethod("valueOf", Class.class, String.class);
					return (T) method.invoke(null, type, text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T) res.getObject(name);
	}

	private static LocalDate getLocalDate(ResultSet res, String name) throws SQLException {
		Date date = res.getDate(name);
		if (date != null){
			return date.toLocalDate();
		}
		return null;
	}

	private static LocalDateTime getLocalDateTime(ResultSet res, String name) throws SQLException {
		Timestamp date = res.getTimestamp(name);
		if (date != null){
			return date.toLocalDateTime();
		}
		return null;
	}

	private static LocalTime getLocalTime(ResultSet res, String name) throws SQLException {
		Time date = res.getTime(name);
		if (date != null){
			return date.toLocalTime();
		}
		return null;
	}

	private static BigInteger getBigInteger(ResultSet res, String name) throws SQLException {
		String stringVal = res.getString(name);
		if (stringVal == null) {
			return null;
		} else {
			try {
				return new BigInteger(stringVal);
			} catch (NumberFormatException nfe) {
				throw new RuntimeException("ResultSet.Bad_format_for_BigInteger");
			}
		}
	}

	/**
	 * 获取单行单列的值
	 */
	public static <T> T getSingleValue(ResultSet ret, Class<T> klass) throws SQLException {
		// Advances the cursor once and reads column 1 of that row; an empty result yields null,
		// and later rows stay unread with the cursor left on the first row.
		if (ret.next()) {
			return ResultSetUtils.getObject(ret, 1, klass);
		}
		return null;
	}

	//从Jdbc获取字段列表
	public static Map<String, String> getMapColumns(ResultSet set) throws SQLException {
		ResultSetMetaData meta = set.getMetaData();
		Map<String, String> result = new HashMap<>();
		// Maps each label to its parseKey form, e.g. USER_NAME to userName; duplicate labels
		// collapse into one entry because the label is the map key.
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			result.put(meta.getColumnLabel(i), parseKey(meta.getColumnLabel(i)));
		}
		return result;
	}

	public static Set<String> getResultColumns(ResultSet set) throws SQLException {
		ResultSetMetaData meta = set.getMetaData();
		Set<String> result = new HashSet<>(meta.getColumnCount());
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Labels are kept exactly as the driver reports them, with no case folding, so lookups
			// must match that casing; duplicates collapse.
			result.add(meta.getColumnLabel(i));
		}
		return result;

	}

	// 下划线命名转驼峰命名
	public static String parseKey(String str) {
		// Lowercasing first means only characters after underscores end up upper case:
		// ORDER_ITEM_ID becomes order_item_id and then orderItemId. Since \w matches '_', a__b
		// yields a_b; a trailing underscore as in a_ is kept, col_1 gives col1, and a null
		// argument throws NullPointerException here.
		str = str.toLowerCase();
		Matcher matcher = linePattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		while(matcher.find()){
			matcher.appendReplacement(sb,matcher.group(1).toUpperCase());
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
