/*
 * Keeps a long-lived MQTT connection to the push broker and shows a notification for each push not
 * already in the local history. onStartCommand reloads the broker address, phone, switchboard
 * numbers and credentials from preferences, then builds one topic per switchboard number. It then
 * calls initMqttClient, which creates or reuses the client and hands off to connect on a
 * background thread. Events come back through handler, which resubscribes, retries, rebuilds the
 * client, reports receipt or displays messages; handler also owns the accumulated notification
 * lists. A broadcast receiver restarts the service when connectivity changes or the device is
 * unlocked, and asks handler to clear those lists.
 */
package com.pelnelio.tianyi.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ConnToServerByPython;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.NetworkStatueUtil;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushService extends Service {
	private String host_ = "";
	private String userPhone_ = "";
	private String zongji_ = "";//单个总机号
    private String all_zongji_ = "";//所有总机号
    /**
     * Filled by getZongjiItems; the three arrays are parallel, with one entry per switchboard
     * number.
     */
    private String zongji_items_[] = null;//所有总机号的每个总机号
    private int pos_items_[] = null;//服务质量
    private String myTopicItems[] = null;//订阅的topic
    private String imsi_ = "";
	private String imei_ = "";
	private String access_token = "";
	private MqttClient client;
	private MqttConnectOptions options;
	private String myTopic = "";
	/**
	 * Handler codes; SUCCESS is accepted but does nothing.
	 */
	public static final int SUCCESS = 100;
	public static final int FAIL = 101;
    public static final int LONG_CONNECT_SUCC = 102;
	/**
	 * Receiving this broadcast posts code 104, which empties the accumulated notification lists.
	 */
	public static final String PUSH_RECEIVER_ACTION = "com.pelnelio.tianyi.push.action";
	private PushInfoBean pushInfoBean_ = null;
	private List<PushInfoBean> pushInfoList_ = new ArrayList<PushInfoBean>();
	private PushMsgBundleData pushMsgBundleData_ = new PushMsgBundleData();
	private ArrayList<String> pushContentList_ = new ArrayList<String>();
	private ArrayList<String> pushIdsList_ = new ArrayList<String>();
	/**
	 * Static, so it is shared by all instances. The connect worker thread sets it and resets it in
	 * its finally block, and connect starts no new thread while it is true.
	 */
	private static boolean isConnecting = false;
	/**
	 * Used only to send receipt reports for code 103.
	 */
	private ScheduledExecutorService service = Executors
			.newScheduledThreadPool(5);
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				break;
			case FAIL:
				LogUtil.logPushServiceFile("---FAIL---");
				break;
            // Subscribes to all topics with QoS 1 each; failures are only printed.
            case 2:
                LogUtil.logPushServiceFile("---长连接，连接成功,开始订阅---"
                        + myTopic);
                try{
                    client.subscribe(myTopicItems, pos_items_);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

			// Reconnect retry, skipped when there is no client or it is already connected. A
			// connect that fails again posts 3 again, so this repeats until a connect succeeds.
			case 3:
				LogUtil.logPushServiceFile("---连接失败，系统正在重连---");
				if (client != null && !client.isConnected()) {
					try {
						connect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
            // Empties the lists that build up across notifications; posted when
            // PUSH_RECEIVER_ACTION is received.
            case 104:
                if(pushContentList_ != null){
                    pushContentList_.clear();
                }
                if(pushIdsList_ != null){
                    pushIdsList_.clear();
                }
                if(pushMsgBundleData_ != null){
                    pushMsgBundleData_.getList().clear();
                }
                break;
			case 103:
                // msg.obj's string is reported as the receipt topic, and the report runs on the
                // pool rather than the handler thread.
                if (msg.obj != null){
                    final String __topic = msg.obj.toString();
                    service.submit(new Runnable() {
                        @Override
                        public void run() {
                            ConnToServerByPython.reportReceive(zongji_, __topic, imsi_, imei_, access_token, "长连接", 0);
                        }
                    });
                }
				break;
			// Rebuilds or reconnects the client only when a network is available; otherwise the
			// receiver's restart on a connectivity change is what reconnects.
			case 400:// 连接丢失
				LogUtil.logPushServiceFile("---连接丢失---");
				if (NetworkStatueUtil.isConnectInternet(PushService.this)) {
					initMqttClient();
				}
				break;
            // One incoming push per message. pushInfoList_ holds only that push, so history gets
            // just this entry, while the content, id and bean lists keep growing until code 104
            // clears them.
            case LONG_CONNECT_SUCC:
                pushInfoBean_ = (PushInfoBean) msg.obj;
                if (pushInfoBean_ != null) {
                    pushInfoList_.clear();
                    boolean _flag = DbTools.hasPushHis(PushService.this,
                            pushInfoBean_.getPushId());
                    // A push already in history is neither notified nor recorded again.
                    if (!_flag) {
                        pushInfoList_.add(pushInfoBean_);
                        pushContentList_.add(pushInfoBean_.getContent());
                        pushIdsList_.add(pushInfoBean_.getPushId());
                        pushMsgBundleData_.getList().add(pushInfoBean_);
                        LogUtil.showLog(getClass(), "pushInfoBean_.toString=" + pushInfoBean_.toString());
                        sendNotice();
                        DbTools.createPushHis(PushService.this, pushInfoList_,
                                "长连接", "");
                    }
                }
                break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.logPushServiceFile("---PushService onCreate---");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(Intent.ACTION_USER_PRESENT);
		mFilter.addAction(PUSH_RECEIVER_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logPushServiceFile("PushService onStartCommand");
		// Broker URI from preference pushTcp, with a built-in default.
		host_ = PreferencesManager.getInstance().getString("pushTcp",
				"tcp://203.0.113.10:9050");
		userPhone_ = PreferencesManager.getInstance().getString("phone", "");
		zongji_ = PreferencesManager.getInstance().getString("zongji", "");
		imsi_ = Tools.getImsi(this);
		imei_ = Tools.getPhoneInfo(this)[2];
		access_token = PreferencesManager.getInstance().getString(
				"access_token", "");

        all_zongji_ = PreferencesManager.getInstance().getString(
                "all_zongji", "");
        LogUtil.showLog(getClass(), "all_zongji_=" + all_zongji_);
        getZongjiItems();
		// With no topics, as when all_zongji is empty on the first start, no client is created.
		if (myTopicItems == null || myTopicItems.length <= 0) {
			LogUtil.logPushServiceFile("---initMqttClient not in---");
		} else{
            initMqttClient();
        }
        LogUtil.logPushServiceFile("---onStartCommand startId=" + startId);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

   /**
    * Example: all_zongji "A,B" and phone P give topics /msg/A/P/# and /msg/B/P/# with QoS [1, 1].
    * When all_zongji is empty, the arrays from the previous start are kept.
    */
   private void getZongjiItems(){
       if (!TextUtils.isEmpty(all_zongji_)) {
           zongji_items_ = all_zongji_.split(",");
           myTopicItems = new String[zongji_items_.length];
           for (int i = 0; i < myTopicItems.length; i++) {
               myTopicItems[i] = "/msg/" + zongji_items_[i] + "/" + userPhone_
                       + "/#";
           }

           pos_items_ = new int[myTopicItems.length];
           for (int i = 0; i < pos_items_.length; i++) {
               pos_items_[i] = 1;
           }
       }
   }

	private void initMqttClient() {
		try {
            LogUtil.logPushServiceFile("PushService initMqttClient");
			// The phone number is the MQTT client id, so a phone change forces a new client.
			String clientId = userPhone_;
            if (client != null){
                LogUtil.logPushServiceFile("PushService initMqttClient client isConnected:" + client.isConnected());
            }
			// Compared case-insensitively with the current broker URI and client id; a match
			// reuses the client and only reconnects.
			if (client == null
					|| !client.getServerURI().equalsIgnoreCase(host_)
					|| !client.getClientId().equalsIgnoreCase(clientId)) {
                LogUtil.logPushServiceFile("PushService initMqttClient init client begin");
				client = new MqttClient(host_, clientId,
						new MemoryPersistence());
				options = new MqttConnectOptions();
				// With a clean session the broker keeps no subscriptions between connections, and
				// connect subscribes after every connection.
				options.setCleanSession(true);
				// Paho takes the connection timeout and keep-alive interval in seconds.
				options.setConnectionTimeout(30);
				options.setKeepAliveInterval(200);
				// Callback is given handler so it can post connection events back to it.
				client.setCallback(new Callback(handler));
                connect();
                LogUtil.logPushServiceFile("PushService initMqttClient init client end");
			} else {
                LogUtil.logPushServiceFile("PushService initMqttClient client connect");
				connect();
			}
		} catch (Exception e) {
			LogUtil.logPushServiceFile("---initMqttClient---" + e.toString());
			e.printStackTrace();
		}
	}

	private void connect() {
        LogUtil.logPushServiceFile("connect begin" + " isConnecting:" + isConnecting);
		// No second thread is started while an attempt is already running.
		if (!isConnecting) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					isConnecting = true;
					Message msg = handler.obtainMessage();
					try {
                        // Subscribing runs even when already connected, so every call re-sends the
                        // subscriptions.
                        boolean flag = client.isConnected();
                        LogUtil.logPushServiceFile("connect begin" + " isConnected " + flag);
						if (!flag) {
                            LogUtil.logPushServiceFile("--!client.isConnected()---client.connect(options)重新连接");
							client.connect(options);

						}
                        LogUtil.logPushServiceFile("---长连接，连接成功,开始订阅---"
                                + myTopic);
						client.subscribe(myTopicItems, pos_items_);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, in connect or subscribe, asks handler to retry through code
						// 3.
						msg.what = 3;
						handler.sendMessage(msg);
					} finally {
						isConnecting = false;
					}
				}
			}).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Push service type 1 restarts the service by its action and leaves the receiver
		// registered; the receiver is unregistered only in the other case.
		if (Tools.getPushServiceType() == 1) {
			startService(new Intent("com.pelnelio.tianyi.push.PushService"));
		} else {
			unregisterReceiver(mReceiver);
		}
	}

	private void sendNotice() {
		if (pushInfoBean_ != null) {
			String _title = getResources().getString(R.string.app_name);
			if (pushContentList_.size() > 1) {
				// Example: with three accumulated contents the title is the app name plus "
				// 共：3条". The lists are not cleared here.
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
			// Request code 0 with FLAG_UPDATE_CURRENT makes the notification open
			// PushDailogActivity with the latest extras.
			PendingIntent _contentIntent = PendingIntent.getActivity(this, 0,
					_intent, PendingIntent.FLAG_UPDATE_CURRENT);
			_notification.setLatestEventInfo(this, _title,
					pushInfoBean_.content, _contentIntent);
			NotificationManager _manager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			_notification.defaults = Notification.DEFAULT_SOUND;
			// Fixed id 200 replaces any earlier push notification, including one posted by
			// PushPollingService.
			_manager.notify(200, _notification);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Connectivity changes and unlocks both restart the service when an active network
				// is available, which reruns onStartCommand and reconnects.
				if (action
						.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
						|| action
								.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
					connectivityManager = (ConnectivityManager) getSystemService(
							Context.CONNECTIVITY_SERVICE);
					info = connectivityManager.getActiveNetworkInfo();
					if (info != null && info.isAvailable()) {
						startService(new Intent(
								"com.pelnelio.tianyi.push.PushService"));
						String name = info.getTypeName();
						LogUtil.logPushServiceFile("当前网络名称：" + name);
					} else {
						LogUtil.logPushServiceFile("没有可用网络");
					}
                }else if (action.equals(PUSH_RECEIVER_ACTION)){
                	// Clearing is posted to handler, so the lists are only changed on its thread.
                	handler.sendEmptyMessage(104);
                }
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.logPushServiceFile("异常：" + e);
			}
		}
	};
	/**
	 * Used only inside mReceiver; each broadcast overwrites them with the latest lookup.
	 */
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
}
