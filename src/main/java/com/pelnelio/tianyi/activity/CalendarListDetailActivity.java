/*
 * Shows, for one organization and one selected day, its child organizations followed by the people
 * who reported, for one of three record kinds picked by the "from" extra. onCreate reads the
 * extras, builds the list with no data, then starts the matching ServiceRequest call, which
 * answers through handler. Message 7000 stores the returned lists and posts 7048, which rebuilds
 * the rows with getAdapterData and refreshes the adapter. Tapping an organization row opens this
 * activity again for that child code. Tapping a person row finds the bean with the same id and
 * opens its detail page.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AdapterCalendarListDetail;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AttendanceBean;
import com.pelnelio.tianyi.bean.AttendanceListBean;
import com.pelnelio.tianyi.bean.PhotoReportBean;
import com.pelnelio.tianyi.bean.PhotoReportBeanList;
import com.pelnelio.tianyi.bean.QueryOrgRecordBean;
import com.pelnelio.tianyi.bean.WorkDailyBean;
import com.pelnelio.tianyi.bean.WorkDailyResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarListDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private TextView time_tv = null;
	private ListView listView = null;

	private AdapterCalendarListDetail adapter = null;
	private List<Map<String, String>> adapterData = null;

	private String codes = "";
	private String orgName = "";
	private String selDays = "";

	/**
	 * Also decides which list getAdapterData turns into rows and which detail page onItemClick
	 * opens; values other than 0 to 2 start no request.
	 */
	private int from_ = 0;// 0-签到，1-拍照上报，2-今日工作日报

	private List<AttendanceBean> attendanceList = null;
	private List<PhotoReportBean> photoList = null;
	private List<WorkDailyBean> workDailyList = null;
	private List<QueryOrgRecordBean> queryOrgRecordList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();
		loadData();
	}
	
	private void receiveBundle(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			codes = bundle.getString("code");
			selDays = bundle.getString("day");
			from_ = bundle.getInt("from");
			orgName = bundle.getString("orgName");
		}
	}
	
	private void initUi(){
		setContentView(R.layout.activity_calendar_list_detail);
		
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("已上报人员");
		
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		time_tv = (TextView)findViewById(R.id.time_tv);
		time_tv.setText(selDays+" ("+orgName+")");
		
		listView = (ListView)findViewById(R.id.listView);
		// adapterData is still null here; rows arrive later through refreshAdapter once a 7048
		// message is handled.
		adapter = new AdapterCalendarListDetail(this, adapterData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void loadData(){
		showProgressDialog("正在读取数据，请稍候");
		switch (from_) {
		case 0:
			ServiceRequest.getAttendanceByOrg(codes, selDays, handler);
			break;
		case 1:
			ServiceRequest.queryPhotoRecordByOrg(codes, selDays, handler);
			break;
		case 2:
			ServiceRequest.queryWorkDailyReportListByOrg(codes, selDays, handler);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// arg1 decides how obj is cast: 0 as AttendanceListBean, 1 as PhotoReportBeanList,
				// 2 as WorkDailyResp.
				if (msg.arg1 == 0) {
					if (msg.obj != null) {
						AttendanceListBean list = (AttendanceListBean) msg.obj;
						attendanceList = list.getAttendanceList_();
						queryOrgRecordList = list.getQueryOrgRecordList();
						
						// The no-data toast appears only when both the records and the child
						// organizations are empty; either one alone is enough to show the list.
						if((attendanceList==null||attendanceList.size()<1)&&(queryOrgRecordList==null||queryOrgRecordList.size()<1)){
							showToastMsg("暂无数据");
						} else {
							// Rebuilding goes through message 7048 so that onActivityResult can
							// reuse the same path.
							handler.sendEmptyMessage(7048);
						}
					}
				} else if(msg.arg1 == 1){
					if (msg.obj != null) {
						PhotoReportBeanList list = (PhotoReportBeanList) msg.obj;
						// Ret_ 0 means success, 2 shows the login timeout dialog, and any other
						// value shows the server's message.
						if (list.getResult_().getRet_() == 0) {
							queryOrgRecordList = list.getQueryOrgRecordList();
							photoList = list.getList_();
							if((photoList==null||photoList.size()<1)&&(queryOrgRecordList==null||queryOrgRecordList.size()<1)){
								showToastMsg("暂无数据");
							} else {
								handler.sendEmptyMessage(7048);
							}
						} else if (list.getResult_().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(list.getResult_().getRegMag_());
						}
					}
				} else if(msg.arg1 == 2){
					if (msg.obj != null) {
						WorkDailyResp bean = (WorkDailyResp) msg.obj;
						if (bean.getResultBean().getRet_() == 0) {
							queryOrgRecordList = bean.getQueryOrgRecordList();
							workDailyList = bean.getList();
							if((workDailyList==null||workDailyList.size()<1)&&(queryOrgRecordList==null||queryOrgRecordList.size()<1)){
								showToastMsg("暂无数据");
							} else {
								handler.sendEmptyMessage(7048);
							}
						} else if (bean.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} 
						// Unlike the photo branch, only -1 shows the server message here; other
						// codes besides 0 and 2 show nothing.
						if (bean.getResultBean().getRet_() == -1) {
							showToastMsg(bean.getResultBean().getRegMag_());
						}
					}
				}
				break;
			// 7001 carries an error text in obj and only closes the progress dialog and shows that
			// text.
			case 7001:
				dismissProgressDialog();
				if(msg.obj!=null){
					showToastMsg(msg.obj.toString());
				}
				break;
			case 7048:
				adapterData = getAdapterData();
				refreshAdapter();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions match adapterData because refreshAdapter gave the adapter this same list.
		Map<String, String> items = adapterData.get(position);
		Bundle bundle = new Bundle();
		// Organization rows open a new instance for the child code with the same kind and day, so
		// the user can drill down level by level.
		if(items.get("isOrg").equals("1")){//组织机构
			bundle.putString("code", items.get("code"));
			bundle.putString("orgName", items.get("name"));
			bundle.putInt("from", from_);
			bundle.putString("day", selDays);
			bundle.putBoolean("flag", true);
			jumpToPage(CalendarListDetailActivity.class, bundle, false);
			return;
		}
		if(from_ == 0){
			// Rows are matched to beans by id; if no bean matches, nothing opens.
			for(AttendanceBean bean : attendanceList){
				if(items.get("id").equals(bean.getId_())){
					bundle.putSerializable("attendace", bean);
					jumpToPage(AttendanceDetailActivity.class, bundle, false);
					break;
				}
			}
		} else if(from_ == 1){
			for(PhotoReportBean bean : photoList){
				if(items.get("id").equals(bean.getId_())){
					bundle.putSerializable("photoreport", bean);
					jumpToPage(TakePhotoDetailActivity.class, bundle, false);
					break;
				}
			}
		} else if(from_ == 2){
			for(WorkDailyBean bean : workDailyList){
				if(items.get("id").equals(bean.getId())){
					bundle.putSerializable("bean", bean);
					// Opens the edit page when the report's phone equals the user's phone.
					// Otherwise the reply page is opened with 1000, the same number
					// onActivityResult checks as resultCode.
					if(userInfo_.getUser_phone().equals(bean.getReport_phone())){//如果点击的是自己写的今日工作日报批复项
						jumpToPage(WorkDailyModifyActivity.class, bundle, false);//跳到“编辑工作日报”页面
					}else{
						jumpToPage(WorkDailyReplyActivity.class, bundle, true, 1000, false);
					}
					break;
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with code 1000 and data are handled; from_ is set to 2 so that
		// getAdapterData builds work daily rows.
		if(resultCode==1000 && data!= null){
			from_ = 2;
			Bundle bundle = data.getExtras();
			if(bundle != null){
				WorkDailyBean bean = (WorkDailyBean)bundle.getSerializable("bean");
				if(workDailyList!=null&&workDailyList.size()>0){
					for(WorkDailyBean b : workDailyList){
						// Copies the reply fields onto the bean already in the list, so row order
						// stays the same. The now non-empty reply_time changes that row's state
						// from 未批复 to 已批复.
						if(b.getId().equals(bean.getId())){
							b.setReply_content(bean.getReply_content());
							b.setReply_name(bean.getReply_name());
							b.setReply_phone(bean.getReply_phone());
							b.setReply_time(bean.getReply_time());
							handler.sendEmptyMessage(7048);
							break;
						}
					}
				}
			}
		}
	}
	
	private void refreshAdapter(){
		adapter.setData(adapterData);
		adapter.notifyDataSetChanged();
	}

	// 组装列表数据：先组织机构，后上报记录
	public  List<Map<String, String>> getAdapterData(){
		// Organization rows come first and report rows after them. For example, 2 child
		// organizations and 3 attendance records give 5 rows, and positions 0 and 1 are
		// organizations.
		List<Map<String, String>> datas = new ArrayList<Map<String,String>>();
		if(queryOrgRecordList!=null&&queryOrgRecordList.size()>0){
			for(QueryOrgRecordBean bean : queryOrgRecordList){
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", bean.getName());
				map.put("code", bean.getCode());
				map.put("type", "0");
				map.put("state", "");
				map.put("isOrg", "1");//是组织机构	0-否	1-是
				datas.add(map);
			}
		}
		if(from_ == 0){
			// The early return gives the same result as the other branches' empty checks: only the
			// organization rows.
			if(attendanceList == null || attendanceList.size()<1){
				return datas;
			} else {
				for(AttendanceBean bean : attendanceList){
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", bean.getReporter_name_());
					map.put("code", "");
					map.put("type", "0");
					map.put("state", bean.getDate_());
					map.put("isOrg", "0");
					map.put("id", bean.getId_());
					datas.add(map);
				}
			}
		} else if(from_ == 1){
			if(photoList!=null&&photoList.size()>0){
				for(PhotoReportBean bean : photoList){
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", bean.getReporter_name_());
					map.put("code", "");
					map.put("type", "1");
					map.put("state", bean.getDate_());
					map.put("isOrg", "0");
					map.put("id", bean.getId_());
					datas.add(map);
				}
			}
		} else if(from_ == 2){
			if(workDailyList!=null&&workDailyList.size()>0){
				for(WorkDailyBean bean : workDailyList){
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", bean.getReport_name());
					map.put("code", "");
					map.put("type", "2");
					// A null or empty reply time marks the report as not yet replied to.
					if(TextUtils.isEmpty(bean.getReply_time())){
						map.put("state", "未批复");
					} else {
						map.put("state", "已批复");
					}
					map.put("isOrg", "0");
					map.put("id", bean.getId());
					datas.add(map);
				}
			}
		}
		return  datas;
	}

}
