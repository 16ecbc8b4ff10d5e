/*
 * Unchecked conversion failure. The three-argument form builds its message from the source class
 * name, the value's text or "null", and the target class name.
 */
package com.dradefen.converts;

/**
 * 转换失败
 *
 */
public class ConvertException extends RuntimeException {
	

	private static final long serialVersionUID = 1L;
	
	
	public ConvertException(String message) {
		super(message);
	}
	
	public ConvertException(Class<?> from,Object val,Class<?> to) {
		super(from.getName()+"类型 "+(val==null?"null":val.toString())+" 无法转换至-->"+to.getName());
	}
	
	/**
	 * 回传异常
	 * @param cause
	 */
	public ConvertException(Throwable cause) {
		super(cause);
	}
}
