package com.dradefen.cache;

/**
 * 缓存组件工厂
 */
public class CacheFactory {
	
	/**
	 * 缓存服务商属性KEY
	 */
	public static final	String PROVIDER="provider-name";
	
	public static final String PROVIDER_CLASS="provider-classpath";
	
	/**
	 * 工厂方法 - 获取缓存组件
	 * @param <K>
	 * @param <V>
	 * @param cacheName
	 * @return
	 */
	public static<K,V>TanukiCache<K,V> factory(String cacheName){
		// Every call returns a new provider object, even for a name already requested.
		return new DefaultCacheProvider<>(cacheName);
	}
	
	

}
