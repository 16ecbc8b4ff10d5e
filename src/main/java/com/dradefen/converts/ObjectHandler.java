/*
 * Identity handler for Object.class: convert and valueToObject both return their input unchanged,
 * so null stays null and nothing is copied.
 */
package com.dradefen.converts;

/**
 *对象转对象
 *
 */
public class ObjectHandler implements TypeHandler<Object>{
	private Class<?>[] converts= {Object.class};

	@Override
	public Object convert(Object value) {
		return value;
	}

	@Override
	public Object valueToObject(Object val) {
		
		if(val==null)
			return null;
		else
			return val;
	}

	@Override
	public boolean isType(Class<?> type) {
		return Object.class.equals(type);
	}

	@Override
	public Class<?>[] getConverts() {
		return converts;
	}
	
	
	
}
