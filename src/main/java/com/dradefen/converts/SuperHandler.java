/*
 * Lets ConverUtil key one handler under each class getConverts returns.
 */
package com.dradefen.converts;

/**
 * CLASS 转换处理器 父接口
 *
 */
public interface SuperHandler {
	
	public boolean isType(Class<?> type);
	
	public Class<?>[] getConverts();
}
