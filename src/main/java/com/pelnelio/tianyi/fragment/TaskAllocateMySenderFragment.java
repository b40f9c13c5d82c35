/*
 * Lists the tasks in the host activity's dataList_ whose add phone equals the activity's phone_,
 * and opens the detail page for a tapped task. The list is rebuilt from that data each time the
 * fragment resumes, by posting message 7048 to its own handler. Message 100 shows a no-results
 * toast when the list is empty.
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

public class TaskAllocateMySenderFragment extends Fragment {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	public static TaskAllocateMySenderFragment mInstance = null;
	private TaskAllacateActivity mainActivity_ = null;

	private ListView listview = null;
	private TaskAllocateAdapter adapter = null;
	private ArrayList<TaskAllocateBean> adapterData_ = new ArrayList<TaskAllocateBean>();

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Built when the fragment object is constructed, so it uses the looper of that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Only shows a toast; the empty list stays on screen.
				if (adapterData_.size() <= 0)
					mainActivity_.showToastMsg("暂未查到结果");
				break;
			case 7048:
				// Replaces the adapter's data with a freshly filtered list rather than editing the
				// old one.
				adapterData_ = getList();
				adapter.setDate(adapterData_);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public static TaskAllocateMySenderFragment getInstance() {
		if (mInstance == null) {
			mInstance = new TaskAllocateMySenderFragment();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used for filtering, toasts and navigation. It is null before onCreate, and getList then
		// returns an empty list.
		mainActivity_ = (TaskAllacateActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frag_task_allocate_unover, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listview = (ListView) view.findViewById(R.id.listview);

		// The adapter starts with the empty initial list; real items arrive when onResume posts
		// 7048.
		adapter = new TaskAllocateAdapter(mainActivity_, adapterData_);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TaskAllocateBean bean = (TaskAllocateBean) adapter
						.getItem(arg2);
				// Positions with no item are ignored; otherwise the task is passed to the detail
				// page under the key "bean".
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					mainActivity_.jumpToPage(TaskAllocateDetailActivity.class,
							bundle, false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The rebuild is posted rather than run directly, so it runs after onResume returns and
		// picks up any change to the activity's dataList_ since the last visit.
		handler.sendEmptyMessage(7048);
	}

	private ArrayList<TaskAllocateBean> getList() {
		ArrayList<TaskAllocateBean> list = new ArrayList<TaskAllocateBean>();
		// Keeps matching tasks in their original order; if phone_ matches two of five entries, the
		// result holds those two. With no activity or an empty dataList_ the result is empty.
		if (mainActivity_ != null && mainActivity_.dataList_.size() > 0) {
			for (int i = 0; i < mainActivity_.dataList_.size(); i++) {
				if (mainActivity_.dataList_.get(i).getAdd_phone()
						.equals(mainActivity_.phone_)) {
					list.add(mainActivity_.dataList_.get(i));
				}
			}
		}
		return list;
	}
}
