/*
 * Picks a Map class that can be instantiated for a declared map type, and creates it through
 * BeanUtils.
 */
package com.dradefen.utils;

import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Map 工具
 */
public class MapUtils {

	/**
	 * 接口或抽象类取 LinkedHashMap（有序的取 TreeMap），具体类保持不变
	 */
	public static Class<?> parseMapType(Class<?> klass) {
		if (klass.isInterface() || Modifier.isAbstract(klass.getModifiers())) {
			// NavigableMap also extends SortedMap and so gets TreeMap; plain Map gets
			// LinkedHashMap, which keeps insertion order.
			return SortedMap.class.isAssignableFrom(klass) ? TreeMap.class : LinkedHashMap.class;
		}
		return klass;
	}

	/**
	 * 实例化一个 Map
	 */
	public static <K, V> Map<K, V> getMapNewInstance(Class<?> klass) {
		return BeanUtils.newInstance(klass);
	}

	private MapUtils() {}
}
