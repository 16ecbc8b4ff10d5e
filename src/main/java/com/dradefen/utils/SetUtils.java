/*
 * Helpers to build mutable sets and to turn a declared set type into one that can be instantiated
 * through BeanUtils.
 */
package com.dradefen.utils;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Set 工具
 */
public class SetUtils {

	/**
	 * 由参数生成一个可修改的 Set
	 */
	@SafeVarargs
	public static <T> Set<T> of(T... items) {
		// A HashSet merges duplicates and does not keep argument order.
		return new HashSet<>(Arrays.asList(items));
	}

	/**
	 * 复制为一个可修改的 Set
	 */
	public static <T> Set<T> ofCollection(Collection<T> items) {
		return new HashSet<>(items);
	}

	/**
	 * 接口或抽象类取 LinkedHashSet（有序的取 TreeSet），具体类保持不变
	 */
	public static Class<?> parseType(Class<?> klass) {
		if (klass.isInterface() || Modifier.isAbstract(klass.getModifiers())) {
			// NavigableSet extends SortedSet and so gets TreeSet; plain Set gets LinkedHashSet,
			// which keeps insertion order.
			return SortedSet.class.isAssignableFrom(klass) ? TreeSet.class : LinkedHashSet.class;
		}
		return klass;
	}

	/**
	 * 实例化一个 Set
	 */
	public static <T> Set<T> getSetNewInstance(Class<?> klass) {
		return BeanUtils.newInstance(klass);
	}

	private SetUtils() {}
}
