/*
 * Runs a form that either creates a work team or, when started with "from" set to 1 and a
 * WorkTeamInfo bean, edits that team. The member and manager fields are filled from
 * ContactWrokMultiSelectActivity, which replies through the static handler with message 7232638.
 * isManager_ records which field opened the picker, so the reply lands in the right one. Chosen
 * phones and names are kept as parallel comma-separated strings, turned into JSON arrays on submit
 * and sent by ServiceRequest.createWorkTeam. Its reply comes back as message 7000, or 7001 with an
 * error text, and a success returns to WorkTeamListActivity.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTeamCreateActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static so other code can reach this screen through getHandler(); each onCreate replaces it
	 * with a new instance.
	 */
	public static Handler handler = null;
	private TextView title_tv = null;
	
	private Button back_btn = null;
	private Button create_btn = null;
	private EditText team_name_et = null;
	private Button select_btn = null;
	private EditText team_person_tv = null;
	private EditText remark_et = null;
	private EditText team_manager_et = null;
	private Button select_mameger_btn = null;
	
	/**
	 * Set just before the picker opens; it decides whether the 7232638 reply fills the manager
	 * fields or the member fields.
	 */
	private boolean isManager_ = true;
	
	/**
	 * Member phones joined by commas and aligned by index with notice_receivers_name_, so
	 * getListPerson can pair them: "p1,p2" with "n1,n2" gives two people.
	 */
	private String notice_receivers_ = "";
	private String notice_receivers_name_ = "";
	
	private String manager_notice_receivers_ = "";
	private String manager_notice_receivers_name_ = "";
	
	/**
	 * Org names are only used to build the text shown in the fields; they are not sent with the
	 * request.
	 */
	private String notice_receivers_orgName_ = "";
	private String manager_notice_receivers_orgName_ = "";
	
	
	private int from_ = 0;//from_ 1:修改团队 0:创建团队
	private WorkTeamInfo workTeamInfo_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				// arg1 of 0 means a ResultBean came back. A ret of 0 is success, 2 is a login
				// timeout, and any other value shows the server's message. Other arg1 values only
				// close the dialog.
				case 7000://创建工作团队
					dismissProgressDialog();
					if(msg.arg1 == 0){
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0){
							if(from_ == 1){
								showToastMsg("修改成功");
							}else{
								showToastMsg("创建成功");
							}
							jumpWorkTeamListActivity();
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
						HashMap<String,String> _map = (HashMap<String,String>) msg.obj;
						if(_map != null){
							if(isManager_){
								manager_notice_receivers_ = _map.get("_phone");
								manager_notice_receivers_name_ = _map.get("_name");
								manager_notice_receivers_orgName_ = _map.get("_orgName");
								// Joins names and org names for display, then drops a comma at
								// either end left by an empty part: name "A" with org "" gives
								// "A," and then "A".
								String tmpReceiver_ = manager_notice_receivers_name_+","+manager_notice_receivers_orgName_;
								if(tmpReceiver_.endsWith(",")){
									tmpReceiver_ = tmpReceiver_.substring(0,tmpReceiver_.length()-1);
								}
								if(tmpReceiver_.startsWith(",")){
									tmpReceiver_ = tmpReceiver_.substring(1,tmpReceiver_.length());
								}
								team_manager_et.setText(tmpReceiver_);
							}else{
								notice_receivers_ = _map.get("_phone");
								notice_receivers_name_ = _map.get("_name");
								notice_receivers_orgName_ = _map.get("_orgName");
								String tmpReceiver_ = notice_receivers_name_+","+notice_receivers_orgName_;
								if(tmpReceiver_.endsWith(",")){
									tmpReceiver_ = tmpReceiver_.substring(0,tmpReceiver_.length()-1);
								}
								if(tmpReceiver_.startsWith(",")){
									tmpReceiver_ = tmpReceiver_.substring(1,tmpReceiver_.length());
								}
								team_person_tv.setText(tmpReceiver_);
							}
						}
					}
					break;
				}
			}
		};
		// initUi must run before loadData because loadData writes into its views. receivedBundle
		// sets from_ and workTeamInfo_, which decide whether edit data is loaded.
		initUi();
		receivedBundle();
		if(from_ == 1){
			// Edit mode with no bean has nothing to fill the form from, so the screen closes
			// before loading.
			if(workTeamInfo_ == null){
				finish();
				return;
			}
			loadData();
		}
	}
	
	private void receivedBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Only keys that are present override the defaults, so a missing "from" keeps create
			// mode.
			if(bundle.containsKey("from")){
				from_ = bundle.getInt("from");
			}
			if(bundle.containsKey("bean")){
				workTeamInfo_ = (WorkTeamInfo)bundle.getSerializable("bean");
			}
		}
	}
	
	/**
	 * Rebuilds the parallel phone and name strings from the bean, adding a comma before every
	 * entry after the first. Managers (p1,n1) and (p2,n2) give "p1,p2" and "n1,n2". The org-name
	 * strings stay empty here.
	 */
	private void loadData(){
		team_name_et.setText(workTeamInfo_.getTeam_name());
		for(int i=0;i<workTeamInfo_.getManager_map().size();i++){
			if(manager_notice_receivers_.equals("")){
				manager_notice_receivers_ = workTeamInfo_.getManager_map().get(i).get("phone");
				manager_notice_receivers_name_ =  workTeamInfo_.getManager_map().get(i).get("name");
			}else{
				manager_notice_receivers_ = manager_notice_receivers_+","+workTeamInfo_.getManager_map().get(i).get("phone");
				manager_notice_receivers_name_ = manager_notice_receivers_name_+","+workTeamInfo_.getManager_map().get(i).get("name");
			}
		}
		team_manager_et.setText(manager_notice_receivers_name_);
		for(int i=0;i<workTeamInfo_.getList().size();i++){
			if(notice_receivers_.equals("")){
				notice_receivers_ = workTeamInfo_.getList().get(i).getPhone();
				notice_receivers_name_ = workTeamInfo_.getList().get(i).getName();
			}else{
				notice_receivers_ = notice_receivers_+","+workTeamInfo_.getList().get(i).getPhone();
				notice_receivers_name_ = notice_receivers_name_+","+workTeamInfo_.getList().get(i).getName();
			}
		}
		team_person_tv.setText(notice_receivers_name_);
		remark_et.setText(workTeamInfo_.getRemark());
		create_btn.setText("修改团队");
		title_tv.setText("修改团队");
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	private void initUi(){
		setContentView(R.layout.activity_work_team_create);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("创建团队");
		
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		team_person_tv = (EditText) findViewById(R.id.team_person_tv);
		team_person_tv.setOnClickListener(this);
		
		select_btn = (Button) findViewById(R.id.select_btn);
		select_btn.setOnClickListener(this);
		
		team_name_et = (EditText) findViewById(R.id.team_name_et);
		
		create_btn = (Button) findViewById(R.id.create_btn);
		create_btn.setOnClickListener(this);
		
		remark_et = (EditText) findViewById(R.id.remark_et);
		
		team_manager_et = (EditText) findViewById(R.id.team_manager_et);
		team_manager_et.setOnClickListener(this);
		
		select_mameger_btn = (Button) findViewById(R.id.select_mameger_btn);
		select_mameger_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0){
		switch(arg0.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.create_btn:
			if(dataIsVaild()){
				createWorkTeam();
			}
			break;
		case R.id.select_btn:
		// The button and the member field both open the same picker, with flag true and from 6.
		case R.id.team_person_tv:
			isManager_ = false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("flag", true);
			bundle.putInt("from", 6);
			jumpToPage(ContactWrokMultiSelectActivity.class,bundle,false);
			break;
		case R.id.select_mameger_btn:
		case R.id.team_manager_et:
			isManager_ = true;
			Bundle bundle1 = new Bundle();
			bundle1.putInt("from", 6);
			bundle1.putBoolean("flag", true);
			jumpToPage(ContactWrokMultiSelectActivity.class,bundle1,false);
			break;
		}
	}

	/**
	 * Checks the name, then the members, then the remark, and shows a toast for the first one that
	 * is empty. The manager field is not checked.
	 */
	private boolean dataIsVaild(){
		boolean flag_ = false;
		if(TextUtils.isEmpty(team_name_et.getText().toString())){
			showToastMsg("请输入团队名称");
		}else if(TextUtils.isEmpty(team_person_tv.getText().toString())){
			showToastMsg("请选择团队成员");
		}else if(TextUtils.isEmpty(remark_et.getText().toString())){
			showToastMsg("请输入备注信息");
		}else{
			flag_ = true;
		}
		return flag_;
	}
	
	/**
	 * 创建工作团队
	 */
	private void createWorkTeam(){
		showProgressDialog("正在处理数据，请稍候");
		// Edit sends the existing team id and mode 1; create sends an empty id and mode 0.
		if(from_ == 1){
			ServiceRequest.createWorkTeam(handler, userInfo_.getUser_phone(), 
					userInfo_.getUser_name(), 
					team_name_et.getText().toString(), 
					remark_et.getText().toString(), 
					getPersonJson(),
					getManagerJson(),
					workTeamInfo_.getId(),
					1);
		}else{
			ServiceRequest.createWorkTeam(handler, userInfo_.getUser_phone(), 
					userInfo_.getUser_name(), 
					team_name_et.getText().toString(), 
					remark_et.getText().toString(), 
					getPersonJson(),
					getManagerJson(),
					"",
					0);
		}
	}
	
	
	/**
	 * The member array also includes the managers. Both lists are merged, so the server gets
	 * everyone in one array.
	 */
	private String getPersonJson(){
		JSONArray array = new JSONArray();
		ArrayList<String> phoneList = new ArrayList<String>();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<Map<String,String>> totalList = new ArrayList<Map<String,String>>();
		try{
			ArrayList<Map<String,String>> personList = getListPerson(notice_receivers_,notice_receivers_name_);
			ArrayList<Map<String,String>> managerList = getListPerson(manager_notice_receivers_,manager_notice_receivers_name_);
			totalList.addAll(personList);
			totalList.addAll(managerList);
			// The HashSet keeps one copy of maps whose phone and name are both equal, so a person
			// picked as both member and manager appears once. The array then follows the set's
			// order, not the order of selection.
			Set<Map<String, String>> setList = new HashSet<Map<String, String>>(totalList);
			ArrayList<Map<String,String>> _list = new ArrayList<Map<String,String>>(setList);
			if(_list.size() > 0){
				for(int i=0;i<_list.size();i++){
					JSONObject obj = new JSONObject();
					obj.put("phone", _list.get(i).get("phone"));
					obj.put("name", _list.get(i).get("name"));
					array.put(obj);
				}
			}
		}catch(Exception e){
			
		}
		return array.toString();
	}
	
	
	/**
	 * Only the managers are sent here; with no manager selected the result is "[]".
	 */
	private String getManagerJson(){
		JSONArray array = new JSONArray();
		ArrayList<Map<String,String>> list = getListPerson(manager_notice_receivers_, manager_notice_receivers_name_);
		if(list.size() > 0){
			try{
				for(int i=0;i<list.size();i++){
					JSONObject obj = new JSONObject();
					obj.put("phone", list.get(i).get("phone"));
					obj.put("name", list.get(i).get("name"));
					array.put(obj);
				}
			}catch(Exception e){
				
			}
			
		}
		return array.toString();
	}
	
	/**
	 * Pairs names and phones by index. An empty phone string, or a different count of names and
	 * phones, returns an empty list, so a mismatch drops everyone: "p1,p2" with "n1" gives no
	 * entries.
	 */
	private ArrayList<Map<String,String>> getListPerson(String phonesStr,String namesStr){
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if(!TextUtils.isEmpty(phonesStr)){
			String[] names = namesStr.split(",");
			String[] phones = phonesStr.split(",");
			if(names.length == phones.length){
				for(int i=0;i<names.length;i++){
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("phone", phones[i]);
					map.put("name",names[i]);
					list.add(map);
				}
				return list;
			}
		}
		return list;
	}
	
	private void  jumpWorkTeamListActivity(){
		Intent intent = new Intent();
		intent.setClass(this, WorkTeamListActivity.class);
		// CLEAR_TOP brings back an existing list screen in the task and removes the screens above
		// it; finish then closes this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the org contact info held on userInfo_ to null as this screen is destroyed.
		userInfo_.setOrgConInfo_(null);
	}
	
}
