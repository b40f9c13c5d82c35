package com.pelnelio.tianyi.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择框：标题显示当前选中的日期，随选择变化。pattern 决定标题中的部分：含 "yyyy" 显示年，
 * 含 "mm" 显示月，含 "dd" 显示日，例如 "yyyymmdd" 显示 "2013年03月22日"。
 */
public class CustomerDatePickerDialog extends DatePickerDialog {
	private String pattern_;

	/**
	 * @param monthOfYear 0 起始，与 Calendar、DatePicker 相同
	 */
	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, String pattern) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		pattern_ = pattern == null ? "" : pattern.toLowerCase();
		setTitle(getTitleText(year, monthOfYear, dayOfMonth));
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(getTitleText(year, month, day));
	}

	private String getTitleText(int year, int month, int day) {
		// pattern_ is still null if the picker reports a change while the super constructor runs.
		String pattern = pattern_ == null ? "" : pattern_;
		StringBuilder sb = new StringBuilder();
		if (pattern.contains("yyyy")) {
			sb.append(year).append("年");
		}
		if (pattern.contains("mm")) {
			sb.append(month + 1 < 10 ? "0" : "").append(month + 1).append("月");
		}
		if (pattern.contains("dd")) {
			sb.append(day < 10 ? "0" : "").append(day).append("日");
		}
		return sb.toString();
	}
}
