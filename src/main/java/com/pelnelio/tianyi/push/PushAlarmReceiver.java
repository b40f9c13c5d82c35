/*
 * On each alarm broadcast, stores the current time under "pushAlarmTime" in preferences and starts
 * the polling service by its action string.
 */
package com.pelnelio.tianyi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;

public class PushAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferencesManager.getInstance().putString("pushAlarmTime",
				DateUtil.getNowTime());
		LogUtil.showLog(getClass(), "---PushAlarmReceiver   onReceive---");
		LogUtil.logPushServiceFile("---PushAlarmReceiver  onReceive---");
		
		context.startService(new Intent("com.pelnelio.tianyi.push.PushPollingService"));
	}
}
