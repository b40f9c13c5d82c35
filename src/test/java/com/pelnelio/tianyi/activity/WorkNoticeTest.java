package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.fragment.PushMsgSendFragment;
import com.pelnelio.tianyi.fragment.PushMsgUnOverFragment;
import com.pelnelio.tianyi.testing.App;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 工作通知: 张伟 publishes a notice to 综合部 (王强, 赵敏); 王强 reads it and answers; 张伟 sees the answer. */
@RunWith(RobolectricTestRunner.class)
public class WorkNoticeTest {

	static final String B = "460030000000003";

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void aNoticeToADepartmentIsReadAndAnsweredByAReceiver() throws Exception {
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("address", "body", "date"));
		inbox.setResults(new Object[][] { { "10086", "明天上午九点全员大会", 1767225600000L }, { "13900000001", "收到", 1767139200000L } });
		shadowOf(App.app().getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);

		WorkNoticePublishActivity pub = form();
		pub.findViewById(R.id.ntemplate_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		App.settle();
		assertEquals("放假通知", App.text(pub, R.id.ntemplate_etext));
		assertEquals("元旦放假一天，请各部门做好值班安排。", App.text(pub, R.id.content_etext));
		// The content can also come from an SMS of the phone.
		pub.findViewById(R.id.sms_btn).performClick();
		Intent pick = App.peekStarted();
		SmsLocationListActivity sms = App.next(SmsLocationListActivity.class);
		ListView smsList = (ListView) sms.findViewById(R.id.sms_list);
		assertEquals(2, smsList.getAdapter().getCount());
		smsList.performItemClick(null, 0, 0);
		assertTrue(sms.isFinishing());
		shadowOf(pub).receiveResult(pick, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		assertEquals("明天上午九点全员大会", App.text(pub, R.id.content_etext));
		receivers("", "001002", "综合部", 2);
		((TextView) pub.findViewById(R.id.title_etext)).setText("全员大会");
		pub.findViewById(R.id.submit_btn).performClick();
		App.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", App.text(pub, R.id.title_etext));
		// The form starts over: the next notice needs its receivers chosen again.
		pub.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		JSONObject notice = App.backend.state.table("notices").getJSONObject(0);
		assertEquals("[\"13300000003\",\"13300000004\"]", notice.getJSONArray("receivers").toString());
		assertEquals("明天上午九点全员大会", notice.getString("content"));
		assertEquals("放假通知", notice.getString("templateType"));
		assertEquals(2, App.backend.state.table("push_msgs").length());

		// 王强 finds it among his unread notices; opening it moves it to the read ones.
		WorkNoticeListActivity unread = open(B, 1, "工作通知", WorkNoticeListActivity.class);
		ListView rows = (ListView) unread.findViewById(R.id.notice_list);
		assertEquals(1, count(rows));
		assertEquals("全员大会", App.rowText(rows, 0, R.id.title_item_tview));
		rows.performItemClick(null, 0, 0);
		WorkNoticeDetailActivity detail = App.next(WorkNoticeDetailActivity.class);
		assertEquals("明天上午九点全员大会", App.text(detail, R.id.detail_description));
		assertEquals("[\"13300000003\"]", notice.getJSONArray("readers").toString());
		assertEquals(0, count(rows));
		unread.findViewById(R.id.read_btn).performClick();
		WorkNoticeReadListActivity read = App.next(WorkNoticeReadListActivity.class);
		App.answered();
		ListView readRows = (ListView) read.findViewById(R.id.notice_list);
		assertEquals(1, count(readRows));
		assertEquals(View.GONE, readRows.getAdapter().getView(0, null, readRows).findViewById(R.id.is_readed).getVisibility());

		// He answers it from his messages.
		ActivityController<PushMsgListActivity> messages = messages(B);
		ListView mine = list(PushMsgUnOverFragment.getInstance().getView());
		assertEquals("全员大会", App.rowText(mine, 0, R.id.title_item_tview));
		mine.performItemClick(null, 0, 0);
		detail = App.next(WorkNoticeDetailActivity.class);
		detail.findViewById(R.id.feedback_btn).performClick();
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) answer.getWindow().findViewById(R.id.dialog_note_et)).setText("收到，按时参加");
		answer.getWindow().findViewById(R.id.dialog_feedback_btn).performClick();
		App.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject toB = App.backend.state.find("push_msgs", "receiver", "13300000003");
		assertEquals("收到，按时参加", toB.getString("reply_content"));
		messages.pause().stop().destroy();

		// 张伟 sees the answer with what he sent.
		messages = messages(App.MANY);
		messages.get().findViewById(R.id.msg_RightPage_rb).performClick();
		ListView sent = list(PushMsgSendFragment.getInstance().getView());
		App.until(() -> count(sent) == 2);
		for (int i = 0; i < 2; i++) {
			if ("王强".equals(((com.pelnelio.tianyiguanjia.PushInfoBean) sent.getAdapter().getItem(i)).getReceiver_name())) {
				sent.performItemClick(null, i, i);
			}
		}
		detail = App.next(WorkNoticeDetailActivity.class);
		assertEquals("回复人：王强，回复内容:收到，按时参加", App.text(detail, R.id.reply_content_tv));
		messages.pause().stop().destroy();
	}

	@Test
	public void aNoticeWithoutReceiversOrContentIsRefused() throws Exception {
		WorkNoticePublishActivity pub = form();
		((TextView) pub.findViewById(R.id.title_etext)).setText("全员大会");
		((TextView) pub.findViewById(R.id.content_etext)).setText("明天上午九点全员大会");
		pub.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		receivers("13300000003", "", "", 1);
		((TextView) pub.findViewById(R.id.content_etext)).setText("");
		pub.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertEquals(0, App.backend.state.table("notices").length());
	}

	/** Signs in on the device of imsi, opens the tile of the tab and waits for the screen's first answer. */
	static <T extends Activity> T open(String imsi, int tab, String tile, Class<T> screen) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), tab), tile);
		T a = App.next(screen);
		App.answered();
		return a;
	}

	/** 张伟's publish screen (工作通知, 发布) with the templates fetched and the way 推送 chosen. */
	static WorkNoticePublishActivity form() throws Exception {
		// A phone without the templates yet: the preferences outlive a test, the database does not.
		PreferencesManager.getInstance().putString("NOTICE_TEMPLATE_ITME", "");
		open(App.MANY, 1, "工作通知", WorkNoticeListActivity.class).findViewById(R.id.publish_add_tv).performClick();
		WorkNoticePublishActivity pub = App.next(WorkNoticePublishActivity.class);
		App.answered();
		pub.findViewById(R.id.ntype_btn).performClick();
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		ways.getListView().performItemClick(ways.getListView().getAdapter().getView(0, null, ways.getListView()), 0, 0);
		ways.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("推送", App.text(pub, R.id.ntype_etext));
		return pub;
	}

	/** What the receiver picker (ContactWrokMultiSelectActivity, from 1) hands the publish screen. */
	static void receivers(String phones, String orgs, String orgNames, int count) {
		HashMap<String, String> chosen = new HashMap<String, String>();
		chosen.put("_phone", phones);
		chosen.put("_name", "");
		chosen.put("_orgs", orgs);
		chosen.put("_orgName", orgNames);
		WorkNoticePublishActivity.handler.obtainMessage(7232638, count, 0, chosen).sendToTarget();
		App.settle();
	}

	/** Signs in on the device of imsi and opens 推送消息 (its unread page), kept to be closed again. */
	static ActivityController<PushMsgListActivity> messages(String imsi) {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		try {
			App.launch();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		App.tap(App.tab(App.next(TabsActivity.class), 0), "推送消息");
		App.until(() -> {
			Intent i = App.peekStarted();
			return i != null && PushMsgListActivity.class.getName().equals(i.getComponent().getClassName());
		});
		ActivityController<PushMsgListActivity> c = Robolectric.buildActivity(PushMsgListActivity.class,
				shadowOf(App.app()).getNextStartedActivity()).setup();
		App.answered();
		return c;
	}

	static ListView list(View fragment) {
		return (ListView) fragment.findViewById(R.id.listview);
	}

	/** Rows of a list, without its footer. */
	static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

}
