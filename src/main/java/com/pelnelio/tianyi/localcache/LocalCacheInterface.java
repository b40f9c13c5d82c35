package com.pelnelio.tianyi.localcache;

/**
 * Every method takes the request URL, which identifies one cache entry.
 */
public interface LocalCacheInterface {
	
	/**
	 * 取得本地缓存的路径
	 * @param requestUrl
	 * @return
	 */
	public String getLocalCachePath(String requestUrl);

		
	/**
	 * 获取本地缓存的数据
	 * @param requestUrl
	 * @return
	 */
	public String getLocalCacheData(String requestUrl);

	
	/**
	 * 保存本地缓存的数据
	 * @param requestUrl
	 * @param data
	 */
	public void saveLocalCacheData(String requestUrl, String data);
	
}
