package com.pelnelio.aishijie;

/**
 * 读取宿主应用保存的登录信息（tianyi 的 PreferencesManager）。
 * 调用方自己按 "simulate" 选择 "phone" 或 "phone_simulate" 等键；tianyi 的 PreferencesManager
 * 在模拟登录时给键加 "_simulate"，此时读 "simulate" 得 "0"，再读 "phone" 即得 "phone_simulate" 的值，结果相同。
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
		return com.pelnelio.tianyi.PreferencesManager.getInstance().getString(key, defValue);
	}
}
