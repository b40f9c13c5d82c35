/*
 * Shows team tasks in a two-page pager, with page 0 for open tasks and page 1 for finished ones,
 * and header buttons that mirror the selected page. onCreate builds the views and the pager, then
 * requests the task list. The reply arrives on handler, which stores the full list on userInfo_,
 * sorts each task by its state string into undoTaskList_ or doTaskList_, and sends message 7048 to
 * the page fragments. MyPager keeps the undoFragment and doFragment references current. flag_
 * records which page is showing, so the reply handler knows whether to notify the undo page.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskListResp;
import com.pelnelio.tianyi.fragment.WorkTeamDoTaskFragment;
import com.pelnelio.tianyi.fragment.WorkTeamUndoTaskFragment;

import java.util.ArrayList;
import java.util.List;

public class WorkTeamUndoTaskListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_tv = null;
	private Button right_btn = null;
	private Button back_btn = null;
	private Button undo_btn = null;
	private Button do_btn = null;
	private Button create_btn = null;

	private WorkTeamUndoTaskFragment undoFragment = null;
	private WorkTeamDoTaskFragment doFragment = null;

	/**
	 * False while page 0 is selected and true while page 1 is; only the two button-styling methods
	 * set it.
	 */
	private boolean flag_ = false;

	private ViewPager mPager;

	/**
	 * Filled by getTaskList from the server reply and released in onDestroy; tasks whose state is
	 * in neither group are left out of both lists.
	 */
	public ArrayList<WorkTeamTaskBean> undoTaskList_ = new ArrayList<WorkTeamTaskBean>();
	public ArrayList<WorkTeamTaskBean> doTaskList_ = new ArrayList<WorkTeamTaskBean>();
	public ArrayList<WorkTeamTaskBean> allTaskList_ = new ArrayList<WorkTeamTaskBean>();

	public String phone_ = "";
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUi must run first because it sets the content view that initViewPager looks up the
		// pager in.
		initUi();

		initViewPager();

		phone_ = userInfo_.getUser_phone();

		// The result is delivered to handler as a message, not returned here.
		getWorkTaskList();
	}

	private void getWorkTaskList() {
		// The dialog stays up until handler receives code 7000 or 7001, and both of those dismiss
		// it.
		showProgressDialog("正在读取数据，请稍候");

		ServiceRequest.getWorkTaskList(handler);
	}

	/**
	 * Takes the custom name of the first entry whose module name is 团队任务 and stops searching
	 * there. With no such entry, an empty or null list, or no userInfo_, the title falls back to
	 * 团队任务 itself. For example, if the second entry has module name 团队任务 and custom name X, the
	 * title is X.
	 */
	private void initTitleText(){
		if(userInfo_ != null){
			customInfos = userInfo_.getCustomInfos_();
			if(customInfos != null && customInfos.size() > 0){
				for(int i = 0 ; i < customInfos.size(); i ++){
					if("团队任务".equals(customInfos.get(i).getModuleName())){
						title_name = customInfos.get(i).getCustomName();
						return;
					}else{
						title_name = "团队任务";
					}
				}
			}else{
				title_name = "团队任务";
			}
		}else{
			title_name = "团队任务";
		}
	}
	private void initUi() {
		setContentView(R.layout.activity_work_team_undotask_list);

		title_tv = (TextView) findViewById(R.id.title_tview);
		// Must run before setText so that title_name is already filled.
		initTitleText();
		title_tv.setText(title_name);

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		right_btn = (Button) findViewById(R.id.rigth_btn);
		right_btn.setBackgroundResource(R.drawable.btn_work_team_preson_style);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);

		undo_btn = (Button) findViewById(R.id.undo_btn);
		undo_btn.setOnClickListener(this);

		do_btn = (Button) findViewById(R.id.do_btn);
		do_btn.setOnClickListener(this);

		create_btn = (Button) findViewById(R.id.create_btn);
		create_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.undo_btn:
			// Styles the buttons first; setCurrentItem then also fires onPageSelected if the page
			// actually changes, which runs the same styling again.
			showUnDoListBtnDrable();
			mPager.setCurrentItem(0);
			break;
		case R.id.do_btn:
			showDoListBtnDrable();
			mPager.setCurrentItem(1);
			break;
		case R.id.create_btn:
			jumpToPage(WorkTeamTaskCreateTaskActivity.class);
			break;
		case R.id.rigth_btn:
			jumpToPage(WorkTeamListActivity.class);
			break;
		}
	}

	/**
	 * Marks page 0 as current, sends message 7048 to the undo fragment when it and its handler
	 * exist, and highlights the left button.
	 */
	private void showUnDoListBtnDrable() {
		flag_ = false;

		if (undoFragment != null) {
			if (undoFragment.getHandler() != null) {
				undoFragment.getHandler().sendEmptyMessage(7048);
			}
		}

		undo_btn.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
		do_btn.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
	}

	/**
	 * Mirror of showUnDoListBtnDrable for page 1: it sends message 101 to the done fragment and
	 * highlights the right button.
	 */
	private void showDoListBtnDrable() {
		if (doFragment != null) {
			if (doFragment.getHandler() != null) {
				doFragment.getHandler().sendEmptyMessage(101);
			}
		}

		flag_ = true;
		do_btn.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
		undo_btn.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.fragment_container);
		mPager.setAdapter(new MyPager(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the buttons, flag_ and the fragment refresh in step when the user swipes
			// between pages instead of tapping a button.
			switch (arg0) {
			case 0:
				showUnDoListBtnDrable();
				break;
			case 1:
				showDoListBtnDrable();
				break;
			}
		}
	}

	// PagerAdapter的功能和AdapterView的Adapter相似
	class MyPager extends FragmentPagerAdapter {

		public MyPager(FragmentManager fm) {
			super(fm);
		}

		// 根据指定位置实例化一个Fragment
		@Override
		public Fragment getItem(int position) {
			// Position 0 must give the undo fragment and position 1 the done fragment, because
			// instantiateItem casts by the same positions.
			Fragment fragment = null;
			// 重用已创建的fragment
			switch (position) {
			case 0:
				if (undoFragment == null) {
					undoFragment = WorkTeamUndoTaskFragment.getIntance();
				}
				fragment = undoFragment;
				break;
			case 1:
				if (doFragment == null) {
					doFragment = WorkTeamDoTaskFragment.getIntance();
				}
				fragment = doFragment;
				break;
			}
			return fragment;
		}

		// 系统恢复的fragment不经过getItem，在此取回引用
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			switch (position) {
			case 0:
				undoFragment = (WorkTeamUndoTaskFragment) fragment;
				break;
			case 1:
				doFragment = (WorkTeamDoTaskFragment) fragment;
				break;
			}
			return fragment;
		}

		// 返回创建的总界面个数
		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Appends a task to doTaskList_ if its state is 完成, 无法完成 or 取消, and to undoTaskList_ if its
	 * state is 待完成, 进行中, 即将完成 or empty. Any other state goes to neither list. Nothing is cleared
	 * first, so each call adds to what the lists already hold.
	 */
	private void getTaskList(ArrayList<WorkTeamTaskBean> list) {
		if (list.size() > 0) {
			for (WorkTeamTaskBean obean : list) {
				if (obean.getState().equals("完成") || obean.getState().equals("无法完成")
						|| obean.getState().equals("取消")) {
					doTaskList_.add(obean);
				}else if(obean.getState().equals("待完成") 
						|| obean.getState().equals("进行中")
						|| obean.getState().equals("即将完成")
						|| obean.getState().equals("")){
					undoTaskList_.add(obean);
				}
			}
		}
	}

	/**
	 * Runs on the main thread. Code 7000 carries a WorkTeamTaskListResp when arg1 is 0, and code
	 * 7001 carries an error text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// When arg1 is non-zero, only the dialog is closed.
				if (msg.arg1 == 0) {
					WorkTeamTaskListResp resp = (WorkTeamTaskListResp) msg.obj;
					// Result code 0 means success, 2 opens the login-timeout dialog, and any other
					// code shows the server's message as a toast.
					if (resp.getResultBean().getRet_() == 0) {
						userInfo_.setAllTaskList_(resp.getList_());

						getTaskList(resp.getList_());
						// If page 1 was showing, this switch reaches onPageSelected, which sets
						// flag_ back to false before the check below.
						mPager.setCurrentItem(0);

						// The undo page is told to refresh only when it is recorded as the page
						// showing, while the done page is told every time.
						if (flag_ == false) {
							if (undoFragment != null) {
								if (undoFragment.getHandler() != null) {
									undoFragment.getHandler().sendEmptyMessage(
											7048);
								}
							}
						}

						if (doFragment != null) {
							if (doFragment.getHandler() != null) {
								doFragment.getHandler().sendEmptyMessage(7048);
							}
						}

					} else if (resp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				}

				break;
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each list is cleared and dropped only when it holds items; an empty list stays
		// allocated.
		if (doTaskList_.size() > 0) {
			doTaskList_.clear();
			doTaskList_ = null;
		}

		if (undoTaskList_.size() > 0) {
			undoTaskList_.clear();
			undoTaskList_ = null;
		}

		// Also empties the full task list that the reply handler stored on userInfo_.
		if (userInfo_.getAllTaskList_().size() > 0) {
			userInfo_.getAllTaskList_().clear();
		}
	}
}
