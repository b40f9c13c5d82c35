/*
 * Shows a month grid of day cells above a list of organizations fetched from a service; the "from"
 * extra picks one of three modules, which sets the request codes and the title. onCreate runs in a
 * fixed order: the bundle is read before initUi hides the new button by from_, the calendar is
 * built into the inflated layout, and initTitleTv sets codes before loadData sends them. Day taps
 * change calSelected and selectedDay_ and redraw the grid, month buttons move calStartDate and
 * clear the selection, and list taps open the detail page with the module, organization code and
 * selected day string.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AdapterCalendarListBase;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeBeanList;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkDialyCacheBean;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.calendar.DateWidgetDayHeader;
import com.pelnelio.tianyi.calendar.DayStyle;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyi.widgets.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarListBaseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public TextView titleTView_ = null;
	public Button backBtn_ = null;
	public TextView userNameTview_ = null;
	public MyListView listView_ = null;
	public Button new_btn = null;
	public String selectedDay_ = "";
	public LinearLayout layContent = null;
	

	/**
	 * Cells in row-major order, 6 rows of 7 (42 in all), filled by generateCalendarRow;
	 * updateCalendar walks them in the same order, one day per cell.
	 */
	public ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * Date of the first grid cell: the week start on or before the first of the shown month, at
	 * midnight.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	public Calendar calToday = Calendar.getInstance();
	public Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means "no selection". It starts at the creation time, so the first render marks
	 * the current day as selected.
	 */
	public Calendar calSelected = Calendar.getInstance();

	/**
	 * Zero-based month (Calendar.MONTH) of the shown page; passed to every cell so it can tell
	 * days of this month from spill-over days.
	 */
	public int iMonthViewCurrentMonth = 0;
	public int iMonthViewCurrentYear = 0;
	public int iFirstDayOfWeek = Calendar.MONDAY;

	public int Calendar_Width = 0;
	/**
	 * One seventh of the screen width plus one pixel, e.g. 1080 / 7 = 154, plus 1 gives 155.
	 */
	public int Cell_Width = 0;

	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;

	Calendar startDate = null;
	Calendar endDate = null;

	String UserName = "";

	public String nextMonth_ = "";
	public String currentMonth_ = "";

	public List<CustomModulesInfo> customInfos = null;
	public String title_name = "";
	public List<OrganizeBean> genOrganize_ = new ArrayList<OrganizeBean>();

	public String deparCode_ = "";
	public int from_ = 0;

	public boolean isHasGroup_; // 是否有分组
	public View group_;
	public ImageView groupView_;
	
	/**
	 * Module codes chosen by initTitleTv; sent with the organization request and stored on the
	 * synthetic group entry.
	 */
	private String codes = "";
	
	private AdapterCalendarListBase adapter = null;
	/**
	 * Null until the first successful reply; the adapter is built with it in initUi.
	 */
	private List<OrganizeBean> adapterData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();
		initCalendar();
		initTitleTv();
		loadData();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from_ = bundle.getInt("from");
		}
	}

	/**
	 * Picks the module's default title and codes by from_, then uses a user-defined name when a
	 * custom module has the same default name. Any other from_ leaves codes empty.
	 */
	private void initTitleTv() {
		
		String photographUpload_ = "";
		switch (from_) {
		case 0:
			codes = userInfo_.getKaoqintongji();
			photographUpload_ = getString(R.string.attendance_report);
			break;
		case 1:
			photographUpload_ = getString(R.string.take_photo_collect_photograph_upload);
			codes =userInfo_.getPaizhaoshexiangtongji();
			break;
		case 2:
			codes = userInfo_.getGongzuopifu();
			photographUpload_ = getString(R.string.work_daily);
			break;

		default:
			break;
		}
		if (userInfo_ != null) {
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos != null && customInfos.size() > 0) {
				// A non-matching entry sets the default title and the loop continues, so the
				// default is kept unless a later entry matches and breaks.
				for (int i = 0; i < customInfos.size(); i++) {
					if (photographUpload_.equals(customInfos.get(i)
							.getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					}else {
						title_name = photographUpload_;
					}
				}
			}else {
				title_name=photographUpload_;
			}
		}else {
			title_name = photographUpload_;
		}
		// Modules 0 and 1 show the title with a query suffix; the work daily module shows it bare.
		if (from_!=2) {
			titleTView_.setText(title_name+"查询");
		}else {
			titleTView_.setText(title_name);
		}
		
		userNameTview_.setText(userInfo_.getDepartment()
				+ "-" + userInfo_.getUser_name());
	}

	public void initUi() {
		setContentView(R.layout.activity_calendar_list_base);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		new_btn = (Button) findViewById(R.id.new_btn);
		new_btn.setOnClickListener(this);
		// Creating a new entry is offered only in the work daily module (from_ 2), so
		// receiveBundle must have run first.
		if (from_ != 2) {
			new_btn.setVisibility(View.GONE);
		}
		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		listView_ = (MyListView) findViewById(R.id.listview);

		adapter = new AdapterCalendarListBase(this, adapterData);

		listView_.setAdapter(adapter);
		listView_.setOnItemClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);

		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);

		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_btn:
			jumpActivity();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_pre_month:
			getPreMonth();
			break;
		case R.id.btn_next_month:
			getNextMonth();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The group entry appended by the handler is clicked like any organization; its code is
		// the module codes string.
		OrganizeBean bean = (OrganizeBean) adapter.getItem(position);
		if (bean!=null) {
			Bundle bundle = new Bundle();
			bundle.putInt("from", from_);
			bundle.putString("code", bean.getCode_());
			// selectedDay_ is not reset when the month changes, so this is the last tapped day, or
			// the creation date if none was tapped.
			bundle.putString("day", selectedDay_);
			bundle.putString("orgName", bean.getName_());
			jumpToPage(CalendarListDetailActivity.class, bundle, false);
		}
	}

	private void loadData() {
		showProgressDialog("正在读取数据，请稍候");
		

		ServiceRequest.getGenOrganize(userInfo_.getZongji(),
				userInfo_.getUser_phone(), codes, handler);
	}

	/**
	 * If a saved work report draft exists, the user must first choose to view it or delete it;
	 * otherwise the new report page opens directly.
	 */
	private void jumpActivity() {
		WorkDialyCacheBean bean = DbTools
				.findWorkDialyCache(getApplicationContext());
		if (bean != null) {
			showCacheDialog();
		} else {
			jumpToPage(WorkDailyNewActivity.class);
		}
	}

	private void showCacheDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您有未完成的工作上报，是否立即上报？")
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpToPage(WorkDailyNewActivity.class);
					}
				})
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDelCacheDialog();
					}
				}).show();
	}

	private void showDelCacheDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要删除该工作上报吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the cached draft; the new page is not opened after this, so the
						// user taps new again to start fresh.
						DbTools.delWorkDialyCache(CalendarListBaseActivity.this);
						showToastMsg("删除成功");
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void getNextMonth() {
		// Clears the selection so the redrawn page marks no cell as selected.
		calSelected.setTimeInMillis(0);
		int[] nextMonth = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = nextMonth[0];
		iMonthViewCurrentYear = nextMonth[1];

		// Reads month and year back from calStartDate and moves it to the week start, so the grid
		// follows calStartDate rather than only the returned array.
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	private void getPreMonth() {
		calSelected.setTimeInMillis(0);
		int[] preMonth = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = preMonth[0];
		iMonthViewCurrentYear = preMonth[1];

		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	/**
	 * Assigns consecutive dates to the cells starting at calStartDate and flags each one as today,
	 * holiday (Saturday, Sunday or January 1) and selected (same year, month and day as
	 * calSelected). Returns the selected cell, or null when none of the 42 dates matches or there
	 * is no selection.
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

		// calCalendar is a scratch cursor; it is copied from calStartDate each call so
		// calStartDate is not moved by the walk.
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

			// 周末和元旦标为假日
			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
				bHoliday = true;

			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
				bHoliday = true;

			boolean bSelected = false;
			if (bIsSelection)
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear))
					bSelected = true;
			dayCell.setSelected(bSelected);
			if (bSelected)
				daySelected = dayCell;

			boolean bStyle = false;

			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, iMonthViewCurrentMonth,bStyle);
			calCalendar.add(Calendar.DATE, 1);
		}

		// Cells change in place, so the container is invalidated to redraw them.
		layContent.invalidate();
		return daySelected;
	}

	private void initCalendar() {
		WindowManager wm = this.getWindowManager();

		Display disp = wm.getDefaultDisplay();
		int width = disp.getWidth();
		Calendar_Width = width;
		Cell_Width = (Calendar_Width / 7) + 1;

		// calStartDate still holds the creation time here, so selectedDay_ starts as the current
		// day in yyyy-MM-dd form.
		selectedDay_ = setCurrentDate(calStartDate);

		calStartDate = getCalendarStartDate();
		mainLayout.addView(generateCalendarMain());

		// The first render takes today from calToday, which getCalendarStartDate just set to the
		// current time; calToday is replaced again below.
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null)
			daySelected.requestFocus();
		startDate = DateUtil.GetStartDate();
		calToday = DateUtil.GetTodayDate();
		endDate = DateUtil.GetEndDate(startDate);
		// Calendar colours are kept in static Constants fields and shared by all calendar widgets.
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

	// Creates a MyCalendar instance based on the current month's calendar
	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		// 7 days a week, 6 rows a month
		layContent.addView(generateCalendarHeader());

		// Clearing before the rows are added keeps days at exactly 42 cells if the grid is built
		// again.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++)
			layContent.addView(generateCalendarRow());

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

	// Some generic properties for a LinearLayout
	private LinearLayout createLayout(int iOrientation) {
		// Rows fill the parent's width and wrap their content in height.
		LinearLayout lay = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(params);
		lay.setOrientation(iOrientation);
		return lay;
	}

	
	/**
	 * Tapping a cell selects its date but does not change the shown month, even for spill-over
	 * days.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());

			selectedDay_ = setCurrentDate(calSelected);

			item.setSelected(true);
			// Redrawing recomputes every cell's selected flag, which clears the previous
			// selection.
			updateCalendar();
		}
	};

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply code closes the progress dialog opened by loadData; other codes leave it
			// open.
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				break;
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			case 70123418:
				dismissProgressDialog();
				if (msg.obj != null) {
					OrganizeBeanList all = (OrganizeBeanList)msg.obj;
					ResultBean result_ = all.getResult_();
					// Result 0 is success, -1 shows the server message and 2 shows the login
					// timeout dialog; other results are ignored.
					if(result_.getRet_() == 0){
						genOrganize_ = all.getList_();
						// When the reply says groups exist, a synthetic entry with type 1 and the
						// module codes is appended to the end of the list.
						if (all.isHasGroup_()) {
							isHasGroup_ = true;
							OrganizeBean bg = new OrganizeBean();
							bg.setType_(1);
							bg.setName_("分组");
							bg.setCode_(codes);
							genOrganize_.add(bg);
						}

						adapterData = genOrganize_;
						// The adapter is only updated when the list is non-empty; an empty list
						// leaves previous rows in place and shows a toast.
						if (genOrganize_.size() > 0) {
							adapter.setData(adapterData);
							adapter.notifyDataSetChanged();
						}else {
							showToastMsg("暂未分配可可查询选机构或分组");
						}
					}else {
						if (result_.getRet_() == -1) {
							showToastMsg(result_.getRegMag_());
						} else if (result_.getRet_() == 2) {
							// 登录失效
							showLoginTimeOutDialog();
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Formats as year-MM-dd with zero-padded month and day; MONTH is zero-based, so MONTH 2 and
	 * day 5 give "-03-05" after the year.
	 */
	private String setCurrentDate(Calendar calendar) {
		String m_Month = "";
		if ((calendar.get(Calendar.MONTH) + 1) < 10) {
			m_Month = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			m_Month += (calendar.get(Calendar.MONTH) + 1);
		}

		String m_Day = "";
		if ((calendar.get((Calendar.DAY_OF_MONTH))) < 10) {
			m_Day = m_Month + "-0" + calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			m_Day = m_Month + "-" + calendar.get(Calendar.DAY_OF_MONTH);
		}

		String date = calendar.get(Calendar.YEAR) + "-"
				+ m_Day;

		return date;
	}

	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// With no selection (time 0) the grid opens on the current month, otherwise on the month
		// of the selected date.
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

	// 顶部的年月
	private void UpdateCurrentMonthDisplay() {

		// Calendar.MONTH is zero-based, so 1 is added for the display.
		String date = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
	}

	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// Shown before the back-up below, so the header names this month and not the month of the
		// first grid cell.
		UpdateCurrentMonthDisplay();

		// 回退到该月第一天所在周的首日
		int iDay = 0;

		int iStartDay = iFirstDayOfWeek;
		// Counts days back to the week start. With Monday first, a Wednesday first of month
		// (DAY_OF_WEEK 4) gives 4 - 2 = 2, and a Sunday (1) gives -1, which becomes 6, the
		// previous Monday.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			// With Sunday first, DAY_OF_WEEK - 1 ranges from 0 to 6, so the negative branch never
			// runs.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// Moves calStartDate back to the week start, giving the first cell's date.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

}
