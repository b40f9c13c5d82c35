/*
 * Lists the tasks of a single team, chosen by the "teamId" extra from the user's full task list,
 * and opens a task screen chosen by the task's state. The list is filtered once when the screen is
 * built; with no extras nothing matches and an empty-list toast is shown.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkTeamTaskListAdapter;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;

import java.util.ArrayList;

public class WorkTeamAllTaskActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_tv;
	private Button back_btn;
	
	private ListView listview;
	private WorkTeamTaskListAdapter adapter = null;
	private ArrayList<WorkTeamTaskBean> teamTaskList_ = new ArrayList<WorkTeamTaskBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}
	
	private void initUi(){
		setContentView(R.layout.activity_work_team_all_task);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("任务列表");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		
		listview = (ListView) findViewById(R.id.listview);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Keeps only tasks whose team id equals the "teamId" extra; with no extras the list
			// stays empty.
			for(WorkTeamTaskBean bean : userInfo_.getAllTaskList_()){
				if(bean.getTeam_id().equals(bundle.getString("teamId"))){
					teamTaskList_.add(bean);
				}
			}
		}
		
		// The adapter is given the same list and the user's phone, so rows appear in the order of
		// the filtered user task list.
		adapter = new WorkTeamTaskListAdapter(this,teamTaskList_,true,userInfo_.getUser_phone());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				WorkTeamTaskBean bean = (WorkTeamTaskBean) adapter.getItem(position);
				if(bean != null){
					final Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					// Tasks still pending, in progress, nearly done or with an empty state open
					// the create-task screen with from = 2; any other state opens the read-only
					// info screen.
					if(bean.getState().equals("待完成")||bean.getState().equals("进行中")||bean.getState().equals("即将完成")||bean.getState().equals("")){
						bundle.putInt("from", 2);
						jumpToPage(WorkTeamTaskCreateTaskActivity.class,bundle,false);
					}else{
						jumpToPage(WorkTeamTaskInfoActivity.class, bundle, false);
					}
					
				}
			}
		});
		// An empty list, whether from no match or no extras, shows a toast but still leaves the
		// screen open.
		if(teamTaskList_.size() <= 0){
			showToastMsg("暂无任务");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
}
