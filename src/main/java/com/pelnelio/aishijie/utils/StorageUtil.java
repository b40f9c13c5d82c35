package com.pelnelio.aishijie.utils;

/**
 * 存储卡相关
 */
public class StorageUtil {

	/**
	 * 外部存储卡是否已挂载（与 FileUtil.isSDExist 同一判断）
	 */
	public static boolean externalMemoryAvailable() {
		return FileUtil.isSDExist();
	}
}
