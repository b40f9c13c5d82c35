package com.pelnelio.tianyi.utils;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS 状态与设置
 */
public class GpsBaseStationLocationUtil {

	/**
	 * GPS 是否已打开
	 */
	public static boolean isGPSAvalible(LocationManager lm) {
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开系统位置设置，返回时以 requestCode 进入 onActivityResult
	 */
	public static void openGPSSettingWindow(Activity activity, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, requestCode);
	}
}
