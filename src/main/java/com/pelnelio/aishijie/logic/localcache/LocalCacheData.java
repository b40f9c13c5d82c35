/*
 * Stores the response text for a request URL in a file under the app's temp directory and reads it
 * back. The file name is the URL's MD5 hex hash plus ".dat". Reading and saving both get the path
 * from getLocalCachePath, so a given URL always maps to the same file, and each save overwrites
 * the previous one. I/O errors are printed and swallowed rather than thrown.
 */
package com.pelnelio.aishijie.logic.localcache;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.logic.localcache.util.MD5Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LocalCacheData implements LocalCacheInterface{
	
	private static LocalCacheData mInstance = null;
	
	/**
	 * Lazily creates the one shared instance; synchronized so that concurrent first calls build
	 * only one.
	 */
	public static synchronized LocalCacheData getInstance(){
		if(mInstance == null){
			mInstance = new LocalCacheData();
		}
		return mInstance;
	}
	
	private static final String CACHE_DIR = VideoApplication.TEMP_FILE_PATH;
	
	
	@Override
	public String getLocalCachePath(String requestUrl){
		// Cache files are named by the MD5 hash of the request URL
		String md5str = MD5Util.getInstance().toHashHexStr(requestUrl);
		String fileName = md5str+".dat";
		// No separator is added between CACHE_DIR and the file name, so CACHE_DIR must already end
		// with one.
		return new StringBuilder(String.valueOf(CACHE_DIR))
				.append(fileName).toString();
	}
	
	@Override
	public String getLocalCacheData(String requestUrl){
		String filePath = getLocalCachePath(requestUrl);
		File file = new File(filePath);
		StringBuffer buffer = new StringBuffer();
		BufferedReader mBufferedReader = null;
		String temp = null;
		// A missing file gives null, while a read failure gives whatever was read before it,
		// possibly the empty string.
		if(!file.exists()){
			return null;
		}
		try {
			mBufferedReader = new BufferedReader(new FileReader(file));
			while((temp = mBufferedReader.readLine())!=null){
				// Line breaks are dropped, so multi-line content comes back joined on one line.
				buffer.append(temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(mBufferedReader!=null){
					mBufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	@Override
	public void saveLocalCacheData(String requestUrl, String cacheData) {
		String filePath = getLocalCachePath(requestUrl);
		File file = new File(filePath);
		BufferedWriter mBufferedWriter = null;
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			mBufferedWriter = new BufferedWriter(
					new FileWriter(file, false));
			mBufferedWriter.write(cacheData);
			mBufferedWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(mBufferedWriter!=null){
					mBufferedWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
