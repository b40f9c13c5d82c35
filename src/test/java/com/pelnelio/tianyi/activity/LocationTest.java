package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 人员定位: 李娜 reports from three places; 张伟 picks her and finds them on her track and as her last location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class LocationTest {

	/** Where 李娜 reports from, in order: the seeded places' positions and names. */
	private static final double[][] AT = { { 34.7300, 113.6400 }, { 34.7550, 113.6100 }, { 34.7700, 113.7300 } };
	private static final String[] PLACES = { "郑州市二七区大学路12号", "郑州市中原区建设路56号", "郑州市郑东新区商务内环路1号" };

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** The GPS fix at AT[i]. The app's location client takes a fix each 30 s (MyBDLocationListener): that much time passes first. */
	private static void gps(int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		App.gps(AT[i][0], AT[i][1]);
		App.settle();
	}

	/** Lets the clock reach the next second, so that reports made one after the other differ in time. */
	private static void nextSecond() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String now = f.format(new Date());
		App.until(() -> !f.format(new Date()).equals(now));
	}

	/** 李娜, on her own phone: checks in at the first place, then reports a photo at each of the others. */
	private static void colleagueReports() throws Exception {
		App.device(App.FEW, "860000000000002");
		App.launch();
		Activity main = App.next(SimpleMainActivity.class);
		gps(0);
		App.tap(main, "考勤上报");
		AttendanceReportActivity attendance = App.next(AttendanceReportActivity.class);
		ListView types = (ListView) attendance.findViewById(R.id.type_listview);
		App.until(() -> types.getAdapter().getCount() == 3 && App.text(attendance, R.id.location_text).startsWith("GPS定位成功"));
		types.getAdapter().getView(0, null, types).findViewById(R.id.report).performClick();
		App.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.until(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		attendance.finish();

		App.tap(main, "拍照上传");
		TakePhotoReportActivity photos = App.next(TakePhotoReportActivity.class);
		for (int i = 1; i < 3; i++) {
			nextSecond();
			gps(i);
			photos.findViewById(R.id.template_btn).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			App.settle();
			((TextView) photos.findViewById(R.id.content_etext)).setText("门店" + i);
			photos.findViewById(R.id.take_photo_btn).performClick();
			Camera.shoot(photos);
			App.settle();
			ShadowToast.reset();
			photos.findViewById(R.id.report_btn).performClick();
			App.until(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** 张伟 opens 人员定位, his company's contacts from 天翼商贸 down, and goes to 销售部's page. */
	private static PersonnelLocationActivity salesAs张伟() throws Exception {
		App.device(App.MANY, "860000000000001");
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 0), "人员定位");
		PersonnelLocationActivity company = App.next(PersonnelLocationActivity.class);
		assertEquals("人员定位", App.text(company, R.id.title_tview));
		ListView list = (ListView) company.findViewById(R.id.personnel_list);
		App.until(() -> rows(list).contains("销售部"));
		list.performItemClick(null, rows(list).indexOf("销售部"), 0);
		PersonnelLocationActivity sales = App.next(PersonnelLocationActivity.class);
		assertEquals(List.of("张伟", "李娜"), rows((ListView) sales.findViewById(R.id.personnel_list)));
		return sales;
	}

	/** The organisations and people of a contacts page, by name. */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			OrganizeContactBean row = (OrganizeContactBean) list.getAdapter().getItem(i);
			names.add(row.getContact_() != null ? row.getContact_().getXingming() : row.getOraanize_().getName_());
		}
		return names;
	}

	/** Taps 李娜: the menu of what to find. */
	private static PopupWindow menuFor李娜(PersonnelLocationActivity page) {
		ListView list = (ListView) page.findViewById(R.id.personnel_list);
		list.performItemClick(null, rows(list).indexOf("李娜"), 0);
		PopupWindow menu = shadowOf(App.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** The track screen for a contact, from 00:00 to 23:59 of today. */
	private static LocationTrackActivity trackOfToday(PopupWindow menu) {
		menu.getContentView().findViewById(R.id.btn_track).performClick();
		LocationTrackActivity track = App.next(LocationTrackActivity.class);
		assertEquals("李娜", App.text(track, R.id.contact_name_tview));
		track.findViewById(R.id.stime_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		track.findViewById(R.id.etime_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(24);
		App.settle();
		assertEquals("00:00 23:59", App.text(track, R.id.stime_tview) + " " + App.text(track, R.id.etime_tview));
		return track;
	}

	@SuppressWarnings("unchecked")
	private static List<JingWeiDu> points(Activity map) {
		return (List<JingWeiDu>) map.getIntent().getSerializableExtra("routePoints");
	}

	@Test
	public void aColleaguesReportsMakeHerTrackAndLastLocation() throws Exception {
		colleagueReports();
		// the times of her reports, as the back end holds them
		List<String> times = new ArrayList<String>();
		JSONArray checkIns = App.backend.state.table("attendance"), reports = App.backend.state.table("photo_reports");
		times.add(checkIns.getJSONObject(0).getString("time"));
		times.add(reports.getJSONObject(0).getString("time"));
		times.add(reports.getJSONObject(1).getString("time"));

		PersonnelLocationActivity people = salesAs张伟();
		LocationTrackActivity track = trackOfToday(menuFor李娜(people));
		track.findViewById(R.id.map_btn).performClick();
		NewLocationMapActivity map = App.next(NewLocationMapActivity.class);
		// newest first: the map draws the first point as 终点 and the last as 起点
		List<JingWeiDu> onMap = points(map);
		assertEquals(3, onMap.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(times.get(2 - i), onMap.get(i).getDate());
			assertEquals(PLACES[2 - i], onMap.get(i).getPosition());
			assertEquals("20", onMap.get(i).getType());
		}
		assertFalse(map.isFinishing());

		track.findViewById(R.id.word_btn).performClick();
		LocationTrackTextActivity words = App.next(LocationTrackTextActivity.class);
		assertEquals("个人轨迹", App.text(words, R.id.title_tview));
		ListView rows = (ListView) words.findViewById(R.id.track_list);
		assertEquals(3, rows.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(times.get(2 - i).substring(11), ((TextView) row.findViewById(R.id.time_tview)).getText().toString());
			assertEquals(PLACES[2 - i], ((TextView) row.findViewById(R.id.content_tview)).getText().toString());
		}
		words.findViewById(R.id.map_btn).performClick();
		assertEquals(3, points(App.next(NewLocationMapActivity.class)).size());

		// 最后位置 and 当前位置: the newest report's position
		int[] items = { R.id.btn_last_location, R.id.btn_current_locatin };
		String[] titles = { "最后位置", "当前位置" };
		for (int i = 0; i < 2; i++) {
			menuFor李娜(people).getContentView().findViewById(items[i]).performClick();
			NewLocationMapActivity one = App.next(NewLocationMapActivity.class);
			assertEquals(titles[i], App.text(one, R.id.title_tview));
			List<JingWeiDu> newest = points(one);
			assertEquals(1, newest.size());
			assertEquals(times.get(2), newest.get(0).getDate());
			assertEquals(PLACES[2], newest.get(0).getPosition());
		}
	}

	@Test
	public void aDayWithoutFixesSaysSo() throws Exception {
		LocationTrackActivity track = trackOfToday(menuFor李娜(salesAs张伟()));
		track.findViewById(R.id.map_btn).performClick();
		App.until(() -> "没有定位记录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(App.peekStarted());
	}
}
