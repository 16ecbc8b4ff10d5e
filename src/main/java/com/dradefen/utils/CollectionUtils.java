/*
 * Static helpers for null-safe emptiness checks and for new, empty, mutable collections; the
 * private constructor keeps the class from being instantiated.
 */
package com.dradefen.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 集合工具
 */
public class CollectionUtils {

	public static boolean isNotEmpty(Collection<?> collection) {
		// Null counts as empty, so callers need no separate null check.
		return collection != null && !collection.isEmpty();
	}

	public static <T> List<T> newArrayList() {
		return new ArrayList<>();
	}

	public static <T> Set<T> newHashSet() {
		return new HashSet<>();
	}

	public static <K, V> Map<K, V> newHashMap() {
		return new HashMap<>();
	}

	public static <K, V> Map<K, V> newConcurrentHashMap() {
		return new ConcurrentHashMap<>();
	}

	private CollectionUtils() {}
}
