/*
 * Shows the meetings of one calendar month and opens a tapped meeting in either a feedback-entry
 * screen or a detail screen. onCreate picks the title from the user's custom module names, builds
 * the list, then posts requestService so the first query runs after setup. The month buttons move
 * the calendar back or forward, clear the list and query again. The month query and the agenda
 * query both reply through the same handler, which tells them apart by msg.arg1. The chosen
 * meeting is kept in curMeetingBean_ and also stored on userInfo_ before any screen change.
 */
package com.pelnelio.tianyi.activity;

import android.annotation.SuppressLint;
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
import com.pelnelio.tianyi.adapter.MeetingListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.MeetingAgendaResp;
import com.pelnelio.tianyi.bean.MeetingBean;
import com.pelnelio.tianyi.bean.MeetingResp;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 会议列表
 */
public class MeetingListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button new_btn = null;
	private ListView listView = null;
	private MeetingListAdapter adapter = null;
	private ArrayList<MeetingBean> adapterData_ = null;
	TextView dateTView_ = null;
	Button preMonthBtn_ = null;
	Button nextMonth_ = null;
	/**
	 * The shown month: the title text and the query key read year and month from this calendar,
	 * while the progress text reads iMonthViewCurrentMonth, so the two must stay in step.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	/**
	 * Zero-based like Calendar.MONTH, so 0 means January; requestService adds 1 for display.
	 */
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private int iMonthViewCurrentYear = 0; // 当前视图年
	
	private MeetingBean curMeetingBean_ = null;// 选择的会议信息
	private List<CustomModulesInfo> customInfos = null;// 模块自定义消息结构
	private String title_name = "";
	// 处理任务
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:// 服务器返回信息
				dismissProgressDialog();// 关闭进度条
				// arg1 0 is the month list reply and 1 is the agenda reply for the tapped meeting.
				if (msg.arg1 == 0) {// 会议列表
					MeetingResp meetingResp = (MeetingResp) msg.obj;
					// Result codes: 0 is success, 2 opens the login-timeout dialog, -1 shows the
					// server's own message, and any other code shows a generic failure.
					if (meetingResp.getResultBean().getRet_() == 0) {
						// An empty reply leaves adapterData_ as it was; a month switch has already
						// cleared it, so the list stays empty.
						if (meetingResp.getMeetingList().size() > 0) {
							adapterData_ = meetingResp.getMeetingList();
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
						}else{
							showToastMsg("暂无会议");
						}
						
					} else if (meetingResp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else if (meetingResp.getResultBean().getRet_() == -1) {
						showToastMsg(meetingResp.getResultBean().getRegMag_());
					} else {
						showToastMsg("查询失败");
					}
				}else if(msg.arg1 == 1){// 会议议题
					MeetingAgendaResp meetingAgendaResp = (MeetingAgendaResp) msg.obj;
					if (meetingAgendaResp.getResultBean().getRet_() == 0) {
						// The agenda list is stored on the shared userInfo_ before any jump,
						// whichever screen is opened.
						userInfo_.setMeetingAgendaList_(meetingAgendaResp
								.getAgendaList());
						// Routing: a meeting with a feedback time opens details. Otherwise a
						// participant whose state is "0" opens the feedback screen, and every
						// other case opens details. Example: participant, no feedback time, state
						// "0" gives MeetingFeedbackActivity; with state "1" it gives
						// MeetingDetailActivity.
						if (!TextUtils.isEmpty(curMeetingBean_.getFeedTime())) {// 已录入

							jumpToPage(MeetingDetailActivity.class);

						} else {
							if (curMeetingBean_.isParty()) {// 参会方
								if (curMeetingBean_.getState().equals("0")) {// 未录入，进入录入界面
									jumpToPage(MeetingFeedbackActivity.class);
								} else {// 已录入，进入详情界面
									jumpToPage(MeetingDetailActivity.class);
								}
							} else {
								jumpToPage(MeetingDetailActivity.class);
							}
						}

					} else if (meetingAgendaResp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else if (meetingAgendaResp.getResultBean().getRet_() == -1) {
						showToastMsg(meetingAgendaResp.getResultBean()
								.getRegMag_());
					} else {
						showToastMsg("查询失败");
					}
				
				}
				break;
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null)
					showToastMsg(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(userInfo_!=null){
			customInfos = userInfo_.getCustomInfos_();
			if(customInfos!=null && customInfos.size()>0){
				// The title becomes the custom name of the first entry whose module is 会议管理.
				// Non-matching entries reset it to the default, which is harmless because the loop
				// stops at the first match.
				for(int i=0;i<customInfos.size();i++){
					if("会议管理".equals(customInfos.get(i).getModuleName())){
						title_name = customInfos.get(i).getCustomName();
						break;
					}else
						title_name = "会议管理";
				}
			}else{
				title_name = "会议管理";
			}
		}else{
			title_name = "会议管理";
		}
		initUi();
		// Posting queues requestService behind onCreate on the main looper, so the progress dialog
		// and query start after the activity is set up.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				requestService();
				
			}
		});
	}

	/**
	 * initUI
	 */
	private void initUi() {
		 setContentView(R.layout.activity_meeting_list);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		new_btn = (Button) findViewById(R.id.new_btn);
		new_btn.setOnClickListener(this);
		// A custom title also relabels the new button.
		if(!title_name.equals("会议管理"))
			new_btn.setText("发布");
		listView = (ListView) findViewById(R.id.listView);
		// adapterData_ is still null here; it is filled by the first successful list reply.
		adapter = new MeetingListAdapter(this, adapterData_);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dateTView_ = (TextView) findViewById(R.id.date_tview);
		initCurrentMonth();
		preMonthBtn_ = (Button) findViewById(R.id.btn_pre_month);
		preMonthBtn_.setOnClickListener(this);
		nextMonth_ = (Button) findViewById(R.id.btn_next_month);
		nextMonth_.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_btn:// 发布
			jumpToPage(MeetingPublicActivity.class);
			break;
		case R.id.left_btn:// 返回
			finish();
			break;
		case R.id.btn_pre_month:// 前一个月
			getPreMonth();
			// Clearing empties the old month's rows while the new query runs; if no list has
			// arrived yet, null is passed to the adapter.
			if(adapterData_!=null)
				adapterData_.clear();
			adapter.setData(adapterData_);
			adapter.notifyDataSetChanged();
			requestService();
			break;
		case R.id.btn_next_month:// 下一个月
			getNextMonth();
			if(adapterData_!=null)
				adapterData_.clear();
			adapter.setData(adapterData_);
			adapter.notifyDataSetChanged();
			requestService();
			break;
		}
	}
	
	/**
	 * 获取前一个月
	 */
	private void getPreMonth() {
		int[] array = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = array[0];
		iMonthViewCurrentYear = array[1];
		UpdateCurrentMonthDisplay();
	}

	/**
	 * 获取下一个月
	 */
	private void getNextMonth() {
		int[] array = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = array[0];
		iMonthViewCurrentYear = array[1];
		UpdateCurrentMonthDisplay();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		curMeetingBean_ = (MeetingBean) adapter.getItem(position);
		userInfo_.setSelMeetingBean_(curMeetingBean_);
		LogUtil.showLog(getClass(), "wei kong!!!==="
				+ userInfo_.getSelMeetingBean_());
		
		// manager is searched as text, so the user's phone number appearing anywhere in it grants
		// the right to publish notices.
		if (curMeetingBean_.getManager().contains(userInfo_.getUser_phone())) {// 是会议管理员，可以发布通知
			userInfo_.setPowerPublishMeetingNotice_(true);
		} else {
			userInfo_.setPowerPublishMeetingNotice_(false);
		}
		queryMeetingAgenda();

	}

	/**
	 * 设置当前月份变换日历
	 */
	private void initCurrentMonth() {
		// Seeds both view fields from calStartDate, which Calendar.getInstance set to the current
		// moment.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	/**
	 * 更新当前月份
	 */
	private void UpdateCurrentMonthDisplay() {
		String month = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		dateTView_.setText(month);
	}

	/**
	 * 查询当月会议列表
	 */
	private void requestService() {
		showProgressDialog("正在查询" + (iMonthViewCurrentMonth + 1) + "月份会议列表，请稍候");
		String year = calStartDate.get(Calendar.YEAR) + "";
		// The month is zero-padded to two digits: month 3 becomes "03" and month 11 stays "11".
		// The query key is the year followed by these two digits.
		String month = (calStartDate.get(Calendar.MONTH) + 1)<10?("0"+(calStartDate.get(Calendar.MONTH) + 1)):((calStartDate.get(Calendar.MONTH) + 1)+"");
		ServiceRequest.queryMeetingMonth(handler, userInfo_.getZongji(), year+month, userInfo_.getUser_phone());
	}

	/**
	 * 获取当前会议议题列表
	 */
	private void queryMeetingAgenda() {
		showProgressDialog("正在读取数据，请稍候");
		// Its reply is handled under msg.arg1 == 1 in handler, which routes to the next screen.
		ServiceRequest.query_meeting_agenda(handler,
				curMeetingBean_.getMeeting_id(), userInfo_.getUser_phone());
	}
}
