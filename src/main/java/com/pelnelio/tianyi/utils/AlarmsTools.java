package com.pelnelio.tianyi.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pelnelio.tianyi.push.PushAlarmReceiver;

/**
 * 推送轮询的定时器：按间隔重复触发 PushAlarmReceiver，由它启动 PushPollingService
 */
public class AlarmsTools {

	/**
	 * 设置（或以新间隔替换）重复定时。type 为 AlarmManager 的闹钟类型（1 = AlarmManager.RTC），
	 * seconds 为间隔秒数，首次在一个间隔之后触发。
	 */
	public static void startAlarm(Context context, int type, int seconds) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long interval = seconds * 1000L;
		long now;
		if (type == AlarmManager.ELAPSED_REALTIME || type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
			now = SystemClock.elapsedRealtime();
		} else {
			now = System.currentTimeMillis();
		}
		PendingIntent pi = getPendingIntent(context);
		am.cancel(pi);
		am.setRepeating(type, now + interval, interval, pi);
		LogUtil.showLog(AlarmsTools.class, "startAlarm type=" + type + " interval=" + seconds + "s");
	}

	/**
	 * 取消定时
	 */
	public static void stopAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context));
		LogUtil.showLog(AlarmsTools.class, "stopAlarm");
	}

	private static PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, PushAlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
