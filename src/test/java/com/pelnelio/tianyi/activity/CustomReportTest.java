package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.testing.App.gps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.util.ArrayList;
import java.util.List;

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

/** 客户上报: report, area tree, list and search, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class CustomReportTest {

	private CustomReportActivity report;

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
		App.launch();
		TabsActivity tabs = App.next(TabsActivity.class);
		gps(34.7800, 113.6800);
		openTile(tabs, "客户上报");
		report = App.next(CustomReportActivity.class);
		App.until(() -> !isShowingProgress(report));
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void reportTwoCustomersThenEditOneAndDeleteTheOther() throws Exception {
		fill("东风超市", "赵一", "13900000001", "金水路9号");
		pickArea("郑州市", "金水区");
		pick(R.id.business_btn, 1);
		pick(R.id.class_btn, 1);
		pick(R.id.level_btn, 2);
		submit();
		fill("西苑便利店", "钱二", "13900000002", "中州路7号");
		pickArea("洛阳市", "西工区");
		submit();

		List<JSONObject> mine = mine();
		assertEquals(2, mine.size());
		JSONObject first = mine.get(0);
		assertEquals("东风超市", first.getString("name"));
		assertEquals("4101", first.getString("area_code"));
		assertEquals("日用百货", first.getString("scope"));
		assertEquals("超市", first.getString("type"));
		assertEquals("B", first.getString("level"));
		assertEquals(34.78, first.getDouble("lat"), 0.01);
		assertEquals(113.68, first.getDouble("lot"), 0.01);
		assertEquals("4201", mine.get(1).getString("area_code"));

		CustomReportListActivity list = openPendingList(2);
		click(list, R.id.rigth_btn);
		((EditText) list.findViewById(R.id.scontent)).setText("东风");
		click(list, R.id.search_imgBtn);
		App.until(() -> names(list).equals(List.of("东风超市")));

		open(list, 0);
		CustomReportDetailOperateActivity edit = App.next(CustomReportDetailOperateActivity.class);
		App.until(() -> !isShowingProgress(edit));
		((EditText) edit.findViewById(R.id.text_phone)).setText("13911112222");
		click(edit, R.id.modify_btn);
		App.until(edit::isFinishing);
		new Instrumentation().callActivityOnResume(list); // back on the list, still searching
		App.settle();
		assertEquals(List.of("东风超市"), names(list));

		click(list, R.id.rigth_btn);
		assertEquals(List.of("东风超市", "西苑便利店"), names(list));
		open(list, 1);
		CustomReportDetailOperateActivity delete = App.next(CustomReportDetailOperateActivity.class);
		App.until(() -> !isShowingProgress(delete));
		click(delete, R.id.delete_btn);
		App.until(delete::isFinishing);

		mine = mine();
		assertEquals(1, mine.size());
		assertEquals("13911112222", mine.get(0).getString("linkmannum"));
		CustomReportListActivity again = openPendingList(1);
		assertEquals(List.of("东风超市"), names(again));
		Custom shown = (Custom) adapter(again).getItem(0);
		assertEquals("13911112222", shown.getLinkmannuk());
	}

	@Test
	public void anEmptyCustomerNameIsRefused() throws Exception {
		fill("", "赵一", "13900000001", "金水路9号");
		pickArea("郑州市", "金水区");
		click(report, R.id.submit_btn);
		assertEquals(report.getString(R.string.cust_report_toast), ShadowToast.getTextOfLatestToast());
		App.settle();
		assertEquals(0, mine().size());
	}

	@Test
	public void mockLocationsOnStopsAReportWithPosition() throws Exception {
		Settings.Secure.putInt(App.app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
		fill("东风超市", "赵一", "13900000001", "金水路9号");
		pickArea("郑州市", "金水区");
		click(report, R.id.submit_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(report.getString(R.string.mock_location_info), shadowOf(dialog).getMessage().toString());
		App.settle();
		assertEquals(0, mine().size());
	}

	/** Opens a tile of the main screen's tabs as a person taps it. */
	static void openTile(TabsActivity tabs, String name) {
		for (int t = 0; t < tabs.getTabHost().getTabWidget().getTabCount(); t++) {
			tabs.getTabHost().setCurrentTab(t);
			Activity tab = tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag());
			GridView grid = (GridView) tab.findViewById(R.id.gridview);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((ClientModel) grid.getAdapter().getItem(i)).getName().equals(name)) {
					grid.performItemClick(null, i, i);
					return;
				}
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Whether a screen still shows its progress dialog (a request is pending). */
	static boolean isShowingProgress(Activity a) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a) {
				return true;
			}
		}
		return false;
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		App.settle();
	}

	private void fill(String name, String linkman, String phone, String address) {
		((EditText) report.findViewById(R.id.text_name)).setText(name);
		((EditText) report.findViewById(R.id.text_contact)).setText(linkman);
		((EditText) report.findViewById(R.id.text_phone)).setText(phone);
		((EditText) report.findViewById(R.id.text_address)).setText(address);
		CheckBox position = (CheckBox) report.findViewById(R.id.chk_currentPosition);
		position.performClick();
		assertTrue(position.isChecked());
	}

	/** Drills down the area tree: the top area on the left, its sub-area on the right, then the chosen header. */
	private void pickArea(String top, String sub) {
		click(report, R.id.area_btn);
		CustomAreaListActivity areas = App.next(CustomAreaListActivity.class);
		ListView left = (ListView) areas.findViewById(R.id.depart_list);
		App.until(() -> left.getAdapter().getCount() > 0);
		left.performItemClick(null, indexOf(left.getAdapter(), top), 0);
		ListView right = (ListView) areas.findViewById(R.id.personnel_list);
		right.performItemClick(null, indexOf(right.getAdapter(), sub), 0);
		CustomAreaListActivity chosen = App.next(CustomAreaListActivity.class);
		ListView header = (ListView) chosen.findViewById(R.id.personnel_list);
		((HeaderViewListAdapter) header.getAdapter()).getView(0, null, header).performClick();
		App.until(() -> sub.equals(((EditText) report.findViewById(R.id.area_edt)).getText().toString()));
	}

	private static int indexOf(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CustAreaBean && ((CustAreaBean) item).getName_().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no area " + name);
	}

	/** Opens a choice dialog and picks an item. */
	private void pick(int button, int item) {
		click(report, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		App.settle();
	}

	private void submit() {
		click(report, R.id.submit_btn);
		App.until(() -> "客户上报成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The customers the signed-in user reported, as the back end holds them. */
	private static List<JSONObject> mine() throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (App.backend.state) {
			JSONArray all = App.backend.state.table("customers");
			for (int i = 0; i < all.length(); i++) {
				if ("13300000001".equals(all.getJSONObject(i).optString("reporter"))) {
					mine.add(all.getJSONObject(i));
				}
			}
		}
		return mine;
	}

	/** The report screen's query button: the user's list, on its 未审核 tab, once it shows count customers. */
	private CustomReportListActivity openPendingList(int count) {
		ShadowToast.reset();
		click(report, R.id.rigth_btn);
		CustomReportListActivity list = App.next(CustomReportListActivity.class);
		// the screen asks for the reviewed tab twice (onCreate and onResume); both answer empty
		App.until(() -> ShadowToast.shownToastCount() == 2);
		click(list, R.id.no_approved);
		App.until(() -> !isShowingProgress(list) && names(list).size() == count);
		return list;
	}

	private static ListAdapter adapter(CustomReportListActivity list) {
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.approved_list)).getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(CustomReportListActivity list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			names.add(((Custom) adapter(list).getItem(i)).getName());
		}
		return names;
	}

	private static void open(CustomReportListActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.approved_list);
		lv.performItemClick(null, position, position);
		App.settle();
	}
}
