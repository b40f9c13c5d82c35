/*
 * Polls the push server once per start for pending messages and turns the new ones into a single
 * notification. onStartCommand reads the phone, switchboard number and credentials from
 * preferences, builds the topic, and schedules polling_task one second later on a single-thread
 * scheduler. The request result comes back to handler. Handler adjusts the polling interval,
 * filters out pushes already in the local history, reports receipt, notifies, records the new
 * pushes and then stops the service. The content, id and bean lists are shared between handler and
 * sendNotice, and sendNotice empties them after each notification.
 */
package com.pelnelio.tianyi.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ConnToServerByPython;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.AlarmsTools;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.NetworkStatueUtil;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyiguanjia.PushInfoBean;
import com.pelnelio.tianyiguanjia.PushResultResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PushPollingService extends Service {
	/**
	 * Values of msg.what that handler reacts to; any other value is ignored.
	 */
	private final int SUCCESS = 100;
	private final int FAIL = 101;
	private String userPhone_ = "";
	private String zongji_ = "";
	private String myTopic = "";
	private String imsi_ = "";
	private String imei_ = "";
	private String access_token = "";
	private ScheduledExecutorService scheduler = null;
	private ScheduledFuture<?> future = null;
	/**
	 * Polling interval, default 2 * 60; only a server value above that default replaces it.
	 */
	private int polling_duration_ = 2 * 60;
	private PushInfoBean pushInfoBean_ = null;
	/**
	 * Unseen pushes of the current response; it is cleared for every non-empty response and then
	 * saved to history.
	 */
	private List<PushInfoBean> pushInfoList_ = new ArrayList<PushInfoBean>();
    private PushMsgBundleData pushMsgBundleData_ = new PushMsgBundleData();
	/**
	 * Contents and ids collected alongside pushMsgBundleData_ for the notification extras;
	 * sendNotice clears all three after posting.
	 */
	private ArrayList<String> pushContentList_ = new ArrayList<String>();
	private ArrayList<String> pushIdsList_ = new ArrayList<String>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS :
				// Only arg1 == 0 is processed; any other arg1 leaves the service running.
				if (msg.arg1 == 0) {
					PushResultResp resp = (PushResultResp) msg.obj;
					// Example: with the interval at 120, a response of 300 is stored under
					// pushInterval and the alarm is restarted with 300. A response of 60 or 120 is
					// ignored, so the interval never drops below the default.
					if (resp.query_duration > 2 * 60
							&& polling_duration_ != resp.query_duration) {
						LogUtil.logPushServiceFile("---轮询时间调整---"
								+ resp.query_duration);
						polling_duration_ = resp.query_duration;
						PreferencesManager.getInstance().putInt("pushInterval",
								polling_duration_);
						// 每次间隔时间到，启动一次定时任务
						AlarmsTools.startAlarm(PushPollingService.this, 1,
								polling_duration_);
					}
					if (resp.getResultBean().getRet_() == 0
							&& resp.getPushInfoBeanList().size() > 0) {
						pushInfoList_.clear();
						String __ids = "";
						for (PushInfoBean b : resp.getPushInfoBeanList()) {
							// Pushes already in the local history are not displayed, but their ids
							// still go into the receipt report below.
							if (!DbTools.hasPushHis(PushPollingService.this, b.getPushId())) {
								pushInfoList_.add(b);
								pushContentList_.add(b.getContent());
								pushIdsList_.add(b.getPushId());
                                pushMsgBundleData_.getList().add(b);
							}
							// Each id replaces the trailing # of myTopic, and the results are
							// joined with commas; for example /msg/Z/P/# and id 42 give
							// /msg/Z/P/42.
							__ids = __ids.equals("") ? myTopic.replace("#",
									b.getPushId()) : __ids + ","
									+ myTopic.replace("#", b.getPushId());
						}
						// Copied into a final local so the thread can capture it; the report runs
						// on a new thread so handleMessage does not wait for it.
						final String __ids_ = __ids;
						new Thread(new Runnable() {

							@Override
							public void run() {
								ConnToServerByPython.reportReceive(zongji_,
										__ids_, imsi_, imei_, access_token,
										"轮询", 0);
							}
						}).start();
						// Only the first new push is shown in full; the others reach the activity
						// through the list extras.
						if (pushInfoList_.size() > 0) {
							pushInfoBean_ = pushInfoList_.get(0);
							sendNotice();
						}
						// Also called when every push was already known, in which case the list
						// passed is empty.
						DbTools.createPushHis(PushPollingService.this,
								pushInfoList_, "轮询", "");
					}
					// The service ends after each handled success, so each poll needs a fresh
					// start.
					stopSelf();
				}
				break;
			case FAIL:
				LogUtil.showLog(getClass(), "---FAIL---");
				break;
			}
		}
	};
	private Runnable polling_task = new Runnable() {

		@Override
		public void run() {
			// Runs on the scheduler thread; the result is delivered to handler.
			ConnToServerByPython.getPushInfoList(handler, zongji_, myTopic,
					imsi_, imei_, access_token);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.logPushServiceFile("---PushPollingService onCreate---");
		scheduler = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userPhone_ = PreferencesManager.getInstance().getString("phone", "");
		zongji_ = PreferencesManager.getInstance().getString("zongji", "");
		imsi_ = Tools.getImsi(this);
		// Index 2 of the phone-info array is used as the IMEI.
		imei_ = Tools.getPhoneInfo(this)[2];
		access_token = PreferencesManager.getInstance().getString(
				"access_token", "");
		// Without a stored phone and switchboard number, nothing is scheduled and the service
		// stays idle.
		if (!TextUtils.isEmpty(userPhone_) && !TextUtils.isEmpty(zongji_)) {
			myTopic = "/msg/" + zongji_ + "/" + userPhone_ + "/#";
			LogUtil.showLog(getClass(), "---myTopic---" + myTopic);
			LogUtil.logPushServiceFile("---onStartCommand---轮询"
					+ startId);
			initTianyiClient();
			startPollingTask();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// shutdownNow also cancels a poll still waiting out its one-second delay.
		scheduler.shutdownNow();
		super.onDestroy();
	}

	/**
	 * 初始化天翼client
	 * 
	 */
	private void initTianyiClient() {
		// onCreate already creates the scheduler, so this only acts if the field is null.
		if (scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
	}

	private void startPollingTask() {
		if (NetworkStatueUtil.isConnectInternet(this)) {
			// A poll that is still pending is not scheduled a second time when the service is
			// started again.
			if (future == null || future.isDone()) {
				future = scheduler.schedule(polling_task, 1000,
						TimeUnit.MILLISECONDS);
			}
		} else {
			LogUtil.showLog(getClass(), "---未联网---");
		}
	}

	private void sendNotice() {
		if (pushInfoBean_ != null) {
			String _title = getResources().getString(R.string.app_name);
			// Example: three collected contents give the app name followed by "   共：3条".
			if (pushContentList_.size() > 1) {
				_title = _title + "   共：" + pushContentList_.size() + "条";
			}
			Notification _notification = new Notification(R.drawable.ic_launcher,
					_title, 0);
			_notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent _intent = new Intent();
			_intent.setClass(this, PushDailogActivity.class);
			_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", pushInfoBean_);
			bundle.putStringArrayList("list", pushContentList_);
			bundle.putStringArrayList("idList", pushIdsList_);
            bundle.putSerializable("beanList", pushMsgBundleData_);
			_intent.putExtras(bundle);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras with this batch.
			PendingIntent _contentIntent = PendingIntent.getActivity(this, 0,
					_intent, PendingIntent.FLAG_UPDATE_CURRENT);
			_notification.setLatestEventInfo(this, _title,
					pushInfoBean_.content, _contentIntent);
			NotificationManager _manager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			_notification.defaults = Notification.DEFAULT_SOUND;
			// Fixed id 200 makes each notification replace the previous one.
			_manager.notify(200, _notification);
			pushContentList_.clear();
			pushIdsList_.clear();
            pushMsgBundleData_.getList().clear();
		}
	}

}
