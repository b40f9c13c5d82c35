package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.testing.App.gps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * 隐患上报: 张伟, on duty, takes a hazard's report with its picture and sends it down (下派) to 王强, who
 * handles it with a picture of his own and replies to 张伟 (机构回复); the flow shows the steps and the
 * report's picture downloads whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class HazardTest {

	private static final String A = App.MANY, B = "460030000000003";

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
		// room on the card for the pictures the app downloads
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** Signs in on the phone of imsi and opens the 隐患上报 tile. */
	private static PatrolUnnormalActivity hazards(String imsi) throws Exception {
		// another phone: a process of its own, with no pictures taken on this one
		BaseActivity.picPaths.clear();
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 0), "隐患上报");
		return App.next(PatrolUnnormalActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the first row of a list (once it has count rows) that the test accepts. */
	private static void tap(ListView list, int count, Predicate<Object> which) {
		App.until(() -> list.getAdapter().getCount() == count);
		for (int i = 0; i < count; i++) {
			if (which.test(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				App.settle();
				return;
			}
		}
		throw new AssertionError("no such row");
	}

	/** Picks a person of an organisation in the people picker that the screen has opened. */
	private static void pick(String org, String name) {
		ContactWrokSingleSelectActivity picker = App.next(ContactWrokSingleSelectActivity.class);
		ListView people = (ListView) picker.findViewById(R.id.personnel_list);
		App.until(() -> people.getAdapter().getCount() > 0);
		tap(people, people.getAdapter().getCount(), o -> ((OrganizeContactBean) o).getOraanize_() != null
				&& org.equals(((OrganizeContactBean) o).getOraanize_().getName_()));
		ListView members = (ListView) App.next(ContactWrokSingleSelectActivity.class).findViewById(R.id.personnel_list);
		App.until(() -> members.getAdapter().getCount() > 0);
		tap(members, members.getAdapter().getCount(), o -> ((OrganizeContactBean) o).getContact_() != null
				&& name.equals(((OrganizeContactBean) o).getContact_().getXingming()));
	}

	/** Takes a picture on a screen; the bytes of the file it keeps. */
	private static byte[] photo(Activity screen) throws Exception {
		screen.findViewById(R.id.take_photo_btn).performClick();
		Camera.shoot(screen);
		App.settle();
		return Files.readAllBytes(new File(BaseActivity.picPaths.get(BaseActivity.picPaths.size() - 1)).toPath());
	}

	/** 新上报 with a GPS fix, filled in with the second check point, 重大 and 张伟 as the receiver. */
	private static PatrolReportTroubleActivity newReport(PatrolUnnormalActivity list) {
		list.findViewById(R.id.new_btn).performClick();
		PatrolReportTroubleActivity report = App.next(PatrolReportTroubleActivity.class);
		App.until(() -> DbTools.findPatrolPointList(report).size() == 3);
		gps(34.7801, 113.6799);
		App.until(() -> text(report, R.id.location_tv).startsWith("GPS定位成功"));
		report.findViewById(R.id.point_item_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		report.findViewById(R.id.trouble_type_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		report.findViewById(R.id.trouble_receiver_tv).performClick();
		pick("销售部", "张伟");
		assertEquals("配电房 重大 张伟", text(report, R.id.point_item_tv) + " " + text(report, R.id.trouble_type_tv) + " "
				+ text(report, R.id.trouble_receiver_tv));
		return report;
	}

	@Test
	public void aHazardGoesDownIsHandledAndShowsItsFlow() throws Exception {
		PatrolReportTroubleActivity report = newReport(hazards(A));
		byte[] a = photo(report);
		((TextView) report.findViewById(R.id.content_et)).setText("配电柜门锁损坏");
		report.findViewById(R.id.report_btn).performClick();
		PatrolUnnormalActivity list = App.next(PatrolUnnormalActivity.class);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

		// 张伟 has it (已上报) and sends it down to 王强
		tap((ListView) list.findViewById(R.id.listView), 1, o -> true);
		PatrolTroubleDetailActivity detail = App.next(PatrolTroubleDetailActivity.class);
		assertEquals("配电房 配电柜门锁损坏", text(detail, R.id.point_name_tv) + " " + text(detail, R.id.note_tv));
		detail.findViewById(R.id.receiver_layout).performClick();
		pick("综合部", "王强");
		((TextView) detail.findViewById(R.id.content_et)).setText("请今天修好");
		detail.findViewById(R.id.right1_btn).performClick();
		App.next(PatrolUnnormalActivity.class);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		// 王强 handles it (已下派) and replies to 张伟 with a picture
		tap((ListView) hazards(B).findViewById(R.id.listView), 1, o -> true);
		detail = App.next(PatrolTroubleDetailActivity.class);
		assertEquals("隐患处理", text(detail, R.id.center_btn));
		detail.findViewById(R.id.center_btn).performClick();
		PatrolDealTroubleActivity deal = App.next(PatrolDealTroubleActivity.class);
		byte[] b = photo(deal);
		((CheckBox) deal.findViewById(R.id.org_reply_rb)).setChecked(true);
		((TextView) deal.findViewById(R.id.content_et)).setText("已更换门锁");
		deal.findViewById(R.id.report_btn).performClick();
		list = App.next(PatrolUnnormalActivity.class);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		JSONArray hazards = App.backend.state.table("hazards");
		assertEquals(1, hazards.length());
		JSONObject h = hazards.getJSONObject(0);
		assertEquals("配电房 2 已处理 13300000001,13300000003,13300000001 郑州市金水区花园路88号", h.getString("check_point") + " "
				+ h.getString("type") + " " + h.getString("state") + " " + h.getString("receiver_phone") + " " + h.getString("loc"));
		assertArrayEquals(a, App.backend.state.files.get(h.getString("image")));
		JSONArray steps = App.backend.state.table("hazard_flows");
		assertEquals(3, steps.length());
		assertArrayEquals(b, App.backend.state.files.get(steps.getJSONObject(2).getString("image")));

		// back with 张伟, it is read-only for 王强: its flow, latest first, and the report's picture
		tap((ListView) list.findViewById(R.id.listView), 1, o -> true);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.flow_btn).performClick();
		PatrolFlowActivity flow = App.next(PatrolFlowActivity.class);
		ListView rows = (ListView) flow.findViewById(R.id.listview);
		App.until(() -> rows.getAdapter().getCount() == 3);
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown[i] = text(row, R.id.number_tview) + " " + text(row, R.id.replyer_tview) + " " + text(row, R.id.content_tview)
					+ " " + text(row, R.id.fowarder_tview);
		}
		assertArrayEquals(new String[] { "流转3 王强 已更换门锁 张伟", "流转2 张伟 请今天修好 王强", "流转1 张伟 配电柜门锁损坏 张伟" }, shown);
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.img_tview).performClick();
		LookPictureActivity look = App.next(LookPictureActivity.class);
		App.until(() -> ((ViewPager) look.findViewById(R.id.viewPager)).getAdapter().getCount() == 1);
		assertArrayEquals(a, Files.readAllBytes(new File(EsurfingApplication.TEMP_FILE_PATH + h.getString("image")).toPath()));
	}

	@Test
	public void aReportWithoutDescriptionIsRefused() throws Exception {
		PatrolReportTroubleActivity report = newReport(hazards(A));
		photo(report);
		report.findViewById(R.id.report_btn).performClick();
		App.settle();
		assertEquals("请先输入备注信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.backend.state.table("hazards").length());
	}
}
