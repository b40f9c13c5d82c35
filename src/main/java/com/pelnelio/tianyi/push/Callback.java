/*
 * Receives MQTT client events and turns them into messages on the Handler given to the
 * constructor. A lost connection becomes what 400. Each non-empty payload is parsed into a
 * PushInfoBean and sent as what 102, followed by the topic as what 103. Delivery confirmations are
 * only logged.
 */
package com.pelnelio.tianyi.push;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class Callback implements MqttCallback {

	private Handler handler = null;
	/**
	 * Reused for both sends in messageArrived, and each send takes a new Message from
	 * obtainMessage, so this field only holds the most recent one.
	 */
	private Message message = null;

	public Callback(Handler handler) {
		LogUtil.showLog(getClass(), "---Callback---");
		this.handler = handler;

	}

	@Override
	public void connectionLost(Throwable arg0) {
		LogUtil.showLog(getClass(), "---Callback   connectionLost---");
		LogUtil.logPushServiceFile("---Callback   connectionLost---");

		Message msg = this.handler.obtainMessage();
		msg.what = 400;
		this.handler.sendMessage(msg);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {
		LogUtil.showLog(getClass(), "---Callback   deliveryComplete---");
		LogUtil.logPushServiceFile("---Callback   deliveryComplete---");
	}

	@Override
	public void messageArrived(String arg0, MqttMessage arg1) {
		LogUtil.showLog(getClass(), "---Callback   messageArrived---arg0="
				+ arg0 + " " + arg1.toString());
		LogUtil.logPushServiceFile("Callback messageArrived--arg0=" + arg0
				+ "\r\n" + "arg1=" + arg1.toString());
		// 解析推送消息，并把消息和主题交给handler处理
		if(!TextUtils.isEmpty(arg1.toString())){
			// getPushInfoBean returns null for a payload that is not valid JSON, so the 102
			// message can carry a null object.
			PushInfoBean pushInfoBean = PollingRequest.getPushInfoBean(arg1.toString());
			message = this.handler.obtainMessage(
					102, 0, 0,pushInfoBean);
			this.handler.sendMessage(message);
			message = this.handler.obtainMessage(
					103,arg0);
			this.handler.sendMessage(message);
		}
	}
}
