package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.widgets.SlidingDelListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 团队任务: 张伟 makes a team of 王强 and 李娜 and gives it two tasks; 王强 reports his done, 张伟 cancels
 * the other; the lists and the team's task list show both; 张伟 takes 李娜 out of the team.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTeamTest {

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
	}

	@After
	public void tearDown() {
		if (shown != null) {
			shown.pause().stop().destroy(); // hands the list's fragments on to the next test's screen
			shown = null;
		}
		App.stop();
	}

	/** Signs in on the device of imsi and taps 团队任务 on the 协同办公 tab. */
	private static WorkTeamUndoTaskListActivity open(String imsi) throws Exception {
		App.device(imsi, "86000000000000" + imsi.charAt(imsi.length() - 1));
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 1), "团队任务");
		return tasks();
	}

	private static ActivityController<WorkTeamUndoTaskListActivity> shown = null;

	/**
	 * The task list the app starts (from the tile, or again after a change). The one shown before is gone
	 * by then, as on a device: its pages are the app's single fragment instances (getIntance), which only
	 * a destroyed screen hands on to the next.
	 */
	private static WorkTeamUndoTaskListActivity tasks() {
		App.until(() -> App.peekStarted() != null
				&& WorkTeamUndoTaskListActivity.class.getName().equals(App.peekStarted().getComponent().getClassName()));
		if (shown != null) {
			shown.pause().stop().destroy();
		}
		shown = Robolectric.buildActivity(WorkTeamUndoTaskListActivity.class, shadowOf(App.app()).getNextStartedActivity()).setup();
		App.answered();
		return shown.get();
	}

	/** The rows of the to-do (0) or done (1) page of the task list. */
	private static ListView page(WorkTeamUndoTaskListActivity list, int page) {
		list.findViewById(page == 0 ? R.id.undo_btn : R.id.do_btn).performClick();
		App.settle();
		// FragmentPagerAdapter's tag of its page's fragment
		return (ListView) list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_container + ":" + page)
				.getView().findViewById(R.id.listview);
	}

	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Ticks people in the multi-select picker: [department row, person name] pairs, then 确定. */
	private static void pickPeople(String... orgAndName) {
		ContactWrokMultiSelectActivity root = App.next(ContactWrokMultiSelectActivity.class);
		ListView orgs = (ListView) root.findViewById(R.id.personnel_list);
		App.until(() -> orgs.getAdapter().getCount() == 2);
		ContactWrokMultiSelectActivity page = null;
		for (int i = 0; i < orgAndName.length; i += 2) {
			if (page != null) {
				page.findViewById(R.id.left_btn).performClick();
			}
			int org = Integer.parseInt(orgAndName[i]);
			orgs.performItemClick(orgs.getAdapter().getView(org, null, orgs), org, org);
			page = App.next(ContactWrokMultiSelectActivity.class);
			ListView people = (ListView) page.findViewById(R.id.personnel_list);
			for (int p = 0; p < people.getAdapter().getCount(); p++) {
				if (((OrganizeContactBean) people.getAdapter().getItem(p)).getContact_().getXingming().equals(orgAndName[i + 1])) {
					people.getAdapter().getView(p, null, people).findViewById(R.id.checkbox).performClick();
				}
			}
		}
		page.findViewById(R.id.submit_btn).performClick();
		App.settle();
	}

	/** A new task of the first team for the member at position tasker, due tomorrow. */
	private static void newTask(WorkTeamUndoTaskListActivity list, String name, int tasker, boolean photo) throws Exception {
		list.findViewById(R.id.create_btn).performClick();
		WorkTeamTaskCreateTaskActivity form = App.next(WorkTeamTaskCreateTaskActivity.class);
		App.answered();
		((TextView) form.findViewById(R.id.task_name_et)).setText(name);
		form.findViewById(R.id.team_layout).performClick();
		choose(0);
		form.findViewById(R.id.task_person_layout).performClick();
		choose(tasker);
		form.findViewById(R.id.complate_time_layout).performClick();
		for (int i = 0; i < 2; i++) { // the date, then the time
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.settle();
		}
		form.findViewById(R.id.import_layout).performClick();
		choose(1);
		form.findViewById(R.id.instance_layout).performClick();
		choose(2);
		if (photo) {
			form.findViewById(R.id.take_photo_btn).performClick();
			Camera.shoot(form);
		}
		form.findViewById(R.id.create_btn).performClick();
		App.until(() -> form.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** Swipes a row of a SlidingDelListView to the left and taps the 删除 button that shows. */
	private static void swipeDelete(SlidingDelListView list, int row) {
		View item = list.getChildAt(row);
		float y = item.getTop() + item.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		shadowOf(App.app()).getLatestPopupWindow().getContentView().findViewById(R.id.id_item_btn).performClick();
	}

	@Test
	public void aTeamsTwoTasksAreReportedAndCancelledAndAMemberLeaves() throws Exception {
		WorkTeamUndoTaskListActivity list = open(App.MANY);
		list.findViewById(R.id.rigth_btn).performClick();
		WorkTeamListActivity teams = App.next(WorkTeamListActivity.class);
		App.answered();
		teams.findViewById(R.id.create_btn).performClick();
		WorkTeamCreateActivity create = App.next(WorkTeamCreateActivity.class);
		((TextView) create.findViewById(R.id.team_name_et)).setText("推广小组");
		((TextView) create.findViewById(R.id.remark_et)).setText("负责三月门店推广");
		create.findViewById(R.id.select_btn).performClick();
		pickPeople("0", "李娜", "1", "王强");
		create.findViewById(R.id.create_btn).performClick();
		App.answered();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		teams = App.next(WorkTeamListActivity.class);
		App.answered();
		assertEquals("[推广小组（2人）]", App.rows((ListView) teams.findViewById(R.id.listview), R.id.name_tv).toString());
		JSONObject team = App.backend.state.table("work_teams").getJSONObject(0);

		// Two tasks: 王强 makes the leaflets (with a photo), 李娜 books the place.
		List<String> members = new ArrayList<String>();
		JSONArray m = team.getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			members.add(m.getJSONObject(i).getString("name"));
		}
		newTask(list, "制作宣传单", members.indexOf("王强"), true);
		newTask(tasks(), "联系场地", members.indexOf("李娜"), false);
		JSONArray rows = App.backend.state.table("work_tasks");
		JSONObject leaflets = rows.getJSONObject(0), place = rows.getJSONObject(1);
		assertTrue(App.backend.state.files.containsKey(leaflets.getString("img")));
		assertEquals("32 王强", leaflets.getString("task_level") + " " + leaflets.getString("tasker_name"));

		// 王强 sees both to do, opens his with its photo and reports it done.
		list = open("460030000000003");
		ListView todo = page(list, 0);
		assertEquals("[制作宣传单, 联系场地]", App.rows(todo, R.id.name_tv).toString());
		todo.performItemClick(null, 0, 0);
		WorkTeamTaskCreateTaskActivity view = App.next(WorkTeamTaskCreateTaskActivity.class);
		App.answered();
		assertEquals("制作宣传单 附件：共1个", ((TextView) view.findViewById(R.id.task_name_et)).getText() + " "
				+ ((TextView) view.findViewById(R.id.attachment_count)).getText());
		view.findViewById(R.id.person_report_btn).performClick();
		WorkTeamTaskReportActivity report = App.next(WorkTeamTaskReportActivity.class);
		report.findViewById(R.id.state_tv).performClick();
		choose(1);
		((TextView) report.findViewById(R.id.remark_et)).setText("宣传单已印好500份");
		report.findViewById(R.id.report_btn).performClick();
		App.until(() -> report.isFinishing());
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		assertEquals("完成", leaflets.getString("state"));

		// 张伟 cancels the other from its view screen.
		list = open(App.MANY);
		page(list, 0).performItemClick(null, 0, 0);
		WorkTeamTaskCreateTaskActivity other = App.next(WorkTeamTaskCreateTaskActivity.class);
		App.answered();
		assertEquals("联系场地", ((TextView) other.findViewById(R.id.task_name_et)).getText().toString());
		other.findViewById(R.id.rigth_btn).performClick();
		choose(2);
		App.until(() -> other.isFinishing());
		assertEquals("任务已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("取消", place.getString("state"));

		// Both on the done page; the finished one shows 王强's report.
		list = tasks();
		assertEquals(0, page(list, 0).getAdapter().getCount());
		ListView done = page(list, 1);
		assertEquals("[制作宣传单（完成）, 联系场地（取消）]", App.rows(done, R.id.name_tv).toString());
		done.performItemClick(null, 0, 0);
		WorkTeamTaskInfoActivity info = App.next(WorkTeamTaskInfoActivity.class);
		App.answered();
		ListView reports = (ListView) info.findViewById(R.id.listview);
		assertEquals("[王强]", App.rows(reports, R.id.reporter_tv).toString());

		// The team's detail: its task list, then 李娜 taken out.
		list.findViewById(R.id.rigth_btn).performClick();
		teams = App.next(WorkTeamListActivity.class);
		App.answered();
		((ListView) teams.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		choose(1);
		WorkTeamInfoActivity detail = App.next(WorkTeamInfoActivity.class);
		detail.findViewById(R.id.rigth_btn).performClick();
		WorkTeamAllTaskActivity all = App.next(WorkTeamAllTaskActivity.class);
		assertEquals("[制作宣传单（完成）, 联系场地（取消）]", App.rows((ListView) all.findViewById(R.id.listview), R.id.name_tv).toString());

		SlidingDelListView people = (SlidingDelListView) detail.findViewById(R.id.listview);
		swipeDelete(people, App.rows(people, R.id.name_tv).indexOf("李娜"));
		App.answered();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[王强]", App.rows(people, R.id.name_tv).toString());
		assertEquals(1, team.getJSONArray("members").length());

		// and added again through the picker.
		detail.findViewById(R.id.add_btn).performClick();
		pickPeople("0", "李娜");
		App.answered();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[王强, 李娜]", App.rows(people, R.id.name_tv).toString());
		assertEquals(2, team.getJSONArray("members").length());
	}

	@Test
	public void aTeamWithoutANameOrAMemberIsRefused() throws Exception {
		open(App.MANY).findViewById(R.id.rigth_btn).performClick();
		App.next(WorkTeamListActivity.class).findViewById(R.id.create_btn).performClick();
		WorkTeamCreateActivity create = App.next(WorkTeamCreateActivity.class);
		((TextView) create.findViewById(R.id.remark_et)).setText("负责三月门店推广");
		create.findViewById(R.id.create_btn).performClick();
		assertEquals("请输入团队名称", ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.team_name_et)).setText("推广小组");
		create.findViewById(R.id.create_btn).performClick();
		assertEquals("请选择团队成员", ShadowToast.getTextOfLatestToast());
		App.settle();
		assertEquals(0, App.backend.state.table("work_teams").length());
	}
}
