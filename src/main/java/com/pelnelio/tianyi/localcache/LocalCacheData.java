/*
 * Caches response text in files named by the MD5 hash of a request URL under the application's
 * temp file path. getLocalCachePath derives the file name, and the save, read and age methods all
 * go through it, so the same URL always reaches the same file. Saving overwrites the whole file,
 * and reading returns null only when no file exists.
 */
package com.pelnelio.tianyi.localcache;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.utils.MD5Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 
 * 本地缓存数据的读写，采用单例模式
 * 
 */
public class LocalCacheData implements LocalCacheInterface {

	private static LocalCacheData mInstance = null;
	/* 缓存数据的根目录 */
	private static final String CACHE_DIR = EsurfingApplication.TEMP_FILE_PATH;


	/**
	 * Synchronized so that concurrent first calls create a single instance; the object holds no
	 * state of its own.
	 */
	public static synchronized LocalCacheData getInstance() {
		if (mInstance == null) {
			mInstance = new LocalCacheData();
		}
		return mInstance;
	}

	/**
	 * 
	 * @see com.pelnelio.tianyi.localcache.LocalCacheInterface#getLocalCachePath(java.lang.String)
	 */
	@Override
	public String getLocalCachePath(String requestUrl) {

		// 根绝 requestUrl 算出MD5编码为文件名称
		String filename = MD5Util.toHashHexStr(requestUrl) + ".dat";

		// 拼接路径
		String url = CACHE_DIR + filename;

		// The result is CACHE_DIR followed directly by the hash and ".dat", with no separator
		// added here.
		return url;
	}

	/**
	 * 本地缓存文件距上次修改的时长，文件不存在时为0
	 * 
	 * @param requestUrl
	 * @return
	 */
	public long getLocalModifyDuration(String requestUrl) {
		// A missing file and a file written this very millisecond both give 0, so 0 does not prove
		// the cache exists.
		long time = 0;
		String filePath = getLocalCachePath(requestUrl);

		File file = new File(filePath);
		if (!file.exists()) {
			time = 0;
		} else {
			time = System.currentTimeMillis() - file.lastModified();
		}
		return time;
	}

	/**
	 * 读取文件
	 * 
	 * @see com.pelnelio.tianyi.localcache.LocalCacheInterface#getLocalCacheData(java.lang.String)
	 */
	@Override
	public String getLocalCacheData(String requestUrl) {

		String filePath = getLocalCachePath(requestUrl);
		File file = new File(filePath);

		if (!file.exists()) {
			return null;
		}

		// Null comes back only for a missing file; a read error returns whatever was appended so
		// far, possibly an empty string.
		StringBuffer buffer = new StringBuffer();
		BufferedReader mBufferedReader = null;

		try {
			mBufferedReader = new BufferedReader(new FileReader(file));// 进行读取
			String temp;
			// readLine drops line terminators, so saved text "a\nb" reads back as "ab".
			while ((temp = mBufferedReader.readLine()) != null) {

				buffer.append(temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				if (mBufferedReader != null) {
					mBufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	/**
	 * 
	 * @see com.pelnelio.tianyi.localcache.LocalCacheInterface#saveLocalCacheData(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public void saveLocalCacheData(String requestUrl, String data) {

		String filePath = getLocalCachePath(requestUrl);

		File file = new File(filePath);

		BufferedWriter mBufferedWriter = null;
		try {// 进行异常的处理
			if (!file.exists()) { // 文件不存在
				// createNewFile does not create missing parent directories; in that case it
				// throws, the catch prints it and nothing is saved.
				file.createNewFile();
			}

			// 注意此参数为 false ，不进行添加追加
			mBufferedWriter = new BufferedWriter(new FileWriter(file, false));
			mBufferedWriter.write(data);
			mBufferedWriter.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally frees the file handle even when the write throws.
				if (mBufferedWriter != null) {
					mBufferedWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
