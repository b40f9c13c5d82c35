package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 内部论坛: 张伟 opens a topic in 公司新闻, 王强 replies twice; a closed topic takes no reply. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void aTopicIsOpenedAndRepliedTo() throws Exception {
		EnterpriseBBSTopicActivity topics = section(App.MANY);
		assertEquals("公司新闻", App.text(topics, R.id.title_tview));
		ListView rows = (ListView) topics.findViewById(R.id.listview);
		assertEquals(1, rows.getAdapter().getCount());
		write(topics, R.id.create_btn, "下周五组织篮球赛，欢迎报名。");
		assertEquals("话题创建成功", ShadowToast.getTextOfLatestToast());
		JSONObject topic = App.backend.state.find("bbs_topics", "content", "下周五组织篮球赛，欢迎报名。");
		assertEquals("13300000001", topic.getString("phone"));
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("下周五组织篮球赛，欢迎报名。", App.rowText(rows, 0, R.id.topic_name_tv));

		// 王强 finds it first in the section and replies twice.
		EnterpriseBBsTopicReplyActivity reply = topic(section(WorkNoticeTest.B), 0);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.bottom_layout).getVisibility());
		write(reply, R.id.create_btn, "我报名");
		write(reply, R.id.create_btn, "能带家属吗？");
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		ListView replies = (ListView) reply.findViewById(R.id.listview);
		assertEquals(2, replies.getAdapter().getCount() - replies.getHeaderViewsCount());
		assertEquals("能带家属吗？", App.rowText(replies, 1, R.id.topic_name_tv));
		assertEquals(2, replyCount(topic.getString("id")));

		// 张伟 sees the replies, newest first.
		replies = (ListView) topic(section(App.MANY), 0).findViewById(R.id.listview);
		assertEquals("能带家属吗？", App.rowText(replies, 1, R.id.topic_name_tv));
		assertEquals("我报名", App.rowText(replies, 2, R.id.topic_name_tv));
		assertEquals("王强", App.rowText(replies, 2, R.id.publisher_tv));
	}

	@Test
	public void aClosedTopicShowsNoReplyBar() throws Exception {
		EnterpriseBBsTopicReplyActivity reply = topic(section(App.MANY), 0);
		assertEquals(View.GONE, reply.findViewById(R.id.bottom_layout).getVisibility());
		ListView replies = (ListView) reply.findViewById(R.id.listview);
		assertEquals("报名一个小品", App.rowText(replies, 1, R.id.topic_name_tv));
	}

	@Test
	public void anEmptyTopicOrReplyIsRefused() throws Exception {
		EnterpriseBBSTopicActivity topics = section(App.MANY);
		write(topics, R.id.create_btn, "");
		assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, App.backend.state.table("bbs_topics").length());

		App.backend.state.find("bbs_topics", "id", "1").put("state", "0");
		EnterpriseBBsTopicReplyActivity reply = topic(section(App.MANY), 0);
		write(reply, R.id.create_btn, "");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, App.backend.state.table("bbs_replies").length());
	}

	/** The replies the server holds for the topic. */
	private static int replyCount(String topicId) throws Exception {
		int n = 0;
		for (int i = 0; i < App.backend.state.table("bbs_replies").length(); i++) {
			n += topicId.equals(App.backend.state.table("bbs_replies").getJSONObject(i).getString("topicId")) ? 1 : 0;
		}
		return n;
	}

	/** Signs in on the device of imsi and opens the forum's first section, 公司新闻. */
	private static EnterpriseBBSTopicActivity section(String imsi) throws Exception {
		EnterpriseBBSActivity bbs = WorkNoticeTest.open(imsi, 1, "内部论坛", EnterpriseBBSActivity.class);
		GridView grid = (GridView) bbs.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		EnterpriseBBSTopicActivity topics = App.next(EnterpriseBBSTopicActivity.class);
		App.answered();
		return topics;
	}

	private static EnterpriseBBsTopicReplyActivity topic(EnterpriseBBSTopicActivity topics, int row) {
		((ListView) topics.findViewById(R.id.listview)).performItemClick(null, row, row);
		EnterpriseBBsTopicReplyActivity reply = App.next(EnterpriseBBsTopicReplyActivity.class);
		App.answered();
		return reply;
	}

	/** The screen's button opens its text dialog; the text is sent. */
	private static void write(android.app.Activity screen, int button, String text) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.content_et)).setText(text);
		dialog.findViewById(R.id.report_btn).performClick();
		App.answered();
	}
}
