package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 给请求地址加上服务器识别用户用的公共参数：imsi（本机 IMSI）和 phone（登录的手机号）
 */
public class UrlUtil {

	public static String addParams(String url) {
		return addParams(VideoApplication.getAppInstace(), url);
	}

	/**
	 * 已有 "?" 时用 "&" 接在后面，否则以 "?" 开始；url 为空时原样返回
	 */
	public static String addParams(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String imsi = Tools.getImsi(context);
		String phone = getPhone();
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf("?") < 0 ? "?" : "&");
		sb.append("imsi=").append(encode(imsi));
		sb.append("&phone=").append(encode(phone));
		return sb.toString();
	}

	/**
	 * 已注册用户用其手机号，否则用宿主应用登录时保存的手机号
	 */
	private static String getPhone() {
		if (VideoApplication.user != null && !TextUtils.isEmpty(VideoApplication.user.phone_)) {
			return VideoApplication.user.phone_;
		}
		return PreferencesManager.getInstance().getString("phone", "");
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
