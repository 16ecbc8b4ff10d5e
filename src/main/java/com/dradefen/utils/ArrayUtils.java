package com.dradefen.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *  数组的一些工具
 *
 *
 */
public class ArrayUtils{

	/**
	 * 获取 obj数组
	 * @param parameters
	 * @return
	 */
	public static <T> T[] of(T... parameters) {
		// Returns the varargs array itself, without copying it.
		return parameters;
	}

	/**
	 * The array's component type is the nearest class of all non-null elements (see
	 * componentType). An empty list gives null, not an empty array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] valueOf(List<T> list) {
		if (list != null) {

			T[] result = null;
			for (int i = 0; i < list.size(); i++) {
				T item = list.get(i);
				if (result == null) {
					result = (T[]) Array.newInstance(componentType(list), list.size());
				}
				result[i] = item;
			}
			return result;
		}
		return null;
	}

	/**
	 * Uses the same component-type rule as valueOf. An empty collection also gives null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] ofCollection(Collection<T> objs) {
		T[] result = null;
		if (objs != null) {
			Iterator<T> it = objs.iterator();
			int i = 0;
			while (it.hasNext()) {
				T item = it.next();
				if (result == null) {
					result = (T[]) Array.newInstance(componentType(objs), objs.size());
				}
				result[i] = item;
				i++;
			}
		}
		return result;
	}

	/**
	 * The nearest class that every non-null element is an instance of, walking up from the first
	 * one's class; Object when all are null.
	 */
	private static Class<?> componentType(Collection<?> objs) {
		Class<?> type = null;
		for (Object item : objs) {
			if (item == null) {
				continue;
			}
			if (type == null) {
				type = item.getClass();
			}
			while (!type.isInstance(item)) {
				type = type.getSuperclass();
			}
		}
		return type == null ? Object.class : type;
	}

	/**
	 * 数组转为字符串
	 * @param array
	 * @return
	 */
	public static <T> String join(T[] array) {
		return join(array, ",", null);
	}

	/**
	 * 数组转为字符串
	 * @param array
	 * @return
	 */
	public static <T> String join(T[] array, String split) {
		return join(array, split, null);
	}

	/**
	 * 数组转为字符串
	 * @param array
	 * @param split
	 * @param keyWord sql关键字
	 * @return  例a,b,c :   有sql关键字为 `a`,`b`,`c`    无关键字 a,b,c
	 */
	public static <T> String join(T[] array, String split, String keyWord) {

		// A null or empty array gives null rather than "".
		if (array == null || array.length == 0) {
			return null;
		}

        StringBuilder str = new StringBuilder();
		for(int i = 0; i < array.length; i++) {
			if (i > 0) {
				str.append(split);
			}
			// keyWord wraps each element. For example, {"a","b"} with "`" gives `a`,`b`.
			if (keyWord != null) {
				str.append(keyWord);
			}
			str.append(array[i].toString());
			if (keyWord != null) {
				str.append(keyWord);
			}			
		}
		return str.toString();

	}

	private ArrayUtils () {}

}
