package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 影视模块自己的设置项（如“不再提醒”、注册短信已送达），保存在 SharedPreferences 中
 */
public class SettingsUtil {

	private static final String PREFERENCE_NAME = "aishijie_settings";

	private static SettingsUtil instance_ = null;

	private SharedPreferences preferences_;

	private SettingsUtil(Context context) {
		preferences_ = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized SettingsUtil getInstance(Context context) {
		if (instance_ == null) {
			instance_ = new SettingsUtil(context);
		}
		return instance_;
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return preferences_.getBoolean(key, defValue);
	}

	public boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	public void setBooleanValue(String key, boolean value) {
		preferences_.edit().putBoolean(key, value).commit();
	}
}
