/*
 * Classifies Java classes into fixed kinds (number, integer, floating, date, string, map, list,
 * set) and pulls generic type arguments out of fields, superclasses and Type objects. The kind
 * checks read static sets that are filled once in the static block, or walk interfaces and
 * superclasses through hasClass. getClass turns any Type into a Class and backs the field and
 * collection helpers. Class loading runs through getDefaultClassLoader, then loadClass, then
 * newInstance. loadJar adds URLs to the system class loader by reflection.
 */
package com.dradefen.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassUtils {
	private static final Logger log = LoggerFactory.getLogger(ClassUtils.class);

	/**
	 * Each set is filled only in the static block below and is only read afterwards. Lookup is by
	 * exact Class equality, so a subclass or another Number type such as AtomicInteger is not a
	 * member.
	 */
	private static Set<Class<?>> primitives = CollectionUtils.newHashSet();
	private static Set<Class<?>> numbers = CollectionUtils.newHashSet();
	private static Set<Class<?>> integers = CollectionUtils.newHashSet();
	private static Set<Class<?>> doubles = CollectionUtils.newHashSet();
	private static Set<Class<?>> dates = CollectionUtils.newHashSet();
	private static Set<Class<?>> strings = CollectionUtils.newHashSet();

	static {
		// Besides boxed and primitive numbers, boolean and char, this set also holds String,
		// BigDecimal, BigInteger and the four date classes, so isPrimitive is true for them.
		// StringBuilder and StringBuffer are absent here but present in strings.
		primitives.add(BigDecimal.class);
		primitives.add(BigInteger.class);
		primitives.add(Integer.class);
		primitives.add(int.class);
		primitives.add(Double.class);
		primitives.add(double.class);
		primitives.add(Float.class);
		primitives.add(float.class);
		primitives.add(Long.class);
		primitives.add(long.class);
		primitives.add(Short.class);
		primitives.add(short.class);
		primitives.add(Byte.class);
		primitives.add(byte.class);
		primitives.add(Boolean.class);
		primitives.add(boolean.class);
		primitives.add(Character.class);
		primitives.add(char.class);
		primitives.add(String.class);
		primitives.add(java.sql.Date.class);
		primitives.add(Timestamp.class);
		primitives.add(java.util.Date.class);
		primitives.add(Time.class);

		integers.add(Integer.class);
		integers.add(int.class);
		integers.add(Long.class);
		integers.add(long.class);
		integers.add(Short.class);
		integers.add(short.class);
		integers.add(Byte.class);
		integers.add(byte.class);
		integers.add(BigInteger.class);

		doubles.add(Double.class);
		doubles.add(double.class);
		doubles.add(Float.class);
		doubles.add(float.class);
		doubles.add(BigDecimal.class);

		numbers.add(Integer.class);
		numbers.add(int.class);
		numbers.add(Double.class);
		numbers.add(double.class);
		numbers.add(Float.class);
		numbers.add(float.class);
		numbers.add(Long.class);
		numbers.add(long.class);
		numbers.add(Short.class);
		numbers.add(short.class);
		numbers.add(Byte.class);
		numbers.add(byte.class);
		numbers.add(BigDecimal.class);
		numbers.add(BigInteger.class);

		dates.add(java.sql.Date.class);
		dates.add(java.sql.Time.class);
		dates.add(Timestamp.class);
		dates.add(java.util.Date.class);

		strings.add(Character.class);
		strings.add(char.class);
		strings.add(String.class);
		strings.add(StringBuilder.class);
		strings.add(StringBuffer.class);
	}

	public static boolean isPrimitive(Class<?> klass) {
		return primitives.contains(klass);
	}

	/**
	 * Character and char are listed because they do not implement CharSequence; any other
	 * CharSequence implementor counts through hasClass.
	 */
	public static boolean isString(Class<?> cls) {
		return strings.contains(cls) || hasClass(cls, CharSequence.class);
	}

	public static boolean isNumber(Class<?> type) {
		return numbers.contains(type);
	}

	public static boolean isInt(Class<?> type) {
		return integers.contains(type);
	}

	public static boolean isDouble(Class<?> type) {
		return doubles.contains(type);
	}

	public static boolean isDate(Class<?> type) {
		return dates.contains(type);
	}

	public static boolean isMap(Class<?> klass) {
		return hasClass(klass, Map.class);
	}

	public static boolean isSet(Class<?> klass) {
		return hasClass(klass, Set.class);
	}

	public static boolean isList(Class<?> klass) {
		return hasClass(klass, List.class);
	}

	public static boolean isCollection(Class<?> klass) {
		// Only List and Set count, so a Queue or any other Collection subtype that implements
		// neither returns false.
		return isList(klass) || isSet(klass);
	}

	/**
	 * Searches the full type hierarchy depth first: first each directly implemented interface,
	 * recursively, then the superclass chain. For example, hasClass(ArrayList.class, List.class)
	 * is true through ArrayList's own interfaces. hasClass(int.class, Object.class) is false,
	 * because a primitive has no interfaces and no superclass.
	 */
	public static boolean hasClass(Class<?> klass, Class<?> face) {
		if (klass.equals(face)) {
			return true;
		}

		// Object has no interfaces and no superclass, so the search ends here without looking
		// further.
		if (Object.class.equals(klass)) {
			return false;
		}

		// Interfaces are checked before the superclass, so a match declared on the class itself is
		// found without climbing.
		Class<?>[] cls = klass.getInterfaces();
		for (int i = 0; i < cls.length; i++) {
			if (hasClass(cls[i], face)) {
				return true;
			}
		}

		// primitive types have no superclass
		if (!klass.isInterface() && klass.getSuperclass() != null && hasClass(klass.getSuperclass(), face)) {
			return true;
		}

		return false;
	}

	/**
	 * A Class, primitives included, is returned as it is. Other types work on the text of
	 * Type.toString(), e.g. "java.util.List<java.lang.String>" is cut at "<" to its raw type.
	 */
	public static Class<?> getClass(Type type) throws ClassNotFoundException {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		String cStr = type.toString();
		if (cStr.indexOf("class ") == 0) {
			// Strips the 6-character "class " prefix that some Type implementations put before the
			// binary name.
			return Class.forName(cStr.substring(6, cStr.length()));
		} else if (cStr.indexOf("interface ") == 0) {
			return Class.forName(cStr.substring(10, cStr.length()));
		} else if (cStr.indexOf("<") != -1) {
			return Class.forName(cStr.substring(0, cStr.indexOf("<")));
		} else {
			// A type variable's toString is its bare name, for example "T", so Class.forName gets
			// "T" and throws ClassNotFoundException unless a class of that name exists.
			return Class.forName(cStr.substring(0, cStr.length()));
		}
	}

	/**
	 * Returns null, not an empty array, when the field's declared type has no type arguments.
	 */
	public static Type[] getFieldFan(Field field) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			return ((ParameterizedType) type).getActualTypeArguments();
		}
		return null;
	}

	/**
	 * For a field declared as a raw or non-generic type, the declared class is returned whatever
	 * the index. On a parameterized field, an index past the last argument throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Type getFieldFan(Field field, int index) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			return ((ParameterizedType) type).getActualTypeArguments()[index];
		}
		return field.getType();
	}

	public static Class<?> getFieldFanClass(Field field, int index) throws ClassNotFoundException {
		return getClass(getFieldFan(field, index));
	}

	/**
	 * Only the first type argument is used, so for a Map<K, V> this yields K. A non-parameterized
	 * type comes back unchanged.
	 */
	public static Type getCollectionFan(Type type) {
		Type result = null;
		if (type instanceof ParameterizedType) {
			result = ((ParameterizedType) type).getActualTypeArguments()[0];
		} else {
			result = type;
		}
		return result;
	}

	public static Class<?> getCollectionFanClass(Type type) throws ClassNotFoundException {
		Class<?> result = null;
		if (type instanceof ParameterizedType) {
			result = getClass(((ParameterizedType) type).getActualTypeArguments()[0]);
		} else {
			result = getClass(type);
		}
		return result;
	}

	/**
	 * Returns the element type of an array class, for example String.class for String[].class. For
	 * a class that is not an array it returns null.
	 */
	public static Class<?> getArrayClass(Class<?> type) throws ClassNotFoundException {
		return type.getComponentType();
	}

	/**
	 * For class Foo extends Base<User>, index 0 gives User.class. Each failure path logs a warning
	 * and returns Object.class instead of throwing.
	 */
	public static Class<?> getSuperClassGenericType(final Class<?> clazz, final int index) {

		// 返回表示此 Class 所表示的实体的直接父类的
		// Type。注意，如果超类为泛型类型，则返回的 Type
		// 将反映出实际使用的类型参数
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {
			log.warn("Warn: {}'s superclass not ParameterizedType", clazz.getSimpleName());
			return Object.class;
		}

		// 返回表示此类型实际类型参数的 Type 对象的数组
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			log.warn("Warn: Index: {}, Size of {}'s Parameterized Type: {} .", index, clazz.getSimpleName(),
					params.length);
			return Object.class;
		}
		// A nested generic such as Base<List<String>> or an unresolved Base<T> gives a
		// ParameterizedType or TypeVariable here, not a Class, so Object.class is returned.
		if (!(params[index] instanceof Class)) {
			log.warn("Warn: {} not set the actual class on superclass generic parameter", clazz.getSimpleName());
			return Object.class;
		}

		return (Class<?>) params[index];
	}

	/**
	 * Unlike getFieldFan, a non-parameterized type gives an empty array rather than null.
	 */
	public static Type[] getMapFan(Type type) {
		Type[] result = null;
		if (type instanceof ParameterizedType) {
			result = ((ParameterizedType) type).getActualTypeArguments();
		} else {
			result = new Type[0];
		}
		return result;
	}

	/**
	 * Calls the protected URLClassLoader.addURL on the system class loader for each address. Any
	 * exception, including a failed cast or a malformed URL, is printed and stops processing of
	 * the remaining URLs.
	 */
	public static void loadJar(Set<String> urls) {
		Method method = null;
		boolean accessible = false;
		try {
			// 获取方法的访问权限以便写回
			method = java.net.URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
			accessible = method.isAccessible();
			if (!accessible) {
				method.setAccessible(true);
			}

			// 获取系统类加载器
			URLClassLoader classLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			for (String address : urls) {
				method.invoke(classLoader, new URL(address));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Restores the accessibility flag read before the change, even when the loop threw.
			if (method != null) {
				method.setAccessible(accessible);
			}
		}
	}

	/**
	 * Return the default ClassLoader to use: typically the thread context
	 * ClassLoader, if available; the ClassLoader that loaded the ClassUtils class
	 * will be used as fallback, then the system ClassLoader.
	 * 
	 * @return the default ClassLoader, or <code>null</code> if none is accessible
	 * @see java.lang.Thread#getContextClassLoader()
	 */
	public static ClassLoader getDefaultClassLoader() {
		ClassLoader cl = null;
		try {
			cl = Thread.currentThread().getContextClassLoader();
		} catch (Throwable ex) {
			// Cannot access thread context ClassLoader - falling back to the class
			// loader of this class...
		}
		if (cl == null) {
			// No thread context class loader -> use class loader of this class.
			cl = ClassUtils.class.getClassLoader();
			if (cl == null) {
				// getClassLoader() returning null indicates the bootstrap ClassLoader
				try {
					cl = ClassLoader.getSystemClassLoader();
				} catch (Throwable ex) {
					// Cannot access system ClassLoader - oh well, maybe the caller can live with
					// null...
				}
			}
		}

		return cl;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	public static <T> T newInstance(String className) {
		try {
			return (T) loadClass(className).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps ClassNotFoundException and any other loading error in an unchecked RuntimeException.
	 * It also throws when every fallback in getDefaultClassLoader gave null.
	 */
	public static Class<?> loadClass(final String className) {
		ClassLoader loader = getDefaultClassLoader();
		if (loader != null) {
			try {
				return loader.loadClass(className);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("ClassLoader为空");
	}

	/**
	 * A null loader falls back to the default lookup. A RuntimeException thrown from there is
	 * caught below and wrapped a second time.
	 */
	public static Class<?> loadClass(ClassLoader loader, final String className) {
		try {
			if (loader == null)
				return loadClass(className);
			else
				return loader.loadClass(className);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
