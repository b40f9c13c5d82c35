package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.testing.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 电话会议: 张伟 (phoneNumLimit 3) picks the participants from the organisation tree and sponsors the call. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void aWholeDepartmentAndOneColleagueAreCalledTogether() throws Exception {
		SponsorMeetingActivity root = open();
		ListView orgs = (ListView) root.findViewById(R.id.personnel_list);
		check(root, 0); // 销售部: 张伟, 李娜
		orgs.performItemClick(orgs.getAdapter().getView(1, null, orgs), 1, 1);
		SponsorMeetingActivity office = App.next(SponsorMeetingActivity.class);
		check(office, names(office).indexOf("王强"));
		office.findViewById(R.id.submit_btn).performClick();
		App.until(() -> "电话会议已发起，请注意接听来电".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray calls = App.backend.state.table("phone_meetings");
		assertEquals(1, calls.length());
		assertEquals("13300000001", calls.getJSONObject(0).getString("sponsor"));
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < calls.getJSONObject(0).getJSONArray("numbers").length(); i++) {
			numbers.add(calls.getJSONObject(0).getJSONArray("numbers").getString(i));
		}
		java.util.Collections.sort(numbers);
		assertEquals("[13300000001, 13300000002, 13300000003]", numbers.toString());
		App.until(() -> office.isFinishing() && root.isFinishing());
	}

	@Test
	public void moreThanTheLimitOrNobodyIsRefused() throws Exception {
		SponsorMeetingActivity root = open();
		root.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择机构或人员", ShadowToast.getTextOfLatestToast());
		check(root, 0);
		check(root, 1); // both departments: four people
		root.findViewById(R.id.submit_btn).performClick();
		assertEquals("一次最多只能选择3个与会人员", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertEquals(0, App.backend.state.table("phone_meetings").length());
	}

	/** Signs in as 张伟 and opens the 电话会议 tile, once the root's departments show. */
	private static SponsorMeetingActivity open() throws Exception {
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 1), "电话会议");
		SponsorMeetingActivity root = App.next(SponsorMeetingActivity.class);
		App.until(() -> names(root).toString().equals("[销售部, 综合部]"));
		return root;
	}

	/** Ticks the box of a row on the right, as a person taps it. */
	private static void check(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.personnel_list);
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkbox).performClick();
	}

	private static List<String> names(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.personnel_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			OrganizeContactBean row = (OrganizeContactBean) lv.getAdapter().getItem(i);
			names.add(row.getContact_() != null ? row.getContact_().getXingming() : row.getOraanize_().getName_());
		}
		return names;
	}
}
