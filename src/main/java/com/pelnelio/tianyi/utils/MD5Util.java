package com.pelnelio.tianyi.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

	/**
	 * UTF-8 文本的 MD5，32 位小写十六进制
	 */
	public static String toHashHexStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return Sha1Util.toHex(md.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
