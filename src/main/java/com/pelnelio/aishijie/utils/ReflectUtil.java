package com.pelnelio.aishijie.utils;

/**
 * 反射工具
 */
public class ReflectUtil {

	/**
	 * 类本身是否声明了该字段（不含父类）
	 */
	public static boolean hasDeclaredField(Class<?> cls, String fieldName) {
		try {
			cls.getDeclaredField(fieldName);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}
}
