/*
 * Helpers to build lists and to turn a declared list type into one that can be instantiated.
 */
package com.dradefen.utils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

	/**
	 * 由参数生成一个可修改的 List
	 */
	@SafeVarargs
	public static <T> List<T> ofArray(T... items) {
		// Copying into an ArrayList lets the result grow, which the fixed-size Arrays.asList view
		// does not.
		return new ArrayList<>(Arrays.asList(items));
	}

	/**
	 * 接口或抽象类取 ArrayList，具体类保持不变
	 */
	public static Class<?> parseType(Class<?> klass) {
		if (klass.isInterface() || Modifier.isAbstract(klass.getModifiers())) {
			return ArrayList.class;
		}
		return klass;
	}

	/**
	 * 实例化一个 List
	 */
	public static <T> List<T> getListNewInstance(Class<?> klass) {
		return BeanUtils.newInstance(klass);
	}

	private ListUtils() {}
}
