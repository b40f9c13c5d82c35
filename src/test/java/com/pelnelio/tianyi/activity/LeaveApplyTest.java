package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 外出申请 / 加班申请: 王强 applies to 张伟 for an outing and for an overtime; 张伟 agrees to the outing and
 * refuses the overtime; 王强 finds both decided, with 张伟's reply, in the records of his two lists.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveApplyTest {

	private static final String B = "460030000000003";

	@Before
	public void setUp() throws Exception {
		App.start();
		// 王强 may choose his approver from the whole company.
		App.backend.state.user("13300000003").put("waichushenqing", "001");
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** Signs in on the device of imsi and taps the tile (外出申请 or 加班申请) on the 协同办公 tab. */
	private static LeaveOutListActivity open(String imsi, String tile) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 1), tile);
		LeaveOutListActivity list = App.next(LeaveOutListActivity.class);
		App.answered();
		return list;
	}

	/** Tomorrow at hour:00 through the screen's date dialog and then its time dialog. */
	private static void tomorrow(Activity a, int field, int hour) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		a.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 申请 on the list: an outing (外出), or the overtime form, from 9:00 to 17:00 tomorrow, sent to 张伟. */
	private static LeaveApplyActivity form(LeaveOutListActivity list, boolean outing, String reason) {
		list.findViewById(R.id.apply_btn).performClick();
		LeaveApplyActivity form = App.next(LeaveApplyActivity.class);
		if (outing) {
			form.findViewById(R.id.leave_type_btn).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		tomorrow(form, R.id.stime_et, 9);
		tomorrow(form, R.id.etime_et, 17);
		((TextView) form.findViewById(R.id.remark_et)).setText(reason);
		form.findViewById(R.id.receiver_btn).performClick();
		ContactWrokSingleSelectActivity picker = App.next(ContactWrokSingleSelectActivity.class);
		assertEquals(55, picker.getIntent().getIntExtra("from", -1));
		App.answered();
		((TextView) picker.findViewById(R.id.scontent)).setText("张伟");
		picker.findViewById(R.id.search_imgBtn).performClick();
		ListView people = (ListView) picker.findViewById(R.id.personnel_list);
		App.until(() -> people.getAdapter().getCount() == 1);
		people.performItemClick(null, 0, 0);
		App.settle();
		assertEquals("张伟", App.text(form, R.id.receiver_et));
		return form;
	}

	/** The only application of the list, opened. */
	private static LeaveOutDetailOptActivity only(ListView rows) {
		App.until(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		LeaveOutDetailOptActivity detail = App.next(LeaveOutDetailOptActivity.class);
		App.answered();
		return detail;
	}

	/** 张伟 decides the application waiting in the tile's list: 同意 (0) or 不同意 (1), with his note. */
	private static void decide(String tile, int choice, String note) throws Exception {
		LeaveOutDetailOptActivity detail = only((ListView) open(App.MANY, tile).findViewById(R.id.listview));
		assertEquals("王强 审批中 张伟", App.text(detail, R.id.apply_name_tv) + " " + App.text(detail, R.id.apply_state_tv) + " "
				+ App.text(detail, R.id.apply_receiver_tv));
		detail.findViewById(R.id.deal_type_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		((TextView) detail.findViewById(R.id.remark_et)).setText(note);
		detail.findViewById(R.id.report_btn).performClick();
		App.until(() -> detail.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		App.next(LeaveOutListActivity.class);
	}

	/** 王强's records of the tile's list: the one application, decided, and its history. */
	private static void records(String tile, String row, String state, String note) throws Exception {
		LeaveOutListActivity list = open(B, tile);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.do_apply_btn).performClick();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		App.until(() -> rows.getAdapter().getCount() == 1);
		assertEquals(row + " " + state, App.rows(rows, R.id.out_type_tv).get(0) + " " + App.rows(rows, R.id.state_tv).get(0));
		LeaveOutDetailOptActivity detail = only(rows);
		assertEquals(state, App.text(detail, R.id.apply_state_tv));
		ListView his = (ListView) detail.findViewById(R.id.record_listview);
		App.until(() -> his.getAdapter().getCount() == 1);
		assertEquals("张伟 " + state + " " + note, App.rows(his, R.id.deal_tv).get(0) + " " + App.rows(his, R.id.state_tv).get(0)
				+ " " + App.rows(his, R.id.content_tv).get(0));
	}

	@Test
	public void anOutingIsAgreedAndAnOvertimeRefused() throws Exception {
		for (String tile : new String[] { "外出申请", "加班申请" }) {
			LeaveApplyActivity form = form(open(B, tile), tile.equals("外出申请"), tile.equals("外出申请") ? "拜访郑州客户" : "月底盘点");
			form.findViewById(R.id.report_btn).performClick();
			App.until(() -> form.isFinishing());
			assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
			LeaveOutListActivity list = App.next(LeaveOutListActivity.class);
			App.answered();
			assertEquals(tile, App.text(list, R.id.title_tview));
			assertEquals("[申请中]", App.rows((ListView) list.findViewById(R.id.listview), R.id.state_tv).toString());
		}
		JSONArray applies = App.backend.state.table("leave_applies");
		assertEquals(2, applies.length());
		JSONObject outing = applies.getJSONObject(0), overtime = applies.getJSONObject(1);
		assertEquals("外出 王强 13300000001 拜访郑州客户", outing.getString("type") + " " + outing.getString("name") + " "
				+ outing.getString("receiver_phone") + " " + outing.getString("content"));
		assertEquals("加班 ", overtime.getString("type") + " " + overtime.getString("leave_type"));
		assertTrue(overtime.getString("stime").endsWith(" 09:00") && overtime.getString("etime").endsWith(" 17:00"));

		decide("外出申请", 0, "同意外出");
		decide("加班申请", 1, "本月已无加班额度");
		assertEquals("同意 不同意", outing.getString("state") + " " + overtime.getString("state"));
		assertEquals("本月已无加班额度", overtime.getJSONArray("his").getJSONObject(0).getString("content"));

		records("外出申请", "外出类型：外出", "同意", "同意外出");
		records("加班申请", "申请人：王强", "不同意", "本月已无加班额度");
	}

	@Test
	public void anEndBeforeTheStartOrNoReasonIsRefused() throws Exception {
		LeaveApplyActivity form = form(open(B, "外出申请"), true, "");
		tomorrow(form, R.id.etime_et, 8);
		assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
		assertTrue(App.text(form, R.id.etime_et).endsWith(" 17:00"));
		form.findViewById(R.id.report_btn).performClick();
		assertEquals("请输入申请内容", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertTrue(!form.isFinishing());
		assertEquals(0, App.backend.state.table("leave_applies").length());
	}
}
