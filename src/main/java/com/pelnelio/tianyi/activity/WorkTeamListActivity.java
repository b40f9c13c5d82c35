/*
 * Shows the signed-in user's work teams in a swipe-to-delete list and lets them create, edit, view
 * or delete teams. onCreate builds the views and then asks ServiceRequest for the team list, with
 * replies coming back to the shared handler. A click opens the detail page, or shows an
 * edit/detail choice when the user's phone matches the team founder's phone. Delete is offered
 * only for teams the user founded. The index of the swiped row is kept in position_ until the
 * delete reply arrives, and the successful reply removes that row.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkTeamListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamInfo;
import com.pelnelio.tianyi.bean.WorkTeamResp;
import com.pelnelio.tianyi.widgets.SlidingDelListView;

import java.util.ArrayList;

/**
 * 功能模块《工作团队》
 * 
 * 页面：团队列表页面
 * 
 * 
 */

public class WorkTeamListActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv = null;
	private Button back_btn = null;
	private TextView hint_tv = null;
	private Button create_btn = null;
	private SlidingDelListView listview = null;
	private WorkTeamListAdapter adapter= null;
	
	/**
	 * Order matters: index 0 opens the edit page and any other index opens the detail page, as
	 * handled in showSelectDialog.
	 */
	private String[] items_ = {"修改团队信息","查看团队详情"};
	
	/**
	 * Starts empty for the adapter and is replaced by the server's list when a successful list
	 * reply arrives.
	 */
	private ArrayList<WorkTeamInfo> workTeamList = new ArrayList<WorkTeamInfo>();
	//点击index
	private int position_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initUi();
		getWorkTeam();
	}
	private void initUi(){
		setContentView(R.layout.activity_work_team_list);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("我的团队");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		hint_tv.setOnClickListener(this);
		create_btn = (Button) findViewById(R.id.create_btn);
		create_btn.setOnClickListener(this);
		listview = (SlidingDelListView) findViewById(R.id.listview);
		adapter = new WorkTeamListAdapter(this,workTeamList);
		listview.setAdapter(adapter);
		listview.setDelButtonClickListener(new SlidingDelListView.DelButtonClickListener() {
			@Override
			public void clickHappend(int position) {
				position_ = position;
				final WorkTeamInfo bean = (WorkTeamInfo) adapter.getItem(position);
				if(bean!=null){
					// Ownership is decided by comparing the founder's phone with the logged-in
					// user's phone, and only a match sends the delete request.
					if(bean.getFounder_phone().equals(userInfo_.getUser_phone())){
						delWorkTeam(bean.getId());
					}else{
						showToastMsg("您不是该团队创建人，不能进行删除操作");
					}
				}else{
					showToastMsg("删除失败");
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				final WorkTeamInfo bean = (WorkTeamInfo) adapter.getItem(position);
				if(bean!=null){
					// The founder gets a choice between editing and viewing, while anyone else
					// goes straight to the read-only detail page.
					if(bean.getFounder_phone().equals(userInfo_.getUser_phone())){
						showSelectDialog(bean);
					}else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						jumpToPage(WorkTeamInfoActivity.class,bundle,false);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.create_btn:
		// The empty-list hint shares this branch, so tapping it also starts team creation.
		// Creation is allowed only when the user's getGongzuorenwu value is non-empty.
		case R.id.hint_tv:
			if(!TextUtils.isEmpty(userInfo_.getGongzuorenwu())){
				jumpToPage(WorkTeamCreateActivity.class);
			}else{
				showToastMsg("未被授权机构或分组，不能创建团队");
			}
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// arg1 tells the two replies apart: 0 carries the team list as a WorkTeamResp, and
				// 1 carries a delete result as a ResultBean.
				if(msg.arg1==0){
					WorkTeamResp resp = (WorkTeamResp) msg.obj;
					// A ret_ of 0 means success and 2 means the login has timed out. Any other
					// value shows the server's message.
					if(resp.getResultBean().getRet_()==0){
						workTeamList = resp.getList();
						if(workTeamList.size()>0){
							adapter.setData(workTeamList);
							adapter.notifyDataSetChanged();
						}else{
							// With no teams, the list is hidden and the clickable hint is shown in
							// its place.
							hint_tv.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}else if(resp.getResultBean().getRet_() == 2){
						showLoginTimeOutDialog();
					}else{
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				}else if(msg.arg1==1){
					ResultBean resp = (ResultBean) msg.obj;
					if(resp.getRet_()==0){
						// Removes by the index saved at swipe time, so the local list stays in
						// step with the rows without another fetch.
						workTeamList.remove(position_);
						adapter.setData(workTeamList);
						adapter.notifyDataSetChanged();
					}else if(resp.getRet_() == 2){
						showLoginTimeOutDialog();
					}else{
						showToastMsg(resp.getRegMag_());
					}
				}
				break;
			// A failed request only closes the progress dialog and shows the message if one was
			// attached.
			case 7001://请求服务器失败
				dismissProgressDialog();
				if(msg.obj!=null){
					showToastMsg(msg.obj.toString());
				}
				break;


			}
		}	
	};
	/** 
	 * 获取工作团队列表数据
	 */
	private void getWorkTeam(){
		showProgressDialog("正在获取团队信息，请稍候");
		ServiceRequest.getWorkTeam(handler,1);
	}
	/**
	 * 删除团队请求
	 * @param team_id 团队id
	 */
	private void delWorkTeam(String team_id){
		showProgressDialog("正在删除团队信息，请稍候");
		ServiceRequest.delWorkTeam(handler, userInfo_.getZongji(), team_id);
	}
	/**
	 * 显示页面跳转选择框
	 * @param bean
	 */
	private void showSelectDialog(final WorkTeamInfo bean){
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle("请选择")
		.setItems(items_,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				if(which==0){
					bundle.putInt("from", 1);
					jumpToPage(WorkTeamCreateActivity.class,bundle,false);
				}else{
					jumpToPage(WorkTeamInfoActivity.class,bundle,false);
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
