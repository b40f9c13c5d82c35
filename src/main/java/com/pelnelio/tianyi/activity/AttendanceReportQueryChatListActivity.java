/*
 * Shows one person's attendance report records for one month. A 6×7 calendar grid marks the days
 * that have records, and a grouped list below it shows either the selected day ("chat" mode) or
 * the whole month (list mode). Server requests are given the static handler, and its message codes
 * drive the flow: the group fetch (70123418) leads to a month query, results (7000) replace
 * hisRecordList_ and are cached on userInfo_, then 7048 redraws the grid and the list. Picking a
 * person or changing the month updates the fields and sends 7005 to query again.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttendanceListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AttendanceBean;
import com.pelnelio.tianyi.bean.AttendanceListBean;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeBeanList;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.calendar.DateWidgetDayHeader;
import com.pelnelio.tianyi.calendar.DayStyle;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 考勤报备查询
 * 
 */
public class AttendanceReportQueryChatListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static so the day-cell click listener can reach it by class name; each onCreate replaces it,
	 * so it always belongs to the most recently created instance.
	 */
	public static Handler handler;
	/**
	 * 当前显示的考勤数据
	 */
	private ArrayList<AttendanceListBean> adapterData_ = null;
	/**
	 * 当前显示的是聊天还是列表界面false:聊天 ;true: 列表
	 */
	private boolean isChatOrList_ = false;
	/**
	 * Allows a single automatic retry from case 7001; it is reset only when case 7000 accepts a
	 * result.
	 */
	private boolean queryRetried_ = false;

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button personSelectBtn_ = null;
	private TextView userNameTview_ = null;
	private Button chatBtn_ = null;
	private Button listBtn_ = null;
	private ListView listView_ = null;

	private AttendanceListAdapter recordAdapter_ = null;

	/**
	 * 机构分组列表
	 */
	private List<OrganizeBean> genOrganize_ = new ArrayList<OrganizeBean>();
	private OrganizeBeanList organList_ = new OrganizeBeanList();
	/**
	 * 当前查看的人的联系方式
	 */
	private String phones_ = "";
	/**
	 * 当前查看的人的名字
	 */
	private String currentSelName_ = "";
	private String currentDepart_ = "";
	/**
	 * 当前选中的日期
	 */
	private String selectedDay_ = "";

	private LinearLayout layContent = null;
	/**
	 * One entry per grid cell in row order (42 after generateCalendarMain); updateCalendar pairs
	 * entry i with the i-th day counted from calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * After UpdateStartDateForMonth this is the first date drawn in the grid, the week start on or
	 * before the 1st, not the 1st itself.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means no day is selected; setMonth, getNextMonth and getPreMonth reset it to 0.
	 */
	private Calendar calSelected = Calendar.getInstance();

	/**
	 * Zero-based like Calendar.MONTH, so it is shifted by one wherever a month number is
	 * formatted.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;

	private int Calendar_Width = 0;
	/**
	 * Screen width divided by 7 plus one pixel, e.g. a width of 720 gives 102 + 1 = 103.
	 */
	private int Cell_Width = 0;
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	Calendar startDate = null;
	Calendar endDate = null;

	String UserName = "";// 当前帐号
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";

	/**
	 * 全部的考勤记录
	 */
	private List<AttendanceBean> hisRecordList_ = new ArrayList<AttendanceBean>();
	/**
	 * 当前的考勤记录
	 */
	private List<AttendanceBean> retRecordList_ = new ArrayList<AttendanceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before initUi because the list adapter is constructed with this handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Results are applied only when arg1 is non-zero. clear() empties the list object
				// held at that moment, which can be the same object cached on userInfo_; if
				// msg.obj is null, that emptied list stays and is cached again.
				case 7000:// 查询
					dismissProgressDialog();
					if (msg.arg1 != 0) {
						queryRetried_ = false;
						hisRecordList_.clear();
						if (msg.obj != null) {
							AttendanceListBean list = (AttendanceListBean) msg.obj;
							hisRecordList_ = list.getAttendanceList_();
						}
						LogUtil.showPrint("大小:" + hisRecordList_.size());
						userInfo_.setAttendanceRecordList_(hisRecordList_);
						handler.sendEmptyMessage(7048);
					}
					break;
				// Shows the record's position on the map through jumpIntent.
				case 4562193:
					if (msg.obj != null) {
						AttendanceBean bean = (AttendanceBean) msg.obj;
						jumpIntent(bean);
					}
					break;
				// Warns when the month has no records, then redraws the grid markers and the
				// day-filtered list.
				case 7048:// 更新查询结果
					if (hisRecordList_.size() <= 0) {
						if (currentSelName_.equals(userInfo_.getUser_name())) {
							showToastMsg("无本人" + title_name + "记录");
						} else {
							showToastMsg("无" + currentSelName_ + title_name + "记录");
						}
					}
					updateCalendar();
					updateList();
					break;
				// Flips the collapsed state of one group; adapterData_ is the list most recently
				// built by getBeanData, so the position indexes the same groups the adapter holds.
				case 100:// 点击item
					int position = (Integer) msg.obj;
					if (adapterData_ != null && position >= 0 && position < adapterData_.size()) {
						adapterData_.get(position).setHide_(adapterData_.get(position).isHide_() ? false : true);
						recordAdapter_.setData(adapterData_);
						recordAdapter_.notifyDataSetChanged();
					}
					break;
				case 101:// 跳转详情界面
					AttendanceBean bean = (AttendanceBean) msg.obj;
					Bundle b = new Bundle();
					// The key is spelled as written and must match what the detail screen reads.
					b.putSerializable("attendace", bean);
					jumpToPage(AttendanceDetailActivity.class, b, false);
					break;
				// Type 2 query for the displayed month and the person in phones_.
				case 7005:// 查询每天
					LogUtil.showPrint("查询");
					requestServer(2,"正在查询"+ title_name+ "记录,请稍候");
					break;
				case 976289:
					dismissProgressDialog();
					showToastMsg((String) msg.obj);
					break;
				case 7001:// 查询每天
					// The dialog is closed here because requestServer opens a new one. A failure starts
					// one new month query; a further failure before the next success only closes it.
					dismissProgressDialog();
					if (!queryRetried_) {
						queryRetried_ = true;
						requestServer(1,"正在查询"+ title_name+ "记录,请稍候");
					}
					break;
				// Same update as onActivityResult: show "department-name", or just the name when
				// there is no department, then query again.
				case 7232638:// 选择人后的结果
					if (msg.obj != null) {
						ContactInfo contact_ = (ContactInfo) msg.obj;
						phones_ = contact_.getPhone();
						currentSelName_ = contact_.getXingming();
						currentDepart_ = contact_.getOrganizeName();
						String _depart = "";
						if (!TextUtils.isEmpty(currentDepart_)) {
							_depart = currentDepart_ + "-";
						}
						userNameTview_.setText(_depart + currentSelName_);
						handler.sendEmptyMessage(7005);
					}
					break;
				// Return code 0 shows the person selector when groups exist or the result says
				// there are groups, then queries type 2. Code -1 falls back to a type 1 query, and
				// code 2 shows the login timeout dialog. Any other code only closes the progress
				// dialog.
				case 70123418:// 获取组织机构
					dismissProgressDialog();
					if (msg.obj != null) {
						OrganizeBeanList all = (OrganizeBeanList) msg.obj;
						ResultBean result_ = all.getResult_();
						if (result_.getRet_() == 0) {// 请求成功
							genOrganize_ = all.getList_();
							LogUtil.showPrint("大小:" + genOrganize_.size());
							if (genOrganize_.size() > 0 || all.isHasGroup_()) {
								personSelectBtn_.setVisibility(View.VISIBLE);
								organList_.setList_(genOrganize_);
							}
							// 如果组织机构获取到,就跟着获取下一条数据
							requestServer(2,"正在查询"+ title_name+ "记录,请稍候");
						} else if (result_.getRet_() == -1) {
							requestServer(1,"正在查询"+ title_name+ "记录,请稍候");
						} else if (result_.getRet_() == 2) {
							showLoginTimeOutDialog();
						}
					}
					break;

				default:
					break;
				}
			}
		};
		// The title uses the custom name of the module whose name equals this resource string.
		// Entries before the match set the default, and a match overrides it and stops the loop.
		// For example, if the third entry matches, the first two set the default and the third
		// supplies the custom name.
		String report = getResources().getString(R.string.attendance_report);
		if (userInfo_ != null) {
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos != null && customInfos.size() > 0) {
				for (int i = 0; i < customInfos.size(); i++) {
					if (report.equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					} else {
						title_name = report;
					}
				}
			} else {
				title_name = report;
			}
		} else {
			title_name = report;
		}
		// The order matters: initCalendar needs the views found by initUi, and setLoginerData
		// writes to the name label and rebuilds the month grid.
		initUi();
		initCalendar();
		setLoginerData();
	}

	private void initUi() {
		setContentView(R.layout.attendance_report_record);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(title_name + "查询");
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		personSelectBtn_ = (Button) findViewById(R.id.rigth_btn);
		personSelectBtn_.setBackgroundResource(R.drawable.btn_sel_user);
		chatBtn_ = (Button) findViewById(R.id.chat_btn);
		chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
		chatBtn_.setOnClickListener(this);
		listBtn_ = (Button) findViewById(R.id.list_btn);
		listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
		listBtn_.setOnClickListener(this);
		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		personSelectBtn_.setOnClickListener(this);
		listView_ = (ListView) findViewById(R.id.listview);
		// The lists are still empty here, so the adapter starts with no groups; getBeanData also
		// sets adapterData_.
		recordAdapter_ = new AttendanceListAdapter(this, getBeanData(), handler);
		listView_.setAdapter(recordAdapter_);
		listView_.setOnItemClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);
	}

	/**
	 * Builds the grid once, with today selected, because calSelected starts at the current time.
	 */
	private void initCalendar() {
		// 动态获得日历宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Calendar_Width = display.getWidth();
		Cell_Width = (Calendar_Width / 7) + 1;
		// 获取开始日期
		selectedDay_ = setCurrentDate(calStartDate);
		calStartDate = getCalendarStartDate();
		mainLayout.addView(generateCalendarMain());
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null) {
			daySelected.requestFocus();
		}
		// These overwrite the values computed while the grid was built.
		startDate = DateUtil.GetStartDate();
		calToday = DateUtil.GetTodayDate();
		endDate = DateUtil.GetEndDate(startDate);

		// Resource colors are copied into static Constants fields, so they are shared
		// process-wide.
		Constants.Calendar_WeekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		Constants.Calendar_DayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);
		Constants.isHoliday_BgColor = getResources().getColor(R.color.isHoliday_BgColor);
		Constants.unPresentMonth_FontColor = getResources().getColor(R.color.unPresentMonth_FontColor);
		Constants.isPresentMonth_FontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		Constants.isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		Constants.special_Reminder = getResources().getColor(R.color.specialReminder);
		Constants.common_Reminder = getResources().getColor(R.color.commonReminder);
		Constants.Calendar_WeekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
	}

	/**
	 * With extras, the screen shows the person, month and groups that were passed in. Without
	 * extras, it shows the logged-in user and first fetches organization groups.
	 */
	private void setLoginerData() {
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			phones_ = _bundle.getString("phone");
			currentSelName_ = _bundle.getString("name");
			iMonthViewCurrentMonth = _bundle.getInt("month");
			iMonthViewCurrentYear = _bundle.getInt("year");
			// Moves the grid to the passed month before any query, because requestServer builds
			// the month from iMonthViewCurrentMonth/Year.
			setMonth();
			organList_ = (OrganizeBeanList) _bundle.getSerializable("group");
			if (organList_.getList_() != null && organList_.getList_().size() > 0) {
				personSelectBtn_.setVisibility(View.VISIBLE);
			}
			currentDepart_ = _bundle.getString("depart");
			String _depart = "";
			if (!TextUtils.isEmpty(currentDepart_)) {
				_depart = currentDepart_ + "-";
			}
			userNameTview_.setText(_depart + currentSelName_);
			// Records cached by case 7000 are shown directly when they belong to the passed
			// person and month; otherwise a fresh query is sent for the passed month.
			if (userInfo_ != null && userInfo_.getAttendanceRecordList_() != null
					&& isCacheForCurrent(userInfo_.getAttendanceRecordList_())) {
				hisRecordList_ = userInfo_.getAttendanceRecordList_();
				handler.sendEmptyMessage(7048);
			}else{
				handler.sendEmptyMessage(7005);
			}
		} else {
			if (userInfo_ != null) {
				phones_ = userInfo_.getUser_phone();
				currentSelName_ = userInfo_.getUser_name();
				currentDepart_ = userInfo_.getDepartment();
				userNameTview_.setText(currentDepart_ + "-" + currentSelName_);
			}
			// 显示当前进度
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 获取机构分组
					requestServer(0,"正在获取机构分组数据,请稍候");
				}
			});
		}

	}

	/**
	 * Returns true only if the list is non-empty and every record both belongs to phones_ and has
	 * a date starting with the displayed "yyyy-MM". For example, month index 2 requires the prefix
	 * to end in "-03". An empty cache therefore always forces a query.
	 */
	private boolean isCacheForCurrent(List<AttendanceBean> list) {
		if (list.isEmpty()) {
			return false;
		}
		String month = String.format(Locale.US, "%04d-%02d", iMonthViewCurrentYear, iMonthViewCurrentMonth + 1);
		for (AttendanceBean b : list) {
			if (!TextUtils.equals(phones_, b.getReporter_phone_()) || b.getDate_() == null || !b.getDate_().startsWith(month)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Wraps each record in a map under "record", with an empty "date" entry.
	 */
	private ArrayList<HashMap<String, Object>> getData(List<AttendanceBean> hisRecordList) {
		ArrayList<HashMap<String, Object>> _maps = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < hisRecordList.size(); i++) {
			HashMap<String, Object> _map = new HashMap<String, Object>();
			_map.put("record", hisRecordList.get(i));
			_map.put("date", "");
			_maps.add(_map);
		}
		return _maps;
	}

 
	/**
	 * Formats the calendar as zero-padded yyyy-MM-dd without changing it. For example, month index
	 * 0 and day 5 give "…-01-05". This is the format compared with the first ten characters of
	 * each record date.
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
	 * 更新list
	 */
	private void updateList() {
		// Every record date must have at least ten characters, or substring throws here.
		retRecordList_.clear();
		LogUtil.showLog(AttendanceReportQueryChatListActivity.class, "updateList--" + selectedDay_);
		for (AttendanceBean _record : hisRecordList_) {
			if (_record.getDate_().substring(0, 10).equals(selectedDay_)) {
				retRecordList_.add(_record);
			}
		}
		// Reapplies the calendar visibility for the current mode, since this runs after every
		// query.
		if (isChatOrList_) {
			mainLayout.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
		}
		recordAdapter_.setData(getBeanData());
		recordAdapter_.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Bundle _bundle1;
		switch (v.getId()) {
		// Switching modes only rebuilds the groups from local lists; no request is sent.
		case R.id.chat_btn:
			chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
			listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
			isChatOrList_ = false;
			mainLayout.setVisibility(View.VISIBLE);
			recordAdapter_.setData(getBeanData());
			recordAdapter_.notifyDataSetChanged();
			break;
		case R.id.list_btn:
			chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
			listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
			isChatOrList_ = true;
			mainLayout.setVisibility(View.GONE);
			recordAdapter_.setData(getBeanData());
			recordAdapter_.notifyDataSetChanged();
			break;
		case R.id.left_btn:
			finish();
			break;
		// The chosen contact comes back through onActivityResult (request 7025) or handler code
		// 7232638, and both send a new query.
		case R.id.rigth_btn:
			_bundle1 = new Bundle();
			_bundle1.putSerializable("group", organList_);
			_bundle1.putInt("from", 41);// 考勤报备
			jumpToPage(ContactWrokSingleSelectActivity.class, _bundle1, false);
			break;
		// The grid is redrawn at once with the old records, then again when the new month's
		// results arrive at 7048.
		case R.id.btn_pre_month:
			getPreMonth();
			handler.sendEmptyMessage(7005);
			break;
		case R.id.btn_next_month:
			getNextMonth();
			handler.sendEmptyMessage(7005);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unpadded year/month/day with slashes, e.g. month index 0 and day 5 give "…/1/5".
	 */
	protected String GetDateShortString(Calendar date) {
		String returnString;

		returnString = date.get(Calendar.YEAR) + "/";
		returnString += (date.get(Calendar.MONTH) + 1) + "/";
		returnString += date.get(Calendar.DAY_OF_MONTH);

		return returnString;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			// The seven header cells are 35 pixels high, and their order comes from DayStyle
			// starting at iFirstDayOfWeek.
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width, 35, Calendar_Width);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());

		// Clearing first keeps days in step with the cells actually added: 6 rows × 7 = 42.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, Cell_Width, Cell_Width, Calendar_Width);
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * Refreshes calToday to now, starts from the selected day (or now if none is selected), then
	 * aligns to the grid's first cell.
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

	private void UpdateStartDateForMonth() {
		// Month and year are read before the date is moved back, because moving back can cross
		// into the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// update days for month
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		UpdateCurrentMonthDisplay();

		int iDay = 0;
		// Counts the days from the week start to the 1st. With Monday first, a 1st on Wednesday
		// gives 4 − 2 = 2; a 1st on Sunday gives 1 − 2 = −1, which becomes 6, so the grid starts
		// on the Monday before.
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
	 * Walks all cells from calStartDate, one day per cell. For each it sets today, weekend or
	 * January 1 holiday, selected, and has-record flags, and passes the displayed month so days
	 * outside it can be styled differently. Each cell scans every record, and the method returns
	 * the selected cell or null.
	 */
	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;

		if (calSelected.getTimeInMillis() != 0) {
			bIsSelection = true;
		}

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		// iterate on data
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);

			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear)
				if (calToday.get(Calendar.MONTH) == iMonth)
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay)
						bToday = true;

			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY) || (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}

			if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
				bHoliday = true;
			}

			boolean bSelected = false;
			if (bIsSelection)
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth) && (iSelectedYear == iYear))
					bSelected = true;
			dayCell.setSelected(bSelected);

			// 获得每天的打卡情况
			boolean hasRecord = false;
			String _tmp = setCurrentDate(calCalendar);
			// The length check skips dates shorter than ten characters instead of failing.
			for (AttendanceBean _record : hisRecordList_) {
				if (_record.getDate_().length() >= 10 && _record.getDate_().substring(0, 10).equals(_tmp)) {
					hasRecord = true;
					break;
				}
			}
			if (bSelected) {
				daySelected = dayCell;
			}
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, iMonthViewCurrentMonth, hasRecord);
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
		return daySelected;
	}

	/**
	 * Header text with year and one-based month in Chinese units, e.g. month index 0 shows "1月".
	 */
	private void UpdateCurrentMonthDisplay() {
		String date = "" + calStartDate.get(Calendar.YEAR) + "年";
		date += (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
	}

	/**
	 * Setting day 1 before changing month and year keeps a later day (e.g. the 31st) from rolling
	 * into the following month when the target month is shorter.
	 */
	private void setMonth() {
		calSelected.setTimeInMillis(0);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

		UpdateStartDateForMonth();
		// A copy, so later changes to calStartDate do not move startDate.
		startDate = (Calendar) calStartDate.clone();

		endDate = DateUtil.GetEndDate(startDate);

	}

	private void getNextMonth() {
		calSelected.setTimeInMillis(0);
		// UpdateStartDateForMonth re-reads month and year from calStartDate, so the values kept
		// are whatever calStartDate holds after Tools.getNextMonth.
		int[] ss = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];

		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();

		endDate = DateUtil.GetEndDate(startDate);

		updateCalendar();
	}

	private void getPreMonth() {
		calSelected.setTimeInMillis(0);
		// As in getNextMonth, the final month and year are re-read from calStartDate.
		int[] aa = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];

		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();

		endDate = DateUtil.GetEndDate(startDate);

		updateCalendar();
	}

	/**
	 * Stores the tapped date as the selection and as selectedDay_. Message 7048 refreshes the list
	 * (and repeats the empty-month warning) after this returns, while updateCalendar redraws the
	 * selection marker right away.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			calSelected.setTimeInMillis((item.getDate().getTimeInMillis()));
			selectedDay_ = setCurrentDate(calSelected);
			LogUtil.showLog(AttendanceReportQueryChatListActivity.class, selectedDay_);
			AttendanceReportQueryChatListActivity.handler.sendEmptyMessage(7048);
			item.setSelected(true);
			updateCalendar();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any returned data for request 7025 changes the person and
		// queries again.
		if (requestCode == 7025 && data != null) {
			phones_ = data.getStringExtra("phone");
			currentSelName_ = data.getStringExtra("name");
			currentDepart_ = data.getStringExtra("depart");
			String _depart = "";
			if (!TextUtils.isEmpty(currentDepart_)) {
				_depart = currentDepart_ + "-";
			}
			userNameTview_.setText(_depart + currentSelName_);
			handler.sendEmptyMessage(7005);
		}
	}

	/**
	 * Opens a progress dialog, which is closed by handler codes 7000, 7001, 976289 or 70123418.
	 * Type 0 fetches groups; any other type is passed through with the month as yyyyMM, e.g. month
	 * index 8 gives "09".
	 */
	private void requestServer(int type,String title) {
		showProgressDialog(title);
		if (type == 0) {// 获取机构分组
			ServiceRequest.getGenOrganize(userInfo_.getZongji(), userInfo_.getUser_phone(), userInfo_.getKaoqintongji(), handler);
		} else {
			// 查询月份格式: yyyyMM
			int mont_ = iMonthViewCurrentMonth + 1;
			String moth_ = "";
			if (mont_ < 10) {
				moth_ = "0" + (mont_);
			} else {
				moth_ = (mont_) + "";
			}
			String time = String.valueOf(iMonthViewCurrentYear) + moth_;
			ServiceRequest.queryAttendanceRecord(userInfo_.getZongji(), phones_, time, type, handler);
		}

	}

	private void jumpIntent(AttendanceBean record) {
		// Coordinates below 1 count as having no location (0 means unlocated), and the method
		// stops with a toast.
		if (TextUtils.isEmpty(record.getLatitude_()) || TextUtils.isEmpty(record.getLongitude_())
				|| Double.parseDouble(record.getLatitude_()) < 1 || Double.parseDouble(record.getLongitude_()) < 1) {// 没有经纬度数据,判断如果为0则表示无定位
			showToastMsg(R.string.no_location_info);
			return;
		}
		ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
		// The JingWeiDu constructor takes longitude first and latitude second.
		JingWeiDu _temJ = new JingWeiDu(Double.valueOf(Double.parseDouble(record.getLongitude_())), Double.valueOf(Double.parseDouble(record.getLatitude_())));
		_temJ.setDate(record.getDate_());
		_temJ.setType(record.getPattern_());
		jingweiDus_.add(_temJ);
		ContactInfo cont_ = new ContactInfo();
		cont_.setXingming(record.getReporter_name_());
		cont_.setPhone(record.getReporter_phone_());

		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", jingweiDus_);
		bundle.putString("title", "位置查看");
		bundle.putSerializable("selContact", cont_);
		jumpToPage(NewLocationMapActivity.class, bundle, false);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Builds one group per distinct day (the first ten characters of each date), in first-seen
	 * order. It uses the whole month in list mode and only the selected day in chat mode. For
	 * example, records on days A, B, A give groups [A, B], with two records under A. Today's group
	 * and every group in chat mode are expanded; other groups in list mode are collapsed.
	 */
	private ArrayList<AttendanceListBean> getBeanData() {
		List<AttendanceBean> list_;
		if (isChatOrList_) {
			list_ = hisRecordList_;
		} else {
			list_ = retRecordList_;
		}

		ArrayList<AttendanceListBean> _beanLists_ = new ArrayList<AttendanceListBean>();
		ArrayList<String> _riqi = new ArrayList<String>();
		for (AttendanceBean agenda : list_) {
			_riqi.add(agenda.getDate_().substring(0, 10));
		}
		ArrayList<String> _lists = new ArrayList<String>();
		for (String s : _riqi) {
			if (!_lists.contains(s)) {
				_lists.add(s);
			}
		}
		_riqi = _lists;

		for (String s : _riqi) {
			AttendanceListBean _bean = new AttendanceListBean();
			_bean.setRiqi_(s);
			if (_bean.getRiqi_().substring(0, 10).equals(DateUtil.getNowTimeWithFormat("yyyy-MM-dd"))) {// 如果有今天的数据,将今天的展开
				_bean.setHide_(false);
			} else {
				if (!isChatOrList_) {
					_bean.setHide_(false);
				} else {
					_bean.setHide_(true);
				}
			}
			_beanLists_.add(_bean);
		}
		for (AttendanceListBean _mdBean : _beanLists_) {
			ArrayList<AttendanceBean> _sma = new ArrayList<AttendanceBean>();
			for (AttendanceBean s : list_) {
				// Matches the day string anywhere in the date, and the contains check drops
				// records that are equal to one already added.
				if (s.getDate_().contains(_mdBean.getRiqi_()) && !_sma.contains(s)) {
					_sma.add(s);
				}
			}
			_mdBean.setAttendanceList_(_sma);
		}
		// Kept so handler case 100 toggles the same group objects the adapter was given.
		adapterData_ = _beanLists_;
		return _beanLists_;
	}
}
