package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.activity.CustomReportTest.click;
import static com.pelnelio.tianyi.testing.App.gps;
import static com.pelnelio.tianyi.activity.CustomReportTest.isShowingProgress;
import static com.pelnelio.tianyi.activity.CustomReportTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AgendaBean;
import com.pelnelio.tianyi.bean.CustVisitCountAdapterData;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 拜访查询: the visits of the month, by person and by area, and one visit's record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class CustVisitCountTest {

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void twoPeoplesVisitsByPersonAndByAreaAndOneVisitsRecord() throws Exception {
		// 王强 (no visit flows): a photo of 西工烟酒店 in 洛阳市/西工区 is his visit
		TabsActivity tabs = signIn("460030000000003", 34.6700, 112.4400);
		openTile(tabs, "客户拜访");
		CustVisitExtraAreaActivity root = App.next(CustVisitExtraAreaActivity.class);
		CustVisitExtraAreaActivity area = open(root, "洛阳市", "西工区", CustVisitExtraAreaActivity.class);
		CustVistPhotoActivity photo = open(area, null, "西工烟酒店", CustVistPhotoActivity.class);
		App.until(() -> !isShowingProgress(photo));
		click(photo, R.id.take_btn);
		Camera.shoot(photo);
		((EditText) photo.findViewById(R.id.content_et)).setText("冰柜缺货");
		click(photo, R.id.post_btn);
		App.until(photo::isFinishing);

		// 张伟: a planned visit of 金水百货商店 in 郑州市/金水区, begun
		tabs = signIn(App.MANY, 34.7700, 113.6800);
		openTile(tabs, "客户拜访");
		CustAgendaActivity agenda = App.next(CustAgendaActivity.class);
		beginPlannedVisit(agenda, "金水百货商店");

		click(agenda, R.id.rigth_btn);
		CustVisitCountActivity mine = shown(App.next(CustVisitCountActivity.class), "金水百货商店 张伟");
		assertEquals("客户拜访查询", ((TextView) mine.findViewById(R.id.title_tview)).getText().toString());

		CustVisitCountPersonActivity persons = query(mine, 0, CustVisitCountPersonActivity.class);
		ListView right = (ListView) persons.findViewById(R.id.personnel_list);
		App.until(() -> !isShowingProgress(persons) && names(right).equals(List.of("金水区", "二七区", "张伟")));
		tap((ListView) persons.findViewById(R.id.depart_list), 1);
		App.until(() -> !isShowingProgress(persons) && names(right).equals(List.of("西工区", "王强")));
		tap((ListView) persons.findViewById(R.id.depart_list), 0);
		App.until(() -> names(right).contains("张伟"));
		tap(right, 2);
		CustVisitCountActivity his = shown(App.next(CustVisitCountActivity.class), "金水百货商店 张伟");
		assertEquals("郑州市-张伟", ((TextView) his.findViewById(R.id.username_tview)).getText().toString());

		CustVisitCountAreaActivity areas = query(his, 1, CustVisitCountAreaActivity.class);
		CustVisitCountActivity shop = open(open(areas, "洛阳市", "西工区", CustVisitCountAreaActivity.class),
				null, "西工烟酒店", CustVisitCountActivity.class);
		shown(shop, "西工烟酒店 王强");

		// the record of 王强's visit: its item with the note and the picture the server holds
		JSONObject visit;
		synchronized (App.backend.state) {
			visit = new JSONObject(App.backend.state.table("visits").getJSONObject(0).toString());
		}
		assertEquals("13300000003", visit.getString("member_phone"));
		byte[] picture;
		synchronized (App.backend.state) {
			picture = App.backend.state.files.get(visit.getJSONArray("items").getJSONObject(0).getString("image"));
		}
		ViewGroup tiles = (ViewGroup) ((ListView) shop.findViewById(R.id.listview)).getAdapter().getView(0, null, null).findViewById(R.id.contentLayout);
		assertTrue(tiles.getChildAt(0).performClick());
		CustVisitCountInfoActivity info = App.next(CustVisitCountInfoActivity.class);
		assertEquals("西工烟酒店", text(info, R.id.cust_name_tv));
		assertEquals("西工区", text(info, R.id.cust_area_tv));
		assertEquals("王强", text(info, R.id.member_tv));
		assertEquals("洛阳市西工区中州中路20号", text(info, R.id.location_tv));
		LinearLayout items = (LinearLayout) info.findViewById(R.id.item_layout);
		assertEquals(1, items.getChildCount());
		assertEquals("冰柜缺货", text(items.getChildAt(0), R.id.remark_tv));
		ImageView image = (ImageView) items.getChildAt(0).findViewById(R.id.img_show);
		int width = BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth();
		App.until(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
	}

	@Test
	public void aMonthWithoutVisitsShowsTheEmptyMessage() throws Exception {
		TabsActivity tabs = signIn(App.MANY, 34.7700, 113.6800);
		openTile(tabs, "客户拜访");
		CustAgendaActivity agenda = App.next(CustAgendaActivity.class);
		beginPlannedVisit(agenda, "金水百货商店");
		click(agenda, R.id.rigth_btn);
		CustVisitCountActivity count = shown(App.next(CustVisitCountActivity.class), "金水百货商店 张伟");
		click(count, R.id.btn_pre_month);
		App.until(() -> !isShowingProgress(count));
		List<DateWidgetDayCell> cells = new ArrayList<DateWidgetDayCell>();
		collect((ViewGroup) count.findViewById(R.id.calendar_layout), cells);
		ShadowToast.reset();
		assertTrue(cells.get(15).performClick());
		App.settle();
		assertEquals(count.getString(R.string.cust_visit_count_record_no), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) count.findViewById(R.id.listview)).getAdapter().getCount());
	}

	private static TabsActivity signIn(String imsi, double lat, double lot) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		TabsActivity tabs = App.next(TabsActivity.class);
		gps(lat, lot);
		return tabs;
	}

	private static void beginPlannedVisit(CustAgendaActivity agenda, String customer) {
		GridView grid = (GridView) agenda.findViewById(R.id.gridview);
		App.until(() -> grid.getAdapter().getCount() == 2);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((AgendaBean) grid.getAdapter().getItem(i)).getAgendaName().equals("金水区周拜访")) {
				grid.performItemClick(null, i, i);
			}
		}
		CustVisitAgendaInfoActivity plan = App.next(CustVisitAgendaInfoActivity.class);
		ListView list = (ListView) plan.findViewById(R.id.listview);
		App.until(() -> !isShowingProgress(plan) && list.getAdapter().getCount() == 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CustVisitStateBean) list.getAdapter().getItem(i)).getCustName().equals(customer)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		CustVisitBeginActivity visit = App.next(CustVisitBeginActivity.class);
		App.until(() -> !isShowingProgress(visit) && visit.findViewById(R.id.visit_begin_layout).getVisibility() == View.VISIBLE);
		click(visit, R.id.visit_begin_layout);
		App.until(() -> visit.findViewById(R.id.visit_begin_state_tv).getVisibility() == View.VISIBLE);
	}

	/** The count screen, once it shows today's visits as "customer member", in order. */
	private static CustVisitCountActivity shown(CustVisitCountActivity count, String... visits) {
		ListView days = (ListView) count.findViewById(R.id.listview);
		App.until(() -> !isShowingProgress(count) && days.getAdapter().getCount() == 1);
		List<String> shown = new ArrayList<String>();
		for (CustVisitCountBean b : ((CustVisitCountAdapterData) days.getAdapter().getItem(0)).getList()) {
			shown.add(b.getName() + " " + b.getMember());
		}
		assertEquals(List.of(visits), shown);
		return count;
	}

	/** The count screen's query type: 0 人员, 1 区域. */
	private static <T extends Activity> T query(CustVisitCountActivity count, int type, Class<T> next) {
		click(count, R.id.rigth_btn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		return App.next(next);
	}

	/** On a two-pane area screen: the left area (if given), then the right row, and the screen it opens. */
	private static <T extends Activity> T open(Activity screen, String left, String right, Class<T> next) {
		ListView leftList = (ListView) screen.findViewById(R.id.depart_list);
		ListView rightList = (ListView) screen.findViewById(R.id.personnel_list);
		App.until(() -> !isShowingProgress(screen) && leftList.getAdapter().getCount() > 0);
		if (left != null) {
			for (int i = 0; i < leftList.getAdapter().getCount(); i++) {
				if (text(leftList.getAdapter().getView(i, null, leftList), R.id.name_tview).equals(left)) {
					tap(leftList, i);
				}
			}
		}
		App.until(() -> !isShowingProgress(screen) && names(rightList).contains(right));
		tap(rightList, names(rightList).indexOf(right));
		return App.next(next);
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Map<String, String>) list.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		App.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void collect(ViewGroup group, List<DateWidgetDayCell> cells) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof DateWidgetDayCell) {
				cells.add((DateWidgetDayCell) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, cells);
			}
		}
	}
}
