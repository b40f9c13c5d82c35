package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 工作流转: 张伟 sponsors an expense item with two photos to 王强; 王强 passes it on to 李娜 with a note;
 * 李娜 answers the sponsor, who ends it (only the sponsor's detail screen offers 结束流转).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowTest {

	private static final String B = "460030000000003";

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
		// 王强 may pick from the whole company; 李娜 has the 工作流转 module too.
		App.backend.state.user("13300000003").put("tongxunlu", "001");
		App.backend.state.user("13300000002").put("client_model", "考勤上报/拍照上传/工作流转");
	}

	@After
	public void tearDown() {
		App.stop();
	}

	/** Signs in on the device of imsi and taps 工作流转 (协同办公 on the tabs, or the simple main screen). */
	private static WorkFlowUndoActivity open(String imsi) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		// 李娜's three modules land on the simple main screen.
		Activity main = imsi.equals(App.FEW) ? App.next(SimpleMainActivity.class) : App.tab(App.next(TabsActivity.class), 1);
		App.tap(main, "工作流转");
		WorkFlowUndoActivity undo = App.next(WorkFlowUndoActivity.class);
		App.answered();
		return undo;
	}

	private static WorkFlowSponsorActivity sponsor(WorkFlowUndoActivity undo, int type) {
		undo.findViewById(R.id.sponsor_btn).performClick();
		WorkFlowSponsorActivity sponsor = App.next(WorkFlowSponsorActivity.class);
		App.answered();
		sponsor.findViewById(R.id.type_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		return sponsor;
	}

	/** Opens the only item of the to-do list, its history read. */
	private static WorkFlowUnDoDetailActivity item(WorkFlowUndoActivity undo) {
		ListView list = (ListView) undo.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		WorkFlowUnDoDetailActivity detail = App.next(WorkFlowUnDoDetailActivity.class);
		App.answered();
		return detail;
	}

	/** The detail's 转发 dialog with a note, and one of its buttons. */
	private static void passOn(WorkFlowUnDoDetailActivity detail, String note, int button) {
		detail.findViewById(R.id.transpond_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.content_et)).setText(note);
		dialog.findViewById(button).performClick();
	}

	@Test
	public void anItemPassesThreeHandsAndEndsInTheDoneLists() throws Exception {
		WorkFlowUndoActivity undo = open(App.MANY);
		assertEquals("目前没有要待办的工作流转!", ShadowToast.getTextOfLatestToast());
		WorkFlowSponsorActivity sponsor = sponsor(undo, 1);
		assertEquals("费用报销", App.text(sponsor, R.id.type_tv));
		for (int i = 0; i < 2; i++) {
			sponsor.findViewById(R.id.take_photo_btn).performClick();
			Camera.shoot(sponsor);
			App.settle();
		}
		sponsor.findViewById(R.id.receiver_tv).performClick();
		App.pick(1, "王强");
		assertEquals("王强", App.text(sponsor, R.id.receiver_tv));
		((TextView) sponsor.findViewById(R.id.title_et)).setText("三月差旅费");
		((TextView) sponsor.findViewById(R.id.content_et)).setText("郑州出差两天，共计860元");
		sponsor.findViewById(R.id.create_btn).performClick();
		App.until(() -> sponsor.isFinishing());
		assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
		JSONObject flow = App.backend.state.table("work_flows").getJSONObject(0);
		String[] images = flow.getString("image").split(",");
		assertEquals(2, images.length);
		assertTrue(App.backend.state.files.containsKey(images[0]) && App.backend.state.files.containsKey(images[1]));

		// 王强 finds it waiting, with its two pictures, and passes it on to 李娜.
		WorkFlowUnDoDetailActivity detail = item(open(B));
		assertEquals("三月差旅费 张伟 附件：共2个", App.text(detail, R.id.title_name_tv) + " " + App.text(detail, R.id.sponsorer_tv)
				+ " " + App.text(detail, R.id.attachment_count));
		passOn(detail, "请李娜核对票据", R.id.continue_transpond_btn);
		App.pick(0, "李娜");
		App.until(() -> detail.isFinishing());
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13300000002", flow.getString("receiver_phone"));

		// 李娜 answers the sponsor.
		WorkFlowUnDoDetailActivity third = item(open(App.FEW));
		passOn(third, "票据无误", R.id.return_btn);
		App.until(() -> third.isFinishing());
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		// Back with 张伟: the history shows the three steps, the latest first; he ends the item.
		WorkFlowUnDoDetailActivity mine = item(open(App.MANY));
		mine.findViewById(R.id.record_btn).performClick();
		ListView his = (ListView) App.next(WorkFlowHisActivity.class).findViewById(R.id.listview);
		assertEquals("[李娜, 王强, 张伟]", App.rows(his, R.id.deal_name_tv).toString());
		assertEquals("[张伟, 李娜, 王强]", App.rows(his, R.id.receiver_tv).toString());
		assertEquals("[票据无误, 请李娜核对票据, 郑州出差两天，共计860元]", App.rows(his, R.id.content_tv).toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.end_btn).getVisibility());
		mine.findViewById(R.id.end_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(() -> mine.isFinishing());
		assertEquals("流转已结束", ShadowToast.getTextOfLatestToast());
		assertEquals("已办", flow.getString("state"));
		assertEquals(3, flow.getJSONArray("steps").length());

		// In the done lists of 张伟 and 王强.
		for (String imsi : new String[] { App.MANY, B }) {
			open(imsi).findViewById(R.id.alreadydo_btn).performClick();
			WorkFlowDoActivity done = App.next(WorkFlowDoActivity.class);
			App.answered();
			assertEquals("[三月差旅费]", App.rows((ListView) done.findViewById(R.id.listview), R.id.title_tv).toString());
		}
	}

	@Test
	public void sponsoringWithoutAHandlerOrTextIsRefused() throws Exception {
		WorkFlowSponsorActivity sponsor = sponsor(open(App.MANY), 0);
		((TextView) sponsor.findViewById(R.id.title_et)).setText("周末加班");
		((TextView) sponsor.findViewById(R.id.content_et)).setText("周六需加班半天");
		sponsor.findViewById(R.id.create_btn).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		sponsor.findViewById(R.id.receiver_tv).performClick();
		App.pick(1, "王强");
		((TextView) sponsor.findViewById(R.id.content_et)).setText("");
		sponsor.findViewById(R.id.create_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertTrue(!sponsor.isFinishing());
		JSONArray flows = App.backend.state.table("work_flows");
		assertEquals(0, flows.length());
	}
}
