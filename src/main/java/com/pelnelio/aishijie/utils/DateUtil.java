package com.pelnelio.aishijie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

	/** 按时间先后排序的文本格式，播放历史的 playtime 以此比较大小 */
	public static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	public static String parseDate2Str(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}
}
