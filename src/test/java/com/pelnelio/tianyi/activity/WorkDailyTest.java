package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkDailyTest {

	/** The superior (gongzuopifufanwei 001) and a writer in 综合部. */
	private static final String A = App.MANY, B = "460030000000003";
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() throws Exception {
		App.start();
		// The storage card that photos and downloaded attachments go to, with room to spare.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Camera.install();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** Signs in on the device of imsi and taps the 工作上报 tile; returns the tab that holds it. */
	private static Activity signIn(String imsi) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		TabsActivity tabs = App.next(TabsActivity.class);
		return tabs.getLocalActivityManager().getActivity("ROUTINE");
	}

	private static WorkDailyCountActivity open(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("工作上报".equals(((ClientModel) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		WorkDailyCountActivity list = App.next(WorkDailyCountActivity.class);
		App.answered();
		return list;
	}

	/** The report entries the list shows for the selected day (today). */
	private static List<View> entries(WorkDailyCountActivity list) {
		ListView days = (ListView) list.findViewById(R.id.listview);
		List<View> entries = new ArrayList<View>();
		for (int d = 0; d < days.getAdapter().getCount(); d++) {
			ViewGroup day = (ViewGroup) days.getAdapter().getView(d, null, days).findViewById(R.id.contentLayout);
			for (int i = 0; i < day.getChildCount(); i++) {
				entries.add(day.getChildAt(i));
			}
		}
		return entries;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A new 日报 of today from a template, as far as the save-and-report button. */
	private WorkDailyNewActivity draft(WorkDailyCountActivity list, int template) {
		list.findViewById(R.id.new_btn).performClick();
		WorkDailyNewActivity report = App.next(WorkDailyNewActivity.class);
		App.answered();
		report.findViewById(R.id.type_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((TextView) report.findViewById(R.id.day_type_tv)).setText(today);
		report.findViewById(R.id.template_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(template);
		return report;
	}

	private static void send(WorkDailyNewActivity report) {
		report.findViewById(R.id.save_report_btn).performClick();
		App.until(() -> report.isFinishing());
		assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsModifiedRepliedAndByOrganisation() throws Exception {
		// B reports twice: a 日报 with a photo, and one on the 周报 template with its filled-in attachment.
		Activity mainB = signIn(B);
		WorkDailyCountActivity list = open(mainB);
		WorkDailyNewActivity report = draft(list, 0);
		assertEquals("今日完成：\n明日计划：", text(report, R.id.content_et));
		((TextView) report.findViewById(R.id.content_et)).setText("今日完成：拜访客户三家\n明日计划：整理报表");
		report.findViewById(R.id.take_photo_btn).performClick();
		Camera.shoot(report);
		send(report);

		report = draft(list, 1);
		assertEquals(View.VISIBLE, report.findViewById(R.id.attach_layout).getVisibility());
		new java.io.File(EsurfingApplication.ROOT_PATH + "周报模板.doc").delete();
		((ListView) report.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent toAttach = shadowOf(App.app()).getNextStartedActivity();
		WorkDailyAttachDealActivity attach = org.robolectric.Robolectric.buildActivity(WorkDailyAttachDealActivity.class, toAttach).setup().get();
		// The template file comes down and opens in a viewer; the user edits it, then sends it up.
		App.until(() -> {
			Intent viewer = App.peekStarted();
			return viewer != null && Intent.ACTION_VIEW.equals(viewer.getAction());
		});
		shadowOf(App.app()).getNextStartedActivity();
		attach.findViewById(R.id.upload_btn).performClick();
		App.until(() -> attach.isFinishing());
		assertEquals("附件上传成功", ShadowToast.getTextOfLatestToast());
		shadowOf(report).receiveResult(toAttach, shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
		assertEquals("（已上传）", text(report, R.id.attach_state));
		send(report);

		JSONArray rows = App.backend.state.table("work_daily");
		assertEquals(2, rows.length());
		JSONObject first = rows.getJSONObject(0), second = rows.getJSONObject(1);
		assertTrue(App.backend.state.files.containsKey(first.getString("pic")));
		assertEquals("周报模板", second.getString("template_name"));
		assertEquals("", second.getString("pic")); // no photo was taken for it
		assertTrue(App.backend.state.files.containsKey(second.getString("attachment")));

		// Both listed on today; B edits the first.
		list = open(mainB);
		List<View> mine = entries(list);
		assertEquals(2, mine.size());
		assertEquals("我的上报", text(mine.get(0), R.id.name_tv));
		mine.get(0).performClick();
		WorkDailyModifyActivity modify = App.next(WorkDailyModifyActivity.class);
		((TextView) modify.findViewById(R.id.content_et)).setText("今日完成：拜访客户四家");
		modify.findViewById(R.id.modify_btn).performClick();
		App.answered();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("今日完成：拜访客户四家", first.getString("content"));

		// A picks B (按人员查询) and replies to the first report.
		Activity mainA = signIn(A);
		list = open(mainA);
		list.findViewById(R.id.rigth_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picker = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(ContactWrokSingleSelectActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(54, picker.getIntExtra("from", 0));
		// What the picker hands back for one person (ContactWrokSingleSelectActivity, from 54).
		ContactInfo wang = new ContactInfo();
		wang.setXingming("王强");
		wang.setPhone("13300000003");
		wang.setOrganizeName("综合部");
		WorkDailyCountActivity.getHandler().obtainMessage(7232638, wang).sendToTarget();
		App.settle();
		App.answered();
		List<View> his = entries(list);
		assertEquals(2, his.size());
		assertEquals("王强的上报", text(his.get(0), R.id.name_tv));
		his.get(0).performClick();
		Intent toReply = App.peekStarted();
		WorkDailyReplyActivity reply = App.next(WorkDailyReplyActivity.class);
		((TextView) reply.findViewById(R.id.reply_content_et)).setText("很好，继续保持");
		reply.findViewById(R.id.reply_btn).performClick();
		App.until(() -> reply.isFinishing());
		assertEquals("批复成功", ShadowToast.getTextOfLatestToast());
		shadowOf(list).receiveResult(toReply, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		assertEquals("已批复", text(entries(list).get(0), R.id.state_tv));
		assertEquals("张伟", first.getString("reply_name"));

		// The organisation calendar (按机构查询) lists both of today under 综合部.
		list.findViewById(R.id.rigth_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		CalendarListBaseActivity calendar = App.next(CalendarListBaseActivity.class);
		App.answered();
		((ListView) calendar.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		CalendarListDetailActivity company = App.next(CalendarListDetailActivity.class);
		App.answered();
		ListView orgs = (ListView) company.findViewById(R.id.listView);
		int office = -1;
		for (int i = 0; i < orgs.getAdapter().getCount(); i++) {
			if ("综合部".equals(rowName(orgs, i))) {
				office = i;
			}
		}
		orgs.performItemClick(null, office, office);
		CalendarListDetailActivity day = App.next(CalendarListDetailActivity.class);
		App.answered();
		App.settle();
		ListView reports = (ListView) day.findViewById(R.id.listView);
		assertEquals(2, reports.getAdapter().getCount());
		assertEquals("王强", rowName(reports, 0));

		// B sees the reply.
		list = open(signIn(B));
		entries(list).get(0).performClick();
		modify = App.next(WorkDailyModifyActivity.class);
		assertEquals("张伟", text(modify, R.id.replyer_tv));
		assertEquals("很好，继续保持", text(modify, R.id.reply_content_et));
	}

	private static String rowName(ListView list, int row) {
		return ((java.util.Map<?, ?>) list.getAdapter().getItem(row)).get("name").toString();
	}

	@Test
	public void aReportWithoutContentIsRefused() throws Exception {
		WorkDailyCountActivity list = open(signIn(B));
		WorkDailyNewActivity report = draft(list, 0);
		((TextView) report.findViewById(R.id.content_et)).setText("");
		report.findViewById(R.id.save_report_btn).performClick();
		assertEquals("请输入上报内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!report.isFinishing());
		assertEquals(0, App.backend.state.table("work_daily").length());
	}
}
