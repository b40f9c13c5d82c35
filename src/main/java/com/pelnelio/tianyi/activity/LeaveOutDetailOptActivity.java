/*
 * Shows one leave or outing application taken from the launching Intent, loads its approval
 * history from the server, and lets the current user reply to it or void it. onCreate reads the
 * bundle, builds the views, fills them from the bean, then requests the history. Every server
 * reply lands on the static Handler as what 7000 (answer) or 7001 (failure), and a ContactInfo
 * arrives under 7232638. receivedBundle must run before initUi, because flag_ and ApplyTime are
 * read there when the adapter and the type row are set up.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.LeaveOutRecordAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.LeaveOutBean;
import com.pelnelio.tianyi.bean.LeaveOutRecordBean;
import com.pelnelio.tianyi.bean.LeaveOutRecordResp;
import com.pelnelio.tianyi.widgets.MyListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveOutDetailOptActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so getHandler() can hand it to other classes; each onCreate replaces it, so the most
	 * recently created instance receives the messages.
	 */
	private static Handler handler = null;
	
	private TextView title_tv = null; 
	private Button back_btn = null; 
	private TextView type_tv = null;
	private EditText content_et = null;
	private TextView apply_name_tv = null;
	private LinearLayout pifu_layout = null;
	private Button receiver_btn = null;
	private EditText receiver_et = null;
	private Button deal_type_btn = null;
	private TextView deal_type_tv = null;
	private EditText remark_et = null;
	private Button del_btn = null;
	private Button report_btn = null;
	private LinearLayout bottom_layout = null;
	private LinearLayout leave_layout = null;
	private LinearLayout type_tv_layout = null;
	private TextView leave_type_tv = null;
	private RelativeLayout receiver_layout = null;
	private MyListView record_listview = null;
	private LeaveOutRecordAdapter adapter = null;
	private ArrayList<LeaveOutRecordBean> adapterData_ = null;
	private TextView apply_receiver_tv = null;
	private LinearLayout apply_receiver_layout = null;
	private TextView apply_state_tv = null;
	private TextView apply_describe_state_tv = null;
	private TextView leave_time_tv = null;
	
	/**
	 * Set to false by receivedBundle when the application is already 同意 or 不同意, and passed to the
	 * adapter in initUi.
	 */
	private boolean flag_ = true;
	private TextView out_time_ly = null;
	
	
	
	private LeaveOutBean curLeaveOutBean_ = null;

	/**
	 * Read from the bundle and handed back to LeaveOutListActivity after a successful reply; when
	 * true it hides type_tv and relabels the time row as 申请时间.
	 */
	private Boolean ApplyTime = false;
	
	/**
	 * Entries for the decision dialog; picking 不同意 hides the receiver row, and the chosen text is
	 * sent as the state.
	 */
	private String[] dealTypes_ = new String[]{"同意","不同意"};
	private ContactInfo contact_ = null;
	
	//true 表示回复  false 表示删除
	private boolean isDelOrReply_ = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		receivedBundle();
		// receivedBundle's finish() does not end onCreate, so this return keeps initUi and
		// initData from running without a bean.
		if(curLeaveOutBean_ == null){
			return;
		}
		initUi();
		initData();
		leaveApplyHisList();
	}

	
	private void leaveApplyHisList(){
		
		showProgressDialog("正在读取数据，请稍候");
		
		ServiceRequest.leaveApplyHisList(handler,userInfo_.getZongji(), userInfo_.getUser_phone(),getJsonParams());
	}
	
	/**
	 * Builds {"id": <bean id>} for the history request; a JSONException is only printed, and
	 * whatever has been put so far is still returned.
	 */
	private String getJsonParams(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", curLeaveOutBean_.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	
	private void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				//请求返回
				case 7000:
					dismissProgressDialog();
					// arg1 tells the two answers apart: 0 carries a LeaveOutRecordResp with the
					// history, 1 means the reply or void request succeeded.
					if(msg.arg1 == 0){
						LeaveOutRecordResp resp = (LeaveOutRecordResp)msg.obj;
						// ret 0 is success, 2 opens the login-timeout dialog, and any other code
						// shows the server message.
						if(resp.getResultBean().getRet_() == 0){
							adapterData_= resp.getList();
							// With no history records nobody has acted yet, so the assigned
							// receiver from the bean is shown instead of the list.
							if(adapterData_.size()>0){
								adapter.setData(adapterData_);
								adapter.notifyDataSetChanged();
							}else{
								//表示未审批
								apply_receiver_layout.setVisibility(View.VISIBLE);
								apply_receiver_tv.setText(curLeaveOutBean_.getReceiver());
							}
						}else if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getResultBean().getRegMag_());
						}
						
					}else if(msg.arg1 == 1){
						showToastMsg("操作成功");
						// CLEAR_TOP brings back the list screen already on the stack instead of
						// stacking a new one, and ApplyTime keeps that screen in the same mode.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("ApplyTime", ApplyTime);
						intent.putExtras(bundle);
						intent.setClass(LeaveOutDetailOptActivity.this,LeaveOutListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					
					break;
				//请求失败
				case 7001:
					dismissProgressDialog();
					if(msg.obj != null){
						showToastMsg(msg.obj.toString());
					}
					break;
				//选择审批人返回
				case 7232638:
					// Kept so getReportJson can send this contact's phone and name as the next
					// receiver.
					contact_ = (ContactInfo) msg.obj;
					if(contact_ != null){
						receiver_et.setText(contact_.getXingming());
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	
	private void receivedBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			curLeaveOutBean_ = (LeaveOutBean)bundle.getSerializable("bean");
			ApplyTime = bundle.getBoolean("ApplyTime");
		}
		if(curLeaveOutBean_ == null){
			finish();
			return;
		}
		
		// The same final-state test is repeated in initData to hide the reply area.
		if(curLeaveOutBean_.getState().equals("同意") || curLeaveOutBean_.getState().equals("不同意")){
			flag_ = false;
		}
	}
	
	private void initData(){
		type_tv.setText(curLeaveOutBean_.getType());
		content_et.setText(curLeaveOutBean_.getContent());
		apply_name_tv.setText(curLeaveOutBean_.getName());
		// The server state 申请中 is shown as 审批中; any other state is shown as it is.
		if(curLeaveOutBean_.getState().equals("申请中")){
			apply_state_tv.setText("审批中");
		}else{
			apply_state_tv.setText(curLeaveOutBean_.getState());
		}
		
		if(ApplyTime){
			out_time_ly.setText("申请时间：");
		}
		// The period is shown as "<stime>至<etime>", e.g. "08:00至12:00".
		leave_time_tv.setText(curLeaveOutBean_.getStime() + "至" + curLeaveOutBean_.getEtime());
		
		
		if(curLeaveOutBean_.getType().equals("请假")){
			leave_layout.setVisibility(View.VISIBLE);
			leave_type_tv.setText(curLeaveOutBean_.getLeave_type());
		}else{
			leave_layout.setVisibility(View.GONE);
		}
		
		// A decided application gets no reply area and no bottom buttons, and its state is
		// labelled as the result.
		if(curLeaveOutBean_.getState().equals("同意") || curLeaveOutBean_.getState().equals("不同意")){
			pifu_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			apply_describe_state_tv.setText("审批结果：");
		}else{
			apply_describe_state_tv.setText("审批状态：");
			// The reply area and submit button appear only when the receiver phone ends with the
			// user's phone. The delete button further down needs an exact match with the
			// applicant's phone.
			if(curLeaveOutBean_.getReceiver_phone().endsWith(userInfo_.getUser_phone())){
				pifu_layout.setVisibility(View.VISIBLE);
				report_btn.setVisibility(View.VISIBLE);
			}else{
				pifu_layout.setVisibility(View.GONE);
				report_btn.setVisibility(View.GONE);
			}
			
			if(curLeaveOutBean_.getPhone().equals(userInfo_.getUser_phone())){
				del_btn.setVisibility(View.VISIBLE);
			}else{
				del_btn.setVisibility(View.GONE);
			}
			
			// The bottom bar is hidden when neither button is visible, so an empty bar is never
			// left on screen.
			if(del_btn.getVisibility() == View.GONE && report_btn.getVisibility() == View.GONE){
				bottom_layout.setVisibility(View.GONE);
			}else{
				bottom_layout.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	private void initUi(){
		setContentView(R.layout.activity_leave_out_deatil_opt);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("申请详情");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		type_tv_layout = (LinearLayout) findViewById(R.id.type_tv_layout);
		// The type row is always hidden here, whatever ApplyTime is.
		type_tv_layout.setVisibility(View.GONE);
		type_tv = (TextView) findViewById(R.id.type_tv);
		if(ApplyTime){
			type_tv.setVisibility(View.GONE);
		}
		content_et = (EditText) findViewById(R.id.content_et);
		apply_name_tv = (TextView) findViewById(R.id.apply_name_tv);
		apply_receiver_layout = (LinearLayout) findViewById(R.id.apply_receiver_layout);
		apply_state_tv = (TextView) findViewById(R.id.apply_state_tv);
		apply_describe_state_tv = (TextView) findViewById(R.id.apply_describe_state_tv);
		leave_time_tv = (TextView) findViewById(R.id.leave_time_tv);
		out_time_ly = (TextView) findViewById(R.id.out_time_ly);
		
		apply_receiver_tv = (TextView) findViewById(R.id.apply_receiver_tv);
		pifu_layout = (LinearLayout) findViewById(R.id.pifu_layout);
		receiver_btn = (Button) findViewById(R.id.receiver_btn);
		receiver_btn.setOnClickListener(this);
		receiver_et = (EditText) findViewById(R.id.receiver_et);
		receiver_et.setOnClickListener(this);
		deal_type_btn = (Button) findViewById(R.id.deal_type_btn);
		deal_type_btn.setOnClickListener(this);
		deal_type_tv = (TextView) findViewById(R.id.deal_type_tv);
		deal_type_tv.setOnClickListener(this);
		remark_et = (EditText) findViewById(R.id.remark_et);
		leave_type_tv = (TextView) findViewById(R.id.leave_type_tv);
		leave_layout = (LinearLayout) findViewById(R.id.leave_layout);
		report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		del_btn = (Button) findViewById(R.id.del_btn);
		del_btn.setOnClickListener(this);
		receiver_layout = (RelativeLayout) findViewById(R.id.receiver_layout);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		record_listview = (MyListView) findViewById(R.id.record_listview);
		// adapterData_ is still null at this point; the list gets its rows later through setData
		// when the history arrives.
		adapter = new LeaveOutRecordAdapter(this,adapterData_,flag_);
		record_listview.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_btn:
				finish();
				break;
			case R.id.deal_type_btn:
			case R.id.deal_type_tv:
				showDealTypeDialog();
				break;
			case R.id.receiver_btn:
			case R.id.receiver_et:
				// An empty getWaichushenqing value means no organisation or group is assigned, so
				// the contact picker is not opened.
				if(TextUtils.isEmpty(userInfo_.getWaichushenqing())){
					showToastMsg("暂无分配可选机构或分组，不能选择审批人");
					return ;
			    }
				Bundle bundle = new Bundle();
				bundle.putInt("from", 56);
				jumpToPage(ContactWrokSingleSelectActivity.class,bundle,true,7005,false);
				break;
			case R.id.report_btn:
				// Only a reply needs a non-empty remark; deleting sends whatever the remark field
				// holds.
				if(TextUtils.isEmpty(remark_et.getText().toString())){
					showToastMsg("请输入审批意见");
				    return ;
				}
				isDelOrReply_ = true;
				leaveApplyReply();
				break;
			case R.id.del_btn:
				isDelOrReply_ = false;
				leaveApplyReply();
				break;
		}
	}

	private void showDealTypeDialog(){
		new AlertDialog.Builder(this).setTitle("审批意见").setItems(dealTypes_, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deal_type_tv.setText(dealTypes_[which]);
				// A rejection needs no next approver, so the receiver row is hidden; any other
				// choice shows it again.
				if(dealTypes_[which].equals("不同意")){
					receiver_layout.setVisibility(View.GONE);
				}else{
					receiver_layout.setVisibility(View.VISIBLE);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	
	/**
	 * Used for both reply and void; isDelOrReply_ must be set first, because getReportJson reads
	 * it. The outcome comes back as what 7000 with arg1 1.
	 */
	private void leaveApplyReply(){
		showProgressDialog("正在处理数据，请稍候");
		ServiceRequest.leaveApplyReply(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), getReportJson());
	}
	
	/**
	 * 同意流程中的receiver必填  id，content,state
	 
	 * 不同意流程中的receiver不填写 id，content,state
	 
	 * isDelOrReply_ : true 表示回复  false 表示删除
	 */
	private String getReportJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", curLeaveOutBean_.getId());
			// A receiver is sent only when a contact was picked and the field still has text;
			// otherwise both receiver keys are sent as empty strings.
			if(contact_ != null && !TextUtils.isEmpty(receiver_et.getText().toString())){
				obj.put("receiver_phone", contact_.getPhone());
				obj.put("receiver", contact_.getXingming());
			}else{
				obj.put("receiver_phone", "");
				obj.put("receiver", "");
			}
			obj.put("content", remark_et.getText().toString());
			// A reply sends the text shown in deal_type_tv as the state, while deleting always
			// sends 作废.
			if(isDelOrReply_){
				obj.put("state", deal_type_tv.getText().toString());
			}else{
				obj.put("state", "作废");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
}
