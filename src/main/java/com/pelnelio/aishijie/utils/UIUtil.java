package com.pelnelio.aishijie.utils;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public class UIUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
