/*
 * Builds a screen for dispatching one task to one receiver. On creation it asks the server for
 * task templates, and every reply comes back through the static Handler: what 7000 gives a result,
 * arg1 picks template list or submit result, 7001 gives a failure text, and 7232638 gives the
 * chosen ContactInfo. The user picks a receiver through the contact selection page, sets a
 * deadline with a date dialog and then a time dialog, and may pick a template that fills title and
 * content. Submitting checks the fields, then posts JSON built from them and the chosen contact.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkDailyTemplate;
import com.pelnelio.tianyi.bean.WorkDailyTemplateResp;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAllocateCreateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static and replaced in every onCreate, so getHandler() returns the handler of the most
	 * recently created instance, which lets other pages post results here without a reference to
	 * this activity.
	 */
	private static Handler handler = null;
	private TextView title_tv = null;
	private Button back_btn = null;

	private Button receiver_btn = null;
	private EditText receiver_et = null;
	private TextView etime_tv = null;
	private Button template_btn = null;
	private TextView template_tv = null;

	private EditText title_et = null;
	private EditText content_et = null;
	private Button public_btn = null;
	private CheckBox location_checkBox = null;

	private ArrayList<WorkDailyTemplate> templateList_ = null;
	private String[] templateItems_ = null;
	private Calendar calDate_ = Calendar.getInstance();
	private String year_month_day_ = "";
	
	private ContactInfo contact_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is made before initUi and the template request so that replies always have a
		// target.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// request failed
				case 7001:
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;
				// request answered; arg1 0 = template list, 1 = allocation result
				case 7000:
					dismissProgressDialog();
					if(msg.arg1 == 0){
						WorkDailyTemplateResp resp = (WorkDailyTemplateResp)msg.obj;
						// For both replies, ret 0 means success, 2 opens the login time-out
						// dialog, and any other code shows the server message.
						if(resp.getResultBean().getRet_() == 0){
							templateList_ = resp.getList();
							WorkDailyTemplate workdaily = new WorkDailyTemplate();
							workdaily.setName("无");
							workdaily.setAttach("");
							workdaily.setContent("");
							// A placeholder named "无" with empty content is put at index 0, so
							// list position 0 in the template dialog means no template and clears
							// the fields.
							templateList_.add(0, workdaily);
						}else{
							if(resp.getResultBean().getRet_() == 2){
								showLoginTimeOutDialog();
							}else{
								showToastMsg(resp.getResultBean().getRegMag_());
							}
						}
					}else if(msg.arg1 == 1){
						ResultBean bean = (ResultBean)msg.obj;
						if(bean.getRet_() == 0){
							showToastMsg("操作成功");
							Intent intent = new Intent();
		            		intent.setClass(TaskAllocateCreateActivity.this, TaskAllacateActivity.class);
		            		// With CLEAR_TOP, if the task list screen is already in the back
		            		// stack, the screens above it are removed, and finish() closes this
		            		// one as well.
		            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		startActivity(intent);
		            		finish();
						}else{
							if(bean.getRet_() == 2){
								showLoginTimeOutDialog();
							}else{
								showToastMsg(bean.getRegMag_());
							}
						}
					}
					break;
				// receiver picked in the contact selection page
				case 7232638:
					// The contact is kept because getJson takes the receiver phone from it; only
					// the name is shown in the text field.
					contact_ = (ContactInfo)msg.obj;
					if(contact_ != null){
						receiver_et.setText(contact_.getXingming());
					}
					break;
				default:
					break;
				}
			};
		};
		initUi();
		clientQueryTaskAllocateTemplateList();
	}

	public static Handler getHandler() {
		return handler;
	}

	private void initUi() {
		setContentView(R.layout.activity_task_allocate_create);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("任务派发");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		receiver_btn = (Button) findViewById(R.id.receiver_btn);
		receiver_btn.setOnClickListener(this);
		receiver_et = (EditText) findViewById(R.id.receiver_et);
		receiver_et.setOnClickListener(this);
		etime_tv = (TextView) findViewById(R.id.etime_tv);
		etime_tv.setOnClickListener(this);
		template_btn = (Button) findViewById(R.id.template_btn);
		template_btn.setOnClickListener(this);
		template_tv = (TextView) findViewById(R.id.template_tv);
		template_tv.setOnClickListener(this);

		title_et = (EditText) findViewById(R.id.title_et);
		content_et = (EditText) findViewById(R.id.content_et);
		public_btn = (Button) findViewById(R.id.public_btn);
		public_btn.setOnClickListener(this);
		location_checkBox = (CheckBox) findViewById(R.id.location_checkBox);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiver_btn:
		case R.id.receiver_et:
			// Receiver choice is refused while the user's renwupaidan value is empty.
			if(TextUtils.isEmpty(userInfo_.getRenwupaidan())){
				showToastMsg("暂无分配可选机构或分组，不能派发任务");
				return;
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("from", 2);
			jumpToPage(ContactWrokSingleSelectActivity.class, bundle,true,7005,false);
			break;
		case R.id.public_btn:
			if(dataIsVaild()){
				clientTaskAllocate();
			}
			break;
		case R.id.etime_tv:
			showYearMonthDayDailog();
			break;
		case R.id.template_btn:
		case R.id.template_tv:
			if(templateList_ != null && templateList_.size() > 0){
				showTepmlateDialog();
			}else{
				showToastMsg("暂无模板");
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and only the first empty field is reported; TextUtils.isEmpty does not
	 * trim, so text of spaces passes.
	 */
	private boolean dataIsVaild() {
		if(TextUtils.isEmpty(receiver_et.getText().toString())){
			showToastMsg("请选择责任人");
		}
		else if(TextUtils.isEmpty(etime_tv.getText().toString())){
			showToastMsg("请选择截止时间");
		}
		else if(TextUtils.isEmpty(title_et.getText().toString())){
			showToastMsg("请输入标题");
		}
		else if(TextUtils.isEmpty(content_et.getText().toString())){
			showToastMsg("请输入任务内容");
		}else{
			return true;
		}
		
		return false;
	}

	private void clientTaskAllocate() {
		showProgressDialog("正在提交数据，请稍候");
		ServiceRequest.clientTaskAllocate(handler, userInfo_.getZongji(),
				userInfo_.getUser_phone(),getJson());
	}
	
	private String getJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("title", title_et.getText().toString());
			obj.put("content", content_et.getText().toString());
			obj.put("person_name", receiver_et.getText().toString());
			// person_name comes from the visible field, but person_phone comes from the contact
			// picked in the selection page.
			obj.put("person_phone", contact_.getPhone());
			obj.put("deadline", etime_tv.getText().toString());
			// The location flag is sent as the strings "是" or "否", not as a boolean.
			obj.put("is_loc", location_checkBox.isChecked() ? "是" : "否");
			obj.put("attachment", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private void clientQueryTaskAllocateTemplateList() {
		showProgressDialog("正在获取模板数据，请稍候");
		ServiceRequest.clientQueryTaskAllocateTemplateList(handler, userInfo_.getZongji(),
				userInfo_.getUser_phone(),reportJson());
	}
	
	/**
	 * Builds the query body for the template list request with an empty keyword.
	 */
	private String reportJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", -1);
			obj.put("rows", -1);
			obj.put("keyword", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	
	/**
	 * The picker starts at calDate_, which is set when the activity is created and not updated
	 * later, so its defaults show that moment.
	 */
	private void showYearMonthDayDailog() {
		int _year = calDate_.get(Calendar.YEAR);
		final int _month = calDate_.get(Calendar.MONTH);
		int _day = calDate_.get(Calendar.DAY_OF_MONTH);
		
		CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String _m = "";
				// monthOfYear is zero-based, so it is raised by one and padded: monthOfYear 2 and
				// dayOfMonth 5 give "-03-05".
				if((monthOfYear + 1) < 10){
					_m = "0" + (monthOfYear + 1);
				}else{
					_m = (monthOfYear + 1) + "";
				}
				
				String s = "";
				if(dayOfMonth < 10){
					 s = "0" + dayOfMonth;
				}else{
					s = dayOfMonth + "";
				}
				year_month_day_ = year + "-" + _m + "-" + s;
				
				// The time dialog opens only after a date is set, so year_month_day_ is always
				// filled before timeListener reads it.
				showTimeDialog();
				
			}
		}, _year,_month ,_day, "yyyymmdd");
		dialog.show();
	}
	
	
	private TimePickerDialog timePickerDialog = null;
	private void showTimeDialog() {
		// The dialog is built once and reused, so the default time below is worked out only on
		// first display.
		if(timePickerDialog == null){
			int i = 0;
			// The default minute is the current minute plus five, wrapped past 59 while the hour
			// stays the same: at 10:57 the default is 10:02.
			if((calDate_.get(Calendar.MINUTE)+5) > 59){
				i = (calDate_.get(Calendar.MINUTE)+5) - 60;
			}else{
				i = calDate_.get(Calendar.MINUTE)+5;
			}
			timePickerDialog = new TimePickerDialog(this, timeListener, 
					calDate_.get(Calendar.HOUR_OF_DAY),
					i, true);
			timePickerDialog.show();
		}else{
			timePickerDialog.show();
		}
	}
	
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String _h = "";
			if(hourOfDay < 10){
				_h = "0" + hourOfDay;
			}else{
				_h = hourOfDay + "";
			}
			
			String _m = "";
			if(minute < 10){
				_m = "0" + minute;
			}else{
				_m = "" + minute;
			}
			
			// ":59" is added so the chosen minute counts until its end: picking the current minute
			// 14:30 is checked as 14:30:59 and still passes.
			String _str = year_month_day_ + " " + _h + ":" + _m + ":59";
			if(!isVaildData(_str)){
				showToastMsg("截止时间不能小于当前时间");
			}else{
				// The shown deadline has no seconds; getJson sends this text as it is.
				etime_tv.setText(year_month_day_ + " " + _h + ":" + _m);	
			}
		}
	};
	
	/**
	 * True only when the parsed selection is strictly later than now, in milliseconds.
	 */
	private boolean isVaildData(String str){
		long now_time = System.currentTimeMillis();
		long sel_time = DateUtil.stringToDate(str);
		return (now_time < sel_time);
	}
	
	
	private void showTepmlateDialog() {
		// Item names are built on first display and then reused for later openings of the dialog.
		if(templateItems_ == null || templateItems_.length <= 0){
			templateItems_ = new String[templateList_.size()];
			for(int i=0;i<templateList_.size();i++){
				templateItems_[i] = templateList_.get(i).getName();
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择模板");
		builder.setItems(templateItems_, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Position 0 is the placeholder; other positions fill title with the template name
				// and content with its content, leaving the attachment unused.
				if(which == 0){
					template_tv.setText("");
					title_et.setText("");
					content_et.setText("");
				}else{
					template_tv.setText(templateItems_[which]);
					title_et.setText(templateList_.get(which).getName());
					content_et.setText(templateList_.get(which).getContent());
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
}
