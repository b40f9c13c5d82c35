/*
 * Shows one month of visit or report records, either for the logged-in user or for a chosen person
 * or area. There are two modes: a calendar grid that marks days with records and lists the
 * selected day's records, or a flat list of the whole month grouped by date. onCreate builds the
 * handler, views, filters and the 6×7 day grid, then asks ServiceRequest for the month; the reply
 * arrives on instanceHandler_ as message 7000 (or 7001), which stores the records and redraws both
 * views. Day taps, month buttons and the mode toggle all feed back through updateCalendar,
 * updateList and getData. These share adapterData_, selAdapterData_, selectedDay_, calSelected and
 * calStartDate, so each must be set before the next one reads it.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.adapter.CustVisitCountAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustVisitCountAdapterData;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.bean.CustVisitCountPersonBean;
import com.pelnelio.tianyi.bean.CustVisitCountResp;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.calendar.DateWidgetDayHeader;
import com.pelnelio.tianyi.calendar.DayStyle;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustVisitCountActivity extends BaseActivity implements
		View.OnClickListener{

	/**
	 * Static so other classes can reach the screen's handler through getCustVisitCountHandler;
	 * each new instance overwrites it in initHandler.
	 */
	public static Handler handler = null;
	/**
	 * Same handler object as the static field, kept per instance for requests, self-posted
	 * messages and dialog callbacks.
	 */
	private Handler instanceHandler_ = null;
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button cust_btn = null;
	private TextView userNameTview_ = null;
	private Button chatBtn_ = null;
	private Button listBtn_= null;
	private ListView listview = null;
	private CustVisitCountAdapter adapter = null;

	// 存放服务器的返回数据
	private ArrayList<CustVisitCountBean> adapterData_ = new ArrayList<CustVisitCountBean>();
	// 存放指定日期的实体数据
	private ArrayList<CustVisitCountBean> selAdapterData_ = new ArrayList<CustVisitCountBean>();
	// true=按列表显示   false=按日历显示
	private boolean isChatOrList_ = false;
	// 当前列表适配器所采用的数据
	private ArrayList<CustVisitCountAdapterData> curAdapterData_ = null;
	// 当前日历控件中选中的日期，如果没有选择，则为当前日期
	private String selectedDay_ = "";
	// 主日历控件父容器
	private LinearLayout layContent = null;
	// 封装的日历项的集合
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	// 整个日历控件所真实开始的时间
	public Calendar calStartDate = Calendar.getInstance();
	// 代表今天的日期
	private Calendar calToday = Calendar.getInstance();
	// 用于整体日历的月份、年的实体变量
	private Calendar calCalendar = Calendar.getInstance();
	// 当前在日历控件中选中的日期
	private Calendar calSelected = Calendar.getInstance();
	// 当前月
	private int iMonthViewCurrentMonth = 0;
	// 当前年
	private int iMonthViewCurrentYear = 0;
	// 日历控件每行第一个从周几开始.1=周日 2=周一
	private int iFirstDayOfWeek = Calendar.MONDAY;
	// 日历宽度
	private int Calendar_Width = 0;
	// 日历日期格子单元宽度
	private int Cell_Width = 0;
	// 显示日期
	TextView Top_Date = null;
	// 按钮，前一个月
	Button btn_pre_month = null;
	// 按钮，后一个月
	Button btn_next_month = null;
	TextView arrange_text = null;
	// 主布局
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	// 下载数据开始时间
	Calendar startDate = null;
	// 下载数据结束时间
	Calendar endDate = null;
	/**
	 * Records from the last successful reply; updateCalendar scans them to mark every grid day
	 * that has at least one record.
	 */
	private ArrayList<CustVisitCountBean> custVisitCountList_ = new ArrayList<CustVisitCountBean>();
	/**
	 * Name and area filters sent by loadData only when no personBean_ was passed in.
	 */
	private String selCustName_ = "";
	private String selAreaName_ = "";
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";
	/**
	 * Dialog labels; the chosen index travels as arg1 of message 102, where 0 opens the person
	 * picker and any other index opens the area picker.
	 */
	private String[] queryType_ = new String[]{"人员","区域"};
	//人员实体
	private CustVisitCountPersonBean personBean_ = null;
	/**
	 * Call order matters: the handler must exist before initUi hands it to the adapter, and initUi
	 * must create userNameTview_, Top_Date and mainLayout before receviedBundle and initCalendar
	 * write to them. initCalendar also sets the month that loadData sends.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title is the custom name of the first module whose module name equals this resource
		// string; with no match, no modules or no user info it stays the resource string.
		String custom_agenda = getResources().getString(R.string.cust_agenda);
		if (userInfo_ != null) {
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos!=null&&customInfos.size()>0) {
				for (int i = 0; i < customInfos.size(); i++) {
					if (custom_agenda.equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					}
					// Runs for each non-matching entry before a match, so after the loop
					// title_name holds either the matched custom name or the default.
					title_name = custom_agenda;
				}
			}else {
				title_name = custom_agenda;
			}
		}else {
			title_name = custom_agenda;
		}	
		initHandler();
		initUi();
		receviedBundle();
		initCalendar();
		loadData();
	}

	private void initUi() {
		setContentView(R.layout.activity_cust_visit_count);
		
		title_tv = (TextView)findViewById(R.id.title_tview);
		// Sales reports get a fixed title; other report types use the resolved module title plus
		// the query suffix.
		if (userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport) {
			title_tv.setText("上报查询");
		}else {
			title_tv.setText(title_name+"查询");
		}
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		cust_btn = (Button)findViewById(R.id.rigth_btn);
		cust_btn.setBackgroundResource(R.drawable.ic_btn_type);
		cust_btn.setVisibility(View.VISIBLE);
		cust_btn.setOnClickListener(this);
		userNameTview_ = (TextView)this.findViewById(R.id.username_tview);
		// Default subtitle; receviedBundle replaces it whenever the intent carries extras.
		userNameTview_.setText(userInfo_.getDepartment() + "-"
				+ userInfo_.getUser_name());
		
		chatBtn_ = (Button) findViewById(R.id.chat_btn);
		// Calendar mode is the starting state (isChatOrList_ false), so the left button starts
		// pressed.
		chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
		chatBtn_.setOnClickListener(this);
		listBtn_ = (Button) findViewById(R.id.list_btn);
		listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
		listBtn_.setOnClickListener(this);
		
		//日历相关控件初始化
		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		listview = (ListView) findViewById(R.id.listview);
		// getData runs here on still-empty lists, so the list stays blank until the first reply
		// arrives.
		adapter = new CustVisitCountAdapter(this, handler, getData(), userInfo_.getCurSaleReportType());
		listview.setAdapter(adapter);
		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);
		
	}

	/**
	 * A person bean takes precedence: loadData then queries that person's phone with empty name
	 * and area filters. Otherwise the area_name and cust_name extras become the filters. Both are
	 * reset first so a screen without extras queries unfiltered.
	 */
	private void receviedBundle(){
		//清空业务员选择的人或区域
		selCustName_ = "";
		selAreaName_ = "";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			if (bundle.containsKey("person_bean")) {
				personBean_ = (CustVisitCountPersonBean) bundle.getSerializable("person_bean");
				selAreaName_ = personBean_.getAreaname();
				selCustName_ = personBean_.getName();
				userNameTview_.setText(selAreaName_+"-"+selCustName_);
			}else {
				selAreaName_ = bundle.getString("area_name");
				selCustName_ = bundle.getString("cust_name");
				userNameTview_.setText(selAreaName_+"-"+selCustName_);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Mode buttons swap the pressed backgrounds and rebuild the adapter data for the new mode;
		// month buttons shift the grid and then refetch that month.
		switch (v.getId()) {
			case R.id.chat_btn:
				chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
				listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
				isChatOrList_ = false;
				mainLayout.setVisibility(View.VISIBLE);
				// getData reads isChatOrList_, so the flag must be set before this call.
				adapter.setData(getData());
				adapter.notifyDataSetChanged();
				break;
			case R.id.list_btn:
				chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
				listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
				isChatOrList_ = true;
				mainLayout.setVisibility(View.GONE);
				adapter.setData(getData());
				adapter.notifyDataSetChanged();
				break;
			case R.id.left_btn:
				finish();
				break;
			case R.id.rigth_btn:
				showQueryTypeDialog();
				break;
			case R.id.btn_pre_month:					//前一个月
				// getPreMonth clears the selection and redraws the grid with the old month's
				// records; loadData then fetches the new month, and its reply redraws again.
				getPreMonth();
				loadData();
				break;
			case R.id.btn_next_month:					//后一个月
				getNextMonth();
				loadData();
				break;

			default:
				break;
		}
	}
	
	
	private void initHandler() {
		handler = instanceHandler_ = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Server reply: arg1 0 means a response object is present. ret 0 stores the
					// records for both the calendar marks and the list, ret 2 shows the
					// login-timeout dialog, and any other value shows the server's message.
					case 7000:
						dismissProgressDialog();
						if (msg.arg1 == 0) {
							CustVisitCountResp resp = (CustVisitCountResp) msg.obj;
							if (resp.getResultBean().getRet_() == 0) {
								custVisitCountList_ = resp
										.getCustVisitCountList();
								adapterData_ = resp.getCustVisitCountList();
								if (custVisitCountList_.size() >= 0) {
									updateCalendar();
									updateList();
								} else {
									showToastMsg(getResources().getString(
											R.string.cust_visit_count_record_no));
								}
							}else if (resp.getResultBean().getRet_() == 2) {
								showLoginTimeOutDialog();
							} else {
								showToastMsg(resp.getResultBean()
										.getRegMag_());
							}
						}
						break;
					// Request failure; obj, when present, holds the text to show.
					case 7001:
						dismissProgressDialog();
						if (msg.obj != null) {
							showToastMsg(msg.obj.toString());
						}
						break;
					// 展开或收起指定日期的记录
					case 100:
						// obj is an index into curAdapterData_, the group list getData last built.
						// Flipping its hidden flag and re-setting the same list expands or
						// collapses that date without regrouping.
						int position = (Integer) msg.obj;
						curAdapterData_.get(position).setHidden(!curAdapterData_.get(position).isHidden());
						adapter.setData(curAdapterData_);
						adapter.notifyDataSetChanged();
						break;
					case 7048:
						// Posted by a day tap; when the month has no records, only a toast appears
						// and the list keeps its previous contents.
						if (adapterData_.size() <= 0) {
							showToastMsg(getResources().getString(
									R.string.cust_visit_count_record_no));
							break;
						}
						// 更新日历界面，并且将结果显示到列表上
						updateCalendar();
						updateList();
						
						break;
					case 101:
						// Opens the detail screen with the record stored under the key "bean".
						if (msg.obj != null) {
							CustVisitCountBean _b = (CustVisitCountBean) msg.obj;
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", _b);
							jumpToPage(CustVisitCountInfoActivity.class, bundle, false);
						}
						break;
					//按选择的查询类型跳转
					case 102:
						if (msg.arg1 == 0) {
							jumpToPage(CustVisitCountPersonActivity.class, null, false);
						}else {
							jumpToPage(CustVisitCountAreaActivity.class, null, false);
						}
						break;
					//查看位置
					case 4562193:
						// obj is a record; jumpIntent further checks that it carries usable
						// coordinates.
						CustVisitCountBean bean = (CustVisitCountBean) msg.obj;
						if (bean != null) {
							jumpIntent(bean);
						}else {
							showToastMsg(R.string.no_location_info);
						}
						break;
				}
			}
		};
	}
	
	public static Handler getCustVisitCountHandler(){
		return handler;
	}
	
	/**
	 * The month argument is the year followed by a two-digit month; iMonthViewCurrentMonth is
	 * zero-based, so index 2 appends "03" and index 10 appends "11". The last argument is 2 for
	 * sales reports and 1 otherwise.
	 */
	private void loadData() {
		showProgressDialog("正在读取数据，请稍候");
		// The local variable shadows the static field, so the reply goes to this instance's
		// handler even if another instance has replaced the static one.
		Handler handler = instanceHandler_;
		if (personBean_!=null) {
			if (userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport) {
				ServiceRequest.getCustVisitCollectList(handler, userInfo_.getZongji(),
						personBean_.getPhone(), iMonthViewCurrentYear
								+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1) + ""
								: "0" + (iMonthViewCurrentMonth + 1)),
						"","",2);
			}else {
				ServiceRequest.getCustVisitCollectList(handler, userInfo_.getZongji(),
						personBean_.getPhone(), iMonthViewCurrentYear
								+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1) + ""
								: "0" + (iMonthViewCurrentMonth + 1)),
						"","",1);
			}
		}else {
			if (userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport) {
				ServiceRequest.getCustVisitCollectList(handler, userInfo_.getZongji(),
						userInfo_.getUser_phone(), iMonthViewCurrentYear
								+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1) + ""
								: "0" + (iMonthViewCurrentMonth + 1)),
						selCustName_,selAreaName_,2);
			}else {
				ServiceRequest.getCustVisitCollectList(handler, userInfo_.getZongji(),
						userInfo_.getUser_phone(), iMonthViewCurrentYear
								+ (iMonthViewCurrentMonth + 1 >= 10 ? (iMonthViewCurrentMonth + 1) + ""
								: "0" + (iMonthViewCurrentMonth + 1)),
						selCustName_,selAreaName_,1);
			}
		}
	}
	
	/**
	 * Refills selAdapterData_ with the records whose first ten characters of upload time equal
	 * selectedDay_. That text has the same yyyy-MM-dd form setCurrentDate produces, so upload
	 * times must be at least ten characters long.
	 */
	private void updateList() {
		selAdapterData_.clear();
		for (CustVisitCountBean bean:adapterData_) {
			if (bean.getUploadtime().substring(0, 10).equals(selectedDay_)) {
				selAdapterData_.add(bean);
			}
		}
		if(isChatOrList_){				//按列表显示
			mainLayout.setVisibility(View.GONE);
		}else{							//按日历显示
			mainLayout.setVisibility(View.VISIBLE);
		}
		adapter.setData(getData());
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Groups records by day. It collects the distinct first-ten-character dates in first-seen
	 * order, makes one group per date and attaches the matching records. Calendar mode uses the
	 * selected day's records, so it yields at most one group; list mode uses the whole month.
	 * Example in list mode with records on days A, A and B, where B is today: groups [A collapsed
	 * with two records, B expanded with one].
	 */
	private ArrayList<CustVisitCountAdapterData> getData() {
		ArrayList<CustVisitCountAdapterData> _beanList;
		ArrayList<CustVisitCountBean> list_;
		if (isChatOrList_) {
			list_ = adapterData_;
		}else {
			list_ = selAdapterData_;
		}
		_beanList = new ArrayList<CustVisitCountAdapterData>();
		ArrayList<String> _riqi = new ArrayList<String>();
		for (CustVisitCountBean bean:list_) {
			_riqi.add(bean.getUploadtime().substring(0, 10));
		}
		// 去掉相同的time时间
		ArrayList<String> _lists = new ArrayList<String>();
		// Linear-search dedup that keeps first-seen order, so groups follow the server's record
		// order.
		for (String s:_riqi) {
			if(!_lists.contains(s)){
				_lists.add(s);
			}
		}
		_riqi = _lists;
		
		//获取当前日期
		String _now_day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		
		for (String s:_riqi) {
			CustVisitCountAdapterData _bean = new CustVisitCountAdapterData();
			_bean.setRiqi(s);
			// Today's group is always expanded; in calendar mode every group is, and in list mode
			// the other dates start collapsed.
			if (_bean.getRiqi().substring(0, 10).equals(_now_day)) {
				_bean.setHidden(false);
			}else {
				if(!isChatOrList_){				//按日历显示
					_bean.setHidden(false);
				}else{
					_bean.setHidden(true);
				}
			}
			_beanList.add(_bean);
		}
		
		for (CustVisitCountAdapterData _mdBean:_beanList) {
			ArrayList<CustVisitCountBean> cvcb = new ArrayList<CustVisitCountBean>();
			for (CustVisitCountBean s:list_) {
				// Matches when the full upload time contains the date text; the second test stops
				// an equal record from being added twice to one group.
				if (s.getUploadtime().contains(_mdBean.getRiqi())&&!cvcb.contains(s)) {
					cvcb.add(s);
				}
				
			}
			_mdBean.setList(cvcb);
		}
		// Kept so message 100 indexes the same groups the adapter is showing.
		curAdapterData_ = _beanList;
		return _beanList;
	}
	
	/*
	 * 日历控件
	 */
	// 点击上一个月按钮，重新调用构建日历布局方法
	private void getPreMonth(){
		// Zero millis means "no selection" throughout: updateCalendar and getCalendarStartDate
		// test for it, so changing month drops the highlight.
		calSelected.setTimeInMillis(0);
		// The result is read as month then year; UpdateStartDateForMonth then re-derives both from
		// calStartDate, so calStartDate decides the month shown and sent.
		int[] aa = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];
		UpdateStartDateForMonth();
		// Cloned so that later moves of calStartDate do not change startDate.
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}
	// 点击下一个月按钮，重新调用构建日历布局方法
	private void getNextMonth() {
		calSelected.setTimeInMillis(0);
		int[] ss = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	};
	
	private void initCalendar(){
		@SuppressWarnings("deprecation")
		WindowManager windowManager = getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();

		int screenWidth = display.getWidth();
		Calendar_Width = screenWidth;
		// Screen width over seven, plus one to cover integer truncation; for example, 720 px gives
		// 103 px cells, and 7×103 = 721 covers the row.
		Cell_Width = (Calendar_Width / 7) + 1;

		// Read before calStartDate is moved to the grid start, so it holds today's date.
		selectedDay_ = setCurrentDate(calStartDate);
		calStartDate = getCalendarStartDate();
		// Fills days with the 42 cells and creates layContent, both of which updateCalendar needs.
		mainLayout.addView(generateCalendarMain());
		
		//获取日历项
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected == null) {
		} else {
			daySelected.requestFocus();
		}
		startDate = DateUtil.GetStartDate();
		calToday = DateUtil.GetTodayDate();
		endDate = DateUtil.GetEndDate(startDate);

		// These colors are written into static Constants fields, so they stay set for the whole
		// process.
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
	
	/**
	 * 将当前的年月日转换成字符串形式
	 * @param calendar
	 * @return yyyy-MM-dd
	 */
	private String setCurrentDate(Calendar calendar) {
		// Zero-pads month and day; for example, month index 2 and day 5 in year Y give "Y-03-05",
		// the same form as the upload-time prefixes it is compared with.
		String tmpDay = "";

		if ((calendar.get(Calendar.MONTH) + 1) < 10) {
			tmpDay = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			tmpDay = "" + (calendar.get(Calendar.MONTH) + 1);
		}

		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			tmpDay = tmpDay + "-0" + calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			tmpDay = tmpDay + "-" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		return calendar.get(Calendar.YEAR) + "-" + tmpDay;
	}
	
	/**
	 * Resets calToday to now and moves calStartDate to now, or to the selected day if one is set.
	 * UpdateStartDateForMonth then rewinds it to the grid's first cell.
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
	 * Records month and year, moves to the 1st at midnight (milliseconds are not cleared), then
	 * steps back to the iFirstDayOfWeek on or before it. With a Monday start, a 1st on Wednesday
	 * (DAY_OF_WEEK 4) gives 4−2 = 2, so two days back. A 1st on Sunday gives 1−2 = −1, which
	 * becomes 6, so six days back.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// 更新当前月
		UpdateCurrentMonthDisplay();

		// update days for week
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;

		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}
	
	/**
	 * Walks the 42 cells from calStartDate one day at a time. For each cell it sets today, weekend
	 * or January 1 emphasis, selection and whether any record falls on that date. It passes the
	 * current month so each cell can style days outside it. Each cell scans every record, and it
	 * returns the selected cell or null.
	 */
	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;
		if ((calSelected.getTimeInMillis() != 0)) {
			bIsSelection = true;
		}

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		// calCalendar is a scratch cursor, so calStartDate stays on the grid's first cell.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		// 日历界面渲染
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);

			// 是否强调显示 - 今天的日期
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear) {
				if (calToday.get(Calendar.MONTH) == iMonth) {
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
						bToday = true;
					}
				}
			}

			// 是否强调显示 - 周末
			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}
			if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
				bHoliday = true;
			}

			// 是否为当前选中项
			boolean bSelected = false;
			if (bIsSelection) {
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear)) {
					bSelected = true;
				}
			}
			dayCell.setSelected(bSelected);
			
			boolean hasRecord = false;
			String _tmp = setCurrentDate(calCalendar);
			for (CustVisitCountBean bean:custVisitCountList_) {
				if (bean.getUploadtime().substring(0, 10).equals(_tmp)) {
					hasRecord = true;
					break;
				}
			}
			if (bSelected) {
				// 最后返回当前选中项
				daySelected = dayCell;
			}
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord);

			calCalendar.add(Calendar.DATE, 1);

		}
		// 刷新日历控件
		layContent.invalidate();

		return daySelected;
	}
	
	/**
	 * A tap stores the date and selectedDay_ and then posts 7048, so the list refreshes after this
	 * callback returns; the grid is redrawn right away with the new highlight.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {

		@Override
		public void OnClick(DateWidgetDayCell item) {
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			selectedDay_ = setCurrentDate(calSelected);
			instanceHandler_.sendEmptyMessage(7048);

			item.setSelected(true);
			updateCalendar();

		}
	};
	
	/**
	 * Six rows of seven cells give 42, enough for any month's layout; days is cleared first so its
	 * indexes line up with the grid order.
	 */
	private View generateCalendarMain() {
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
	
	/**
	 * Full width and content height; every calendar row and the container share this shape.
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lay.setLayoutParams(params);
		lay.setOrientation(iOrientation);

		return lay;
	}
	
	/**
	 * One fixed 35-px header row; DayStyle.getWeekDay maps each column to a weekday from
	 * iFirstDayOfWeek, so the labels match the grid's start day.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					35, Calendar_Width);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);

			layRow.addView(day);
		}

		return layRow;
	}
	
	// 更新当前月
	private void UpdateCurrentMonthDisplay() {
		// Shows the month 1-based and unpadded, for example year Y with index 2 shows "Y年3月".
		String date = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
	}
	
	/**
	 * Both coordinates must be non-empty and at least 1.0; smaller values count as no location,
	 * and non-numeric text makes parseDouble throw NumberFormatException. JingWeiDu takes the lot
	 * value first, then lat, and the point is labelled with the first 16 characters of the upload
	 * time.
	 */
	private void jumpIntent(CustVisitCountBean record){
		if (!TextUtils.isEmpty(record.getLat())&&!TextUtils.isEmpty(record.getLot())
				&&!(Double.parseDouble(record.getLat()) < 1.0)&&!(Double.parseDouble(record.getLot()) < 1.0)) {			
			ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
			JingWeiDu _temJ = new JingWeiDu(
					Double.valueOf(Double.parseDouble(record.getLot())),
					Double.valueOf(Double.parseDouble(record.getLat())));
			_temJ.setDate(record.getUploadtime().substring(0, 16));
			_temJ.setType(record.getPattern());
			jingweiDus_.add(_temJ);
			ContactInfo cont_ = new ContactInfo();
			cont_.setXingming(record.getMember());
			cont_.setPhone(record.getMember_phone());
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putSerializable("routePoints", jingweiDus_);
			bundle.putString("title", "位置查看");
			bundle.putSerializable("selContact", cont_);
			jumpToPage(NewLocationMapActivity.class, bundle, false);
		}else {
			showToastMsg(R.string.no_location_info);
		}
	}
	
	
	/**
	 * Picking an item posts 102 with its index as arg1, so the screen jump runs on the handler;
	 * cancel only closes the dialog.
	 */
	private void showQueryTypeDialog(){
		new AlertDialog.Builder(this)
		.setTitle("请选择查询类型")
		.setItems(queryType_, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				instanceHandler_.sendMessage(instanceHandler_.obtainMessage(102, which, 0));
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		})
		.show();
	}

}
