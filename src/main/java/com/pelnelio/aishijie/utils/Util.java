package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.tianyi.utils.Tools;

/**
 * 网络与设备信息
 */
public class Util {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机 IMSI（取法与宿主应用相同，见 Tools.getImsi）
	 */
	public static String getImsi() {
		return Tools.getImsi(VideoApplication.getAppInstace());
	}
}
