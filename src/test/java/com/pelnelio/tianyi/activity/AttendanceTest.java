package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.testing.App.gps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 考勤上报 (the tile 每日考勤): 张伟 checks in twice, then finds both by month and by organisation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class AttendanceTest {

	private static final String PLACE = "郑州市金水区花园路88号";

	private TabsActivity tabs;
	private AttendanceReportActivity report;

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
		App.device(App.MANY, "860000000000001");
		App.launch();
		tabs = App.next(TabsActivity.class);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	private void open() {
		App.tap(App.tab(tabs, 0), "每日考勤");
		report = App.next(AttendanceReportActivity.class);
		ListView types = (ListView) report.findViewById(R.id.type_listview);
		App.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		assertEquals("每日考勤", ((TextView) report.findViewById(R.id.title_tview)).getText().toString());
	}

	/** Taps 上报 on a check-in type; a type without a photo asks first, and the person confirms. */
	private void checkIn(int type) {
		ListView types = (ListView) report.findViewById(R.id.type_listview);
		types.getAdapter().getView(type, null, types).findViewById(R.id.report).performClick();
		App.settle();
		if (type != 1) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			App.settle();
		}
	}

	/** The user's check-ins as the back end holds them. */
	private static List<JSONObject> stored() throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (App.backend.state) {
			JSONArray all = App.backend.state.table("attendance");
			for (int i = 0; i < all.length(); i++) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void twoCheckInsShowByMonthAndByOrganisation() throws Exception {
		gps(34.7801, 113.6799);
		open();
		App.until(() -> text(report, R.id.location_text).startsWith("GPS定位成功"));
		checkIn(0);
		App.until(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));

		checkIn(1);
		AttendancePhotoGraphActivity photo = App.next(AttendancePhotoGraphActivity.class);
		assertEquals("外勤拍照", text(photo, R.id.title_tview));
		photo.findViewById(R.id.btn_take_poto).performClick();
		Camera.shoot(photo);
		App.settle();
		((EditText) photo.findViewById(R.id.remark_text)).setText("客户门店");
		photo.findViewById(R.id.btn_submit).performClick();
		App.until(photo::isFinishing);

		List<JSONObject> rows = stored();
		assertEquals(2, rows.size());
		JSONObject first = rows.get(0), second = rows.get(1);
		assertEquals("上班签到 13300000001 20", first.getString("type") + " " + first.getString("phone") + " " + first.getString("pattern"));
		assertEquals("外勤拍照 客户门店", second.getString("type") + " " + second.getString("remark"));
		assertEquals(34.7801, first.getDouble("lat"), 0.0002);
		assertEquals(113.6799, second.getDouble("lot"), 0.0002);
		assertEquals(PLACE, second.getString("location"));
		byte[] picture = App.backend.state.files.get(second.getString("image"));
		assertTrue(picture.length > 0);

		// 按人员查询: today's two check-ins of 本人, with their times and place
		report.findViewById(R.id.rigth_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AttendanceReportQueryChatListActivity month = App.next(AttendanceReportQueryChatListActivity.class);
		ListView days = (ListView) month.findViewById(R.id.listview);
		App.until(() -> days.getAdapter().getCount() == 1);
		ViewGroup entries = (ViewGroup) days.getAdapter().getView(0, null, days).findViewById(R.id.contentLayout);
		assertEquals(2, entries.getChildCount());
		for (int i = 0; i < 2; i++) {
			View entry = entries.getChildAt(i);
			assertEquals(rows.get(i).getString("type"), text(entry, R.id.item_type));
			assertEquals(rows.get(i).getString("time").substring(11), text(entry, R.id.item_time));
			assertEquals("位置：" + PLACE, text(entry, R.id.item_desc));
		}
		month.finish();

		// 按机构查询: 天翼商贸 today, down to 销售部, where 张伟's two check-ins are
		report.findViewById(R.id.rigth_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		CalendarListBaseActivity byOrg = App.next(CalendarListBaseActivity.class);
		ListView orgs = (ListView) byOrg.findViewById(R.id.listview);
		App.until(() -> orgs.getAdapter().getCount() == 1);
		orgs.performItemClick(null, 0, 0);
		CalendarListDetailActivity company = App.next(CalendarListDetailActivity.class);
		ListView subs = (ListView) company.findViewById(R.id.listView);
		App.until(() -> subs.getAdapter().getCount() == 2);
		assertEquals("销售部", row(subs, 0).get("name"));
		subs.performItemClick(null, 0, 0);
		CalendarListDetailActivity sales = App.next(CalendarListDetailActivity.class);
		ListView people = (ListView) sales.findViewById(R.id.listView);
		App.until(() -> people.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			assertEquals("张伟", row(people, i).get("name"));
			assertEquals(rows.get(i).getString("time"), row(people, i).get("state"));
		}
		people.performItemClick(null, 1, 1);
		AttendanceDetailActivity detail = App.next(AttendanceDetailActivity.class);
		assertEquals("外勤拍照", text(detail, R.id.title_item_tview));
		assertEquals(second.getString("time"), text(detail, R.id.type_item_tview));
		assertEquals(PLACE, text(detail, R.id.location_view));
		assertEquals("客户门店", text(detail, R.id.detail_description));
		try (InputStream in = new URL(App.backend.fileUrl(second.getString("image"))).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView list, int position) {
		return (Map<String, String>) list.getAdapter().getItem(position);
	}

	@Test
	public void aCheckInBeforeTheFirstFixIsNotSent() throws Exception {
		gps(Double.NaN, 0);
		open();
		checkIn(0);
		assertEquals("GPS定位成功后才能上报", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertEquals(0, stored().size());
	}

	@Test
	public void anExpiredLoginGivesTheLoginTimeoutDialog() throws Exception {
		gps(34.7801, 113.6799);
		open();
		App.until(() -> text(report, R.id.location_text).startsWith("GPS定位成功"));
		App.backend.state.expireSessions();
		checkIn(0);
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录超时，请重新登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(0, stored().size());
	}
}
