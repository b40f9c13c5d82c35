/*
 * Shows a month calendar and a list of work reports for the signed-in user or for a chosen
 * colleague. Server queries go through ServiceRequest and come back as messages on the static
 * handler. The handler's 7000 case stores the month's records in hisRecordList_, marks the
 * calendar cells that have records, and filters the records of selectedDay_ into a date-grouped
 * list for WorkDailyListAdapter. Month buttons, day-cell taps, the contact picker, the adapter and
 * returning screens all drive the same cycle by changing the shared calendar fields and requesting
 * or posting messages. The order in onCreate matters: initHandler, then initUi, then initCalendar.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkDailyListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.WorkDailyAdapterBean;
import com.pelnelio.tianyi.bean.WorkDailyBean;
import com.pelnelio.tianyi.bean.WorkDailyResp;
import com.pelnelio.tianyi.bean.WorkDialyCacheBean;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.calendar.DateWidgetDayHeader;
import com.pelnelio.tianyi.calendar.DayStyle;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 工作上报主页面
 */
public class WorkDailyCountActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so getHandler exposes it to other screens; each onCreate replaces it with a handler
	 * bound to the newest instance.
	 */
	private static Handler handler;

	private Button new_btn = null;
	private TextView userNameTview_ = null;

	/**
	 * The selected day as yyyy-MM-dd. It is compared with the first ten characters of each
	 * record's add_time to pick the records that the list shows.
	 */
	private String selectedDay_ = "";
	private LinearLayout layContent = null;
	/**
	 * The 42 day cells (6 rows of 7) in grid order, filled by generateCalendarRow; updateCalendar
	 * gives cell i the date calStartDate plus i days.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * After UpdateStartDateForMonth this holds the first grid cell: the week start on or before
	 * the 1st of the shown month, at midnight.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means no selection. It starts at the creation time, so the first grid marks
	 * today as selected.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based month as in Calendar.MONTH; requestServer adds 1 before sending it.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	/**
	 * Taken from the screen width in initCalendar; Cell_Width is one seventh of it plus one.
	 */
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	Calendar startDate = null;
	Calendar endDate = null;

	/**
	 * True lists the whole month's records and hides the calendar; false lists only the selected
	 * day's records.
	 */
	private boolean isChatOrList_ = false;

	private ListView listview = null;

	private WorkDailyListAdapter adapter_ = null;

	private ArrayList<WorkDailyAdapterBean> adapterData_ = new ArrayList<WorkDailyAdapterBean>();

	// 选中日期的上报记录
	private ArrayList<WorkDailyBean> selDayHisRecordList_ = new ArrayList<WorkDailyBean>();
	// 当前查询月份内的全部上报记录，用来标记日历
	private ArrayList<WorkDailyBean> hisRecordList_ = new ArrayList<WorkDailyBean>();

	// 上报人名字，用于日志上报的 查询一个成员的数据，该值不为空。
	private String reporterName_ = "";
	// 查询上报人电话号码
	private String currentUserPhone_ = "";

	// 返回按钮
	private Button back_btn;

	// 查询上报人按钮
	private Button person_btn;

	private TextView title_tv;

	private List<CustomModulesInfo> customInfos = null;

	private String title_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUi, initCalendar and the post below read userInfo_ without a null check, so only the
		// title lookup copes with it being absent.
		super.onCreate(savedInstanceState);
		if (userInfo_ != null) {
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos != null && customInfos.size() > 0) {
				for (int i = 0; i < customInfos.size(); i++) {
					// The default title is written for each entry that does not match, so a match
					// found by the loop leaves the custom name and no match leaves the default.
					if ("工作上报".equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					}
					title_name = "工作上报";
				}
			} else {
				title_name = "工作上报";
			}
		} else {
			title_name = "工作上报";
		}
		initHandler();
		initUi();
		initCalendar();
		// Posted to the main looper, so the first query for the current yyyyMM month with the
		// user's own phone runs only after onCreate has finished building the screen.
		handler.post(new Runnable() {
			@Override
			public void run() {
				WorkDailyCountActivity.this.showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.queryWorkDailyReportList(handler,
						userInfo_.getZongji(), DateUtil
								.getNowTimeWithFormat("yyyyMM"), userInfo_
								.getUser_phone());
			}
		});
	}

	private void initUi() {
		setContentView(R.layout.activity_work_daily_count);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);

		// Shown only when getGongzuopifu is non-empty; onClick checks the same value to choose
		// between the query-mode dialog and the contact picker.
		person_btn = (Button) findViewById(R.id.rigth_btn);
		person_btn.setOnClickListener(this);
		if (!TextUtils.isEmpty(userInfo_.getGongzuopifu())) {
			person_btn.setBackgroundResource(R.drawable.ic_btn_type);
			person_btn.setVisibility(View.VISIBLE);
		}

		new_btn = (Button) findViewById(R.id.new_btn);
		new_btn.setOnClickListener(this);

		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		userNameTview_.setText(userInfo_.getDepartment() + "-"
				+ userInfo_.getUser_name());

		// calendar
		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);

		// listview
		listview = (ListView) findViewById(R.id.listview);

		// The adapter gets the same handler that serves the screen's messages, which is why
		// initHandler must run before initUi.
		adapter_ = new WorkDailyListAdapter(this, adapterData_, handler, true);
		listview.setAdapter(adapter_);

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
		case R.id.rigth_btn:
			// Without getGongzuopifu the picker opens directly. Request code 7025 and from 54 are
			// the same values the query dialog uses for its first choice.
			if (!TextUtils.isEmpty(userInfo_.getGongzuopifu())) {
				showQueryDialog();
			} else {
				Bundle _bundle = new Bundle();
				_bundle.putInt("from", 54);
				this.jumpToPage(ContactWrokSingleSelectActivity.class, _bundle,
						true, 7025, false);
			}
			break;
		// Each month button moves the grid first and then queries the new month. requestServer
		// reads iMonthViewCurrentMonth and iMonthViewCurrentYear, so the order of these calls
		// matters.
		case R.id.btn_pre_month:
			getPreMonth();
			requestServer();
			break;
		case R.id.btn_next_month:
			getNextMonth();
			requestServer();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * 跳转到新增进行工作上报
	 */
	private void jumpActivity() {
		// A stored draft means an earlier report was left unfinished; the user then chooses
		// between opening it and deleting it.
		WorkDialyCacheBean bean = DbTools.findWorkDialyCache(this
				.getApplicationContext());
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
				.setPositiveButton("查看",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								jumpToPage(WorkDailyNewActivity.class);
							}
						})
				.setNegativeButton("删除",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showDelCacheDialog();
							}
						}).show();
	}

	private void showDelCacheDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要删除该工作上报吗？")
				.setPositiveButton("删除",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the stored draft, so the next tap on new_btn goes
								// straight to WorkDailyNewActivity.
								DbTools.delWorkDialyCache(WorkDailyCountActivity.this);
								WorkDailyCountActivity.this.showToastMsg("删除成功");
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/*************************** 核心方法区 ********************************************/

	private void requestServer() {
		showProgressDialog("正在读取数据，请稍候");
		String year = iMonthViewCurrentYear + "";
		// Pads the one-based month to two digits: index 8 becomes 9 and then "09", so the period
		// sent is year + "09", the same yyyyMM shape as the first query in onCreate.
		int mont_ = iMonthViewCurrentMonth + 1;
		String moth_ = "";
		if (mont_ < 10) {
			moth_ = "0" + mont_;
		} else {
			moth_ = mont_ + "";
		}
		// 查询选中的上报人
		if (!TextUtils.isEmpty(reporterName_)) {
			ServiceRequest.queryWorkDailyReportList(handler,
					userInfo_.getZongji(), year + moth_, currentUserPhone_);
		} else {
			ServiceRequest.queryWorkDailyReportList(handler,
					userInfo_.getZongji(), year + moth_, userInfo_
							.getUser_phone());
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 7000: // 查询工作上报返回
					dismissProgressDialog();
					// arg1 0 means a response object arrived. Ret_ 0 is success, 2 opens the
					// login-timeout dialog, -1 shows the server's message, and any other value
					// shows a generic failure.
					if (msg.arg1 == 0) {
						WorkDailyResp resp = (WorkDailyResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							hisRecordList_ = resp.getList();
							// An empty month also empties the selected-day list, so the grouped
							// list is rebuilt with nothing in it.
							if (hisRecordList_.size() <= 0) {
								selDayHisRecordList_.clear();
								showToastMsg("暂无上报记录");
							}
							// updateList filters the selected day and calls getAdapterData again,
							// so the list finally reflects the day filter and the calendar marks
							// come from the new month.
							getAdapterData();
							updateCalendar();
							updateList();
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getResultBean().getRet_() == -1) {
							showToastMsg(resp.getResultBean().getRegMag_());
						} else {
							WorkDailyCountActivity.this.showToastMsg("查询失败");
						}
					}
					break;
				case 7001: // 查询工作上报失败
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;
				// Re-queries with the current month and reporter; the contact-picked case below
				// uses it after switching the reporter.
				case 7005: // 重新请求数据
					requestServer();
					break;
				// Posted by a day-cell tap, so it runs after the tap handler has already redrawn
				// the grid, and it refreshes the list for the new selectedDay_.
				case 7048: // 更新日历的提醒点
					updateCalendar();
					updateList();
					break;
				// 展开或合并列表项
				case 100:
					// msg.obj must be an Integer position; positions outside adapterData_ are
					// ignored.
					int position = (Integer) msg.obj;
					if (adapterData_ != null && position >= 0
							&& position < adapterData_.size()) {
						// Flips one date group between expanded and collapsed. The data is then
						// handed back with false when viewing another member and true otherwise,
						// the same rule updateList uses.
						adapterData_.get(position).setHide_(
								!adapterData_.get(position).isHide_());
						if (!TextUtils.isEmpty(reporterName_)
								&& !userInfo_.getUser_name().equals(
										reporterName_)) {
							adapter_.setData(adapterData_, false);
						} else {
							adapter_.setData(adapterData_, true);
						}
						adapter_.notifyDataSetChanged();
					}
					break;
				case 101:
					// 修改自己的上报或回复他人的上报
					WorkDailyBean bean = (WorkDailyBean) msg.obj;
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					// An empty reporterName_ means the user is viewing their own reports, so the
					// record opens for editing. Otherwise it opens for a reply with request code
					// 1000, whose result onActivityResult copies back.
					if (reporterName_.equals("")) {
						jumpToPage(WorkDailyModifyActivity.class, bundle, false);
					} else {
						jumpToPage(WorkDailyReplyActivity.class, bundle, true,
								1000, false);
					}
					break;
				// 已经查询到了需要查询人的名字和号码 ，然后向服务器再次请求即可
				case 7232638:
					if (msg.obj != null) {
						// The picked contact becomes the reporter: their phone drives later
						// queries and the header label shows "department-name", or just the name
						// when there is no department.
						ContactInfo contact_ = (ContactInfo) msg.obj;
						currentUserPhone_ = contact_.getPhone();
						reporterName_ = contact_.getXingming();
						String currentDepart_ = contact_.getOrganizeName();
						String _depart = "";
						if (!TextUtils.isEmpty(currentDepart_)) {
							_depart = currentDepart_ + "-";
						}
						userNameTview_.setText(_depart + reporterName_);
						handler.sendEmptyMessage(7005);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	public static Handler getHandler() {
		return handler;
	}

	/*********************************** 日历部分 *************************************************/
	// Calendar
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			// Only the date is copied; selectedDay_ is derived from it so that the list filter and
			// the grid's selection mark agree.
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			selectedDay_ = setCurrentDate(calSelected);
			// Queued rather than handled now, so the grid below is updated first and the 7048 case
			// then redraws it together with the list.
			handler.sendEmptyMessage(7048);
			item.setSelected(true);
			updateCalendar();

		}
	};

	private void getNextMonth() {
		// Clears the selection, so the new month's grid shows no selected cell until a day is
		// tapped.
		calSelected.setTimeInMillis(0);
		int[] ss = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];

		// Re-reads month and year from calStartDate, snaps it back to the week start, and updates
		// the title, so the grid follows the month calStartDate holds after the Tools call.
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	private void getPreMonth() {
		calSelected.setTimeInMillis(0);
		int[] aa = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];

		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	private void initCalendar() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		Calendar_Width = screenWidth;
		// A 720-pixel screen gives 720 / 7 + 1 = 103-pixel cells, so a row of 7 spans 721 pixels.
		Cell_Width = Calendar_Width / 7 + 1;

		// Must run before getCalendarStartDate, which moves calStartDate to the grid's first cell;
		// at this point it still holds the creation time, so selectedDay_ becomes today.
		selectedDay_ = setCurrentDate(calStartDate);
		calStartDate = getCalendarStartDate();
		// layContent and the 42 cells are created here, and updateCalendar needs both to exist.
		mainLayout.addView(generateCalendarMain());
		DateWidgetDayCell daySelected = updateCalendar();
		if (null != daySelected) {
			daySelected.requestFocus();
		}

		startDate = DateUtil.GetStartDate();
		calToday = DateUtil.GetTodayDate();
		endDate = DateUtil.GetEndDate(startDate);

		// Copies colour resources into static fields on Constants.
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
	 * Builds yyyy-MM-dd with a zero-padded month and day: month field 2 and day 5 give year +
	 * "-03-05".
	 */
	private String setCurrentDate(Calendar calendar) {
		String tmpDay = "";
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			tmpDay = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			tmpDay = (calendar.get(Calendar.MONTH) + 1) + "";
		}
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			tmpDay = tmpDay + "-0" + (calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			tmpDay = tmpDay + "-" + (calendar.get(Calendar.DAY_OF_MONTH));
		}
		tmpDay = calendar.get(Calendar.YEAR) + "-" + tmpDay;
		return tmpDay;
	}

	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		// With no selection the grid opens on the current month; otherwise it opens on the month
		// of the selected day.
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
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// Snaps to the 1st at midnight. The steps below then step back to the first day of the
		// week that holds it.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// With a Monday start, a 1st on Wednesday (DAY_OF_WEEK 4) gives 4 - 2 = 2 days back. A 1st
		// on Sunday (1) gives -1, which becomes 6, so the grid starts on the Monday before.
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

	private void UpdateCurrentMonthDisplay() {
		String date = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
	}

	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		// Reading the fields of a cleared calSelected still works, but bIsSelection keeps the
		// epoch date from being marked.
		boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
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
			// Today is matched field by field, so the time of day does not matter.
			if (calToday.get(Calendar.YEAR) == iYear)
				if (calToday.get(Calendar.MONTH) == iMonth)
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay)
						bToday = true;
			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}
			// Month index 0, day 1 is marked like a weekend day, along with Saturdays and Sundays.
			if (iMonth == 0 && iDay == 1) {
				bHoliday = true;
			}
			boolean bSelected = false;
			if (bIsSelection)
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear))
					bSelected = true;
			dayCell.setSelected(bSelected);

			// 该日是否有上报记录
			boolean hasRecord = false;
			// A cell has a record when any record's add_time starts with this cell's yyyy-MM-dd,
			// so every add_time must be at least ten characters long.
			String _tmp = setCurrentDate(calCalendar);
			for (WorkDailyBean bean : hisRecordList_) {
				if (bean.getAdd_time().substring(0, 10).equals(_tmp)) {
					hasRecord = true;
					break;
				}
			}

			if (bSelected)
				daySelected = dayCell;
			// The shown month is passed along with each date, so a cell can tell whether it
			// belongs to the current month or to the days padding the grid before and after it.
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord);

			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
		return daySelected;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());

		days.clear();
		// Six rows always, enough for any month starting on any weekday; days is cleared first so
		// the 42 cells match the rows just added.
		for (int iRow = 0; iRow < 6; iRow++)
			layContent.addView(generateCalendarRow());

		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(
					WorkDailyCountActivity.this, Cell_Width, Cell_Width,
					Calendar_Width);
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(WorkDailyCountActivity.this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(
					WorkDailyCountActivity.this, Cell_Width, 35, Calendar_Width);
			// Header labels follow iFirstDayOfWeek, the same start day UpdateStartDateForMonth
			// uses to lay out the cells.
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	// 这个方法只是内部使用，不能被外部调用，外部调用请调用updateList()
	private void getAdapterData() {
		/************** adapter_ begin ************************/
		ArrayList<WorkDailyBean> list_ = null;
		// Picks either the whole month or the already filtered selected day, so callers must
		// update selDayHisRecordList_ first.
		if (isChatOrList_) {
			list_ = hisRecordList_;
		} else {
			list_ = selDayHisRecordList_;
		}

		ArrayList<WorkDailyAdapterBean> _beanLists_ = new ArrayList<WorkDailyAdapterBean>();

		// 把日期项从记录集合中拿出来
		ArrayList<String> _riqi = new ArrayList<String>();
		// Collects distinct yyyy-MM-dd prefixes in first-seen order; records on A, A, B give the
		// dates [A, B].
		for (WorkDailyBean agenda : list_) {
			if (!_riqi.contains(agenda.getAdd_time().substring(0, 10))) {
				_riqi.add(agenda.getAdd_time().substring(0, 10));
			}
		}
		// 去重复
		ArrayList<String> _lists = new ArrayList<String>();
		for (String s : _riqi) {
			if (!_lists.contains(s)) {
				_lists.add(s);
			}
		}
		_riqi = _lists;

		// 为每个日期生成一项
		for (String s : _riqi) {
			WorkDailyAdapterBean _bean = new WorkDailyAdapterBean();
			_bean.setRiqi_(s);

			// The current date's group is always expanded; other dates are expanded in the
			// single-day view and collapsed in the month view.
			if (_bean.getRiqi_().substring(0, 10).equals(
					DateUtil.getNowTimeWithFormat("yyyy-MM-dd"))) {
				_bean.setHide_(false);
			} else {
				if (!isChatOrList_) { // 所有的日期展开
					_bean.setHide_(false);
				} else { // 这个界面的其他日期是不要展开的。
					_bean.setHide_(true);
				}
			}
			_beanLists_.add(_bean);
		}

		// 按日期归组记录
		for (WorkDailyAdapterBean _mdBean : _beanLists_) {
			ArrayList<WorkDailyBean> _sma = new ArrayList<WorkDailyBean>();
			for (WorkDailyBean s : list_) {
				if (s.getAdd_time().substring(0, 10).equals(_mdBean.getRiqi_())) {
					if (!_sma.contains(s)) {
						_sma.add(s);
					}
				}
			}
			_mdBean.setList(_sma);
		}
		adapterData_ = _beanLists_;
		/************** adapter_ end ************************/

	}

	private void updateList() {
		// Rebuilds the selected-day list from the whole month on each call, so a new selectedDay_
		// or a new month is reflected without keeping older entries.
		selDayHisRecordList_.clear();
		// 拿到selectedDay_这天的数据，用来展现list
		for (WorkDailyBean _record : hisRecordList_) {
			if (_record.getAdd_time().substring(0, 10).equals(selectedDay_)) {
				selDayHisRecordList_.add(_record);
			}
		}
		getAdapterData();

		if (isChatOrList_) {
			mainLayout.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
		}

		// Passes false when a reporter other than the user is being viewed, and true for the
		// user's own reports.
		if (!TextUtils.isEmpty(reporterName_)
				&& !userInfo_.getUser_name().equals(reporterName_)) {
			adapter_.setData(adapterData_, false);
		} else {
			adapter_.setData(adapterData_, true);
		}
		adapter_.notifyDataSetChanged();

	}

	private AlertDialog queryDialog = null;

	private void showQueryDialog() {
		// Built once and reused; it cannot be cancelled by tapping outside, so it closes through
		// the cancel button or a choice.
		if (queryDialog == null) {
			queryDialog = new AlertDialog.Builder(WorkDailyCountActivity.this)
					.setTitle("请选择查询方式").setCancelable(false)
					.setItems(Constants.queryArray, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Choice 0 opens the contact picker, whose pick returns through
							// message 7232638; any other choice opens CalendarListBaseActivity
							// with from 2.
							if (which == 0) {
								Bundle _bundle = new Bundle();
								_bundle.putInt("from", 54);
								WorkDailyCountActivity.this.jumpToPage(
										ContactWrokSingleSelectActivity.class,
										_bundle, true, 7025, false);
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("from", 2);
								jumpToPage(CalendarListBaseActivity.class,
										bundle, false);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							queryDialog.dismiss();
						}
					}).show();
		} else {
			queryDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		// Runs when the result code is 1000 with data. The reply fields are copied onto the
		// matching month record by id, and the date groups share those objects, so notifying the
		// adapter is enough to show the reply.
		if (arg1 == 1000 && arg2 != null) {
			Bundle bundle = arg2.getExtras();
			if (bundle != null) {
				WorkDailyBean bean = (WorkDailyBean) bundle
						.getSerializable("bean");
				if (hisRecordList_ != null && hisRecordList_.size() > 0) {
					for (WorkDailyBean b : hisRecordList_) {
						if (b.getId().equals(bean.getId())) {
							b.setReply_content(bean.getReply_content());
							b.setReply_name(bean.getReply_name());
							b.setReply_phone(bean.getReply_phone());
							b.setReply_time(bean.getReply_time());
							adapter_.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
}
