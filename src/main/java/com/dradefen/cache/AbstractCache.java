package com.dradefen.cache;

/**
 * Holds only the cache name; subclasses supply all storage operations.
 */
public abstract class AbstractCache<K,V> implements TanukiCache<K, V>{
	
	private final String cache_name;
	
	/**
	 * 创建一个缓存组件
	 * @param name
	 */
	public AbstractCache(String name) {
		this.cache_name=name;
	}

	@Override
	public String getCacheName() {
		return this.cache_name;
	}

}
