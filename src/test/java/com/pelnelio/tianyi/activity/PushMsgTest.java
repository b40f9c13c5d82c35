package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.fragment.PushMsgSendFragment;
import com.pelnelio.tianyi.fragment.PushMsgUnOverFragment;
import com.pelnelio.tianyi.push.PushDailogActivity;
import com.pelnelio.tianyi.push.PushPollingService;
import com.pelnelio.tianyi.push.PushService;
import com.pelnelio.tianyi.testing.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * 推送消息: 王强 (长连接) gets 张伟's notice over MQTT from Debian's mosquitto, reads and answers it in the
 * notification's dialog; 张伟 (轮询) gets the answer by polling and reads it in his message list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgTest {

	private Process broker;
	private final StringBuffer brokerLog = new StringBuffer();
	private ServiceController<PushService> push;

	@Before
	public void setUp() throws Exception {
		App.start();
		App.backend.pushTcp = "tcp://127.0.0.1:" + freePort();
	}

	@After
	public void tearDown() throws Exception {
		if (push != null) {
			// The app never disconnects; a lost connection would make the service reconnect after the test.
			Field client = PushService.class.getDeclaredField("client");
			client.setAccessible(true);
			MqttClient c = (MqttClient) client.get(push.get());
			if (c != null) {
				c.disconnectForcibly(0, 1000);
				c.close();
			}
		}
		if (broker != null) {
			broker.destroy();
			broker.waitFor();
		}
		App.stop();
	}

	@Test
	public void aMessageArrivesOverMqttItsAnswerByPollingAndTheListShowsBoth() throws Exception {
		startBroker();
		startPush();

		WorkNoticePublishActivity pub = WorkNoticeTest.form();
		WorkNoticeTest.receivers("13300000003", "", "", 1);
		((TextView) pub.findViewById(R.id.title_etext)).setText("巡店安排");
		((TextView) pub.findViewById(R.id.content_etext)).setText("周三巡查东区门店");
		pub.findViewById(R.id.submit_btn).performClick();
		NotificationManager nm = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
		App.until(() -> shadowOf(nm).getNotification(200) != null);
		assertEquals("周三巡查东区门店", shadowOf(shadowOf(nm).getNotification(200)).getContentText().toString());
		JSONObject notice = App.backend.state.find("push_msgs", "receiver", "13300000003");
		App.until(() -> notice.optBoolean("received"));
		assertEquals("长连接", notice.getString("receive_type"));

		// 王强 opens the notification: the dialog reports it read, and he answers.
		signIn(WorkNoticeTest.B);
		Intent open = shadowOf(shadowOf(nm).getNotification(200).contentIntent).getSavedIntent();
		nm.cancel(200); // tapped: FLAG_AUTO_CANCEL
		PushDailogActivity dialog = Robolectric.buildActivity(PushDailogActivity.class, open).setup().get();
		assertEquals("周三巡查东区门店", App.text(dialog, R.id.note_et));
		App.until(() -> notice.optJSONArray("readers").length() == 1);
		dialog.findViewById(R.id.feedback_btn).performClick();
		AlertDialog answer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((TextView) answer.getWindow().findViewById(R.id.dialog_note_et)).setText("收到");
		answer.getWindow().findViewById(R.id.dialog_feedback_btn).performClick();
		App.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && dialog.isFinishing());
		assertEquals("收到", notice.getString("reply_content"));

		// 张伟 polls: the answer comes as a notification, and his main screen counts it unread.
		TabsActivity tabs = signIn(App.MANY);
		// Set by the main screen (Tools.startPushService) on its own AlarmManager.
		AlarmManager am = (AlarmManager) App.tab(tabs, 0).getSystemService(Context.ALARM_SERVICE);
		App.until(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		shadowOf(am).peekNextScheduledAlarm().operation.send(); // the polling alarm goes off
		App.settle();
		Robolectric.buildService(PushPollingService.class, started("com.pelnelio.tianyi.push.PushPollingService")).create()
				.startCommand(0, 1);
		App.until(() -> shadowOf(nm).getNotification(200) != null);
		assertEquals("收到", shadowOf(shadowOf(nm).getNotification(200)).getContentText().toString());
		JSONObject reply = App.backend.state.find("push_msgs", "receiver", "13300000001");
		App.until(() -> reply.optBoolean("received"));
		assertEquals("轮询", reply.getString("receive_type"));
		assertEquals("1", unread(App.tab(tabs, 0)));

		// His list: the answer unread, the notice he sent read by 王强; reading the answer clears the count.
		ActivityController<PushMsgListActivity> messages = WorkNoticeTest.messages(App.MANY);
		ListView unread = WorkNoticeTest.list(PushMsgUnOverFragment.getInstance().getView());
		assertEquals(1, WorkNoticeTest.count(unread));
		assertEquals("回复：巡店安排", App.rowText(unread, 0, R.id.title_item_tview));
		assertEquals(View.VISIBLE, unread.getAdapter().getView(0, null, unread).findViewById(R.id.is_readed).getVisibility());
		messages.get().findViewById(R.id.msg_RightPage_rb).performClick();
		ListView sent = WorkNoticeTest.list(PushMsgSendFragment.getInstance().getView());
		App.until(() -> WorkNoticeTest.count(sent) == 1);
		assertEquals(View.GONE, sent.getAdapter().getView(0, null, sent).findViewById(R.id.is_readed).getVisibility());
		messages.get().findViewById(R.id.msg_CenterPage_rb).performClick();
		unread.performItemClick(null, 0, 0);
		WorkNoticeDetailActivity detail = App.next(WorkNoticeDetailActivity.class);
		assertEquals("收到", App.text(detail, R.id.detail_description));
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility()); // no answer to an answer
		assertEquals(0, WorkNoticeTest.count(unread));
		messages.pause().stop().destroy();
		assertEquals("", unread(App.tab(signIn(App.MANY), 0)));
	}

	@Test
	public void withoutABrokerPushServiceKeepsRetryingUntilOneRuns() throws Exception {
		startPush();
		App.settle();
		assertTrue(brokerLog.length() == 0);
		startBroker();
		App.until(() -> brokerLog.toString().contains("Sending SUBACK to 13300000003"));
	}

	/** 王强 (长连接) signs in and the push service that his main screen asks for runs. */
	private void startPush() throws Exception {
		signIn(WorkNoticeTest.B);
		push = Robolectric.buildService(PushService.class, started("com.pelnelio.tianyi.push.PushService")).create()
				.startCommand(0, 1);
	}

	/** Signs in on the device of imsi, to the main screen. */
	private static TabsActivity signIn(String imsi) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		return App.next(TabsActivity.class);
	}

	/** The last service the app asked to start with that action. */
	private static Intent started(String action) {
		Intent found = null;
		for (Intent i; (i = shadowOf(App.app()).getNextStartedService()) != null;) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		if (found == null) {
			throw new AssertionError("not started: " + action);
		}
		return found;
	}

	/** The unread badge of the 推送消息 tile ("" when hidden), once the main screen shows its counts. */
	private static String unread(android.app.Activity main) {
		App.until(() -> badge(main, "信息公告").equals("2")); // the two announcements nobody has read
		return badge(main, "推送消息");
	}

	private static String badge(android.app.Activity main, String tile) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (tile.equals(((ClientModel) grid.getAdapter().getItem(i)).getName())) {
				TextView badge = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.push_num_tv);
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
			}
		}
		throw new AssertionError("no tile " + tile);
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Debian's mosquitto on the port of the back end's pushTcp, logging (-v) whom it answers. */
	private void startBroker() throws Exception {
		String port = App.backend.pushTcp.substring(App.backend.pushTcp.lastIndexOf(':') + 1);
		String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
		broker = new ProcessBuilder(exe, "-v", "-p", port).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(broker.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					brokerLog.append(line).append('\n');
				}
			} catch (Exception e) {
				// the broker stopped
			}
		});
		reader.setDaemon(true);
		reader.start();
		App.until(() -> brokerLog.toString().contains(" running"));
	}
}
