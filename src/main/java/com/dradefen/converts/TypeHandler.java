package com.dradefen.converts;

/**
 * 对象转换类型
 * 
 * 业务层 有权自定义注册转换器
 * 
 * @param <T>
 */
public interface TypeHandler<T> extends SuperHandler {

	public boolean isType(Class<?> type);
	
	public Class<?>[] getConverts();

	/**
	 * 类型转换
	 * 
	 * @param value
	 * @return
	 */
	public Object convert(T value);

	/**
	 * Json value 反序列化
	 * 
	 * @param value
	 * @return
	 */
	public T valueToObject(Object value);


	/**
	 * Abstract type with Object as its parameter; it declares no members of its own.
	 */
	public static abstract class TypeHandlerVoid implements TypeHandler<Object> {
	}

}
