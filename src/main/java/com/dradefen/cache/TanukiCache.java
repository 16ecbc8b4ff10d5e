package com.dradefen.cache;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 缓存组件接口：
 * 封装目前所有可使用的缓存组件到一组标准的数据结构上，提供功能一致 代码一致的组件使用方式
 * 
 *
 * @param <K>
 * @param <V>
 */
public interface TanukiCache<K,V> {
	/**
	 * 获取缓存容器名称
	 * @return
	 */
	public String getCacheName();
	
	/**
	 * 向容器内存入数据
	 * @param key
	 * @param val
	 */
	public void save(K key,V val);
	
	/**
	 *	向数据存入时 如数据达到设置超时时间，自动删除
	 * @param key
	 * @param val
	 * @param time	
	 * @param timeUnit	
	 */
	public void save(K key,V val,long time,TimeUnit timeUnit);
	
	/**
	 * 设置缓存中数据超时时间，时间到数据自动删除
	 * @param key 		索引
	 * @param time 		超时时间
	 * @param timeUnit	单位
	 * @return
	 */
	public boolean setExpire(K key,long time,TimeUnit timeUnit);
	
	/**
	 * 从容器中删除数据
	 * @param key
	 */
	public void remove(K key);
	
	/**
	 * 从容器中获取数据
	 * @param key
	 * @return
	 */
	public V get(K key);
	
	/**
	 * 判断容器中是否包含key
	 * @param key
	 * @return
	 */
	public boolean containsKey(K key);
	
	/**
	 * 获取缓存容器中所有数据
	 * @return
	 */
	public List<V> values();
	
	/**
	 * 获取缓存容器中所有key
	 * @return
	 */
	public Set<K> keys();
	
	/**
	 * 销毁容器
	 */
	public void clear();
}
