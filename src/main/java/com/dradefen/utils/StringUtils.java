/*
 * Null-safe string checks, a fallback value and message formatting.
 */
package com.dradefen.utils;

import java.text.MessageFormat;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 为空时取备选值
	 */
	public static String opt(String value, String alternative) {
		return isEmpty(value) ? alternative : value;
	}

	/**
	 * 按 {0}、{1} 填入参数
	 */
	public static String format(String pattern, Object... args) {
		// MessageFormat applies locale number formatting, so format("{0}", 1000) may give "1,000",
		// and a single quote starts quoted text.
		return MessageFormat.format(pattern, args);
	}

	private StringUtils() {}
}
