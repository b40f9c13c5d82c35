package com.pelnelio.tianyi.location;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

/**
 * 后台发送短信：extras "phones"（逗号分隔的号码）和 "message"（内容）。
 * Each start sends on its own worker thread through Tools.sendLocalSMS and then stops itself; the
 * service ends once the last start has been handled.
 */
public class SmsSendService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Bundle bd = intent == null ? null : intent.getExtras();
		final String phones = bd == null ? null : bd.getString("phones");
		final String message = bd == null ? null : bd.getString("message");
		if (TextUtils.isEmpty(phones) || TextUtils.isEmpty(message)) {
			LogUtil.showLog(SmsSendService.class, "nothing to send: " + phones);
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Tools.sendLocalSMS(getApplicationContext(), phones, message);
				} catch (Exception e) {
					LogUtil.showLog(SmsSendService.class, "send sms failed: " + e);
				} finally {
					stopSelf(startId);
				}
			}
		}).start();
		return START_NOT_STICKY;
	}
}
