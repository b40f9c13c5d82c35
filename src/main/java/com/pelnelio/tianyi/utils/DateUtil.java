package com.pelnelio.tianyi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateUtil {

	/** 时:分，如 "17:30" */
	public static final String HH_MM = "HH:mm";

	/** stringToDate 读取的格式 */
	private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	/** getNowTime 的格式，调用处常在其后补 ":00" 得到秒 */
	private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

	/** 月历网格：6 行 7 列 */
	private static final int CALENDAR_CELLS = 6 * 7;

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm
	 */
	public static String getNowTime() {
		return getNowTimeWithFormat(YYYY_MM_DD_HH_MM);
	}

	/**
	 * 按给定格式返回当前时间，如 "yyyy-MM-dd"、"yyyy年MM月dd日"
	 */
	public static String getNowTimeWithFormat(String format) {
		return parseDate2Str(new Date(), format);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 文本转毫秒数。只读开头符合格式的部分，其后多余的文字不影响；
	 * 无法解析时返回 0。
	 */
	public static long stringToDate(String time) {
		Date date = parseStr2Date(time, YYYY_MM_DD_HH_MM_SS);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * time(毫秒)距现在是否在 minutes 分钟之内
	 */
	public static boolean IsValid(long time, int minutes) {
		return System.currentTimeMillis() - time <= minutes * 60L * 1000L;
	}

	/**
	 * 星期几，如 "星期一"
	 */
	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}

	/**
	 * 按格式解析文本，无法解析时返回 null
	 */
	public static Date parseStr2Date(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			LogUtil.showPrint("日期解析失败:" + str + " (" + format + ")");
			return null;
		}
	}

	/**
	 * 按格式输出日期
	 */
	public static String parseDate2Str(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 今天 0 点
	 */
	public static Calendar GetTodayDate() {
		Calendar calToday = Calendar.getInstance();
		calToday.setFirstDayOfWeek(Calendar.MONDAY);
		calToday.set(Calendar.HOUR_OF_DAY, 0);
		calToday.set(Calendar.MINUTE, 0);
		calToday.set(Calendar.SECOND, 0);
		calToday.set(Calendar.MILLISECOND, 0);
		return calToday;
	}

	/**
	 * 当前月的月历起始日：本月 1 日所在周的周一 0 点（月历左上角的格子）
	 */
	public static Calendar GetStartDate() {
		Calendar calStart = GetTodayDate();
		calStart.set(Calendar.DAY_OF_MONTH, 1);
		int iDay = calStart.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (iDay < 0) {
			iDay = 6;
		}
		calStart.add(Calendar.DAY_OF_MONTH, -iDay);
		return calStart;
	}

	/**
	 * 月历结束日：起始日之后第 41 天（6 行 7 列的最后一格）
	 */
	public static Calendar GetEndDate(Calendar startDate) {
		Calendar calEnd = (Calendar) startDate.clone();
		calEnd.add(Calendar.DAY_OF_MONTH, CALENDAR_CELLS - 1);
		return calEnd;
	}
}
