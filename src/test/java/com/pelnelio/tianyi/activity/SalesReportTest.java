package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.activity.CustomReportTest.click;
import static com.pelnelio.tianyi.testing.App.gps;
import static com.pelnelio.tianyi.activity.CustomReportTest.isShowingProgress;
import static com.pelnelio.tianyi.activity.CustomReportTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AgendaBean;
import com.pelnelio.tianyi.bean.CustVisitCountAdapterData;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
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
import org.robolectric.shadows.ShadowToast;

/** Goods and sales reports: in a visit (cache, then send), and from the 销售上报 tile with its 上报查询. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class SalesReportTest {

	private TabsActivity tabs;

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
		App.launch();
		tabs = App.next(TabsActivity.class);
		gps(34.7700, 113.6800);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void goodsOfAVisitAreCachedAndSentThenASaleIsReportedFromTheTile() throws Exception {
		CustVisitBeginActivity visit = beginPlannedVisit("金水百货商店");
		click(visit, R.id.data_report_layout);
		CustVisitSalesReportActivity goods = App.next(CustVisitSalesReportActivity.class);
		ListView classes = (ListView) goods.findViewById(R.id.left_list);
		ListView goodsList = (ListView) goods.findViewById(R.id.right_list);
		App.until(() -> texts(classes, R.id.name_tview).equals(List.of("洗涤用品", "口腔护理")) && texts(goodsList, R.id.item_name).size() == 1);

		CustVisitSalesTypeListActivity types = openGoods(goodsList, "洗衣粉");
		assertEquals(List.of("进货", "库存"), texts(typeList(types), R.id.type_tv)); // the flow's shangbao
		LinearLayout properties = (LinearLayout) types.findViewById(R.id.auto_layout);
		assertEquals(2, properties.getChildCount()); // 品牌, 保质期
		assertEquals("白猫", ((TextView) properties.getChildAt(0).findViewById(R.id.right_tv)).getText().toString());
		record(types, "进货", "10", "", "");
		click(types, R.id.left_btn);
		tap(classes, 1);
		App.until(() -> texts(goodsList, R.id.item_name).equals(List.of("牙膏")));
		types = openGoods(goodsList, "牙膏");
		record(types, "库存", "5", "", "新品上架");

		click(types, R.id.look_btn);
		CustVisitSalesCacheActivity cache = App.next(CustVisitSalesCacheActivity.class);
		assertEquals(3, ((TableLayout) cache.findViewById(R.id.table_layout)).getChildCount()); // header and two goods
		click(cache, R.id.report_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(cache::isFinishing);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visit.findViewById(R.id.data_report_state_tv).getVisibility());
		JSONArray sales = table("visits").getJSONObject(0).getJSONArray("sales");
		assertEquals(2, sales.length());
		assertEquals("洗衣粉 进货 10袋 洗涤用品", record(sales.getJSONObject(0)));
		assertEquals("牙膏 库存 5支 口腔护理", record(sales.getJSONObject(1)));
		assertEquals("新品上架", sales.getJSONObject(1).getString("remark"));

		openTile(tabs, "销售上报");
		SalesReportActivity areas = App.next(SalesReportActivity.class);
		types = openGoods(customer(areas, "西工烟酒店"), "矿泉水");
		assertEquals(List.of("进货", "销量", "库存"), texts(typeList(types), R.id.type_tv));
		record(types, "销量", "3", "6", "");
		click(types, R.id.report_btn);
		App.until(types::isFinishing);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		JSONArray reports = table("sales_reports");
		assertEquals(1, reports.length());
		assertEquals("C104", reports.getJSONObject(0).getString("cust_id"));
		JSONObject sale = reports.getJSONObject(0).getJSONArray("sales").getJSONObject(0);
		assertEquals("矿泉水 销量 3箱 饮料", record(sale));
		assertEquals("6瓶", sale.getString("amount2") + sale.getString("unit_type_second"));

		click(areas, R.id.rigth_btn);
		CustVisitCountActivity query = App.next(CustVisitCountActivity.class);
		assertEquals("上报查询", ((TextView) query.findViewById(R.id.title_tview)).getText().toString());
		ListView days = (ListView) query.findViewById(R.id.listview);
		App.until(() -> !isShowingProgress(query) && days.getAdapter().getCount() == 1);
		List<String> shown = new ArrayList<String>();
		for (CustVisitCountBean b : ((CustVisitCountAdapterData) days.getAdapter().getItem(0)).getList()) {
			shown.add(b.getName() + " " + b.getMember() + " " + b.getSalesCountsList().size());
		}
		assertEquals(List.of("金水百货商店 张伟 2", "西工烟酒店 张伟 1"), shown);
	}

	@Test
	public void aRecordWithoutQuantityIsNotKept() throws Exception {
		openTile(tabs, "销售上报");
		SalesReportActivity areas = App.next(SalesReportActivity.class);
		CustVisitSalesTypeListActivity types = openGoods(customer(areas, "西工烟酒店"), "矿泉水");
		record(types, "进货", "", "", "到货三天");
		click(types, R.id.report_btn);
		assertEquals("请您先录入上报数据", ShadowToast.getTextOfLatestToast());
		click(types, R.id.look_btn);
		assertEquals("请您先录入上报数据", ShadowToast.getTextOfLatestToast());
		assertTrue(!types.isFinishing());
		assertEquals(0, table("sales_reports").length());
	}

	/** 客户拜访 → the plan 金水区周拜访 → its customer → the visit, begun. */
	private CustVisitBeginActivity beginPlannedVisit(String customer) {
		openTile(tabs, "客户拜访");
		CustAgendaActivity agenda = App.next(CustAgendaActivity.class);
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
		App.until(() -> visit.findViewById(R.id.visit_begin_state_tv).getVisibility() == View.VISIBLE
				&& visit.findViewById(R.id.data_report_layout).getVisibility() == View.VISIBLE);
		return visit;
	}

	/** On the sales report's area screen: 洛阳市 on the left, 西工区 on the right, then the customer: its goods screen's goods list. */
	private static ListView customer(SalesReportActivity areas, String name) {
		ListView left = (ListView) areas.findViewById(R.id.depart_list);
		ListView right = (ListView) areas.findViewById(R.id.personnel_list);
		App.until(() -> !isShowingProgress(areas) && left.getAdapter().getCount() == 2 && right.getAdapter().getCount() > 0);
		tap(left, 1);
		App.until(() -> !isShowingProgress(areas) && texts(right, R.id.name).contains("西工区"));
		tap(right, texts(right, R.id.name).indexOf("西工区"));
		SalesReportActivity area = App.next(SalesReportActivity.class);
		ListView customers = (ListView) area.findViewById(R.id.personnel_list);
		App.until(() -> !isShowingProgress(area) && texts(customers, R.id.name).contains(name));
		tap(customers, texts(customers, R.id.name).indexOf(name));
		CustVisitSalesReportActivity goods = App.next(CustVisitSalesReportActivity.class);
		ListView list = (ListView) goods.findViewById(R.id.right_list);
		App.until(() -> !isShowingProgress(goods) && list.getAdapter().getCount() > 0);
		return list;
	}

	private static CustVisitSalesTypeListActivity openGoods(ListView goods, String name) {
		tap(goods, texts(goods, R.id.item_name).indexOf(name));
		CustVisitSalesTypeListActivity types = App.next(CustVisitSalesTypeListActivity.class);
		App.until(() -> !isShowingProgress(types) && typeList(types).getAdapter().getCount() > 0);
		return types;
	}

	private static ListView typeList(CustVisitSalesTypeListActivity types) {
		return (ListView) types.findViewById(R.id.listView);
	}

	/** A record of the goods: the type's row, its quantity dialog, saved. */
	private static void record(CustVisitSalesTypeListActivity types, String type, String num, String num2, String note) {
		ListView list = typeList(types);
		tap(list, texts(list, R.id.type_tv).indexOf(type));
		CustVisitTypeDialogActivity dialog = App.next(CustVisitTypeDialogActivity.class);
		((EditText) dialog.findViewById(R.id.num_et)).setText(num);
		((EditText) dialog.findViewById(R.id.num2_et)).setText(num2);
		((EditText) dialog.findViewById(R.id.note_et)).setText(note);
		click(dialog, R.id.report_btn);
		assertTrue(dialog.isFinishing());
	}

	private static void tap(ListView list, int position) {
		assertTrue(position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		App.settle();
	}

	private static List<String> texts(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static String record(JSONObject sale) throws Exception {
		return sale.getString("goods_type") + " " + sale.getString("sell_type") + " " + sale.getString("amount")
				+ sale.getString("unit_type") + " " + sale.getString("goods_class");
	}

	private static JSONArray table(String name) throws Exception {
		synchronized (App.backend.state) {
			return new JSONArray(App.backend.state.table(name).toString());
		}
	}

}
