package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.fragment.TaskAllocateMySenderFragment;
import com.pelnelio.tianyi.fragment.TaskAllocateOverFragment;
import com.pelnelio.tianyi.fragment.TaskAllocateUnOverFragment;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 任务派单: 张伟 sends 王强 two tasks from the company's templates, one that asks for the place; 王强 reports
 * the first done, with a photo, at a GPS fix; 张伟's 我发出的 shows it finished with the report, the other open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class TaskAllocateTest {

	private static final String B = "460030000000003";

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/**
	 * The list's tabs are singletons (getInstance) that Android re-adds to the next list once the last one is
	 * destroyed: on another phone, or when a CLEAR_TOP start ends the old list before it makes the new one.
	 * Robolectric destroys no activity, so the next list gets them as a fresh process would.
	 */
	private static TaskAllacateActivity list() {
		TaskAllocateOverFragment.mInstance = null;
		TaskAllocateUnOverFragment.mInstance = null;
		TaskAllocateMySenderFragment.mInstance = null;
		TaskAllacateActivity list = App.next(TaskAllacateActivity.class);
		App.answered();
		return list;
	}

	/** Signs in on the device of imsi and taps 任务派单 on the 协同办公 tab. */
	private static TaskAllacateActivity open(String imsi) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 1), "任务派单");
		return list();
	}

	/** The list of a tab once it shows n tasks. */
	private static ListView tab(TaskAllacateActivity list, int button, android.support.v4.app.Fragment tab, int n) {
		list.findViewById(button).performClick();
		ListView rows = (ListView) tab.getView().findViewById(R.id.listview);
		App.until(() -> rows.getAdapter().getCount() == n);
		return rows;
	}

	private static TaskAllocateDetailActivity detail(ListView rows, String title) {
		rows.performItemClick(null, App.rows(rows, R.id.task_name_tv).indexOf(title), 0);
		TaskAllocateDetailActivity detail = App.next(TaskAllocateDetailActivity.class);
		App.answered();
		return detail;
	}

	/** Tomorrow at hour:00 through the screen's date dialog and then its time dialog. */
	static void tomorrow(TextView field, int hour) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		field.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
	}

	/** 新增 on the list, with the handler picked and a template chosen; returns the form. */
	private static TaskAllocateCreateActivity create(TaskAllacateActivity list, boolean place, int template) {
		list.findViewById(R.id.add_btn).performClick();
		TaskAllocateCreateActivity form = App.next(TaskAllocateCreateActivity.class);
		App.answered();
		form.findViewById(R.id.template_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(template);
		tomorrow((TextView) form.findViewById(R.id.etime_tv), 18);
		((CheckBox) form.findViewById(R.id.location_checkBox)).setChecked(place);
		return form;
	}

	private static TaskAllacateActivity send(TaskAllocateCreateActivity form) {
		form.findViewById(R.id.public_btn).performClick();
		App.until(() -> form.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		return list();
	}

	@Test
	public void aTaskReportedDoneShowsFinishedInTheSentTab() throws Exception {
		TaskAllacateActivity list = open(App.MANY);
		for (int template : new int[] { 1, 2 }) {
			TaskAllocateCreateActivity form = create(list, template == 1, template);
			form.findViewById(R.id.receiver_btn).performClick();
			App.pick(2, "王强");
			assertEquals("王强", App.text(form, R.id.receiver_et));
			list = send(form);
		}
		JSONArray tasks = App.backend.state.table("tasks");
		assertEquals(2, tasks.length());
		JSONObject visit = tasks.getJSONObject(0);
		assertEquals("客户回访 13300000003 张伟 是 已派发", visit.getString("title") + " " + visit.getString("person_phone")
				+ " " + visit.getString("add_name") + " " + visit.getString("is_loc") + " " + visit.getString("state"));
		assertEquals("门店巡检 否", tasks.getJSONObject(1).getString("title") + " " + tasks.getJSONObject(1).getString("is_loc"));

		// 王强 finds both open; he reports the visit done from the report template, with a photo, at a GPS fix.
		list = open(B);
		ListView open = tab(list, R.id.CenterPage_rb, TaskAllocateUnOverFragment.mInstance, 2);
		TaskAllocateDetailActivity detail = detail(open, "客户回访");
		assertEquals("客户回访 张伟 是", App.text(detail, R.id.task_title_tv) + " " + App.text(detail, R.id.publisher_tv) + " "
				+ App.text(detail, R.id.isLocation_tv));
		App.gps(Double.NaN, 0);
		detail.findViewById(R.id.report_btn).performClick();
		TaskAllocateReportActivity report = App.next(TaskAllocateReportActivity.class);
		App.answered();
		App.gps(34.7801, 113.6799);
		App.until(() -> App.text(report, R.id.location_text).startsWith("GPS定位成功"));
		report.findViewById(R.id.muban_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		report.findViewById(R.id.done_rBtn).performClick();
		report.findViewById(R.id.take_photo_btn).performClick();
		Camera.shoot(report);
		App.settle();
		// Refused by the server (blank content), then sent again with the same photo.
		EditText content = (EditText) report.findViewById(R.id.content_edit);
		String text = content.getText().toString();
		content.setText("   ");
		report.findViewById(R.id.report_btn).performClick();
		App.until(() -> "请输入汇报内容".equals(ShadowToast.getTextOfLatestToast()));
		content.setText(text);
		report.findViewById(R.id.report_btn).performClick();
		App.until(() -> report.isFinishing());
		assertEquals("汇报成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(TaskAllacateActivity.class.getName(), back.getComponent().getClassName());
		JSONObject done = visit.getJSONArray("reports").getJSONObject(0);
		assertEquals("完成 任务已按要求完成。 王强", done.getString("state") + " " + done.getString("content") + " "
				+ done.getString("report_name"));
		assertEquals(34.7801, done.getDouble("lat"), 0.0002);
		assertTrue(App.backend.state.files.containsKey(done.getString("attachment")));
		assertEquals("完成", visit.getString("state"));

		// 张伟: one finished, one open in 我发出的; the finished one with 王强's report.
		list = open(App.MANY);
		ListView sent = tab(list, R.id.RightPage_rb, TaskAllocateMySenderFragment.mInstance, 2);
		assertEquals("[门店巡检, 客户回访]", App.rows(sent, R.id.task_name_tv).toString());
		assertEquals("[已派发, 完成]", App.rows(sent, R.id.state_tv).toString());
		assertEquals("[王强, 王强]", App.rows(sent, R.id.report_name_tv).toString());
		detail = detail(sent, "客户回访");
		ListView his = (ListView) detail.findViewById(R.id.record_listview);
		App.until(() -> his.getAdapter() != null && his.getAdapter().getCount() == 1);
		assertEquals("[任务已按要求完成。]", App.rows(his, R.id.content_tv).toString());
		assertEquals("[完成]", App.rows(his, R.id.state_tv).toString());
		assertEquals("[位置：郑州市金水区花园路88号]", App.rows(his, R.id.location_tv).toString());
	}

	@Test
	public void aTaskWithoutHandlerIsRefused() throws Exception {
		TaskAllocateCreateActivity form = create(open(App.MANY), false, 1);
		form.findViewById(R.id.public_btn).performClick();
		assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertTrue(!form.isFinishing());
		assertEquals(0, App.backend.state.table("tasks").length());
	}

	@Test
	public void anExpiredLoginAsksToSignInAgain() throws Exception {
		App.device(App.MANY, "860000000000001");
		App.launch();
		TabsActivity main = App.next(TabsActivity.class);
		App.backend.state.expireSessions();
		App.tap(App.tab(main, 1), "任务派单");
		list();
		assertEquals("登录超时，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
