/*
 * Base cache that holds only the name given at construction; subclasses supply every storage
 * operation.
 */
package com.dradefen.cache;

public abstract class AbstractCache<K,V> implements TanukiCache<K, V>{
	
	private final String cacheName;
	
	/**
	 * 创建一个缓存组件
	 * @param name
	 */
	public AbstractCache(String name) {
		this.cacheName=name;
	}

	@Override
	public String getCacheName() {
		return this.cacheName;
	}

}
