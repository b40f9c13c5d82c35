/*
 * Shows one work team's members from a WorkTeamInfo bean and lets the founder remove a member with
 * the list's slide-delete button or add members through ContactWrokMultiSelectActivity. Both
 * changes go through ServiceRequest.delOrAddWorkTeamPerson. flag_ records which change is pending,
 * so the shared 7000 reply either removes the row at position_ or appends the added people.
 * isPostData_ becomes true after any successful change; leaving through the back button or key
 * then reopens WorkTeamListActivity so it can show the change.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkTeamInfoAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamInfo;
import com.pelnelio.tianyi.bean.WorkTeamPerson;
import com.pelnelio.tianyi.widgets.SlidingDelListView;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkTeamInfoActivity extends BaseActivity implements View.OnClickListener{

	public static Handler handler = null;
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button right_btn = null;
	private TextView explain_tv = null;
	private SlidingDelListView listview = null;
	private WorkTeamInfoAdapter adapter = null;
	private int position_;
	private boolean flag_ = false;
	private WorkTeamInfo workTeamInfo_ = null;
	private ArrayList<WorkTeamPerson> adapterData_ = new ArrayList<WorkTeamPerson>();
	private boolean isPostData_ = false;
	private String notice_receivers_ = "";
	private String notice_receivers_name_ = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 7000://工作团队成员删除或者添加
					dismissProgressDialog();
					if(msg.arg1 == 0){
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0){
							// Records that the team changed so that leaving reopens the list
							// screen.
							isPostData_ = true;
							if(!flag_){
								showToastMsg("删除成功");
								// position_ was stored by clickHappend just before the delete
								// request was sent.
								adapterData_.remove(position_);
							}else{
								showToastMsg("添加成功");
								adapterData_.addAll(getAddSuccessPerson());
							}
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
						}else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getRegMag_());
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					if(msg.obj != null){
						showToastMsg(msg.obj.toString());
					}
					break;
				case 7232638:
					if(msg.obj != null){
						// Picker reply: the org contact info is reset first, then the selection is
						// read from the map.
						userInfo_.setOrgConInfo_(null);
						HashMap<String,String> _map = (HashMap<String,String>) msg.obj;
						if(_map != null){
							notice_receivers_ = _map.get("_phone");
							notice_receivers_name_ = _map.get("_name");
						}
						// Phones already in the team are cut out of the selection strings, which
						// leaves empty slots between commas: "p1,p2" with p1 already a member
						// becomes ",p2".
						if(workTeamInfo_.getList().size() > 0){
							for(WorkTeamPerson bean:workTeamInfo_.getList()){
								if(notice_receivers_.contains(bean.getPhone())){
									notice_receivers_ = notice_receivers_.replace(bean.getPhone(), "");
									notice_receivers_name_ = notice_receivers_name_.replace(bean.getName(), "");
								}
							}
						}
						// Sends the add request only if something other than commas is left; flag_
						// true marks it as an add.
						if(!notice_receivers_.replace(",", "").equals("") && !TextUtils.isEmpty(notice_receivers_)){
							flag_ = true;
							delOrAddWorkTeamPerson("正在处理数据，请稍候", workTeamInfo_.getId(), notice_receivers_, "");
						}
					}
					break;
				}
			}
		};
		receivedBundle();
		// With no bean the screen closes before any layout is set.
		if(workTeamInfo_ == null){
			finish();
			return;
		}
		initUi();
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	private void receivedBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// A missing "bean" key yields null. finish() here does not stop onCreate, so the null
			// check there is what returns early.
			workTeamInfo_ = (WorkTeamInfo)bundle.getSerializable("bean");
			if(workTeamInfo_ == null)
				finish();
		}
	}
	
	private void initUi(){
		setContentView(R.layout.activiy_work_team_info);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(workTeamInfo_.getTeam_name());
		
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		right_btn = (Button) findViewById(R.id.rigth_btn);
		right_btn.setBackgroundResource(R.drawable.btn_work_team_task_style);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		findViewById(R.id.add_btn).setOnClickListener(this);
		
		explain_tv = (TextView) findViewById(R.id.explain_tv);
		if(TextUtils.isEmpty(workTeamInfo_.getRemark())){
			explain_tv.setVisibility(View.GONE);
		}else{
			explain_tv.setText(workTeamInfo_.getRemark());
		}
		
		listview = (SlidingDelListView) findViewById(R.id.listview);
		adapterData_ = workTeamInfo_.getList();
		adapter = new WorkTeamInfoAdapter(this, adapterData_,workTeamInfo_.getManager_json());
		listview.setAdapter(adapter);
		
		listview.setDelButtonClickListener(new SlidingDelListView.DelButtonClickListener(){
			@Override
			public void clickHappend(int position){
				position_ = position;
				WorkTeamPerson bean = (WorkTeamPerson)adapter.getItem(position);
				if(bean != null){
					// Only the founder, matched by phone against the logged-in user, may delete.
					// The request sends an empty add string and the member's phone.
					if(workTeamInfo_.getFounder_phone().equals(userInfo_.getUser_phone())){
						flag_ = false;
						delOrAddWorkTeamPerson("正在删除，请稍候", workTeamInfo_.getId(), "", bean.getPhone());
					}else{
						showToastMsg("您不是该团队创建人，不能进行删除操作");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View arg0){
		switch(arg0.getId()){
		case R.id.left_btn:
			jumpWorkTeamListActivity();
			break;
		case R.id.rigth_btn:
			Bundle bundle = new Bundle();
			bundle.putString("teamId", workTeamInfo_.getId());
			jumpToPage(WorkTeamAllTaskActivity.class,bundle,false);
			break;
		// The picker hands its choice back with from 5 (7232638 above); nothing started it.
		case R.id.add_btn:
			Bundle picker = new Bundle();
			picker.putBoolean("flag", true);
			picker.putInt("from", 5);
			jumpToPage(ContactWrokMultiSelectActivity.class,picker,false);
			break;
		}
	}

	/**
	 * 删除或者增加团队成员
	 */
	private void delOrAddWorkTeamPerson(String msg,String team_id,String add_phones,String del_phones){
		showProgressDialog(msg);
		// Passes userInfo_.getZongji() along with the team id; the reply arrives on handler as
		// 7000 or 7001.
		ServiceRequest.delOrAddWorkTeamPerson(handler, userInfo_.getZongji(), team_id, add_phones, del_phones);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so that getHandler() returns null once this screen is gone.
		if(handler != null){
			handler = null;
		}
		userInfo_.setOrgConInfo_(null);
	}
	
	/**
	 * Builds the newly added people from the parallel strings and skips empty phone slots: ",p2"
	 * with ",n2" splits into ["","p2"] and ["","n2"] and gives one person, p2. Different counts
	 * give no one.
	 */
	private ArrayList<WorkTeamPerson> getAddSuccessPerson(){
		ArrayList<WorkTeamPerson> list = new ArrayList<WorkTeamPerson>();
		WorkTeamPerson bean;
		if(!TextUtils.isEmpty(notice_receivers_)){
			String[] names = notice_receivers_name_.split(",");
			String[] phones = notice_receivers_.split(",");
			if(names.length == phones.length){
				for(int i=0;i<names.length;i++){
					if(!phones[i].equals("")){
						bean = new WorkTeamPerson();
						bean.setName(names[i]);
						bean.setPhone(phones[i]);
						bean.setTeam_id(workTeamInfo_.getId());
						list.add(bean);
					}
				}
				return list;
			}
		}
		return list;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// jumpWorkTeamListActivity finishes this screen; the event still goes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			jumpWorkTeamListActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void jumpWorkTeamListActivity(){
		// The list screen is restarted only if a change was saved; otherwise this screen simply
		// closes.
		if(isPostData_){
			Intent intent = new Intent();
			intent.setClass(this, WorkTeamListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
	
}
