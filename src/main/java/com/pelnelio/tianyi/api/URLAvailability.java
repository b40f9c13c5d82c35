package com.pelnelio.tianyi.api;

import com.pelnelio.tianyi.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测服务器地址是否可以连通
 */
public class URLAvailability {
	private static final int TIMEOUT = 5 * 1000;

	/**
	 * True when the server at url answers at all, whatever the HTTP status: a SOAP endpoint
	 * answers a plain GET with an error status, yet the server is up. A refused connection, an
	 * unknown host, a timeout or a malformed url give false.
	 */
	public static boolean isConnect(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			int state = connection.getResponseCode();
			LogUtil.showPrint("URLAvailability " + url + " : " + state);
			return state > 0;
		} catch (IOException e) {
			LogUtil.showPrint("URLAvailability " + url + " : " + e);
			return false;
		} catch (ClassCastException e) {
			// not an http(s) url
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
