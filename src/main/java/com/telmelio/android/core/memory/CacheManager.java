package com.telmelio.android.core.memory;

import com.telmelio.android.core.exceptions.CacheEntryNotFound;

/**
 * Interface to be implemented for managing caches in an application.
 */
public interface CacheManager {

	/**
	 * Checks whether the pair <cacheName, cacheKey> stores a value in this cache.
	 * 
	 * @param cacheKey
	 *            the key will be used to search in the cache.
	 * @return true if the entry (cacheName, cacheKey) contains a value in this
	 *         cache. <br>
	 *         false if the entry (cacheName, cacheKey) not contains a value in this
	 *         cache.
	 */
	public boolean contains(String cacheName, String cacheKey);

	/**
	 * @param cacheKey
	 *            the key that will be associated with the value.
	 * @return a String value as stored in this cache.
	 * @throws CacheEntryNotFound
	 *             if not found a value associated with the given (cacheName,
	 *             cacheKey) pair.
	 */
	public String get(String cacheName, String cacheKey)
			throws CacheEntryNotFound;

	/**
	 * Inserts or replaces the value associated with the given pair (cacheName,
	 * cacheKey).
	 * 
	 * @param cacheName
	 *            the cache identifier associated to the given key.
	 * @param cacheKey
	 * @param value
	 *            the value to be inserted in the cache.
	 */
	public void put(String cacheName, String cacheKey, String value);

	/**
	 * Removes the value associated with the given pair (cacheName, cacheKey).
	 * 
	 * @param cacheName
	 * @param cacheKey
	 */
	public void invalidateCacheKey(String cacheName, String cacheKey);

	/**
	 * Removes every entry existing at the given cacheName.
	 * 
	 * @param cacheName
	 */
	public void invalidateCacheName(String cacheName);

	/**
	 * Removes each {Cache identifier, CacheKey} entry existing no matter the
	 * cache identifier.
	 */
	public void invalidateAll();

}
