package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.activity.CustomReportTest.click;
import static com.pelnelio.tianyi.testing.App.gps;
import static com.pelnelio.tianyi.activity.CustomReportTest.isShowingProgress;
import static com.pelnelio.tianyi.activity.CustomReportTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AgendaBean;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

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

/** 客户拜访: a planned visit from the agenda and one outside the plan, through the flow's items to the end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class CustVisitTest {

	private CustAgendaActivity agenda;

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
		App.device(App.MANY, "860000000000001");
		App.launch();
		TabsActivity tabs = App.next(TabsActivity.class);
		gps(34.7700, 113.6800);
		openTile(tabs, "客户拜访");
		agenda = App.next(CustAgendaActivity.class);
		GridView grid = (GridView) agenda.findViewById(R.id.gridview);
		App.until(() -> grid.getAdapter().getCount() == 2);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void aPlannedAndAnUnplannedVisitRunThroughTheirFlow() throws Exception {
		CustVisitAgendaInfoActivity plan = openPlan("金水区周拜访");
		CustVisitBeginActivity visit = visitFromPlan(plan, "金水百货商店");
		begin(visit);
		note(visit, 0, "货架整齐");
		note(visit, 1, "库存30箱");
		photo(visit, 2, "门头完好");
		click(visit, R.id.out_shop_layout);
		App.until(() -> visit.findViewById(R.id.out_shop_state_tv).getVisibility() == View.VISIBLE);
		complete(visit);
		App.until(visit::isFinishing);
		assertEquals("1", state(plan, "金水百货商店").getState());

		click(agenda, R.id.extra_plan_btn);
		CustVisitExtraAreaActivity areas = App.next(CustVisitExtraAreaActivity.class);
		ListView left = (ListView) areas.findViewById(R.id.depart_list);
		App.until(() -> left.getAdapter().getCount() == 2);
		CustVisitExtraAreaActivity area = (CustVisitExtraAreaActivity) tapRight(areas, "二七区", CustVisitExtraAreaActivity.class);
		CustVisitBeginActivity extra = (CustVisitBeginActivity) tapRight(area, "二七广场超市", CustVisitBeginActivity.class);
		App.until(() -> !isShowingProgress(extra));
		begin(extra);
		note(extra, 0, "陈列一般");
		note(extra, 1, "库存10箱");
		photo(extra, 2, "");
		complete(extra);
		App.until(extra::isFinishing);

		List<JSONObject> visits = visits();
		assertEquals(2, visits.size());
		JSONObject planned = visits.get(0), unplanned = visits.get(1);
		assertEquals("C101", planned.getString("cust_id"));
		assertEquals("A1", planned.getString("plan_id"));
		assertEquals("C103", unplanned.getString("cust_id"));
		assertEquals("0", unplanned.getString("plan_id"));
		for (JSONObject v : visits) {
			assertEquals("1", v.getString("state"));
			assertEquals(3, v.getJSONArray("items").length());
			assertEquals(34.77, v.getDouble("lat"), 0.01);
			String image = v.getJSONArray("items").getJSONObject(2).getString("image");
			synchronized (App.backend.state) {
				assertTrue(image, App.backend.state.files.containsKey(image));
			}
		}
		assertEquals("库存30箱", planned.getJSONArray("items").getJSONObject(1).getString("content"));
		assertTrue(planned.getString("outtime").length() > 0);

		CustVisitAgendaInfoActivity again = openPlan("金水区周拜访");
		assertEquals("1", state(again, "金水百货商店").getState());
		assertEquals(again.getString(R.string.cust_visit_agendainfo_adapter_visited), stateText(again, 0));
		assertEquals("", stateText(again, 1));
	}

	@Test
	public void endingBeforeTheFlowsItemsIsRefused() throws Exception {
		CustVisitBeginActivity visit = visitFromPlan(openPlan("金水区周拜访"), "金水百货商店");
		click(visit, R.id.complete_btn);
		assertEquals(visit.getString(R.string.cust_visit_begin_operation), ShadowToast.getTextOfLatestToast());
		begin(visit);
		note(visit, 0, "货架整齐");
		complete(visit);
		App.until(() -> "请先完成拜访项：库存盘点、门头照片".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!visit.isFinishing());
		assertEquals("0", visits().get(0).getString("state"));
	}

	@Test
	public void aSecondBeginWhileAVisitIsOpen() throws Exception {
		CustVisitAgendaInfoActivity plan = openPlan("金水区周拜访");
		CustVisitBeginActivity visit = visitFromPlan(plan, "金水百货商店");
		begin(visit);
		click(visit, R.id.left_btn);
		assertEquals("3", state(plan, "金水百货商店").getState());

		CustVisitBeginActivity resumed = visitFromPlan(plan, "金水百货商店");
		App.until(() -> resumed.findViewById(R.id.visit_begin_state_tv).getVisibility() == View.VISIBLE);
		click(resumed, R.id.visit_begin_layout);
		assertEquals(resumed.getString(R.string.cust_visit_begin_done), ShadowToast.getTextOfLatestToast());

		// a convenience store has two flows: the picker, then the standard flow
		tapCustomer(plan, "花园路便利店");
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CustVisitBeginActivity other = nextVisit();
		click(other, R.id.visit_begin_layout);
		App.until(() -> "您对客户金水百货商店的拜访尚未结束，请先结束该拜访".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, visits().size());
	}

	private CustVisitAgendaInfoActivity openPlan(String name) {
		GridView grid = (GridView) agenda.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((AgendaBean) grid.getAdapter().getItem(i)).getAgendaName().equals(name)) {
				grid.performItemClick(null, i, i);
			}
		}
		CustVisitAgendaInfoActivity plan = App.next(CustVisitAgendaInfoActivity.class);
		App.until(() -> !isShowingProgress(plan) && plan.findViewById(R.id.customer_layout).getVisibility() == View.VISIBLE);
		return plan;
	}

	private static CustVisitStateBean state(CustVisitAgendaInfoActivity plan, String customer) {
		ListAdapter adapter = ((ListView) plan.findViewById(R.id.listview)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((CustVisitStateBean) adapter.getItem(i)).getCustName().equals(customer)) {
				return (CustVisitStateBean) adapter.getItem(i);
			}
		}
		throw new AssertionError("no customer " + customer);
	}

	private static String stateText(CustVisitAgendaInfoActivity plan, int row) {
		ListView list = (ListView) plan.findViewById(R.id.listview);
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.state_tv)).getText().toString();
	}

	/** Taps a planned customer: its flow is read, and the only flow opens the visit. */
	private static CustVisitBeginActivity visitFromPlan(CustVisitAgendaInfoActivity plan, String customer) {
		tapCustomer(plan, customer);
		return nextVisit();
	}

	private static void tapCustomer(CustVisitAgendaInfoActivity plan, String customer) {
		ListView list = (ListView) plan.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CustVisitStateBean) list.getAdapter().getItem(i)).getCustName().equals(customer)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	private static CustVisitBeginActivity nextVisit() {
		CustVisitBeginActivity visit = App.next(CustVisitBeginActivity.class);
		App.until(() -> !isShowingProgress(visit) && visit.findViewById(R.id.visit_begin_layout).getVisibility() == View.VISIBLE);
		return visit;
	}

	/** Taps a row of the area screen's right list (a sub-area or a customer) and takes the screen it opens. */
	private static Object tapRight(CustVisitExtraAreaActivity areas, String name, Class<? extends android.app.Activity> next) {
		ListView right = (ListView) areas.findViewById(R.id.personnel_list);
		App.until(() -> !isShowingProgress(areas) && indexOf(right, name) >= 0);
		int i = indexOf(right, name);
		right.performItemClick(right.getAdapter().getView(i, null, right), i, i);
		return App.next(next);
	}

	@SuppressWarnings("unchecked")
	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<String, String>) list.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	private static void begin(CustVisitBeginActivity visit) {
		click(visit, R.id.visit_begin_layout);
		App.until(() -> visit.findViewById(R.id.visit_begin_state_tv).getVisibility() == View.VISIBLE
				&& ((LinearLayout) visit.findViewById(R.id.auto_create_layout)).getChildCount() == 3);
	}

	private static View item(CustVisitBeginActivity visit, int n) {
		return ((LinearLayout) visit.findViewById(R.id.auto_create_layout)).getChildAt(n);
	}

	private static boolean done(CustVisitBeginActivity visit, int n) {
		return item(visit, n).findViewById(R.id.item_state_tv).getVisibility() == View.VISIBLE;
	}

	/** A text item: its note dialog, then the report. */
	private static void note(CustVisitBeginActivity visit, int n, String text) {
		assertTrue(item(visit, n).performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.getWindow().findViewById(R.id.note_et)).setText(text);
		dialog.getWindow().findViewById(R.id.post_btn).performClick();
		App.until(() -> done(visit, n));
	}

	/** A photo item: the camera, the upload through the file service, then the report. */
	private static void photo(CustVisitBeginActivity visit, int n, String text) throws Exception {
		assertTrue(item(visit, n).performClick());
		CustVistPhotoActivity photo = App.next(CustVistPhotoActivity.class);
		click(photo, R.id.take_btn);
		Camera.shoot(photo);
		((EditText) photo.findViewById(R.id.content_et)).setText(text);
		click(photo, R.id.post_btn);
		App.until(() -> photo.isFinishing() && done(visit, n));
	}

	private static void complete(CustVisitBeginActivity visit) {
		click(visit, R.id.complete_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
	}

	/** The visits the back end holds. */
	private static List<JSONObject> visits() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (App.backend.state) {
			JSONArray all = App.backend.state.table("visits");
			for (int i = 0; i < all.length(); i++) {
				list.add(new JSONObject(all.getJSONObject(i).toString()));
			}
		}
		return list;
	}
}
