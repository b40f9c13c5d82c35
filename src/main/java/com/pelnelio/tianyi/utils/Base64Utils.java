package com.pelnelio.tianyi.utils;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Utils {

	/**
	 * 标准 Base64（RFC 4648 字母表，带 = 补齐，不换行）
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
