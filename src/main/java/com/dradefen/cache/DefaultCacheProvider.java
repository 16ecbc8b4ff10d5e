/*
 * Caches entries in two concurrent maps: one holds the values and the other holds optional expiry
 * instants in epoch milliseconds. Expiry is lazy. containsKey deletes an entry whose instant has
 * passed, and get, setExpire, keys and values all go through it, so expired entries are never
 * returned, though they stay in memory until touched.
 */
package com.dradefen.cache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 内存缓存：数据保存在本地 Map 中，超时的数据在下一次访问时删除
 */
public class DefaultCacheProvider<K, V> extends AbstractCache<K, V> {

	private final Map<K, V> values = new ConcurrentHashMap<>();

	/**
	 * 数据的超时时刻（毫秒）
	 */
	private final Map<K, Long> expires = new ConcurrentHashMap<>();

	public DefaultCacheProvider(String name) {
		super(name);
	}

	@Override
	public void save(K key, V val) {
		values.put(key, val);
		// An untimed save drops any earlier expiry, so re-saving a timed key makes it permanent.
		expires.remove(key);
	}

	@Override
	public void save(K key, V val, long time, TimeUnit timeUnit) {
		values.put(key, val);
		expires.put(key, System.currentTimeMillis() + timeUnit.toMillis(time));
	}

	@Override
	public boolean setExpire(K key, long time, TimeUnit timeUnit) {
		if (!containsKey(key)) {
			return false;
		}
		expires.put(key, System.currentTimeMillis() + timeUnit.toMillis(time));
		return true;
	}

	@Override
	public void remove(K key) {
		values.remove(key);
		expires.remove(key);
	}

	@Override
	public V get(K key) {
		return containsKey(key) ? values.get(key) : null;
	}

	@Override
	public boolean containsKey(K key) {
		Long expire = expires.get(key);
		// An instant equal to now already counts as expired, so a time of zero expires at the next
		// access.
		if (expire != null && expire <= System.currentTimeMillis()) {
			remove(key);
		}
		return values.containsKey(key);
	}

	@Override
	public List<V> values() {
		List<V> result = new ArrayList<>();
		for (K key : keys()) {
			V val = values.get(key);
			// ConcurrentHashMap holds no null values, so null here means the key was removed after
			// keys() listed it.
			if (val != null) {
				result.add(val);
			}
		}
		return result;
	}

	@Override
	public Set<K> keys() {
		Set<K> result = new HashSet<>();
		for (K key : values.keySet()) {
			if (containsKey(key)) {
				result.add(key);
			}
		}
		return result;
	}

	@Override
	public void clear() {
		values.clear();
		expires.clear();
	}
}
