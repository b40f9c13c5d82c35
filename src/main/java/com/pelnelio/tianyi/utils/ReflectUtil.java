package com.pelnelio.tianyi.utils;

import java.lang.reflect.Field;

/**
 * 反射读取字段
 */
public class ReflectUtil {

	/**
	 * 读取 clazz 中声明的字段 fieldName 在 obj 上的值（含私有字段）；没有该字段或读取失败时返回 null
	 */
	public static Object getDeclaredFieldValue(Class<?> clazz, Object obj, String fieldName) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(obj);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (Exception e) {
			LogUtil.showPrint("读取字段失败:" + fieldName + " " + e);
			return null;
		}
	}
}
