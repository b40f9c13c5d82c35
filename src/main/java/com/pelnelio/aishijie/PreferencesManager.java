package com.pelnelio.aishijie;

import android.content.Context;

import com.pelnelio.tianyi.EsurfingApplication;

/**
 * 读取宿主应用保存的登录信息（tianyi 的 tianyi_preference）。
 * 键按原样读取：调用方自己按 "simulate" 选择 "phone" 或 "phone_simulate" 等键。
 */
public class PreferencesManager {

	private static PreferencesManager instance_ = null;

	private PreferencesManager() {
	}

	public static synchronized PreferencesManager getInstance() {
		if (instance_ == null) {
			instance_ = new PreferencesManager();
		}
		return instance_;
	}

	public String getString(String key, String defValue) {
		return EsurfingApplication.getApplication()
				.getSharedPreferences(com.pelnelio.tianyi.PreferencesManager.PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}
}
