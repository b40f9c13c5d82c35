/*
 * Contract for URL-keyed text caching: path lookup, read and save.
 */
package com.pelnelio.aishijie.logic.localcache;

public interface LocalCacheInterface {
	String getLocalCachePath(String requestUrl);
	String getLocalCacheData(String requestUrl);
	void saveLocalCacheData(String requestUrl, String cacheData);
}
