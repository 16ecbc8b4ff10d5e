package com.dradefen.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类型信息，对 Type 的补充，额外的对泛型和数组处理
 */
public class TypeInfo {
	private Type type;// 类型

	private Class<?> klass;// 实际类

	private Type[] generics;// 泛型列表

	/**
	 * For a Class, generics holds the type arguments of the generic superclass and then those of
	 * each generic interface, flattened in that order. For example, A extends B<String> implements
	 * C<Integer> gives [String, Integer]. For a ParameterizedType, klass is its raw type and
	 * generics its type arguments. For any other kind of Type, both stay null.
	 */
	public TypeInfo(Type type) {
		this.type = type;
		if (type instanceof Class<?>) {
			this.klass = (Class<?>) type;
			List<Type> types = CollectionUtils.newArrayList();
			// 处理泛型基类
			addGenerics(types, klass.getGenericSuperclass());
			// 处理泛型接口
			Type[] itypes = klass.getGenericInterfaces();
			if (itypes != null) {
				for (int i = 0; i < itypes.length; i++) {
					addGenerics(types, itypes[i]);
				}
			}
			// The arguments may mix classes, parameterized types and type variables, so the array is
			// a Type[]. A Class without any keeps generics null, so isGenerics() is false for it.
			this.generics = types.isEmpty() ? null : types.toArray(new Type[types.size()]);
		} else if (type instanceof ParameterizedType) {
			ParameterizedType gtype = (ParameterizedType) type;
			klass = (Class<?>) gtype.getRawType();
			this.generics = gtype.getActualTypeArguments();
		}
	}

	private void addGenerics(List<Type> types, Type stype) {
		if (stype != null && stype instanceof ParameterizedType) {
			ParameterizedType gtype = (ParameterizedType) stype;
			Type[] sgs = gtype.getActualTypeArguments();
			if (sgs != null) {
				for (Type arg : sgs) {
					types.add(arg);
				}
			}
		}
	}

	public static TypeInfo valueOf(Type type) {
		return new TypeInfo(type);
	}

	/**
	 * 是否是泛型类
	 * 
	 * @return
	 */
	public boolean isGenerics() {
		return generics != null;
	}

	/**
	 * 获取类泛型
	 * 
	 * @param index
	 * @return
	 */
	public Type getGenericType(int index) {
		// The index is not range-checked against the generics array.
		if (isGenerics()) {
			return generics[index];
		}
		throw new RuntimeException("不是泛型，无法获取泛型类型");
	}

	/**
	 * 获取集合泛型
	 * 
	 * @return
	 */
	public Type getCollectionType() {
		if (isGenerics()) {
			// Returns the first type argument, which for a Map is the key type.
			return generics[0];
		}
		throw new RuntimeException("不是泛型，无法获取泛型类型");
	}

	/**
	 * 是否是一个数组
	 * 
	 * @return
	 */
	public boolean isArray() {
		return klass.isArray();
	}

	/**
	 * 是否是一个接口
	 * 
	 * @return
	 */
	public boolean isInterface() {
		return klass.isInterface();
	}

	/**
	 * 判断是否是原生类
	 * 
	 * @return
	 */
	public boolean isPrimitive() {
		return ClassUtils.isPrimitive(klass);
	}

	/**
	 * 判断是否是枚举
	 * 
	 * @return
	 */
	public boolean isEnum() {
		return klass.isEnum();
	}

	public boolean isCollection() {
		return ClassUtils.isCollection(klass);
	}

	public boolean isList() {
		return ClassUtils.isList(klass);
	}

	public boolean isSet() {
		return ClassUtils.isSet(klass);
	}

	public boolean isMap() {
		return ClassUtils.isMap(klass);
	}

	/**
	 * 获取数组类型
	 * 
	 * @return
	 */
	public Class<?> getArrayType() {
		return klass.getComponentType();
	}

	/**
	 * 生成一个集合
	 * 
	 * @return
	 */
	public <T> Collection<T> newCollection() {
		// Anything that is not a List gets a Set.
		return isList() ? newList() : newSet();
	}

	public <T> List<T> newList() {
		return ListUtils.getListNewInstance(ListUtils.parseType(klass));
	}

	public <T> Set<T> newSet() {
		return SetUtils.getSetNewInstance(SetUtils.parseType(klass));
	}

	public <K, V> Map<K, V> newMap() {
		return MapUtils.getMapNewInstance(MapUtils.parseMapType(klass));
	}

	@Override
	public String toString() {
		return String.format("Class:[%s],泛型：%s", klass != null ? klass.getName() : type, Arrays.toString(generics));
	}

	public Type getType() {
		return type;
	}

	public Class<?> getKlass() {
		return klass;
	}

	public Type[] getGenerics() {
		return generics;
	}
}
