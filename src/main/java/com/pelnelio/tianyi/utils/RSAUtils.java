package com.pelnelio.tianyi.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class RSAUtils {

	/** 各平台一致的填充方式（Android 上单写 "RSA" 是不填充） */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 用公钥加密。publicKey 为 Base64 编码的 X.509（SubjectPublicKeyInfo）公钥，即授权接口返回的 authorize。
	 * data 须不长于 密钥字节数 - 11。
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
