/*
 * Shows the host activity's tasks whose state is "完成" or "无法完成" and opens a detail screen when a
 * row is tapped. onCreate keeps the host activity, onViewCreated builds the adapter, and onResume
 * posts message 7048. The handler then rebuilds the list from the activity's dataList_ through
 * getList and pushes it into the adapter. A single instance lives in the static mInstance.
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

public class TaskAllocateOverFragment extends Fragment {

    /**
     * Only assigned in getInstance, so every caller of getInstance gets the same fragment object.
     */
    public static TaskAllocateOverFragment mInstance = null;
    private TaskAllacateActivity mainActivity_ = null;
    private ListView listview = null;
    private TaskAllocateAdapter adapter = null;
    private ArrayList<TaskAllocateBean> adapterData_ = new ArrayList<TaskAllocateBean>();

    /**
     * Created with the no-argument constructor, so messages are handled on the Looper of the
     * thread that constructed the fragment.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7048:// 刷新列表
                    // getList returns a new list each time, so the adapter only sees the change
                    // after setDate is called with it.
                    adapterData_ = getList();
                    adapter.setDate(adapterData_);
                    adapter.notifyDataSetChanged();
                    break;
                case 100:// 无结果提示
                    // The toast appears only when the last refresh found no matching task;
                    // otherwise this message does nothing.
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
    public static TaskAllocateOverFragment getInstance() {
        if (mInstance == null) {
            mInstance = new TaskAllocateOverFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity; getList and the
        // click listener both rely on this reference.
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
                // arg2 is the tapped row position; the bean is serialized under the key "bean" for
                // TaskAllocateDetailActivity.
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
        // Posting defers the refresh until after onResume returns; the adapter already exists
        // because onViewCreated runs before onResume.
        handler.sendEmptyMessage(7048);
    }

    /**
     * Keeps source order: for states ["完成", "在办", "无法完成"] it returns the first and third tasks. A
     * null activity or an empty dataList_ yields an empty list, and each task's getState() must be
     * non-null.
     */
    private ArrayList<TaskAllocateBean> getList() {
        ArrayList<TaskAllocateBean> list = new ArrayList<TaskAllocateBean>();

        if (mainActivity_ == null || mainActivity_.dataList_.size() <= 0) {
            return list;
        }
        for (int i = 0; i < mainActivity_.dataList_.size(); i++) {
            if ((mainActivity_.dataList_.get(i).getState().equals("完成")
                    || mainActivity_.dataList_.get(i).getState().equals("无法完成"))) {
                list.add(mainActivity_.dataList_.get(i));
            }
        }
        return list;
    }

}
