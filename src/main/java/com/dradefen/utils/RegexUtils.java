/*
 * Finds and fills ${...} placeholders using one shared compiled pattern.
 */
package com.dradefen.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 占位符 ${name} 的查找与替换
 */
public class RegexUtils {

	/**
	 * Group 1 is everything between ${ and the first }, so "${a:b}" yields "a:b" and "${}" yields
	 * an empty name.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

	/**
	 * 是否含有占位符
	 */
	public static boolean has(String str) {
		return str != null && PLACEHOLDER.matcher(str).find();
	}

	/**
	 * 按出现顺序取出占位符中的名称
	 */
	public static List<String> findPlaceholder(String str) {
		List<String> names = CollectionUtils.newArrayList();
		Matcher matcher = PLACEHOLDER.matcher(str);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}

	/**
	 * 按出现顺序把占位符替换为 values 中的值；值为 null 的占位符保持原样
	 */
	public static String replacePlaceholder(String str, String[] values) {
		Matcher matcher = PLACEHOLDER.matcher(str);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (matcher.find()) {
			// Values are used by position: "${x}-${y}" with ["1"] becomes "1-${y}", because a
			// missing or null value keeps the original text.
			String value = i < values.length ? values[i] : null;
			// quoteReplacement makes dollar signs and backslashes in values literal.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : matcher.group()));
			i++;
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	private RegexUtils() {}
}
