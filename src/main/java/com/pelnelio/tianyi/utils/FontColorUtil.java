package com.pelnelio.tianyi.utils;

/**
 * 文字着色。与视频模块共用 aishijie.utils.FontColorUtil：getInstance() 返回那里的单例，
 * 调用方照常 FontColorUtil.getInstance().changeTextViewColor(TextView, int)。
 */
public class FontColorUtil {

	private FontColorUtil() {
	}

	public static com.pelnelio.aishijie.utils.FontColorUtil getInstance() {
		return com.pelnelio.aishijie.utils.FontColorUtil.getInstance();
	}
}
