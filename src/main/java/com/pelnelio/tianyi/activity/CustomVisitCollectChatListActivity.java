/*
 * Shows one month of customer visit plans, both as a day grid and as a list, and lets the user act
 * on a plan's customer from a popup. Actions are starting a visit under a chosen visit flow,
 * opening the customer's details, or marking the visit as an exception. Every ServiceRequest call
 * receives the static handler, and the reply comes back there. Code 7000 carries a successful
 * reply, and its arg1 (0, 100, 101, 102 or 103) tells which kind it is. Code 7001 carries an error
 * text, 7048 redraws the calendar and list, 100 is a row click and 1000 is a flow choice. The
 * popup buttons read the current customer fields that clickCustItems fills in, so a row must be
 * clicked before any of them act.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustPropertyBean;
import com.pelnelio.tianyi.bean.CustVisitAttendanceBean;
import com.pelnelio.tianyi.bean.CustVisitAttendanceResp;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.calendar.DateWidgetDayHeader;
import com.pelnelio.tianyi.calendar.DayStyle;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 碰客签到列表和签到日历界面
 * 
 */
public class CustomVisitCollectChatListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 界面消息处理
	private static Handler handler;
	// 是否是顺序拜访
	private boolean isShunxuVisit_ = false;
	// 是否可以展开顺序
	private boolean isCanShunxuVisit_ = true;
	// 必须拜访的客户名称
	private String mustVisitCustName_ = "";
	// 界面标题
	private TextView titleTView_ = null;
	// 返回按钮
	private Button backBtn_ = null;
	// 用户姓名
	private TextView userNameTview_ = null;
	// 日历视图
	private Button chatBtn_ = null;
	// 列表视图
	private Button listBtn_ = null;
	// 列表控件
	private ListView listView_ = null;
	// 异常处理内容
	private String feedBackContent_ = "";
	// 填写异常的dialog
	private AlertDialog dialog = null;
	// 获取到的客户信息
	private Custom custom_ = null;
	// 选择的某一天
	private String selectedDay_ = "";
	// 日历内容布局
	private LinearLayout layContent = null;
	// 所有的时间控件
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	// 当前时间
	public Calendar calStartDate = Calendar.getInstance();
	/**
	 * calToday marks today in the grid. getCalendarStartDate resets it to the current time, and
	 * initCalendar later replaces it with DateUtil.GetTodayDate().
	 */
	private Calendar calToday = Calendar.getInstance();
	/**
	 * calCalendar is the cursor that updateCalendar moves forward one day per grid cell, starting
	 * from calStartDate.
	 */
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * calSelected is the picked day. A time of 0 millis means no day is selected: getNextMonth and
	 * getPreMonth set it, and getCalendarStartDate and updateCalendar test for it.
	 */
	private Calendar calSelected = Calendar.getInstance();

	// 当前视图的日历月份
	private int iMonthViewCurrentMonth = 0;
	// 当前视图的日历年
	private int iMonthViewCurrentYear = 0;

	// 1周日、2周一
	private int iFirstDayOfWeek = Calendar.MONDAY;

	/**
	 * Calendar_Width is the display width in pixels, and Cell_Width is a seventh of it plus one. A
	 * 720-pixel display gives 103-pixel cells. Both values size the day headers and the day cells.
	 */
	private int Calendar_Width = 0;
	private int Cell_Width = 0;

	/**
	 * These are the month title and the month navigation buttons, bound in initUI. Top_Date is
	 * rewritten by UpdateCurrentMonthDisplay and by receiveData.
	 */
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;

	// 日历当前的第一天
	Calendar startDate = null;
	// 日历当前的最后一天
	Calendar endDate = null;

	String UserName = "";

	private CustVisitListAdapter adapter = null;

	// 走访计划的数据
	private ArrayList<CustVisitAttendanceBean> data_ = new ArrayList<CustVisitAttendanceBean>();

	//选择的日期的拜访记录
	private ArrayList<CustVisitAttendanceBean> selDayHisRecordList_ = new ArrayList<CustVisitAttendanceBean>();
	//当前客户名称
	private String curCustomerName_ = "";
	//当前客户id
	private String curCustomerId_ = "";
	//当前客户的签到记录
	private CustVisitAttendanceBean curCustVisitAttendanceBean_ = null;

	//用于popupwindow
	private PopupWindow pop;
	//pop上面的布局
	private LinearLayout view;
	/**
	 * These track repeated clicks on the same customer, so that clickCustItems can alternate
	 * between showing and hiding the popup.
	 */
	private String popFlagName_ = "";
	private int popFlagPosition_ = 0;

	//存在选中的对象进行变换效果
	private ArrayList<HashMap<String, Object>> adapterData_ = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * false is calendar mode, where the list holds only the selected day. true is list mode, where
	 * it holds every record of the month. The flag picks the source in setListData and sets the
	 * default of each row's ishide entry.
	 */
	private boolean isChatOrList_ = false;
	//拜访流程列表
	private ArrayList<CustVisitFlowBean> custVisitFlowList_ = null;
	/**
	 * typeNames_ and typeId_ are parallel arrays filled from the flow list reply. The picker shows
	 * typeNames_, and the picked index maps into typeId_ to give curTypeId_, which is sent when a
	 * flow is started or changed.
	 */
	private String[] typeNames_ = null;
	private String[] typeId_ = null;
	private String curTypeId_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is created before initUI because the adapter built there takes this
		// instance, and so do all later requests.
		handler = new Handler() {
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				// In every arg1 branch, Ret_ 0 means success, 2 shows the login timeout dialog,
				// and any other value shows the server's message.
				case 7000:
					dismissProgressDialog();
					if (msg.arg1 == 0) {
						CustVisitAttendanceResp _resp = (CustVisitAttendanceResp) msg.obj;
						if (_resp.getReslutBean_().getRet_() == 0) {

							// The records and the per-customer visit states are stored in
							// userInfo_. receiveData reuses that cached list when the activity is
							// started with extras.
							data_ = _resp.getCustVisitAttendanceList_();
							// 读取走访记录和签到记录的数据;
							userInfo_.setCustVisitStateList(_resp
									.getCustVisitStateList());

							// A non-empty month rebuilds the rows, creates the popup if it is
							// still null, and posts 7048 to refresh the calendar marks and the day
							// filter.
							if (data_.size() > 0) {

								userInfo_.setCustVisitAttendanceList(data_);

								adapter.setData(setListData(),
										userInfo_.getCustVisitStateList());
								adapter.notifyDataSetChanged();
								initPopupWindow();
								handler.sendEmptyMessage(7048);
							} else {
								// An empty month redraws the grid directly only in calendar mode.
								// It then clears the rows and shows a no-schedule alert.
								if (!isChatOrList_) {
									updateCalendar();
									updateList();
								}
								adapterData_.clear();
								adapter.setData(adapterData_,
										userInfo_.getCustVisitStateList());
								adapter.notifyDataSetChanged();
								DialogUtil
										.showAlertDialog(
												1,
												"",
												getResources()
														.getString(
																R.string.cust_visit_no_schedule),
												CustomVisitCollectChatListActivity.this);
							}
						} else if (_resp.getReslutBean_().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(_resp.getReslutBean_().getRegMag_());
						}
					} else if (msg.arg1 == 100) {// 读取拜访流程
						CustVisitFlowBeanResp resp = (CustVisitFlowBeanResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							custVisitFlowList_ = resp.getCustVisitFlowList();
							// Each flow contributes its name and id at the same index, so the
							// picker's choice index in case 1000 can look up the id.
							typeNames_ = new String[custVisitFlowList_.size()];
							typeId_ = new String[custVisitFlowList_.size()];
							for (int i = 0; i < custVisitFlowList_.size(); i++) {
								typeNames_[i] = custVisitFlowList_.get(i).getFlowname();
								typeId_[i] = custVisitFlowList_.get(i).getFlowid();
							}
							showDialog(typeNames_);
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else if (msg.arg1 == 101) {// 签到
						// A successful 101 reply opens CustVisitBeginActivity with the same extras
						// as the direct path in case 1000. A failure reopens the flow picker so
						// the user can choose again.
						ResultBean rb = (ResultBean) msg.obj;
						if (rb.getRet_() == 0) {
							closePop();
							Bundle _bundle = new Bundle();
							_bundle.putString("flowid", curTypeId_);
							_bundle.putString("name", curCustomerName_);
							_bundle.putString("cust_id", curCustomerId_);
							_bundle.putString("id", curCustVisitAttendanceBean_.getId());
							_bundle.putString("flag", "1");
							jumpToPage(CustVisitBeginActivity.class,_bundle, false);

						}else if (rb.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(rb.getRegMag_());
							showDialog(typeNames_);
						}
					} else if (msg.arg1 == 102) {//将签到状态转为异常
						ResultBean rb = (ResultBean) msg.obj;
						if (rb.getRet_() == 0) {
							if (dialog != null) {
								dialog.dismiss();
							}
							closePop();
							
							// On success the typed reason is cleared. The state entry matching
							// both the plan id and the customer name is set to "2" locally. The
							// rows are then rebuilt, so the change shows without refetching the
							// month.
							feedBackContent_ = "";
							showToastMsg(rb.getRegMag_());
							
							for (int i = 0; i < userInfo_
									.getCustVisitStateList().size(); i++) {
								if (curCustVisitAttendanceBean_
										.getId()
										.equals(
												userInfo_
														.getCustVisitStateList()
														.get(i)
														.getPlanId())
										&& curCustomerName_
												.equals(userInfo_
														.getCustVisitStateList()
														.get(i)
														.getCustName())) {
									userInfo_.getCustVisitStateList().get(i)
											.setState("2");
									break;
								}
							}
							adapterData_ = setListData();
							adapter.setData(adapterData_,
									userInfo_.getCustVisitStateList());
							adapter.notifyDataSetChanged();
							
							
						}else if (rb.getRet_() == 2) {
							feedBackContent_ = "";
							if (dialog != null) {
								dialog.dismiss();
							}
							showLoginTimeOutDialog();
						} else {
							// On other failures the exception dialog reopens. feedBackContent_
							// still holds the text, so the dialog is prefilled with it.
							showChangeExceptionDialog();
							showToastMsg(rb.getRegMag_());
						}
					} else if (msg.arg1 == 103) {// 获取客户信息
						CustomerResp resp = (CustomerResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							// The customer info reply is turned into JSON by getVisitJson and sent
							// with the typed reason. An empty JSON string shows a toast and sends
							// nothing.
							custom_ = resp.getCustomer();
							if (custom_ != null) {
								// 获得提交的内容。
								String visitJson = getVisitJson();
								if (TextUtils.isEmpty(visitJson)) {
									showToastMsg(getResources().getString(
											R.string.cust_visit_custom_info));
								} else {
									showProgressDialog(getResources()
											.getString(
													R.string.cust_visit_exception_record));
									ServiceRequest.reportExceptionCustVisitV3(handler,
											userInfo_.getZongji(), curCustVisitAttendanceBean_.getId(),
											userInfo_.getUser_phone(), userInfo_.getUser_name(),
											visitJson, feedBackContent_, "", "y");
								}
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							if (dialog != null) {
								dialog.dismiss();
							}
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}
					break;
				// 7001 carries an error text in obj.
				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				// updateList filters the records to selectedDay_, and updateCalendar refreshes
				// which days show a record.
				case 7048:// 画面数据正在更新
					updateCalendar();
					updateList();
					break;
				// 100 carries a map with name, bean and view entries. This handler is handed to
				// CustVisitListAdapter in initUI.
				case 100:	//点击客户条目
					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					if (map != null) {
						clickCustItems(map);
					}
					break;
				// 1000 comes from showDialog with the chosen index in arg2. The first flow whose
				// state is "1" is taken as the one in progress.
				case 1000:// 选择拜访流程
					if (msg.arg1 == 0) {
						curTypeId_ = typeId_[msg.arg2];
						String _flowId = "";
						String _flowName = "";
						for (int i = 0; i < custVisitFlowList_.size(); i++) {
							if (custVisitFlowList_.get(i).getState().equals("1")) {
								_flowId = custVisitFlowList_.get(i).getFlowid();
								_flowName = custVisitFlowList_.get(i)
										.getFlowname();
								break;
							}
						}

						// The visit starts directly when no flow is in progress or when the choice
						// matches it. Otherwise the user must first confirm a flow change.
						if (_flowId.equals("")
								|| curTypeId_.equals(_flowId)) { //选择与正在进行的流程一致
							//执行签到动作
							closePop();
							Bundle bundle = new Bundle();
							bundle.putString("flowid", curTypeId_);
							bundle.putString("name", curCustomerName_);
							bundle.putString("cust_id", curCustomerId_);
							bundle.putString("id", curCustVisitAttendanceBean_.getId());
							bundle.putString("flag", "1");
							jumpToPage(CustVisitBeginActivity.class, bundle,false);

						}else{	//选择与正在进行的流程不一致
							//同意更改流程
							showDifferentDialog(_flowName);
						}
					}
					break;
				}
			}
		};

		// initUI must run first: initCalendar needs mainLayout and Top_Date, and receiveData needs
		// the adapter. receiveData runs last so that a passed month and year override the ones
		// initCalendar derived.
		initUI();
		initCalendar();
		receiveData();
	}

	/**
	 * 初始化UI
	 * 
	 */
	private void initUI() {
		setContentView(R.layout.custom_visit_report_record);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(R.string.cust_visit_schedule);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);

		// The calendar button starts pressed because calendar mode (isChatOrList_ false) is the
		// default.
		chatBtn_ = (Button) findViewById(R.id.chat_btn);
		chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
		chatBtn_.setOnClickListener(this);

		listBtn_ = (Button) findViewById(R.id.list_btn);
		listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
		listBtn_.setOnClickListener(this);

		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		userNameTview_.setText(userInfo_.getDepartment() + "-"
				+ userInfo_.getUser_name());

		listView_ = (ListView) findViewById(R.id.listview);
		// The adapter starts without rows, and they are set once the plan records are loaded.
		adapter = new CustVisitListAdapter(handler, this, null, true,
				userInfo_.getCustVisitStateList());
		setListViewHeightBasedOnChildren(adapter, listView_);
		listView_.setAdapter(adapter);
		listView_.setOnItemClickListener(this);
		// The popup is anchored to a row with showAsDropDown, so any change in scroll state
		// dismisses it.
		listView_.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);

		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);

	}

	/**
	 * 接收数据
	 */
	private void receiveData() {
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			// month is 0-based like Calendar.MONTH, which is why the title adds one.
			iMonthViewCurrentMonth = _bundle.getInt("month");
			iMonthViewCurrentYear = _bundle.getInt("year");
			String date = iMonthViewCurrentYear + "年"
					+ (iMonthViewCurrentMonth + 1) + "月";
			Top_Date.setText(date);
			// When the plan list is already cached, it is reused without a server call.
			if (userInfo_.getCustVisitAttendanceList() != null) {//直接获取缓存数据
				data_ = userInfo_.getCustVisitAttendanceList();
				adapter.setData(setListData(), userInfo_.getCustVisitStateList());
				adapter.notifyDataSetChanged();
				initPopupWindow();
				handler.sendEmptyMessage(7048);
			} else {
				showProgressDialog("正在读取数据，请稍候");
				// The period sent is the year followed by a two-digit 1-based month. Month index 8
				// gives the suffix "09", and index 10 gives "11".
				ServiceRequest.getCustVisitPlanHis(handler,
						userInfo_.getZongji(), userInfo_.getUser_phone(),
						iMonthViewCurrentYear
								+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1)
										+ "" : "0" + (iMonthViewCurrentMonth + 1)));
			}
		} else {
			// Without extras, the month and year are the ones initCalendar set through
			// UpdateStartDateForMonth, which is the current month.
			showProgressDialog("正在读取数据，请稍候");
			ServiceRequest.getCustVisitPlanHis(handler,
					userInfo_.getZongji(), userInfo_.getUser_phone(),
					iMonthViewCurrentYear
							+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1)
									+ "" : "0" + (iMonthViewCurrentMonth + 1)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returning to calendar mode refilters the rows to the selected day.
		case R.id.chat_btn:
			closePop();
			chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
			listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
			isChatOrList_ = false;
			mainLayout.setVisibility(View.VISIBLE);
			updateList();
			break;
		case R.id.list_btn:
			closePop();
			chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
			listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
			// List mode rebuilds the rows from every record of the month.
			isChatOrList_ = true;
			mainLayout.setVisibility(View.GONE);
			
			adapter.setData(setListData(), userInfo_.getCustVisitStateList());
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.left_btn:// 返回按钮事件
			finish();
			break;
		case R.id.btn_pre_month://上个月
			closePop();
			// Characters 0–4 of the "yyyy-MM-dd" string are the year, and characters 5–7 are the
			// 1-based month.
			String _nowRiqi1 = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
			int _nowYeay1 = Integer.parseInt(_nowRiqi1.substring(0, 4));
			int _nowMonth1 = Integer.parseInt(_nowRiqi1.substring(5, 7));
			if (_nowYeay1 == iMonthViewCurrentYear) {
				// The current month is 1-based and the viewed month is 0-based. Viewing the
				// current month gives a difference of 1, so the user may go back one month.
				// Viewing last month gives 2, which shows a toast instead.
				if (_nowMonth1 - iMonthViewCurrentMonth <= 1) {
					getPreMonth();
					requestService();
				} else {
					showToastMsg(getResources().getString(
							R.string.cust_visit_see_schedule_first)
							+ (iMonthViewCurrentMonth + 1)
							+ getResources().getString(
									R.string.cust_visit_see_schedule_last));
				}
			} else if (_nowYeay1 > iMonthViewCurrentYear) {
				if (iMonthViewCurrentMonth == 0) {
					getPreMonth();
					requestService();
				} else {
					showToastMsg(getResources().getString(
							R.string.cust_visit_see_schedule_first)
							+ (iMonthViewCurrentMonth + 1)
							+ getResources().getString(
									R.string.cust_visit_see_schedule_last));
				}
			} else {
				// When the viewed year is later than the current year, going back is always
				// allowed.
				getPreMonth();
				requestService();
			}
			break;
		case R.id.btn_next_month://下个月
			closePop();
			String _nowRiqi = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
			int _nowYeay = Integer.parseInt(_nowRiqi.substring(0, 4));
			int _nowMonth = Integer.parseInt(_nowRiqi.substring(5, 7));
			if (_nowYeay == iMonthViewCurrentYear) {
				// Viewing the current month, say now 5 and index 4, gives 4+2-5=1, so the user may
				// move ahead. Viewing index 5 gives 2, which is refused. This allows at most one
				// month ahead.
				if (iMonthViewCurrentMonth + 2 - _nowMonth <= 1) {
					getNextMonth();
					requestService();
				} else {
					showToastMsg(getResources().getString(
							R.string.cust_visit_see_schedule_first)
							+ (iMonthViewCurrentMonth + 1)
							+ getResources().getString(
									R.string.cust_visit_see_schedule_last));
				}
			} else if (_nowYeay < iMonthViewCurrentYear) {
				if (iMonthViewCurrentYear == 11) {
					getNextMonth();
					requestService();
				} else {
					showToastMsg(getResources().getString(
							R.string.cust_visit_see_schedule_first)
							+ (iMonthViewCurrentMonth + 1)
							+ getResources().getString(
									R.string.cust_visit_see_schedule_last));
				}
			} else {
				// When the viewed year is earlier than the current year, moving forward is always
				// allowed.
				getNextMonth();
				requestService();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		//点击当条记录，隐藏/出现按钮
		if(pop.isShowing()){
			pop.dismiss();
		}
		// Clicking a row flips its ishide entry between "" and "nothide". Rows without that key
		// are left alone.
		if(adapterData_.get(position).get("ishide") != null){
			if (adapterData_.get(position).get("ishide").toString().equals("")) {
				adapterData_.get(position).put("ishide", "nothide");
			} else {
				adapterData_.get(position).put("ishide", "");
			}
			adapter.setData(adapterData_, userInfo_.getCustVisitStateList());
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 点击某条记录条目
	 * @param map
	 */
	private void clickCustItems(HashMap<String, Object> map) {
		// 获得客户名称;
		curCustomerName_ = map.get("name").toString();
		// The bean and view come from the clicked row's map. The view anchors the popup.
		curCustVisitAttendanceBean_ = (CustVisitAttendanceBean) map.get("bean");
		View view = (View) map.get("view");
		// Repeat clicks on the same customer count up. Click one resets the count to 0 and shows
		// the popup, click two makes it 1 and hides it, and click three makes it 2 and shows it
		// again.
		if (popFlagName_.equals(curCustomerName_)) {
			popFlagPosition_++;
			if (popFlagPosition_ % 2 == 0) {
				isShowTypeWidow(view);
			} else {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		} else {
			popFlagName_ = curCustomerName_;
			popFlagPosition_ = 0;
			isShowTypeWidow(view);
		}
	}
	/**
	 * 请求更新* 年 *月的数据
	 */
	private void requestService() {
		// Before the new month is fetched, the old records, the cache and the rows are cleared, so
		// the previous month is not shown while the reply is pending.
		showProgressDialog(getResources().getString(R.string.cust_visit_read_schedule));
		if (data_ != null) {// 清空之前的备选数据;
			data_.clear();
			userInfo_.setCustVisitAttendanceList(null);
			//清空列表
			adapter.setData(setListData(), userInfo_.getCustVisitStateList());
			adapter.notifyDataSetChanged();
		}
		ServiceRequest.getCustVisitPlanHis(
				CustomVisitCollectChatListActivity.handler,
				userInfo_.getZongji(), userInfo_.getUser_phone(),
				iMonthViewCurrentYear
						+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1)
								+ "" : "0" + (iMonthViewCurrentMonth + 1)));
	}

	/**
	 * 更新列表界面
	 * 
	 */
	private void updateList() {
		// A record is kept when the first ten characters of its start_time, the yyyy-MM-dd part,
		// equal selectedDay_ and its customer is neither empty nor "/".
		selDayHisRecordList_.clear();

		for (CustVisitAttendanceBean _record : data_) {
			if (_record.getStart_time().substring(0, 10).equals(selectedDay_)) {
				if(!TextUtils.isEmpty(_record.getCustomer()) && !_record.getCustomer().equals("/") ){
					selDayHisRecordList_.add(_record);
				}
			}
		}
		
		if (isChatOrList_) {
			mainLayout.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
		}
		
		// The return value is not needed because setListData also stores its result in
		// adapterData_.
		setListData();
		adapter.setData(adapterData_, userInfo_.getCustVisitStateList());
		adapter.notifyDataSetChanged();
	}

	private void initCalendar() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Calendar_Width = display.getWidth();

		Cell_Width = (Calendar_Width / 7) + 1;

		// selectedDay_ is taken from calStartDate before it is moved back to the grid's first
		// cell, so at first it is today.
		selectedDay_ = setCurrentDate(calStartDate);
		calStartDate = getCalendarStartDate();

		// The grid must exist before updateCalendar, which walks the cells in days.
		mainLayout.addView(generateCalendarMain());

		DateWidgetDayCell daySelected = updateCalendar();

		if (daySelected != null) {
			daySelected.requestFocus();
		}

		startDate = DateUtil.GetStartDate();
		calToday = DateUtil.GetTodayDate();
		endDate = DateUtil.GetEndDate(startDate);

		// These static colour fields are filled from resources after the first updateCalendar
		// pass.
		Constants.Calendar_WeekBgColor = getResources().getColor(
				R.color.Calendar_WeekBgColor);
		Constants.Calendar_DayBgColor = getResources().getColor(
				R.color.Calendar_DayBgColor);
		Constants.isHoliday_BgColor = getResources().getColor(
				R.color.isHoliday_BgColor);
		Constants.unPresentMonth_FontColor = getResources().getColor(
				R.color.unPresentMonth_FontColor);
		Constants.isPresentMonth_FontColor = getResources().getColor(
				R.color.isPresentMonth_FontColor);
		Constants.isToday_BgColor = getResources().getColor(
				R.color.isToday_BgColor);
		Constants.special_Reminder = getResources().getColor(
				R.color.specialReminder);
		Constants.common_Reminder = getResources().getColor(
				R.color.commonReminder);
		Constants.Calendar_WeekFontColor = getResources().getColor(
				R.color.Calendar_WeekFontColor);
	}

	// 操作日历的Oncliek事件 --类实现
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {

		public void OnClick(DateWidgetDayCell item) {
			// The popup is closed, and the tapped day becomes the selection. 7048 refreshes the
			// list and the marks through the handler, while updateCalendar redraws the selection
			// at once.
			closePop();
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			selectedDay_ = setCurrentDate(calSelected);
			handler.sendEmptyMessage(7048);
			item.setSelected(true);
			updateCalendar();
		}
	};

	/**
	 * Builds a zero-padded yyyy-MM-dd string to match the first ten characters of start_time.
	 * Month index 2 and day 5 give "-03-05" after the year.
	 */
	private String setCurrentDate(Calendar calendar) {
		String tmpDay = "";
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			tmpDay = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			tmpDay = (calendar.get(Calendar.MONTH) + 1) + "";
		}
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			tmpDay += "-0" + calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			tmpDay += "-" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		return calendar.get(Calendar.YEAR) + "-" + tmpDay;
	}

	/**
	 * Returns the grid's first cell date for the month of the selection, or for the current time
	 * when nothing is selected, and also updates the month fields and the title.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * The viewed month fields are taken from calStartDate, and the date is moved to the first of
	 * the month at midnight. It is then stepped back to the start of its week.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;

		// With Monday first, a 1st on Wednesday (4) gives 4-2=2, going back 2 days. A 1st on
		// Sunday (1) gives -1, which becomes 6, going back to the Monday before.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Fills each of the 42 cells with consecutive dates starting at calStartDate. It flags today,
	 * weekends and January 1, the selected day, and days that have a plan record. It returns the
	 * selected cell, or null when none is in view.
	 */
	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;
		boolean hasRecord = false;

		if (calSelected.getTimeInMillis() != 0) {
			bIsSelection = true;
		}
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);

			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear) {
				if (calToday.get(Calendar.MONTH) == iMonth) {
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
						bToday = true;
					}
				}
			}

			boolean bHoliday = false;

			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}
			if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
				bHoliday = true;
			}

			boolean bSelected = false;

			if (bIsSelection)
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear)) {
					bSelected = true;
				}
			dayCell.setSelected(bSelected);

			hasRecord = false;
			String _tmp = setCurrentDate(calCalendar);
			// The record list with a non-empty customer is rebuilt for every cell. A day counts as
			// having a record when any start_time begins with that day's yyyy-MM-dd string.
			ArrayList<CustVisitAttendanceBean> _data = new ArrayList<CustVisitAttendanceBean>();
			for (CustVisitAttendanceBean _cvab : data_) {
				if (!TextUtils.isEmpty(_cvab.getCustomer())) {
					_data.add(_cvab);
				}
			}
			for (CustVisitAttendanceBean _bean : _data) {
				if (_bean.getStart_time().substring(0, 10).equals(_tmp)) {
					hasRecord = true;
					break;
				}
			}
			if (bSelected) {
				daySelected = dayCell;
			}
			// The viewed month is passed along with the cell's own date.
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord);

			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
		return daySelected;
	}

	private void UpdateCurrentMonthDisplay() {
		String date = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
	}

	/**
	 * 日历主体的view
	 * 
	 * @return
	 */
	private View generateCalendarMain() {
		// Builds a header row plus 6 rows of 7 cells. days is cleared first, so its 42 entries
		// follow the grid order that updateCalendar relies on.
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());

		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, Cell_Width,
					Cell_Width, Calendar_Width);
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		DateWidgetDayHeader day = null;
		for (int iDay = 0; iDay < 7; iDay++) {
			// Header cells are Cell_Width wide and 35 pixels tall.
			day = new DateWidgetDayHeader(this, Cell_Width, 35, Calendar_Width);
			int iWeekDay = 0;
			iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/** 显示下一个月的日历记录 **/
	private void getNextMonth() {
		// Moving to another month drops the selection, so the grid is built from the first of the
		// new month.
		calSelected.setTimeInMillis(0);
		++iMonthViewCurrentMonth;
		// Month 11 wraps to 0 and advances the year.
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			++iMonthViewCurrentYear;
		}
		// DATE is set to 1 first, so a day such as 31 cannot spill into the following month when
		// the fields are resolved.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	/** 显示上一个月的日历记录 **/
	private void getPreMonth() {
		calSelected.setTimeInMillis(0);
		--iMonthViewCurrentMonth;
		// Month 0 wraps to 11 and moves back one year.
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			--iMonthViewCurrentYear;
		}
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	/**
	 * Builds one row map per record with a customer that is neither empty nor "/". The source is
	 * the whole month in list mode and the selected day's records in calendar mode. The result is
	 * also stored in adapterData_.
	 */
	private ArrayList<HashMap<String, Object>> setListData() {
		ArrayList<CustVisitAttendanceBean> list;
		if (isChatOrList_) {
			list = data_;
		} else {
			list = selDayHisRecordList_;
		}
		String _lastDate = "";
		ArrayList<HashMap<String, Object>> _maps = new ArrayList<HashMap<String, Object>>();
		String _now_date = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		for (int i = 0; i < list.size(); i++) {
			if(TextUtils.isEmpty(list.get(i).getCustomer()) || list.get(i).getCustomer().equals("/") ){
				continue;
			}
			HashMap<String, Object> _map = new HashMap<String, Object>();
			_map.put("bean", list.get(i));
			String _date = list.get(i).getStart_time().substring(0, 10);
			String _line = list.get(i).getLine();
			// Only the first row of a run with the same date carries the date. Three records on
			// one day give the date once, followed by two "" entries.
			if (!_date.equals(_lastDate)) {
				_lastDate = _date;
				_map.put("date", _date);
			} else {
				_map.put("date", "");
			}
			_map.put("line", _line);
			_map.put("eTime", list.get(i).getEnd_time());
			_map.put("sTime", list.get(i).getStart_time());
			
			// Rows for today, and every row in calendar mode, start with "nothide". Rows for other
			// days in list mode start with "".
			if(_now_date.equals(list.get(i).getStart_time().substring(0, 10))){
				_map.put("ishide", "nothide");
			}else{
				if(!isChatOrList_){
					_map.put("ishide", "nothide");
				}else{
					_map.put("ishide", "");
				}
			}
			_maps.add(_map);
		}
		adapterData_ = _maps;
		return _maps;
	}

	/**
	 * 初始化客户操作弹出框
	 */
	private void initPopupWindow() {
		// The popup is built only once and then reused, full width and 80 pixels high. An alpha of
		// 220 out of 255 makes its background slightly see-through.
		if (pop != null) {
			return;
		}
		view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pop_layout, null ,false);
		
		view.getBackground().setAlpha(220);

		pop = new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT, 80);
		// 需要设置一下此参数，点击外边可消失
		pop.setOutsideTouchable(true);

		Button b1 = (Button) view.findViewById(R.id.btn1);
		Button b2 = (Button) view.findViewById(R.id.btn2);
		Button btnCenter = (Button) view.findViewById(R.id.btnCenter);

		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// _visitCust stays "0" when no state entry matches the plan id and customer name,
				// and that lets the visit start.
				String _visitCust = "0";
				String _visitAttendanceState = curCustVisitAttendanceBean_
						.getPlanstate();
				// Plan state "1" and plan state "2" each stop the start with a toast. Any other
				// value goes on to the customer's own state. Nothing happens when the state list
				// is null or empty.
				if (_visitAttendanceState.equals("1")) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_not_start));
				} else if (_visitAttendanceState.equals("2")) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_over_time));
				} else {
					if (userInfo_.getCustVisitStateList() != null
							&& userInfo_.getCustVisitStateList().size() > 0) {
						for (int i = 0; i < userInfo_.getCustVisitStateList()
								.size(); i++) {
							if (curCustVisitAttendanceBean_
									.getId()
									.equals(userInfo_
											.getCustVisitStateList()
											.get(i)
											.getPlanId())
									&& curCustomerName_.equals(userInfo_
											.getCustVisitStateList()
											.get(i)
											.getCustName())) {
								_visitCust = userInfo_
										.getCustVisitStateList().get(i)
										.getState();
								break;
							}
						}
						if (_visitCust.equals("1")) {
							showToastMsg(getResources().getString(
									R.string.cust_visit_over));
						} else if (_visitCust.equals("2")) {// 已经是异常的状态
							showToastMsg(getResources().getString(
									R.string.cust_visit_turn_exception));
						} else {//可以签到
							//是否是顺序签到，不是可以签到，是需要判断
							isShunXuVisit();
							if (isShunxuVisit_ && !isCanShunxuVisit_) {
								showToastMsg(getResources().getString(
										R.string.cust_visit_toast_first)
										+ mustVisitCustName_
										+ getResources()
												.getString(
														R.string.cust_visit_toast_last));
								return;
							}
							//读取拜访流程，然后签到
							showProgressDialog("正在读取数据，请稍候");
							// The flow list reply returns as 7000 with arg1 100 and opens the flow
							// picker.
							ServiceRequest.getCustVistFlow(handler,userInfo_.getZongji(),curCustVisitAttendanceBean_.getId(),curCustomerName_,userInfo_.getUser_phone(),curCustomerId_);					
						}
					}
				}
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle _bundle = new Bundle();
				// The details page is opened with only the customer name.
				_bundle.putString("name", curCustomerName_);
				jumpToPage(CustomInfoDetailActivity.class, _bundle, false);
			}
		});
		btnCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//是否是顺序签到
				isShunXuVisit();
				if (isShunxuVisit_ && !isCanShunxuVisit_) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_toast_first)
							+ mustVisitCustName_
							+ getResources().getString(
									R.string.cust_visit_toast_last));
				} else {
					String _visitAttendanceState = curCustVisitAttendanceBean_
							.getPlanstate();
					String _visitCust = "0";
					// 只有正在走访的客户才可以变为异常客户;
					if (_visitAttendanceState.equals("2")) {
						showToastMsg(getResources()
								.getString(
										R.string.cust_visit_turn_exception_fail1));
					} else if (_visitAttendanceState.equals("1")) {
						showToastMsg(getResources()
								.getString(
										R.string.cust_visit_turn_exception_fail2));
					} else {
						if (userInfo_.getCustVisitStateList() != null
								&& userInfo_.getCustVisitStateList().size() > 0) {
							for (int i = 0; i < userInfo_
									.getCustVisitStateList().size(); i++) {
								if (curCustVisitAttendanceBean_
										.getId()
										.equals(userInfo_
												.getCustVisitStateList().get(i)
												.getPlanId())
										&& curCustomerName_.equals(userInfo_
												.getCustVisitStateList()
												.get(i).getCustName())) {
									_visitCust = userInfo_
											.getCustVisitStateList().get(i)
											.getState();
									break;
								}
							}
						}

						if (_visitCust.equals("1")) {
							showToastMsg(getResources().getString(
									R.string.cust_visit_turn_exception_fail3));
						} else if (_visitCust.equals("2")) {
							showToastMsg(getResources()
									.getString(
											R.string.cust_visit_turn_exception_true));
						} else {
							showChangeExceptionDialog();
						}
					}
				}
			}
		});
	}

	/**
	 * 是否是顺序签到
	 */
	private void isShunXuVisit() {
		// Both flags are reset on every call. They change only when the plan's Isorder equals "是".
		isShunxuVisit_ = false;
		isCanShunxuVisit_ = true;
		CustVisitAttendanceBean _attBean = curCustVisitAttendanceBean_;
		if (_attBean.getIsorder().equals("是")) {
			isShunxuVisit_ = true;
			// The customer field is a "/"-separated list of names. Only the names before the
			// current customer are checked, and a customer at the front is never blocked.
			String __custName = _attBean.getCustomer();
			if (!__custName.equals("")) {
				if (__custName.contains(curCustomerName_)) {
					if (!__custName.startsWith(curCustomerName_)) {
						__custName = __custName.substring(0,
								__custName.indexOf(curCustomerName_));
						if (!__custName.equals("")) {
							// For "A/B/C" with current customer "C", the prefix "A/B/" splits into
							// A and B. A name whose state entry for this plan is "0" blocks the
							// visit. If both A and B are at "0", mustVisitCustName_ ends as B,
							// because only the inner loop breaks.
							String[] _items = __custName.split("/");
							if (_items.length > 0) {
								if (userInfo_.getCustVisitStateList() != null
										&& userInfo_.getCustVisitStateList()
												.size() > 0) {
									for (String str : _items) {
										for (int i = 0; i < userInfo_
												.getCustVisitStateList().size(); i++) {
											if (str.equals(userInfo_
													.getCustVisitStateList()
													.get(i).getCustName())
													&& _attBean
															.getId()
															.equals(userInfo_
																	.getCustVisitStateList()
																	.get(i)
																	.getPlanId())
													&& userInfo_
															.getCustVisitStateList()
															.get(i).getState()
															.equals("0")) {
												mustVisitCustName_ = str;
												isCanShunxuVisit_ = false;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 弹出框填写异常信息
	 */
	private void showChangeExceptionDialog() {
		dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(
				R.layout.cust_visit_change_exception_dialog, null);
		// The dialog is shown before setContentView on its window, and the buttons are looked up
		// in that window so they belong to the content actually displayed.
		dialog.setView(v);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.cust_visit_change_exception_dialog);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		Button report_btn = (Button) window.findViewById(R.id.report_btn);
		final EditText content_et = (EditText) window
				.findViewById(R.id.content_et);
		if (!feedBackContent_.equals("")) {
			// Text kept from a failed report is put back into the field.
			content_et.setText(feedBackContent_);
		}

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling drops the typed reason.
				feedBackContent_ = "";
				dialog.dismiss();
			}
		});
		report_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获得客户信息;
				feedBackContent_ = content_et.getText().toString();
				if (TextUtils.isEmpty(feedBackContent_)) {
					showToastMsg(getResources().getString(R.string.cust_visit_exception_reason));
				} else {
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest
							.getCustVisitInfoPlan(
									CustomVisitCollectChatListActivity.handler,
									userInfo_.getZongji(), curCustomerName_,curCustomerId_);
				}
			}
		});
	}

	/**
	 * 弹出框
	 * @param v
	 */
	private void isShowTypeWidow(View v) {
		if (pop != null) {
			if (pop.isShowing()) {
				// Dismissing and showing again moves an open popup to the newly clicked row.
				pop.dismiss();
				pop.showAsDropDown(v);
			} else {
				pop.showAsDropDown(v);
			}
		} else {
			initPopupWindow();
			pop.showAsDropDown(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pop != null) {
			pop.dismiss();
		}
		// The field is static, so it is cleared here; otherwise it would keep this destroyed
		// activity's handler.
		handler = null;
	}

	/** 当底部popupwindow显示的时候，再次点击则消失 */
	private void closePop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	
	/**
	 * 流程选择
	 * 
	 * @param items
	 */
	private void showDialog(final String[] items) {
		// The picker cannot be cancelled by tapping outside. A choice posts 1000 with arg1 0 and
		// the item index in arg2, and the cancel button only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.cust_visit_flow_select)
				.setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Message msg = handler.obtainMessage(1000, 0, which);
						handler.sendMessage(msg);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * 弹出框不同流程提示
	 * 
	 * @param _flowName
	 *            正在进行的流程名称
	 */
	private void showDifferentDialog(final String _flowName) {
		// Confirming asks the server to switch to the flow picked in curTypeId_, and the reply
		// comes back to the handler. Cancelling reopens the flow picker.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						getResources().getString(
								R.string.cust_visit_flow_select_first)
								+ _flowName
								+ getResources().getString(
										R.string.cust_visit_flow_select_last))
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								showProgressDialog("正在读取数据，请稍候");
								ServiceRequest.confirmToChangeFlow(handler,
										userInfo_.getZongji(),
										curCustVisitAttendanceBean_.getId(),
										userInfo_.getUser_phone(),curCustomerName_,curTypeId_,curCustomerId_);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialog(typeNames_);
					}
				}).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 生成客户信息json串
	 * 
	 * @return
	 */
	private String getVisitJson() {
		// Packs the fetched customer into a JSON array holding one object. Any JSONException
		// returns "", because str is only set after every put succeeds.
		JSONObject obj1 = new JSONObject();
		String str = "";
		JSONArray jsoanArray = new JSONArray();
		try {
			obj1.put("name", custom_.getName()); // 客户名称
			obj1.put("area", custom_.getArea()); // 面积
			obj1.put("code", custom_.getCode()); // 编码
			obj1.put("level", custom_.getLevel()); // 级别
			String _property = "";

			if (custom_.getPropertyList() != null
					&& custom_.getPropertyList().size() > 0) {
				for (CustPropertyBean bean : custom_.getPropertyList()) {
					if (_property.equals("")) {
						// Properties are joined as name$content pairs separated by "/". Two
						// properties give "n1$c1/n2$c2", and none give "".
						_property = bean.getName() + "$" + bean.getContent();
					} else {
						_property = _property + "/" + bean.getName() + "$"
								+ bean.getContent();
					}
				}
			}
			obj1.put("property", _property); // 客户属性
			obj1.put("address", custom_.getAddress()); // 详细地址

			obj1.put("linkman", custom_.getLinkman()); // 联系人
			obj1.put("linkmannum", custom_.getLinkmannuk()); // 联系人电话

			jsoanArray.put(obj1);
			str = jsoanArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return str;
	}

	@Override
	public void finish() {
		super.finish();
	}
}
