/*
 * Shows the host activity's doTaskList_ and handles cancel, delete and edit actions on a task.
 * Message 100 picks an action by index into items. Cancel and delete open a progress dialog and
 * call ServiceRequest.cancelWorkTask with this fragment's handler. Replies under 7000 or 7001
 * close the dialog, and a successful 7000 reply removes the task at curIndex_ and refreshes the
 * adapter. The handler reads and writes the static adapterData_, which normally refers to the
 * activity's own doTaskList_ rather than a copy.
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
import com.pelnelio.tianyi.activity.WorkTeamTaskInfoActivity;
import com.pelnelio.tianyi.activity.WorkTeamUndoTaskListActivity;
import com.pelnelio.tianyi.adapter.WorkTeamTaskListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;

import java.util.ArrayList;

public class WorkTeamDoTaskFragment extends Fragment {
	private static WorkTeamDoTaskFragment mInstance = null;
	/**
	 * Static, so it is shared by every instance; onCreate, onResume and the handler all point it
	 * at the activity's doTaskList_.
	 */
	private static ArrayList<WorkTeamTaskBean> adapterData_ = new ArrayList<WorkTeamTaskBean>();
	private WorkTeamUndoTaskListActivity taskUndoActivity_ = null;
	private ListView listview = null;
	private WorkTeamTaskListAdapter adapter = null;
	/**
	 * Message 100 uses msg.arg1 as an index: 0 deletes (type 1), 1 cancels (type 0) and 2 opens
	 * the edit screen. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	private String[] items = {"删除", "取消", "修改"};
	private String curTaskId_ = "";
	private int curIndex_;
	private WorkTeamTaskBean curWorkTeamTaskBean_ = null;

	public static WorkTeamDoTaskFragment getIntance() {
		if (mInstance == null) {
			mInstance = new WorkTeamDoTaskFragment();
		}
		return mInstance;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:// 选择操作项
				taskUndoActivity_.showToastMsg(items[msg.arg1]);
				if (items[msg.arg1].equals("取消")) {
					cancelWorkTask(0, curTaskId_);
				} else if (items[msg.arg1].equals("删除")) {
					cancelWorkTask(1, curTaskId_);
				} else if (items[msg.arg1].equals("修改")) {
					Bundle bundle = new Bundle();
					// The edit screen receives from = 1 together with curWorkTeamTaskBean_.
					bundle.putInt("from", 1);
					bundle.putSerializable("bean", curWorkTeamTaskBean_);
					taskUndoActivity_.jumpToPage(
							WorkTeamTaskCreateTaskActivity.class, bundle, false);
				}
				break;
			case 101:
				// Only shows the toast when the list is empty.
				if (adapterData_.size() <= 0) {
					taskUndoActivity_.showToastMsg("暂无数据！");
				}
				break;
			case 7000:
				taskUndoActivity_.dismissProgressDialog();
				switch (msg.arg1) {
				case 2:// 取消任务返回参数
					ResultBean resp = (ResultBean) msg.obj;
					// A return code of 0 means success, 2 opens the login time-out dialog, and any
					// other value only shows the server's message.
					if (resp.getRet_() == 0) {
						taskUndoActivity_.showToastMsg(resp
								.getRegMag_());

						 // curIndex_ must be the position of the handled task in doTaskList_. An
						 // out-of-range value throws IndexOutOfBoundsException. The adapter then
						 // shows doTaskList_.
						 taskUndoActivity_.doTaskList_.remove(curIndex_);
						adapterData_ = taskUndoActivity_.doTaskList_;
						adapter.setData(adapterData_);
						adapter.notifyDataSetChanged();
					} else if (resp.getRet_() == 2){
						taskUndoActivity_.showLoginTimeOutDialog();
					} else {
						taskUndoActivity_.showToastMsg(resp
								.getRegMag_());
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
				// Takes the activity's list by reference; when it is empty, the adapter is left
				// untouched.
				adapterData_ = taskUndoActivity_.doTaskList_;
				if (adapterData_.size() > 0) {
					adapter.setData(adapterData_);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only resets the reference; the adapter is refreshed only when 7048 arrives.
		adapterData_ = taskUndoActivity_.doTaskList_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		taskUndoActivity_ = (WorkTeamUndoTaskListActivity) getActivity();
		adapterData_ = taskUndoActivity_.doTaskList_;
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
		// The adapter gets the same list object, the flag true and the activity's phone_.
		adapter = new WorkTeamTaskListAdapter(taskUndoActivity_, adapterData_, true, taskUndoActivity_.phone_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WorkTeamTaskBean bean = (WorkTeamTaskBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					taskUndoActivity_.jumpToPage(
							WorkTeamTaskInfoActivity.class, bundle, false);
				}
			}

		});
	}

	/**
	 * A type of 0 shows the cancelling text and any other type shows the deleting text. The type
	 * is passed unchanged to the request, and the 7000 and 7001 branches close the dialog opened
	 * here.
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
