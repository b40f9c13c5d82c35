/*
 * Fetches a list of applications from the server and shows it in two tabs, the undo list and the
 * do list. Titles and request type strings switch on the ApplyTime extra. flag_ picks the tab: it
 * decides the request type jsonParams builds, which cache the handler fills when message 7000
 * arrives, and which cached list updateAdapter shows. The do tab is also filtered by the month in
 * calStartDate, which the previous and next buttons move before refetching. Tapping a row opens
 * the detail screen and the apply button opens the form, both carrying ApplyTime forward.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.LeaveOutListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.LeaveOutBean;
import com.pelnelio.tianyi.bean.LeaveOutResp;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveOutListActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button do_apply_btn = null;
	private Button undo_apply_btn = null;
	private Button apply_btn = null;
	
	private ListView listview = null;
	
	/**
	 * Read from the launching intent's "ApplyTime" extra; it switches the titles and the request
	 * type strings, and is forwarded to the detail and apply screens.
	 */
	private Boolean ApplyTime= false;
	
	private LeaveOutListAdapter adapter = null;
	/**
	 * Result of the last request made while flag_ was false; the undo tab reuses it instead of
	 * refetching when it is non-empty.
	 */
	private ArrayList<LeaveOutBean> undoData_ = null;
	private ArrayList<LeaveOutBean> doData_ = null;
	
	/**
	 * false selects the undo tab, which is the state at launch, so the first request fetches that
	 * list; true selects the do tab with its month bar.
	 */
	private boolean flag_ = false;

	private LinearLayout time_layout = null;
	private LinearLayout apply_layout = null;
	
	TextView dateTView_ = null;
	
	Button preMonthBtn_=null;
	Button nextMonth_=null;
	
	/**
	 * Month shown in the label and sent with do-tab requests; it starts as the current month.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	
	/**
	 * Zero-based like Calendar.MONTH, kept with the year for Tools' month stepping.
	 */
	private int iMonthViewCurrentMonth = 0; 
	private int iMonthViewCurrentYear = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// receiveBundle must run before initUi, because the titles and the adapter read ApplyTime.
		receiveBundle();
		initUi();
		
		leaveApplyList();
	}
	
	private void receiveBundle() {
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			if(_bundle.containsKey("ApplyTime")){
				ApplyTime = _bundle.getBoolean("ApplyTime");
			}
		}
	}
	
	private void leaveApplyList() {
		showProgressDialog("正在获取申请列表，请稍候");
		// The reply comes back to handler as message 7000 or 7001, and both cases dismiss the
		// progress dialog.
		ServiceRequest.leaveApplyList(handler, userInfo_.getZongji(),
				userInfo_.getUser_phone(), jsonParams());
	}

	/**
	 * The undo tab sends empty time bounds, while the do tab sends the shown month as both stime
	 * and etime.
	 */
	private String jsonParams() {
		JSONObject obj = new JSONObject();
		String year = String.valueOf(calStartDate.get(Calendar.YEAR)) + "-";
		String month = "";
		// Pads the one-based month to two digits: MONTH 2 gives "03", so stime becomes
		// "<year>-03", and MONTH 10 gives "11".
		if(calStartDate.get(Calendar.MONTH)+1<10){
			month = "0" + (calStartDate.get(Calendar.MONTH) + 1);
		}else{			
			month = String.valueOf(calStartDate.get(Calendar.MONTH) + 1);
		}
		try {
			if(ApplyTime){
				if(flag_==false){
					obj.put("type", "加班批复");
					obj.put("stime", "");
					obj.put("etime", "");
				}else{
					obj.put("type", "加班记录");
					obj.put("stime", year+month);
					obj.put("etime", year+(month));
				}
			}else{
				if(flag_==false){
					obj.put("type", "批复");				
					obj.put("stime", "");
					obj.put("etime", "");
				}else{
					obj.put("type", "记录");
					obj.put("stime", year+month);
					obj.put("etime", year+(month));
				}
			}
			obj.put("keyword", "");
			obj.put("page", "-1");
			obj.put("rows", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	private void initUi() {
		setContentView(R.layout.activity_leave_out_list);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		if(ApplyTime){
			title_tv.setText("加班申请");
		}else{
			title_tv.setText("外出申请");
		}
		
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		
		undo_apply_btn = (Button) findViewById(R.id.undo_apply_btn);		
		undo_apply_btn.setOnClickListener(this);
		
		do_apply_btn = (Button) findViewById(R.id.do_apply_btn);		
		do_apply_btn.setOnClickListener(this);
		
		apply_btn = (Button) findViewById(R.id.apply_btn);		
		apply_btn.setOnClickListener(this);
		if(ApplyTime){
			apply_btn.setText("加班申请");
		}
		
		listview = (ListView) findViewById(R.id.listview);
		
		dateTView_ = (TextView) findViewById(R.id.date_tview);
		initCurrentMonth();
		
		preMonthBtn_ = (Button) findViewById(R.id.btn_pre_month);
		preMonthBtn_.setOnClickListener(this);
		
		nextMonth_ = (Button) findViewById(R.id.btn_next_month);
		nextMonth_.setOnClickListener(this);
		
		apply_layout = (LinearLayout) findViewById(R.id.apply_layout);
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		
		// doData_ is still null at this point; the adapter only gets a real list from
		// updateAdapter once a reply arrives.
		adapter = new LeaveOutListAdapter(this, doData_, userInfo_.getUser_phone(),ApplyTime);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item comes from whichever list the adapter holds now, so the same position
				// maps to different beans on each tab.
				LeaveOutBean bean = (LeaveOutBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					if(ApplyTime){
						bundle.putBoolean("ApplyTime", true);
					}
					jumpToPage(LeaveOutDetailOptActivity.class, bundle, false);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.undo_apply_btn:
			// Old rows are cleared first so the other tab's entries are not shown while a request
			// is pending.
			adapter.setData(null);
			adapter.notifyDataSetChanged();
			showUnDoListBtnDrable();
			// An empty cached list counts as missing, so a tab whose last result was empty is
			// fetched again.
			if(undoData_!=null&&undoData_.size()>0){
				updateAdapter();
			}else{				
				leaveApplyList();
			}
			break;
		case R.id.do_apply_btn:
			showDoListBtnDrable();
			adapter.setData(null);
			adapter.notifyDataSetChanged();
			if(doData_!=null&&doData_.size()>0){				
				updateAdapter();
			}else{				
				leaveApplyList();
			}
			break;
		case R.id.apply_btn:
			Bundle bundle = new Bundle();
			if(ApplyTime){
				bundle.putBoolean("ApplyTime", true);
			}
			jumpToPage(LeaveApplyActivity.class, bundle, false);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_pre_month:
			this.getPreMonth();
			// The month bar is visible only on the do tab, so a month change discards that tab's
			// cache and refetches with the new calStartDate.
			if(doData_!=null){
				doData_.clear();
			}
			adapter.setData(doData_);
			adapter.notifyDataSetChanged();
			leaveApplyList();
			break;
		case R.id.btn_next_month:		
			this.getNextMonth();
			if(doData_!=null){
				doData_.clear();
			}
			adapter.setData(doData_);
			adapter.notifyDataSetChanged();
			leaveApplyList();
			break;
		}
	}
	
	private void getNextMonth() {
		// The label and jsonParams read calStartDate, not the two ints returned here.
		int[] ss = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];
		UpdateCurrentMonthDisplay();
	}

	private void getPreMonth() {
		int[] aa = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];
		UpdateCurrentMonthDisplay();
	}
	
	/**
	 * Shows the cached list that matches the current tab.
	 */
	private void updateAdapter() {
		if(flag_){
			adapter.setData(doData_);
		}else{			
			adapter.setData(undoData_);
		}
		adapter.notifyDataSetChanged();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				
				// Only arg1 0 is handled; any other arg1 leaves the lists and the adapter as they
				// were.
				if(msg.arg1==0){
					LeaveOutResp _resp = (LeaveOutResp) msg.obj;
					if(_resp.getResultBean().getRet_()==0){
						// The reply is stored under the tab active when it arrives, so switching
						// tabs during a request files it under the newer tab.
						if(flag_){
							doData_ = _resp.getList();
							if(doData_.size()<=0){
								showToastMsg("暂无数据");
							}
						}else{							
							undoData_ = _resp.getList();
							if(undoData_.size()<=0){
								showToastMsg("暂无数据");
							}
						}
						updateAdapter();
					}else if(_resp.getResultBean().getRet_()==2){
						showLoginTimeOutDialog();
					}else {
						showToastMsg(_resp.getResultBean().getRegMag_());
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {					
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows the apply bar and hides the month bar, and showDoListBtnDrable does the reverse. Both
	 * set flag_ before any request, so jsonParams picks the matching type.
	 */
	private void showUnDoListBtnDrable(){
		flag_ = false;
		undo_apply_btn.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
		do_apply_btn.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
		apply_layout.setVisibility(View.VISIBLE);
		time_layout.setVisibility(View.GONE);
	}
	
	private void showDoListBtnDrable(){
		flag_ = true;
		do_apply_btn.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
		undo_apply_btn.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
		apply_layout.setVisibility(View.GONE);
		time_layout.setVisibility(View.VISIBLE);
		
	}
	
	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	private void UpdateCurrentMonthDisplay() {
		// MONTH is zero-based, so MONTH 0 is shown as "<year>年1月".
		String date = calStartDate.get(Calendar.YEAR)+"年"+(calStartDate.get(Calendar.MONTH)+1)+"月";
		dateTView_.setText(date);
	}
}
