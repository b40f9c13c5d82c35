package com.pelnelio.aishijie.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.pelnelio.aishijie.VideoApplication;

/**
 * 订购（注册）短信：以本机 IMSI 为内容发往 VideoApplication.SERVER_SMS，
 * 送达后在 SettingsUtil 中记下 delivery_success_
 */
public class SmsUtil {

	/** SettingsUtil 中“注册短信已送达”的键 */
	public static String delivery_success_ = "delivery_success";

	private static final String SMS_DELIVERED_ACTION = "com.pelnelio.aishijie.ORDER_SMS_DELIVERED";

	private static SmsUtil instance_ = null;

	private Context context_;

	private SmsUtil(Context context) {
		context_ = context.getApplicationContext();
	}

	public static synchronized SmsUtil getInstance(Context context) {
		if (instance_ == null) {
			instance_ = new SmsUtil(context);
		}
		return instance_;
	}

	public void sendInfo() {
		context_.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				context_.unregisterReceiver(this);
				if (getResultCode() == Activity.RESULT_OK) {
					SettingsUtil.getInstance(context_).setBooleanValue(delivery_success_, true);
				}
				LogUtil.showPrint("order sms delivered, result=" + getResultCode());
			}
		}, new IntentFilter(SMS_DELIVERED_ACTION));

		PendingIntent deliverPI = PendingIntent.getBroadcast(context_, 0,
				new Intent(SMS_DELIVERED_ACTION), 0);
		SmsManager.getDefault().sendTextMessage(VideoApplication.SERVER_SMS, null,
				Util.getImsi(), null, deliverPI);
	}
}
