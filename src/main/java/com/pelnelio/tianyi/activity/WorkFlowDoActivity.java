/*
 * Lists the current user's work-flow items for one month and opens a detail page for a tapped
 * item. The title comes from the user's custom module names, and the month starts at the current
 * month. The previous and next buttons move the month, clear the list and request that month
 * again. Each response is filtered by getAdapterData into adapterData_, which backs the list
 * adapter.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkFlowUndoAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.WorkFlowListBean;
import com.pelnelio.tianyi.bean.WorkFlowListResp;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *
 * <b>功能描述:</b>&nbsp;工作流转--待办事项<br>
 *
 */
public class WorkFlowDoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button undo_btn = null;

	private ListView listview = null; //列表
	private WorkFlowUndoAdapter adapter = null; //适配器
	/**
	 * Raw rows from the last successful response; getAdapterData copies the rows to show out of
	 * it.
	 */
	private ArrayList<WorkFlowListBean> querData_ = null;
	/**
	 * Backs the list adapter. getAdapterData only appends to it, so the month buttons clear it
	 * before each new request.
	 */
	private ArrayList<WorkFlowListBean> adapterData_ = new ArrayList<WorkFlowListBean>();

	//选择时间
	TextView dateTView_;
	Button  preMonthBtn_;  //前一个月
	Button  nextMonth_;	  //后一个月
	/**
	 * The month that is shown and requested is read from this calendar, not from the two int
	 * fields below.
	 */
	public Calendar 	  calStartDate = Calendar.getInstance();
	/**
	 * Zero-based month, as Calendar.MONTH gives it, paired with the year; Tools.getPreMonth and
	 * getNextMonth take this pair and return the new one.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;

	private List<CustomModulesInfo>	customInfos = null;
	private String title_name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(userInfo_!=null){
			customInfos = userInfo_.getCustomInfos_();
			if(customInfos!=null&&customInfos.size()>0){
				for(int i = 0;i<customInfos.size();i++){
					// The first custom module whose module name equals the default title supplies
					// the shown title. If none matches, or there is no user or no module list, the
					// default title is used.
					if("工作流转".equals(customInfos.get(i).getModuleName())){
						title_name = customInfos.get(i).getCustomName();
						break;
					}else{
						title_name = "工作流转";
					}
				}
			}else{
				title_name = "工作流转";
			}
		}else{
			title_name = "工作流转";
		}
		initUi();
		getWorkFlowList();
	}

	private void initUi() {
		setContentView(R.layout.activity_work_flow_do);

		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name);

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		undo_btn = (Button) findViewById(R.id.undo_btn);
		undo_btn.setOnClickListener(this);

		// 选择日期
		dateTView_ = (TextView) findViewById(R.id.date_tview);
		this.initCurrentMonth();

		preMonthBtn_ = (Button) findViewById(R.id.btn_pre_month);
		preMonthBtn_.setOnClickListener(this);

		nextMonth_ = (Button) findViewById(R.id.btn_next_month);
		nextMonth_.setOnClickListener(this);

		listview = (ListView)findViewById(R.id.listview);
		adapter = new WorkFlowUndoAdapter(this, adapterData_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WorkFlowListBean bean = (WorkFlowListBean)adapter.getItem(arg2);
				if(bean != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					// The "from" value 1 marks the detail page as opened from this list.
					bundle.putInt("from", 1);//从待办事项过来的
					jumpToPage(WorkFlowUnDoDetailActivity.class, bundle, false);
				}
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.undo_btn: //已办事项
			jumpToPage(WorkFlowUndoActivity.class, null, true);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_pre_month: // 获取上月
			this.getPreMonth();
			// The list is emptied and redrawn before the request, so the previous month's rows
			// never mix with the new month's.
			if(adapterData_ != null){
				adapterData_.clear();
			}
			adapter.setData(adapterData_);
			adapter.notifyDataSetChanged();
			getWorkFlowList();
			break;
		case R.id.btn_next_month: // 获取下月
			this.getNextMonth();
			if(adapterData_ != null){
				adapterData_.clear();
			}
			adapter.setData(adapterData_);
			adapter.notifyDataSetChanged();
			getWorkFlowList();
			break;
		}
	}

	// / <summary>
	// / 下个月
	// / </summary>
	private void getNextMonth() {
		// Element 0 is the new month and element 1 the new year.
		int[] ss = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth,iMonthViewCurrentYear);
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];
		this.UpdateCurrentMonthDisplay();

	}

	// / <summary>
	// / 上个月
	// / </summary>
	private void getPreMonth() {
		int[] aa = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];
		this.UpdateCurrentMonthDisplay();
	}

	/**获取当月工作流转数据*/
	private void getWorkFlowList(){
		if (userInfo_ == null) {
			return;
		}
		showProgressDialog("正在读取数据，请稍候");
		String year = new StringBuilder().append(calStartDate.get(Calendar.YEAR)).toString();
		String s= null;
		// Calendar.MONTH is zero-based, so 1 is added and single digits get a leading zero: MONTH
		// 2 becomes "03" and MONTH 10 becomes "11". The request then sends the four-digit year
		// followed by these two digits.
		if(calStartDate.get(Calendar.MONTH)+1<10){
			s = "0"+(calStartDate.get(Calendar.MONTH)+1);
		}else{
			s = new StringBuilder().append(calStartDate.get(Calendar.MONTH)+1).toString();
		}
		ServiceRequest.getWorkFlowList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(),
				"1",new StringBuilder().append(year).append(s).toString());
	}

	/**处理数据*/
	private void getAdapterData(){
		if(querData_ != null && querData_.size()>0){
			for(int i = 0;i<querData_.size();i++){
				String phone = userInfo_.getUser_phone(); //自身
				String phones = querData_.get(i).getReceiver_phone(); //接受者
				// When the receiver list ends with a comma, the user's phone gets a comma too, so
				// the suffix test below compares it with the last entry including that comma.
				if(phones.endsWith(",")){
					phone+=",";  //防止88888889跟888888这种情况，会导致无法过滤掉自己的事项
				}
				// A row is kept if it is done, if the user's phone is not the last receiver, or if
				// the user applied for it. A pending row whose last receiver is the user and that
				// someone else applied for is dropped.
				if(querData_.get(i).getState().equals("已办")){//状态为已办的，显示在列表
					adapterData_.add(querData_.get(i));
				} else if(!phones.endsWith(phone)){// 不是自己审核
					adapterData_.add(querData_.get(i));
				}else if(querData_.get(i).getPhone().equals(userInfo_.getUser_phone())){//如果是自己申请的，自己需要查看的。
					adapterData_.add(querData_.get(i));
				}
			}
		}
	}
	// / <summary>
	// / 获取当前月
	// / </summary>
	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		this.UpdateCurrentMonthDisplay();
	}

	private void UpdateCurrentMonthDisplay() {
		// Shown as the year, 年, the one-based month and 月, with no zero padding.
		String date = new StringBuilder()
		.append(calStartDate.get(Calendar.YEAR)).append("年")
		.append(calStartDate.get(Calendar.MONTH) + 1).append("月")
		.toString();
		dateTView_.setText(date);
	}
	/**
	 * 数据处理 自己的服务器 手机客户端 自定义了一个Handler 来实现Activity与线程之间的通信
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7000: {// 请求服务器成功，获取到跟服务器端的数据一致
					dismissProgressDialog();
					if (msg.arg1 == 0) {
						WorkFlowListResp resp = (WorkFlowListResp) msg.obj;
						// Result code 0 loads the rows, 2 means the login timed out, and any other
						// code shows the server's message.
						if (resp.getResultBean().getRet_() == 0) { // 返回正常数据
							querData_ = resp.getList();
							getAdapterData();
							// When nothing passes the filter, only a toast is shown; the list was
							// already empty before the request.
							if(adapterData_.size()>0){
								adapter.setData(adapterData_);
								adapter.notifyDataSetChanged();
							}else{
								showToastMsg("没有查到结果!");
							}
						} else if(resp.getResultBean().getRet_() == 2){//登陆超时的情况，返回登陆界面
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}

					break;
				}
				case 7001:{ // 请求服务器失败，自定义的消息反馈
					dismissProgressDialog();
					if(msg.obj != null){
						showToastMsg(msg.obj.toString());
					}
					break;
				}
			}
		}
	};
}
