/*
 * Shows the host activity's undoTaskList_ and lets the user edit, delete or cancel a task. Message
 * 100 selects an action by index into items. Cancel and delete show a progress dialog and send
 * ServiceRequest.cancelWorkTask with this fragment's handler. Replies under 7000 or 7001 dismiss
 * the dialog, and a successful reply removes the task at curIndex_. The handler is only built in
 * onCreate, so messages can be sent only after that point.
 */
package com.pelnelio.tianyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.activity.WorkTeamTaskCreateTaskActivity;
import com.pelnelio.tianyi.activity.WorkTeamUndoTaskListActivity;
import com.pelnelio.tianyi.adapter.WorkTeamTaskListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;

import java.util.ArrayList;

public class WorkTeamUndoTaskFragment extends Fragment {
	private static WorkTeamUndoTaskFragment mInstance = null;
	/**
	 * Static and shared across instances; each refresh points it at the activity's undoTaskList_
	 * itself, not a copy.
	 */
	private static ArrayList<WorkTeamTaskBean> adapterData_ = new ArrayList<WorkTeamTaskBean>();
	private WorkTeamUndoTaskListActivity taskUndoActivity_ = null;
	private ListView listview = null;
	private WorkTeamTaskListAdapter adapter = null;
	/**
	 * The order differs from the action list elsewhere: arg1 0 edits, 1 deletes (type 1), 2
	 * cancels (type 0). An out-of-range arg1 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] items = {"修改", "删除", "取消"};
	private String curTaskId_ = "";
	private int curIndex_;
	private WorkTeamTaskBean curWorkTeamTaskBean_ = null;
	
	public static WorkTeamUndoTaskFragment getIntance() {
		if (mInstance == null) {
			mInstance = new WorkTeamUndoTaskFragment();
		}
		return mInstance;
	}
	
	// 在onCreate中创建
	public Handler handler = null;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public Handler getHandler() {
		return handler;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reassigns the reference only; the adapter itself changes on message 7048 or after a
		// successful removal.
		adapterData_ = taskUndoActivity_.undoTaskList_;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskUndoActivity_ = (WorkTeamUndoTaskListActivity) getActivity();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case 100:// 选择操作项
						if(items[msg.arg1].equals("取消")) {
							cancelWorkTask(0, curTaskId_);
						} else if(items[msg.arg1].equals("删除")) {
							cancelWorkTask(1, curTaskId_);
						} else if(items[msg.arg1].equals("修改")) {
							Bundle bundle = new Bundle();
							bundle.putInt("from", 1);
							bundle.putSerializable("bean", curWorkTeamTaskBean_);
							taskUndoActivity_.jumpToPage(
									WorkTeamTaskCreateTaskActivity.class, bundle, false);
						}
						break;
					case 7000:
						taskUndoActivity_.dismissProgressDialog();
						switch (msg.arg1) {						
						case 2:// 取消任务返回参数
							ResultBean resp = (ResultBean) msg.obj;
							// A return code of 0 shows the message and removes the task, 2 opens
							// the login time-out dialog, and any other value just shows the
							// message.
							if (resp.getRet_() == 0) {
								taskUndoActivity_.showToastMsg(resp.getRegMag_());

								taskUndoActivity_.undoTaskList_.remove(curIndex_);
								adapterData_ = taskUndoActivity_.undoTaskList_;
								adapter.setData(adapterData_);
								adapter.notifyDataSetChanged();
							} else if (resp.getRet_() == 2) {
								taskUndoActivity_.showLoginTimeOutDialog();
							} else {
								taskUndoActivity_.showToastMsg(resp.getRegMag_());
							}
							break;

						default:
							break;
						}
						break;
					case 7001:// 网络错误
						taskUndoActivity_.dismissProgressDialog();
						if (msg.obj != null) {
							taskUndoActivity_.showToastMsg(msg.obj.toString());
						}
						break;
					case 7048:// 刷新列表
						adapterData_ = taskUndoActivity_.undoTaskList_;
						// An empty list shows the notice and returns early, so the adapter keeps
						// whatever rows it had.
						if(adapterData_.size() <= 0) {
							taskUndoActivity_.showToastMsg("您暂无待完成的任务！");
							return;
						}
						adapter.setData(adapterData_);
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_team_undo_task, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listview = (ListView) view.findViewById(R.id.listview);
		// The flag false sets this adapter apart from the one built with true for doTaskList_.
		adapter = new WorkTeamTaskListAdapter(taskUndoActivity_, adapterData_, false, taskUndoActivity_.phone_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WorkTeamTaskBean bean = (WorkTeamTaskBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					// A tap opens the create screen with from = 2, whereas the edit action sends
					// from = 1.
					bundle.putInt("from", 2);
					taskUndoActivity_.jumpToPage(
							WorkTeamTaskCreateTaskActivity.class, bundle, false);
				}
			}

		});
	}
	
	/**
	 * Type 0 shows the cancelling text and any other type the deleting text; the type then goes to
	 * the request unchanged.
	 */
	private void cancelWorkTask(int type, String task_id) {
		String str = null;
		if (type == 0) {
			str = "正在取消任务，请稍候";
		} else {
			str = "正在删除任务，请稍候";
		}
		taskUndoActivity_.showProgressDialog(str);
		ServiceRequest.cancelWorkTask(handler, task_id, type);
	}

}
