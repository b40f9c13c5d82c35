/*
 * Shows a date-filtered list of records fetched through ServiceRequest.getDangerPollingList, and
 * lets the user open or inspect each one. onCreate creates a Handler on the main thread that
 * receives service replies. A what of 7000 carries either a PatrolNormalPointResp list, loaded
 * into the adapter, or a ResultBean from an operation; a what of 7000 with a ResultBean and ret 0
 * restarts this screen. A what of 7001 shows an error text. The first query runs for today once
 * the UI exists, and choosing a date clears the list and queries again. The handler is also
 * published statically for other code.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.PatrolNormalAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;
import com.pelnelio.tianyi.bean.PatrolNormalPointResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/***
 * 隐患上报
 */
public class PatrolUnnormalActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	/**
	 * Static so getHandler() can hand this screen's handler to other code. It is null before
	 * onCreate and after onDestroy of the instance that set it last.
	 */
	public static Handler handler = null;
	/**
	 * Kept apart from the static field so onDestroy can tell whether the static handler still
	 * belongs to this instance.
	 */
	private Handler ownHandler = null;
	private TextView title_tv = null;
	private Button back_btn = null;
	
	
	/**
	 * 日期
	 */
	private Button time_btn = null;
	
	
	/**
	 * Filled by initDateText from the field c, with the month zero-based as Calendar returns it;
	 * seeds the date picker and is not changed by a pick.
	 */
	private int _year; 
	private int _month; 
	private int _day;
	
	private Button new_btn = null;
	private ListView listView = null;
	private PatrolNormalAdapter adapter = null;
	private ArrayList<PatrolNormalPoint> adapterData_ = null;
	private Calendar c = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = ownHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {							
				case 7000:
					dismissProgressDialog();
					// arg1 selects the payload type: 0 means a list reply, 1 means a ResultBean
					// from an operation.
					if(msg.arg1 == 0){
						PatrolNormalPointResp resp = (PatrolNormalPointResp) msg.obj;
						// Ret 0 is success, 2 opens the login-timeout dialog, -1 shows the
						// server's own message, and any other value shows a generic toast.
						if(resp.getResultBean().getRet_() == 0){
							adapterData_ = resp.getList();
							// On an empty list the adapter is left as it was; the date-picker path
							// clears it before requesting, so there an empty reply leaves an empty
							// list.
							if(adapterData_.size() > 0){
								adapter.setData(adapterData_);
								adapter.notifyDataSetChanged();
							}else{
								showToastMsg("\u6682\u65e0\u9690\u60a3\u4fe1\u606f");
							}
						}else if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						}else if(resp.getResultBean().getRet_() == -1){
							showToastMsg(resp.getResultBean().getRegMag_());
						}else{
							showToastMsg("\u67e5\u8be2\u5931\u8d25");
						}
					}else if(msg.arg1 == 1){
						ResultBean resp = (ResultBean) msg.obj;
						if(resp.getRet_() == 0){
							showToastMsg("\u64cd\u4f5c\u6210\u529f");
							// Restarting this activity with CLEAR_TOP and finishing the current
							// one reruns onCreate, so the list is fetched again from scratch.
							Intent intent = new Intent();
							intent.setClass(PatrolUnnormalActivity.this, PatrolUnnormalActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}else if(resp.getRet_() == -1){
							showToastMsg(resp.getRegMag_());
						}else{
							showToastMsg("\u64cd\u4f5c\u5931\u8d25");
						}
					}
					break;
				case 7001://请求失败
					dismissProgressDialog();
					if(msg.obj != null){
					  showToastMsg(msg.obj.toString());
					}
					break;				
				default:				
					break;
				}	
			}	
		};
		
		initUi();
		initDateText();
		// Posted so the progress dialog and request run after onCreate returns; the query date
		// uses the yyyyMMdd pattern, the same shape as the date-picker query.
		handler.post(new Runnable() {			
			@Override
			public void run() {
				showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019");
				ServiceRequest.getDangerPollingList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), DateUtil.getNowTimeWithFormat("yyyyMMdd"));			
			}
		});
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	private void initUi(){
		setContentView(R.layout.activity_patrol_unnormal);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("\u9690\u60a3\u4e0a\u62a5");
		
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		time_btn = (Button) findViewById(R.id.time_btn);
		time_btn.setText(DateUtil.getNowTimeWithFormat("yyyy-MM-dd"));
		time_btn.setOnClickListener(this);
		
		new_btn = (Button) findViewById(R.id.new_btn);
		new_btn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		// adapterData_ is still null here; rows arrive later through setData in the handler.
		adapter = new PatrolNormalAdapter(this, adapterData_ , false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_btn:
			jumpToPage(PatrolReportTroubleActivity.class);
			break;
		case R.id.time_btn:
			showDateDialog();
			break;
			
		case R.id.left_btn://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		final PatrolNormalPoint bean = (PatrolNormalPoint) adapter.getItem(arg2);
		userInfo_.setCurPatrolNormalPoint(bean);
		
		// The editable detail page opens only when the last entry of the comma-separated
		// receiver_phone equals the user's phone, e.g. "111,222" with user "222" gives true,
		// "222,111" gives false.
		boolean flag = false;
		String str = bean.getReceiver_phone();
		if(!TextUtils.isEmpty(str)){
			String []items = str.split(",");
			if(items.length > 0 && items[items.length-1].equals(userInfo_.getUser_phone())){
				flag =  true;
			}
		}
		// This state value forces the read-only dialog even for the last receiver.
		if(bean.getState().equals("\u6838\u67e5\u5df2\u89e3\u51b3")){
			flag = false;
		}
		
		if(flag){
		   Bundle bundle = new Bundle();
		   bundle.putSerializable("bean", bean);		    
		   jumpToPage(PatrolTroubleDetailActivity.class, bundle, false);
		}else{
		   showDetailDialog(bean);
		}
	}
	
	
	private void showDetailDialog(final PatrolNormalPoint bean){
		final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true).create();
		View v=LayoutInflater.from(this).inflate(R.layout.patrol_detali_dialog, null);
		dialog.setView(v);
		
		// The content is replaced after show, and the buttons are looked up through the window, so
		// the listeners attach to the views actually on screen.
		dialog.show();
		Window window = dialog.getWindow(); 
		window.setContentView(R.layout.patrol_detali_dialog);		
		Button pic_btn = (Button) window.findViewById(R.id.pic_btn);
		Button location_btn = (Button) window.findViewById(R.id.location_btn);
		Button flow_btn = (Button) window.findViewById(R.id.flow_btn);
		
		EditText note_et = (EditText) window.findViewById(R.id.note_et);
		note_et.setText(bean.getContent());
		
		pic_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				jumpToLookRecordPicture(bean);
			}
		});
		
		location_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				jumpLocationMapActivity(bean);
			}
		});
		
		flow_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);		    
				jumpToPage(PatrolFlowActivity.class, bundle, false);
			}
		});
	}
	
	/**
	 * 记录图片
	 */
	private void jumpToLookRecordPicture(PatrolNormalPoint bean){		
		Bundle bundle = new Bundle();
		ArrayList<String> _list = new ArrayList<String>();
		// Image paths are comma-separated, e.g. "a.jpg,b.jpg" yields two list entries for
		// LookPictureActivity.
		String []items = bean.getImage().split(",");
		for(int i=0;i<items.length;i++){
			_list.add(items[i]);
		}		
		bundle.putStringArrayList("list", _list);
		jumpToPage(LookPictureActivity.class, bundle, false);
	}
	
	
	private void jumpLocationMapActivity(PatrolNormalPoint bean){
		
		// Empty coordinates or a literal "0" in either one means no position, so a toast is shown
		// and the map is not opened.
		if(TextUtils.isEmpty(bean.getLat()) || TextUtils.isEmpty(bean.getLot()) || bean.getLat().equals("0") || bean.getLot().equals("0")){
			showToastMsg("\u672a\u83b7\u53d6\u5230\u4f4d\u7f6e\u4fe1\u606f");
			return;
		}
		
		ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
		// JingWeiDu takes longitude first and latitude second.
		JingWeiDu _temJ = new JingWeiDu(Double.valueOf(Double.parseDouble(bean.getLot())), Double.valueOf(Double.parseDouble(bean.getLat())));
		_temJ.setDate(bean.getTime());
		_temJ.setType("20");
		jingweiDus_.add(_temJ);
		
		ContactInfo cont_ = new ContactInfo();
		cont_.setXingming(bean.getName());
		cont_.setPhone(bean.getPhone());
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", jingweiDus_);
		bundle.putString("title", "\u4f4d\u7f6e\u67e5\u770b");
		bundle.putSerializable("selContact", cont_);
		jumpToPage(NewLocationMapActivity.class, bundle, false);
	}

	// 显示日期对话框
	private void showDateDialog() {
		CustomerDatePickerDialog customerDatePickerDialog = new CustomerDatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker arg0, int arg1, int arg2,
							int arg3) {
						String _m,s;
						// DatePicker months are zero-based and both parts are zero-padded; e.g.
						// month index 2 and day 7 become "03" and "07", shown as Y-03-07 and
						// queried as Y0307.
						if ((arg2 + 1) < 10) {
							_m = "0" + (arg2 + 1);
						} else {
							_m = "" + (arg2 + 1);
						}
						if (arg3 < 10) {
							s = "0" + arg3;
						} else {
							s = "" + arg3;
						}
						time_btn.setText(arg1+"-"+_m+"-"+s);
						showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019");
						// 列表尚未加载成功时为null
						if (adapterData_ == null) {
							adapterData_ = new ArrayList<PatrolNormalPoint>();
						}
						// Clearing before the request keeps rows from the previous date from
						// staying visible if the new reply is empty or fails.
						adapterData_.clear();
						adapter.setData(adapterData_);
						adapter.notifyDataSetChanged();
						ServiceRequest.getDangerPollingList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), arg1 + _m + s);
					}
				}, _year, _month, _day, "yyyymmdd");

		customerDatePickerDialog.show();

	}

	private void initDateText() {
		// Calendar.MONTH is zero-based, matching what the date picker expects.
		_year = c.get(Calendar.YEAR);
		_month = c.get(Calendar.MONTH);
		_day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference, if it is still this instance's, drops this activity.
		// Replies arriving later then find getHandler() returning null.
		if (handler == ownHandler) {
			handler = null;
		}
	}
	
}
