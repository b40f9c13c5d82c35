package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 信息公告: the company's two announcements; opening one shows it and marks it read for that user alone. */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void openingAnAnnouncementShowsItAndMarksItReadForThisUser() throws Exception {
		MsgNoticeListActivity list = WorkNoticeTest.open(App.MANY, 0, "信息公告", MsgNoticeListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.notice_list);
		assertEquals(2, WorkNoticeTest.count(rows));
		assertEquals("安全生产月", App.rowText(rows, 0, R.id.title_item_tview));
		assertEquals("年终总结安排", App.rowText(rows, 1, R.id.title_item_tview));
		assertEquals("[0, 0]", unreadMarks(rows));
		rows.performItemClick(null, 0, 0);
		MsgNoticeDetailActivity detail = App.next(MsgNoticeDetailActivity.class);
		assertEquals("本月为安全生产月，请全体员工参加安全培训。", App.text(detail, R.id.detail_description));
		assertEquals("[\"13300000001\"]", App.backend.state.find("announcements", "id", "2").getJSONArray("readers").toString());
		assertEquals("[8, 0]", unreadMarks(rows));

		// 王强 has read neither.
		rows = (ListView) WorkNoticeTest.open("460030000000003", 0, "信息公告", MsgNoticeListActivity.class).findViewById(R.id.notice_list);
		assertEquals("[0, 0]", unreadMarks(rows));
	}

	@Test
	public void withoutAnnouncementsTheListSaysSo() throws Exception {
		App.backend.state.db.put("announcements", new JSONArray());
		MsgNoticeListActivity list = WorkNoticeTest.open(App.MANY, 0, "信息公告", MsgNoticeListActivity.class);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, WorkNoticeTest.count((ListView) list.findViewById(R.id.notice_list)));
	}

	/** The visibility of each row's unread mark (0 shown, 8 gone). */
	private static String unreadMarks(ListView rows) {
		StringBuilder marks = new StringBuilder("[");
		for (int i = 0; i < WorkNoticeTest.count(rows); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			marks.append(i > 0 ? ", " : "").append(row.findViewById(R.id.is_readed).getVisibility());
		}
		return marks.append("]").toString();
	}
}
