/*
 * Lists the host activity's tasks that are in state "在办" or "已派发" and are assigned to the
 * activity's phone_, and opens a detail screen on tap. onCreate keeps the host activity,
 * onViewCreated creates the adapter, and each onResume posts message 7048. The handler answers
 * that message by rebuilding the list with getList and refreshing the adapter.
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
import com.pelnelio.tianyi.activity.TaskAllacateActivity;
import com.pelnelio.tianyi.activity.TaskAllocateDetailActivity;
import com.pelnelio.tianyi.adapter.TaskAllocateAdapter;
import com.pelnelio.tianyi.bean.TaskAllocateBean;

import java.util.ArrayList;

public class TaskAllocateUnOverFragment extends Fragment {
	public static TaskAllocateUnOverFragment mInstance = null;
	private TaskAllacateActivity mainActivity_ = null;
	private ListView listview = null;
	private TaskAllocateAdapter adapter = null;
	private ArrayList<TaskAllocateBean> adapterData_ = new ArrayList<TaskAllocateBean>();

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7048:// 刷新列表
				// getList builds a new list on every refresh, so adapterData_ is replaced rather
				// than edited.
				adapterData_ = getList();
				int size = adapterData_.size();
				adapter.setDate(adapterData_);
				adapter.notifyDataSetChanged();
				break;
			case 100:// 无结果提示
				// Shows the toast only if the most recent refresh matched no task.
				if (adapterData_.size() <= 0) {
					mainActivity_.showToastMsg("暂未查到结果");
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

	/**
	 * 获取该Fragment对象
	 */
	public static TaskAllocateUnOverFragment getInstance() {
		if (mInstance == null) {
			mInstance = new TaskAllocateUnOverFragment();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the host is a TaskAllacateActivity, whose dataList_ and
		// phone_ getList reads.
		mainActivity_ = (TaskAllacateActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_task_allocate_unover, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new TaskAllocateAdapter(mainActivity_, adapterData_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TaskAllocateBean bean = (TaskAllocateBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					mainActivity_.jumpToPage(
							TaskAllocateDetailActivity.class, bundle, false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onResume returns, when onViewCreated has already created the adapter.
		handler.sendEmptyMessage(7048);
	}

	/**
	 * A task must match both tests. With phone_ "A" and tasks (在办, A), (已派发, B), (完成, A), only the
	 * first is kept. A null activity or an empty dataList_ returns an empty list, and phone_ must
	 * be non-null.
	 */
	private ArrayList<TaskAllocateBean> getList() {
		ArrayList<TaskAllocateBean> list = new ArrayList<TaskAllocateBean>();
		
		if(mainActivity_ == null || mainActivity_.dataList_.size() <= 0) {
			return list;
		} 
		for(int i = 0; i < mainActivity_.dataList_.size(); i++) {
			if((mainActivity_.dataList_.get(i).getState().equals("在办") 
					|| mainActivity_.dataList_.get(i).getState().equals("已派发"))
					&&mainActivity_.phone_.equals(mainActivity_.dataList_.get(i).getPerson_phone())
				) {
				list.add(mainActivity_.dataList_.get(i));
			}
		}
		return list;
	}
}
