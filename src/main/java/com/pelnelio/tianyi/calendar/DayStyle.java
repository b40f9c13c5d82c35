package com.pelnelio.tianyi.calendar;

/**
 * 月历的星期列
 */
public class DayStyle {

	/**
	 * Calendar.DAY_OF_WEEK of header column index (0..6) when the week starts on firstDayOfWeek,
	 * e.g. with Calendar.MONDAY column 0 is MONDAY and column 6 is SUNDAY.
	 */
	public static int getWeekDay(int index, int firstDayOfWeek) {
		return ((firstDayOfWeek - 1 + index) % 7 + 7) % 7 + 1;
	}
}
