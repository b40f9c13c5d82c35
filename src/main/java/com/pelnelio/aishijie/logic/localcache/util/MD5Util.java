package com.pelnelio.aishijie.logic.localcache.util;

/**
 * 缓存文件名用的 MD5，与 tianyi 的本地缓存共用 com.pelnelio.tianyi.utils.MD5Util
 */
public class MD5Util {

	private static MD5Util instance_ = null;

	private MD5Util() {
	}

	public static synchronized MD5Util getInstance() {
		if (instance_ == null) {
			instance_ = new MD5Util();
		}
		return instance_;
	}

	/**
	 * 字符串的 MD5 十六进制串
	 */
	public String toHashHexStr(String str) {
		return com.pelnelio.tianyi.utils.MD5Util.toHashHexStr(str);
	}
}
