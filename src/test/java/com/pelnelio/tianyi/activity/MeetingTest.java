package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.newmap.ModifyLocationActivity;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

	private static final String A = App.MANY, B = "460030000000003";
	/** Tomorrow, so that every start lies ahead as AgendaAddActivity demands. */
	private final Calendar day = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		App.start();
		// The storage card that photos and downloads go to, with room to spare.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Camera.install();
		day.add(Calendar.DAY_OF_MONTH, 1);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** Signs in on the device of imsi and opens the 会议管理 tile on the month of the meetings. */
	private MeetingListActivity meetings(String imsi) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		TabsActivity tabs = App.next(TabsActivity.class);
		tabs.getTabHost().setCurrentTab(1);
		Activity office = tabs.getLocalActivityManager().getActivity("OFFICE");
		GridView grid = (GridView) office.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("会议管理".equals(((ClientModel) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		MeetingListActivity list = App.next(MeetingListActivity.class);
		if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			list.findViewById(R.id.btn_next_month).performClick();
		}
		App.answered();
		return list;
	}

	private static void text(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Adds an agenda item on the publish screen through AgendaAddActivity. */
	private void agenda(MeetingPublicActivity pub, String title, String start, String end) {
		pub.findViewById(R.id.addcheng_btn).performClick();
		AgendaAddActivity add = App.next(AgendaAddActivity.class);
		text(add, R.id.agend_sriqi_tv, title);
		text(add, R.id.meeting_sriqi_tv, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
		text(add, R.id.meeting_stime_tv, start);
		text(add, R.id.meeting_etime_tv, end);
		add.findViewById(R.id.confirmbtn).performClick();
		App.settle();
	}

	@Test
	public void publishSignInFeedbackNoticeCancel() throws Exception {
		MeetingPublicActivity pub = publishForm();
		pub.findViewById(R.id.public_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.next(MeetingListActivity.class);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject m = App.backend.state.table("meetings").getJSONObject(0);
		assertEquals(3, m.getJSONArray("members").length());
		JSONArray agendas = m.getJSONArray("agendas");
		assertEquals(2, agendas.length());
		for (int i = 0; i < 2; i++) {
			assertTrue(agendas.getJSONObject(i).getString("start_time").endsWith(i == 0 ? "10:30" : "09:00"));
		}
		assertTrue(agendas.getJSONObject(1).getString("end_time").endsWith("10:15"));
		assertEquals("季度总结会", title(meetings(A), 0));

		// B sees it, answers that he attends, and signs in to the first item with a photo.
		MeetingListActivity listB = meetings(B);
		assertEquals("季度总结会", title(listB, 0));
		((ListView) listB.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		MeetingFeedbackActivity feedback = App.next(MeetingFeedbackActivity.class);
		((android.widget.RadioButton) feedback.findViewById(R.id.yes_radio)).setChecked(true);
		feedback.findViewById(R.id.post_btn_center).performClick();
		feedback = App.next(MeetingFeedbackActivity.class);
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.flag_feedbacked).getVisibility());
		assertEquals("0", m.getJSONArray("members").getJSONObject(0).getString("isJoin"));
		feedback.findViewById(R.id.richeng_btn).performClick();
		MeetingDetailActivity detail = App.next(MeetingDetailActivity.class);
		agendaRow(detail, "签到").performClick();
		MeetingDetailAddAgenda item = App.next(MeetingDetailAddAgenda.class);
		item.findViewById(R.id.normal_qiandao_btn).performClick();
		Camera.shoot(item);
		MeetingPictureActivity picture = App.next(MeetingPictureActivity.class);
		picture.findViewById(R.id.report_btn).performClick();
		App.until(() -> picture.isFinishing());
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		JSONArray signs = agendas.getJSONObject(1).getJSONArray("signs");
		assertEquals("13300000003", signs.getJSONObject(0).getString("phone"));
		assertTrue(App.backend.state.files.containsKey(signs.getJSONObject(0).getString("image")));

		// A sees B's answer and sign-in, and posts a notice.
		MeetingListActivity listA = meetings(A);
		((ListView) listA.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		feedback = App.next(MeetingFeedbackActivity.class);
		feedback.findViewById(R.id.rigth_btn).performClick();
		MeetingFeedbackListActivity answers = App.next(MeetingFeedbackListActivity.class);
		App.answered();
		ListView rows = (ListView) answers.findViewById(R.id.listview);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("王强", App.rowText(rows, 0, R.id.name));
		assertEquals("参加会议", App.rowText(rows, 0, R.id.isJoin));
		answers.findViewById(R.id.richeng_btn).performClick();
		detail = App.next(MeetingDetailActivity.class);
		agendaRow(detail, "签到").performClick();
		item = App.next(MeetingDetailAddAgenda.class);
		item.findViewById(R.id.rigth_btn).performClick();
		MeetingDetailRenYuanActivity signed = App.next(MeetingDetailRenYuanActivity.class);
		App.answered();
		ListView people = (ListView) signed.findViewById(R.id.list_view);
		assertEquals(3, people.getAdapter().getCount());
		assertEquals("已签到", App.rowText(people, 0, R.id.job_tview));
		File photo = new File(EsurfingApplication.TEMP_FILE_PATH + signs.getJSONObject(0).getString("image"));
		photo.delete();
		people.performItemClick(null, 0, 0);
		App.next(LookPictureActivity.class);
		App.until(() -> photo.exists());
		detail.findViewById(R.id.notice_btn).performClick();
		MeetingDetailNoticeActivity notices = App.next(MeetingDetailNoticeActivity.class);
		App.answered();
		notices.findViewById(R.id.rigth_btn).performClick();
		AlertDialog write = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) write.findViewById(R.id.note_et)).setText("请带上季度报表");
		write.findViewById(R.id.publish_btn).performClick();
		App.answered();
		assertEquals("季度总结会会议通知：请带上季度报表", m.getJSONArray("notices").getJSONObject(0).getString("content"));
		// ... and uploads a document from the card as the meeting's material.
		File doc = new File(Environment.getExternalStorageDirectory(), "报表/季度报表.pdf");
		doc.getParentFile().mkdirs();
		java.nio.file.Files.write(doc.toPath(), new byte[40000]);
		notices.findViewById(R.id.ziliao_btn).performClick();
		App.next(MeetingDetailZiLiaoActivity.class).findViewById(R.id.upload).performClick();
		MeetingDataUploadActivity upload = App.next(MeetingDataUploadActivity.class);
		ListView docs = (ListView) upload.findViewById(R.id.document_list);
		assertEquals("季度报表.pdf", App.rowText(docs, 0, R.id.document_name));
		docs.performItemClick(null, 0, 0);
		App.until(() -> upload.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String url = m.getJSONArray("data").getString(0);
		assertEquals(40000, App.backend.state.files.get(url.substring(url.lastIndexOf('/') + 1)).length);

		// B reads the notice.
		listB = meetings(B);
		((ListView) listB.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		detail = App.next(MeetingDetailActivity.class);
		detail.findViewById(R.id.notice_btn).performClick();
		notices = App.next(MeetingDetailNoticeActivity.class);
		App.answered();
		assertEquals("季度总结会会议通知：请带上季度报表", App.rowText((ListView) notices.findViewById(R.id.listView), 0, R.id.notice_content));
		notices.findViewById(R.id.ziliao_btn).performClick();
		ListView materials = (ListView) App.next(MeetingDetailZiLiaoActivity.class).findViewById(R.id.listView);
		assertEquals("季度报表.pdf", App.rowText(materials, 0, R.id.attach_name_tv));

		// A cancels the meeting (it has not begun), and it leaves B's month.
		listA = meetings(A);
		((ListView) listA.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		App.next(MeetingFeedbackActivity.class).findViewById(R.id.richeng_btn).performClick();
		detail = App.next(MeetingDetailActivity.class);
		detail.findViewById(R.id.rigth_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.next(MeetingListActivity.class);
		assertTrue(ShadowToast.showedToast("取消成功"));
		assertTrue(m.getBoolean("cancelled"));
		assertEquals(0, ((ListView) meetings(B).findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void publishingWithoutTitleIsRefused() throws Exception {
		MeetingPublicActivity pub = publishForm();
		text(pub, R.id.meeting_name_edit, "");
		pub.findViewById(R.id.public_btn).performClick();
		assertEquals("会议名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals(0, App.backend.state.table("meetings").length());
	}

	@Test
	public void anAgendaEndingBeforeItStartsIsRefused() throws Exception {
		MeetingListActivity list = meetings(A);
		list.findViewById(R.id.new_btn).performClick();
		MeetingPublicActivity pub = App.next(MeetingPublicActivity.class);
		pub.findViewById(R.id.addcheng_btn).performClick();
		AgendaAddActivity add = App.next(AgendaAddActivity.class);
		text(add, R.id.agend_sriqi_tv, "讨论");
		text(add, R.id.meeting_sriqi_tv, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
		text(add, R.id.meeting_stime_tv, "10:00");
		text(add, R.id.meeting_etime_tv, "09:00");
		add.findViewById(R.id.confirmbtn).performClick();
		App.settle();
		assertEquals("结束时间不能小于开始时间，请您重新选择起止时间", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
		assertEquals(0, ((ListView) pub.findViewById(R.id.mylistview)).getAdapter().getCount());
		assertEquals(0, App.backend.state.table("meetings").length());
	}

	@Test
	public void theMeetingPlaceIsTakenFromAGpsFix() throws Exception {
		meetings(A).findViewById(R.id.new_btn).performClick();
		MeetingPublicActivity pub = App.next(MeetingPublicActivity.class);
		App.gps(Double.NaN, 0);
		pub.findViewById(R.id.mettingarea_btn).performClick();
		ModifyLocationActivity loc = App.next(ModifyLocationActivity.class);
		App.gps(34.7800, 113.6800);
		App.until(() -> "定位成功".equals(App.text(loc, R.id.gps_location_ing)));
		loc.findViewById(R.id.rigth_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the place goes back after 300 ms
		App.until(loc::isFinishing);
		assertEquals(34.78, Double.parseDouble(ReflectionHelpers.getField(pub, "lat_")), 0.01);
		assertEquals(113.68, Double.parseDouble(ReflectionHelpers.getField(pub, "lot_")), 0.01);
	}

	private static String title(MeetingListActivity list, int row) {
		return App.rowText((ListView) list.findViewById(R.id.listView), row, R.id.meeting_name_tv);
	}

	/** The agenda row of MeetingDetailActivity showing that title. */
	private static View agendaRow(MeetingDetailActivity detail, String title) {
		ViewGroup days = (ViewGroup) detail.findViewById(R.id.riqi_layout);
		for (int d = 0; d < days.getChildCount(); d++) {
			ViewGroup times = (ViewGroup) days.getChildAt(d).findViewById(R.id.time_duration_layout);
			for (int t = 0; t < times.getChildCount(); t++) {
				if (title.equals(text(times.getChildAt(t), R.id.richeng_theme_tv))) {
					return times.getChildAt(t);
				}
			}
		}
		throw new AssertionError("no agenda " + title);
	}

	/** A fills in a meeting with two participants and two agenda items, the first edited. */
	private MeetingPublicActivity publishForm() throws Exception {
		MeetingListActivity list = meetings(A);
		list.findViewById(R.id.new_btn).performClick();
		MeetingPublicActivity pub = App.next(MeetingPublicActivity.class);
		text(pub, R.id.meeting_name_edit, "季度总结会");
		text(pub, R.id.address_edit, "三楼会议室");
		text(pub, R.id.yicheng_edit, "总结本季度工作");
		pub.findViewById(R.id.receiver_btn).performClick();
		Intent picker = App.peekStarted();
		assertEquals(ContactWrokMultiSelectActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(4, picker.getIntExtra("from", 0));
		shadowOf(App.app()).getNextStartedActivity();
		// What the picker hands back for two people (ContactWrokMultiSelectActivity.selPersonalReturn, from 4).
		HashMap<String, String> chosen = new HashMap<String, String>();
		chosen.put("_phone", "13300000003,13300000002");
		chosen.put("_name", "王强,李娜");
		chosen.put("_orgs", "");
		chosen.put("_orgName", "");
		MeetingPublicActivity.handler.obtainMessage(7232638, chosen).sendToTarget();
		App.settle();
		assertEquals("王强,李娜", text(pub, R.id.meeting_members_et));
		agenda(pub, "签到", "09:00", "10:00");
		agenda(pub, "讨论", "10:30", "11:30");
		// The first item edited: its times must reach the published meeting.
		((ListView) pub.findViewById(R.id.mylistview)).performItemClick(null, 0, 0);
		AgendaAddActivity edit = App.next(AgendaAddActivity.class);
		assertEquals("签到", text(edit, R.id.agend_sriqi_tv));
		text(edit, R.id.meeting_etime_tv, "10:15");
		((android.widget.CheckBox) edit.findViewById(R.id.check_box)).setChecked(true);
		edit.findViewById(R.id.modified_btn).performClick();
		App.settle();
		assertEquals(2, ((ListView) pub.findViewById(R.id.mylistview)).getAdapter().getCount());
		return pub;
	}
}
