/*
 * Collects and submits either an overtime request or an outing/leave request. onCreate reads the
 * ApplyTime extra, builds the static Handler, then binds views whose visibility depends on that
 * flag. The type dialogs set isQingjia_ and the subtype fields. Tapping the start or end field
 * runs a date dialog and then a time dialog; these share calDate_, year_month_day_ and
 * s_or_e_time, and write the value back only after checking it against now or against the start.
 * Submitting validates the form and posts a JSON body through ServiceRequest.leaveApply, and the
 * Handler processes the reply codes and the chosen approver.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.sql.Date;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so that getHandler can hand it to code outside this activity; each onCreate replaces
	 * it with a handler bound to the newest instance.
	 */
	private static Handler handler = null;
	
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button report_btn = null;
	
	private TextView leave_type_tv = null;//请假
	private TextView leave_type_btn = null;
	private TextView leave_sp_tv = null;
	private RelativeLayout leave_type1_layout = null;
	private Button leave_type_btn1 = null;
	private TextView leave_type_tv1 = null;//事假..
	private EditText stime_et = null;
	private EditText etime_et = null;
	private EditText remark_et = null;
	private Button receiver_btn = null;
	private EditText receiver_et = null;
	
	private RelativeLayout leave_type = null;
	
	
	/**
	 * Decides whether the leave subtype is required in reportDataIsVaild and sent in
	 * getReportJson; it is set by the type dialog and forced false for overtime.
	 */
	private boolean isQingjia_ = true;//true:请假 false:外出出差
	private String[] outTypes = {"请假","外出","出差"};
	private String[] leaveTypes = {"事假","病假","婚假","产假","公休假","其它"};
	private TimePickerDialog timePickerDialog = null;
	/**
	 * Shared by the date and time dialogs: showYearMonthDayDailog sets it to now plus an offset,
	 * and showTimeDialog reads its hour and minute as the default time.
	 */
	private Calendar calDate_ = Calendar. getInstance();
	/**
	 * Holds the yyyy-MM-dd part picked in the date dialog until the time listener joins it with
	 * the chosen time.
	 */
	private String year_month_day_ = "";
	/**
	 * True while the start field is being picked and false for the end field; onClick sets it
	 * before the dialogs open, and the time listener reads it.
	 */
	private boolean s_or_e_time = true;
	/**
	 * Approver chosen through the handler; getReportJson reads its phone and name.
	 */
	private ContactInfo contact_ = null;
	
	private Boolean ApplyTime = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// receiveBundle must run before intiUi, which reads ApplyTime to choose the title and hide
		// the type rows.
		super.onCreate(savedInstanceState);
		receiveBundle();
		initHandler();
		intiUi();
	}

	private void receiveBundle() {
		Bundle _bundle = getIntent().getExtras();
		// ApplyTime stays false when the extra is absent, which gives the outing form.
		if(_bundle.containsKey("ApplyTime"))
		{
			ApplyTime = _bundle.getBoolean("ApplyTime");
		}
	}
	
	private void intiUi() {
		setContentView(R.layout.activity_leave_out);
		title_tv = (TextView)findViewById(R.id.title_tview);
		if(ApplyTime)
		{
			title_tv.setText("加班申请");
		}else
		{
			title_tv.setText("外出申请");
		}
		
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		
		report_btn = (Button)findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		
		leave_type = (RelativeLayout)findViewById(R.id.leave_type);
		
		leave_type_tv = (TextView)findViewById(R.id.leave_type_tv);
		leave_type_tv.setOnClickListener(this);
		
		leave_type_btn = (TextView)findViewById(R.id.leave_type_btn);
		leave_type_btn.setOnClickListener(this);
		
		leave_sp_tv = (TextView)findViewById(R.id.leave_sp_tv);
		leave_type1_layout = (RelativeLayout)findViewById(R.id.leave_type1_layout);
		
		leave_type_btn1 = (Button)findViewById(R.id.leave_type_btn1);
		leave_type_btn1.setOnClickListener(this);
		
		leave_type_tv1 = (TextView)findViewById(R.id.leave_type_tv1);
		leave_type_tv1.setOnClickListener(this);
				
		if(ApplyTime)
		{
			// An overtime has no leave subtype: left true, the check asked for the hidden one and refused every overtime.
			isQingjia_ = false;
			leave_type.setVisibility(View.GONE);
			
			leave_sp_tv.setVisibility(View.GONE);
			leave_type1_layout.setVisibility(View.GONE);
			leave_type_tv1.setVisibility(View.GONE);
		}
		
		stime_et = (EditText)findViewById(R.id.stime_et);
		stime_et.setOnClickListener(this);
		etime_et = (EditText)findViewById(R.id.etime_et);
		etime_et.setOnClickListener(this);
		remark_et = (EditText)findViewById(R.id.remark_et);
		receiver_btn = (Button)findViewById(R.id.receiver_btn);
		receiver_btn.setOnClickListener(this);
		receiver_et = (EditText)findViewById(R.id.receiver_et);
		receiver_et.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn:
			if(reportDataIsVaild())
			{
				leaveApply();	
			}
			break;
			
		case R.id.receiver_btn:
		case R.id.receiver_et:
			{
				// The approver picker opens only when the user record's getWaichushenqing value is
				// non-empty; otherwise only a toast is shown.
				if(TextUtils.isEmpty(userInfo_.getWaichushenqing()))
				{
					showToastMsg("暂无分配可选机构或分组，不能选择审批人");	
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putInt("from", 55);
					jumpToPage(ContactWrokSingleSelectActivity.class, bundle, true, 7005, false);					
				}		
			}
			break;
			
		case R.id.leave_type_btn:
		case R.id.leave_type_tv:
			showTypeDialog(0,"请选择外出类型");
			break;
			
		case R.id.leave_type_btn1:
		case R.id.leave_type_tv1:
			showTypeDialog(1,"请选择请假类型");
			break;
			
		case R.id.stime_et:
			s_or_e_time = true;
			showYearMonthDayDailog();
			break;
			
		case R.id.etime_et:
			// The end time cannot be picked before a start time, since etimeIsVaild compares
			// against the start field's text.
			if(TextUtils.isEmpty(stime_et.getText().toString()))
			{
				showToastMsg("请先选择开始时间");
			}
			else
			{
				s_or_e_time = false;
				showYearMonthDayDailog();	
			}
			break;
			
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void leaveApply() {
		showProgressDialog("正在处理数据，请稍候");
		// The reply arrives in the handler, whose 7000 and 7001 cases dismiss this progress
		// dialog.
		ServiceRequest.leaveApply(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), getReportJson());
	}

	private String getReportJson() {
		JSONObject obj = new JSONObject();
		try {
			
			if(ApplyTime)
			{
				obj.put("type", "加班");
			}else
			{
				obj.put("type", leave_type_tv.getText().toString());
			}
			
			// For overtime or non-leave outings, leave_type is sent as an empty string rather than
			// left out.
			if(isQingjia_)
			{
				obj.put("leave_type", leave_type_tv1.getText().toString());
			}
			else
			{
				obj.put("leave_type", "");
			}
			
			obj.put("content", remark_et.getText().toString());
			// contact_ is assigned only in the handler's approver case, so this call depends on an
			// approver having been picked.
			obj.put("receiver_phone", contact_.getPhone());
			obj.put("receiver", contact_.getXingming());
			obj.put("stime", stime_et.getText().toString());
			obj.put("etime", etime_et.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	private boolean reportDataIsVaild() {
		boolean isDataVaild = false;
		// Checks run in a fixed order and stop at the first missing field with a single toast:
		// approver, leave subtype (only when isQingjia_), start, end, then content.
		if(TextUtils.isEmpty(receiver_et.getText().toString()))
		{
			showToastMsg("请选择审批人");
		}
		else if(!isQingjia_ || (isQingjia_ && !TextUtils.isEmpty(leave_type_tv1.getText().toString())))
		{
			if(TextUtils.isEmpty(stime_et.getText().toString()))
			{
				showToastMsg("请选择开始时间");
			}
			else if(TextUtils.isEmpty(etime_et.getText().toString()))
			{
				showToastMsg("请选择结束时间");
			}
			else if(TextUtils.isEmpty(remark_et.getText().toString()))
			{
				showToastMsg("请输入申请内容");
			}
			else
				isDataVaild = true;
		}
		else
		{
			// Reached only when isQingjia_ is true and the subtype text is empty.
			if(isQingjia_)
			{
				showToastMsg("请选择请假类型");
			}
		}
		return isDataVaild;
	}
	
	
	private void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case 7000:
					dismissProgressDialog();
					// When arg1 is not 0, the progress dialog is closed and nothing else is shown.
					if(msg.arg1 == 0){
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0){
							showToastMsg("操作成功");
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("ApplyTime",ApplyTime);
							intent.putExtras(bundle);
							intent.setClass(LeaveApplyActivity.this, LeaveOutListActivity.class);
							// CLEAR_TOP brings an existing list activity to the top by clearing
							// the activities above it; the ApplyTime extra reopens the list for
							// the same kind of request, and finish removes this form.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}
						else{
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
					
				case 7232638://approver selected
					{
						ContactInfo _ci = (ContactInfo)msg.obj;
						if(_ci != null)
						{
							// A contact whose phone equals the user's own is refused, and the
							// previous approver, if any, is kept.
							if(_ci.getPhone().equals(userInfo_.getUser_phone()))
							{
								showToastMsg("审批人不能为自己，请选择其他审批人");
							}
							else
							{
								contact_ = _ci;
								receiver_et.setText(contact_.getXingming());
							}		
						}
					}
					break;
				}
			}
			
		};
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	/**
	 * 选择请假/外出类别
	 * type 0：外出 1：请假
	 */
	private void showTypeDialog(int type,String str) {
		String[] ss = null;
		// Type 0 offers outTypes and may toggle the leave rows; any other value offers leaveTypes
		// and only fills the subtype text.
		if(type == 0)
		{
			ss = outTypes;
		}
		else
			ss = leaveTypes;
		new AlertDialog.Builder(this)
		.setTitle(str)
		.setItems(ss, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				if(type == 0)
				{
					// Picking the leave entry shows the subtype row. Any other entry hides it and
					// clears its text, so a stale subtype is neither validated nor sent.
					if(outTypes[which].equals("请假"))
					{
						isQingjia_ = true;
						leave_type1_layout.setVisibility(View.VISIBLE);
						leave_sp_tv.setVisibility(View.VISIBLE);
					}
					else{
						isQingjia_ = false;
						leave_type1_layout.setVisibility(View.GONE);
						leave_sp_tv.setVisibility(View.GONE);
						leave_type_tv1.setText("");
					}
					leave_type_tv.setText(outTypes[which]);
				}
				else
					leave_type_tv1.setText(leaveTypes[which]);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void showYearMonthDayDailog() {
		
		long date_time = 0;
		if(s_or_e_time)
			date_time = System.currentTimeMillis() + (1000*60*5);//默认开始时间为当前5min后
		else
			date_time = System.currentTimeMillis() + (1000*60*10);//默认结束时间为当前10min后
		calDate_.setTime(new Date(date_time));
		int _year = calDate_.get(Calendar.YEAR);
		int _month = calDate_.get(Calendar.MONTH);
		int _day = calDate_.get(Calendar.DAY_OF_MONTH);
		CustomerDatePickerDialog cdp = new CustomerDatePickerDialog(
		LeaveApplyActivity.this,new DatePickerDialog.OnDateSetListener() {
					
					public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
						String _m = "";
						// The picker's month is zero-based, so arg2 = 2 becomes 03; days below 10
						// get a leading zero, so 7 becomes 07.
						if((arg2+1) <10)
							_m = "0" + (arg2+1);
						else
							_m = "" + (arg2+1);
						
						String s = "";
						if(arg3<10)
							s = "0"+arg3;
						else
							s = ""+arg3;
						year_month_day_ = arg1 + "-" + _m + "-" + s;//e.g. 2013-03-22
						// The time dialog opens right after a date is set, so a time is always
						// chosen together with a date.
						showTimeDialog();
					}
				}, _year, _month, _day,"yyyymmdd");
		cdp.show();
	}
	private void showTimeDialog() {
		// Any earlier time dialog is dismissed and dropped, so only one is on screen.
		if(timePickerDialog != null){
			if (timePickerDialog.isShowing()) {
				timePickerDialog.dismiss();
			}
			timePickerDialog = null;
		}
		timePickerDialog = new TimePickerDialog(LeaveApplyActivity.this, timeListener, calDate_.get(Calendar.HOUR_OF_DAY), calDate_
				.get(Calendar.MINUTE), true);		
		timePickerDialog.show();
	}
	
	//OnTimeSetListener
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			String _h = "";
			if( hourOfDay < 10)
				_h = "0" + hourOfDay;
			else
				_h = "" + hourOfDay;
			
			String _m = "";
			if( minute < 10)
				_m = "0" + minute;
			else
				_m = "" + minute;
			
			// The start check appends 59 seconds, so a time in the current minute still counts as
			// later than now until that minute ends; for example, 10:30 picked at 10:30:20 is
			// compared as 10:30:59.
			String _str = year_month_day_ + " " + _h + ":" + _m + ":59";
			
			// A rejected value leaves the field unchanged and only shows a toast.
			if(s_or_e_time)
			{
				if(!isVaildData(_str))
					showToastMsg("开始时间不能小于当前时间");
				else
				stime_et.setText(year_month_day_ + " " + _h + ":" + _m);
			}
			else
			{
				if(!etimeIsVaild(year_month_day_ + " " + _h + ":" + _m + ":00"))
					showToastMsg("结束时间必须大于开始时间");
				else
				etime_et.setText(year_month_day_ + " " + _h + ":" + _m);
			}
		}
	};
	
	private boolean etimeIsVaild(String str) {
		
		// The start field holds yyyy-MM-dd HH:mm, so seconds are appended before parsing; the end
		// must be strictly later, so equal times fail.
		String sStr = stime_et.getText().toString()+ ":00";
		long s = DateUtil.stringToDate(sStr);
		long e = DateUtil.stringToDate(str + ":00");
		return e>s;
	}

	private boolean isVaildData(String str) {
		
		// The comparison is strict, so a selected instant equal to now is rejected.
		long now_time = System.currentTimeMillis();
		long sel_time = DateUtil.stringToDate(str);
		return now_time < sel_time;
	}

}
