package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.testing.App.gps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.time.Duration;
import java.util.ArrayList;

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

/** 巡查上报: 张伟 patrols two of the company's check points and finds both in the day's list and on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class PatrolTest {

	private PatrolNormalActivity list;

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 0), "巡查上报");
		list = App.next(PatrolNormalActivity.class);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** 新上报 from the list, once the company's check points and a GPS fix at (lat, lot) are there. */
	private PatrolNormalReportActivity newReport(double lat, double lot) {
		list.findViewById(R.id.new_btn).performClick();
		PatrolNormalReportActivity report = App.next(PatrolNormalReportActivity.class);
		App.until(() -> DbTools.findPatrolPointList(report).size() == 3);
		gps(lat, lot);
		App.until(() -> App.text(report, R.id.location_tv).startsWith("GPS定位成功"));
		return report;
	}

	private static void point(PatrolNormalReportActivity report, int index) {
		report.findViewById(R.id.point_item_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		App.settle();
	}

	private void send(PatrolNormalReportActivity report, String content) {
		((TextView) report.findViewById(R.id.content_et)).setText(content);
		report.findViewById(R.id.report_btn).performClick();
		list = App.next(PatrolNormalActivity.class);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
	}

	private static String row(ListView rows, int i, int id) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString();
	}

	@Test
	public void twoPatrolsShowWithTheirPointsAndPlaces() throws Exception {
		PatrolNormalReportActivity report = newReport(34.7801, 113.6799);
		point(report, 0);
		assertEquals("一号仓库", App.text(report, R.id.point_item_tv));
		send(report, "门窗完好");
		// the walk to the next point; the location client passes on a fix 30 s after the last
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		report = newReport(34.7302, 113.6401);
		point(report, 1);
		send(report, "线路无异常");

		JSONArray rows = App.backend.state.table("patrols");
		assertEquals(2, rows.length());
		JSONObject first = rows.getJSONObject(0), second = rows.getJSONObject(1);
		assertEquals("一号仓库 郑州市金水区花园路88号 门窗完好 13300000001", first.getString("check_point") + " "
				+ first.getString("loc") + " " + first.getString("content") + " " + first.getString("phone"));
		assertEquals("配电房 郑州市二七区大学路12号 线路无异常", second.getString("check_point") + " "
				+ second.getString("loc") + " " + second.getString("content"));

		// today's list, where a patrol opens its place on the map
		ListView patrols = (ListView) list.findViewById(R.id.listView);
		App.until(() -> patrols.getAdapter().getCount() == 2);
		assertEquals("检查点：一号仓库", row(patrols, 0, R.id.patrol_point_tv));
		assertEquals("检查点：配电房", row(patrols, 1, R.id.patrol_point_tv));
		assertEquals("时间：" + second.getString("time"), row(patrols, 1, R.id.patrol_time_tv));
		patrols.performItemClick(null, 1, 1);
		Intent map = App.peekStarted();
		@SuppressWarnings("unchecked")
		JingWeiDu place = ((ArrayList<JingWeiDu>) map.getSerializableExtra("routePoints")).get(0);
		assertEquals(34.7302, place.getWeidu(), 0.0002);
		assertEquals(113.6401, place.getJingdu(), 0.0002);
		assertEquals("位置查看", App.text(App.next(NewLocationMapActivity.class), R.id.title_tview));
	}

	@Test
	public void aReportWithoutCheckPointIsRefused() throws Exception {
		PatrolNormalReportActivity report = newReport(34.7801, 113.6799);
		((TextView) report.findViewById(R.id.content_et)).setText("门窗完好");
		report.findViewById(R.id.report_btn).performClick();
		App.settle();
		assertTrue(ShadowToast.showedToast("请先选择检查点")); // the list behind may toast its own answer after it
		assertEquals(0, App.backend.state.table("patrols").length());
	}
}
