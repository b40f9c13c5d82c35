/*
 * Shows one person's photo-upload records for a month, as a calendar grid plus an expandable list
 * grouped by day. In calendar mode the list holds only the selected day; in list mode it holds the
 * whole month with the calendar hidden. Server replies and most refreshes go through the static
 * handler: requestServer type 1 asks for the displayed month, a successful reply (7000) stores the
 * records in hisRecordList_ and userInfo_, and 7048 redraws the grid marks and rebuilds the
 * adapter data. onCreate must build the handler, then the views, then the grid, then run
 * initSelData, which either fetches organisation data for the user's own records or reuses the
 * month and records passed in by the caller.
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
import com.pelnelio.tianyi.adapter.PhotoReportListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeBeanList;
import com.pelnelio.tianyi.bean.PhotoReportBean;
import com.pelnelio.tianyi.bean.PhotoReportBeanList;
import com.pelnelio.tianyi.bean.PhotoReportListBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.calendar.DateWidgetDayCell;
import com.pelnelio.tianyi.calendar.DateWidgetDayHeader;
import com.pelnelio.tianyi.calendar.DayStyle;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TakePhotoCollectChatListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so each onCreate replaces it; the adapter and the server calls get this instance and
	 * post their results to it.
	 */
	public static Handler handler = null;
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button personSelectBtn_ = null;
	private TextView userNameTview_ = null;
	private Button chatBtn_ = null;
	private Button listBtn_ = null;
	private ListView listView_ = null;
	private PhotoReportListAdapter hisRecordAdapter_ = null;
	/**
	 * Selected day as a "yyyy-MM-dd" key, compared with the first 10 characters of each record
	 * date in updateList.
	 */
	private String selectedDay_ = "";
	private LinearLayout layContent = null;
	/**
	 * Exactly 42 cells after generateCalendarMain (6 rows of 7), in the same order updateCalendar
	 * walks the dates.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * After UpdateStartDateForMonth this is the first cell of the grid, which can fall in the
	 * previous month, not the 1st.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means "no selection": updateCalendar then highlights nothing and
	 * getCalendarStartDate falls back to the current time.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based month as Calendar uses it, so requestServer and getMonth add 1 before formatting.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = java.util.Calendar.MONDAY;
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
	String UserName = "";
    private List<OrganizeBean> genOrganize_ = new ArrayList<OrganizeBean>();// 集团公司通讯--集团集合
	private OrganizeBeanList organList_ = new OrganizeBeanList();

	/**
	 * Records of the selected day only, rebuilt by updateList; used in calendar mode.
	 */
	private List<PhotoReportBean> selDayHisRecordList_ = new ArrayList<PhotoReportBean>();
    private List<PhotoReportBean> hisRecordList_ = new ArrayList<PhotoReportBean>();
    /**
     * Day groups last built by getBeanData; message 100 toggles a group by its index here, so
     * positions must match what the adapter was last given.
     */
    private ArrayList<PhotoReportListBean> adapterData_ = new ArrayList<PhotoReportListBean>();
    /**
	 * 记录当前是列表还是聊天
	 */
	private boolean isChatOrList_ = false;
	/**
	 * Caller's group label; pre/next month buttons only query the server when it is non-empty.
	 */
	private String selGroup_ = "";
	private String reporterName_ = "";
	/**
	 * Phone of the person whose records are queried; for other people it is set from
	 * userInfo_.getZongji() instead.
	 */
	private String currentUserPhone_ = "";
	private String  nextMonth_ = "";
	private String  currentMonth_= "";
    private List<CustomModulesInfo> customInfos = null;
    private String title_name = "";
    private Message message = null;
    /**
     * Set when a failed query starts a retry and cleared only when a successful reply with arg1
     * equal to 1 arrives.
     */
    private boolean queryRetried_ = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initUi, because the adapter is built with this handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
                    case 100:// 展开或收起某日的记录
                        // Index into adapterData_; the bounds check drops stale positions after
                        // the data has been rebuilt.
                        int position = (Integer) msg.obj;
                        if(adapterData_ != null){
                            if(position >=0 && position < adapterData_.size()){
                                adapterData_.get(position).setHide_(!adapterData_.get(position).isHide_());
                                hisRecordAdapter_.setData(adapterData_);
                                hisRecordAdapter_.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 101:// 查看详情
                        PhotoReportBean bean = (PhotoReportBean) msg.obj;
                        Bundle b = new Bundle();
                        b.putSerializable("photoreport", bean);
                        jumpToPage(TakePhotoDetailActivity.class, b, false);
                        break;
					case 7000: // 记录查询成功
						dismissProgressDialog();
						LogUtil.showPrint("arg1:"+msg.arg1);
						// Only a reply with arg1 equal to 1 changes the records; any other value
						// just closes the dialog.
						if (1 == msg.arg1) {
							queryRetried_ = false;
							// clear() acts on the current list object, which after initSelData may
							// be the one held by userInfo_. If obj is null the month ends up
							// empty.
							hisRecordList_.clear();
							if (null != msg.obj) {
								PhotoReportBeanList list = (PhotoReportBeanList) msg.obj;
								hisRecordList_ = list.getList_();
								LogUtil.showPrint("size:" + hisRecordList_.size());
							}
							// Stored on the shared user info so a later instance of this screen,
							// opened for another person, can reuse the records in initSelData.
							userInfo_.setPhotoReportRecordList_(hisRecordList_);
							handler.sendEmptyMessage(7048);
						}
						break;
					case 7001: // 记录查询失败，重新查询
						dismissProgressDialog();
						// A failure starts one new month query; a further failure before the next
						// success only closes the dialog.
						if (!queryRetried_) {
							queryRetried_ = true;
							requestServer(1, "正在查询"+ title_name +"记录,请稍候");
						}
						break;
                    case 7005: // 查询数据
                        requestServer(1, "正在查询"+ title_name +"记录,请稍等");
                        break;
                    case 7048: // 刷新日历和列表
                        // An empty month only shows a toast; the calendar and list are still
                        // redrawn so old marks disappear.
                        if (hisRecordList_.size() <= 0) {
                            if (reporterName_.equals(userInfo_.getUser_name())) {
                                showToastMsg("无本人" + title_name + "记录");
                            } else {
                                showToastMsg("无" + reporterName_ + title_name + "记录");
                            }
                        }
                        updateCalendar();
                        updateList();
                        break;
                    case 976289:
                        dismissProgressDialog();
                        break;
                    case 4562193:
                        if (msg.obj != null) {
                            jumpIntent((PhotoReportBean) msg.obj);
                        }
                        break;
                    // Contact reply: sets the queried phone and the shown name, then 7005 starts
                    // the month query.
                    case 7232638: // 获取联系人成功
                        if (msg.obj != null) {
                            ContactInfo contact_ = (ContactInfo) msg.obj;
                            currentUserPhone_ = contact_.getPhone();
                            reporterName_ = contact_.getXingming();
                            String currentDepart_ = contact_.getOrganizeName();
                            String _depart= "";
                            if (!TextUtils.isEmpty(currentDepart_)) {
                                _depart = currentDepart_ + "-";
                            }
                            userNameTview_.setText(_depart + reporterName_);
                            handler.sendEmptyMessage(7005);

                        }
                        break;
                    // ret 0 stores the groups and queries the month, showing the person selector
                    // only if there is at least one group; ret -1 queries without groups; ret 2
                    // asks for login again; any other value only closes the dialog.
                    case 70123418: // 获取组织数据返回
                        dismissProgressDialog();
                        if (msg.obj != null) {
                            OrganizeBeanList all = (OrganizeBeanList) msg.obj;
                            ResultBean result_ = all.getResult_();
                            if (result_.getRet_() == 0) {
                                genOrganize_ = all.getList_();
                                organList_.setList_(genOrganize_);
                                LogUtil.showPrint("大小:" + genOrganize_.size());
                                requestServer(1, "正在查询"+ title_name +"记录,请稍候");
                                if (genOrganize_.size() > 0) {
                                    personSelectBtn_.setVisibility(View.VISIBLE);
                                } else {
                                    personSelectBtn_.setVisibility(View.GONE);
                                }
                            } else if (result_.getRet_() == -1) {
                                requestServer(1, "正在查询"+ title_name +"记录,请稍候");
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
        // The title uses the user's custom name for the module whose name equals this resource
        // string, otherwise the resource string itself; the loop stops at the first match.
        String photographUpload_  = getString(R.string.take_photo_collect_photograph_upload);
        if(userInfo_ != null){
            customInfos = userInfo_.getCustomInfos_();
            if(null != customInfos && customInfos.size() >0){
                for(int i = 0; i < customInfos.size(); i ++){
                    if(photographUpload_.equals(customInfos.get(i).getModuleName())){
                        title_name = customInfos.get(i).getCustomName();
                        break;
                    }else title_name = photographUpload_;
                }
            }else title_name = photographUpload_;
        }else title_name = photographUpload_;
        // initUi must run first because initCalendar needs mainLayout and Top_Date and initSelData
        // writes to userNameTview_.
        initUi();
		initCalendar();
        initSelData();
	}

	private void initUi() {
		setContentView(R.layout.take_photo_collect_list);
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
		// getBeanData runs here before any records are loaded, so the adapter starts empty.
		hisRecordAdapter_ = new PhotoReportListAdapter(this, getBeanData(), handler);
		listView_.setAdapter(hisRecordAdapter_);
		listView_.setOnItemClickListener(this);
		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initCalendar() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Display.getWidth is deprecated, hence the suppression above.
		int screenWidth = display.getWidth(); // 屏幕宽（像素）
		Calendar_Width = screenWidth;
		// One extra pixel per cell so seven cells fill the width despite integer division, e.g. a
		// 720 px screen gives 102 + 1 = 103.
		Cell_Width = Calendar_Width / 7 + 1;
		// Both Calendars hold the current time here, so today is the first selected day.
		selectedDay_ = setCurrentDate(calStartDate);
		calStartDate = getCalendarStartDate(); // 更新日历为当前显示月

		mainLayout.addView(generateCalendarMain()); // 添加日历到UI上

		// Marks today as selected, since calSelected still holds the current time.
		DateWidgetDayCell daySelected = updateCalendar();

		if (null != daySelected) {
			daySelected.requestFocus();
		}
		startDate = DateUtil.GetStartDate();// 今天开始
		calToday = DateUtil.GetTodayDate();

		endDate = DateUtil.GetEndDate(startDate);

		// Shared static colours loaded from resources into Constants.
		Constants.Calendar_WeekBgColor = getResources().getColor(
				R.color.Calendar_WeekBgColor);
		Constants.Calendar_DayBgColor = getResources().getColor(
				R.color.Calendar_DayBgColor);
		Constants.isHoliday_BgColor = getResources()
				.getColor(R.color.isHoliday_BgColor);
		Constants.unPresentMonth_FontColor = getResources().getColor(
				R.color.unPresentMonth_FontColor);
		Constants.isPresentMonth_FontColor = getResources().getColor(
				R.color.isPresentMonth_FontColor);
		Constants.isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		Constants.special_Reminder = getResources().getColor(R.color.specialReminder);
		Constants.common_Reminder = getResources().getColor(R.color.commonReminder);
		Constants.Calendar_WeekFontColor = getResources().getColor(
				R.color.Calendar_WeekFontColor);
	}

    /**
     * The "group" extra chooses the path. "本人" means the user's own records: organisation data is
     * requested first, posted so it runs after onCreate, and its reply starts the month query. Any
     * other value reuses the person, groups, month and records sent by the caller and only
     * redraws.
     */
    private void initSelData(){
        Bundle _bundle = getIntent().getExtras();
        if(_bundle != null){
            selGroup_ = _bundle.getString("group");
            if(selGroup_.equals("本人")){
                currentUserPhone_ = userInfo_.getUser_phone();
                userNameTview_.setText(userInfo_.getDepartment()+"-"+userInfo_.getUser_name());
                reporterName_= userInfo_.getUser_name();
                // 请求联系人数据
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestServer(0, getString(R.string.take_photo_collect_department_group));
                    }
                });

            }else{
                // 获取添加人后该页面传递的数据
                currentUserPhone_ = userInfo_.getZongji();
                reporterName_ = _bundle.getString("reporterName");
                organList_ = (OrganizeBeanList) _bundle.getSerializable("groups");
                if(organList_.getList_() != null && organList_.getList_().size() > 0){
                    personSelectBtn_.setVisibility(View.VISIBLE);
                }
                String _depart= "";
                if(!TextUtils.isEmpty(selGroup_)){
                    _depart = selGroup_ + "-";
                }
                // When the person's name equals the group name, the name is shown without a
                // prefix.
                if(reporterName_.equals(selGroup_)){
                    _depart = "";
                }
                userNameTview_.setText(_depart+reporterName_);
                iMonthViewCurrentMonth = _bundle.getInt("month");
                iMonthViewCurrentYear = _bundle.getInt("year");
                // Moves the grid to the caller's month and clears the selection, so no day is
                // highlighted.
                setMonth();
                // 从父页面传递过来的数据
                if(userInfo_ != null){
                if(null != userInfo_.getPhotoReportRecordList_()){
                    hisRecordList_ = userInfo_.getPhotoReportRecordList_();
                }
                }
                handler.sendEmptyMessage(7048);
            }
        }
    }


	/**
	 * Wraps each record in a map under "record" with an empty "date"; order follows the input
	 * list.
	 */
	private ArrayList<HashMap<String, Object>> setListData(
			List<PhotoReportBean> list) {
		ArrayList<HashMap<String, Object>> _maps = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> _map = new HashMap<String, Object>();
			_map.put("record", list.get(i));
			_map.put("date", "");
			_maps.add(_map);
		}
		return _maps;
	}

	/**
	 * Every record date must have at least 10 characters, since substring(0, 10) is taken without
	 * a length check.
	 */
	private void updateList() {
		selDayHisRecordList_.clear();
		for (PhotoReportBean _record : hisRecordList_) {
			if (_record.getDate_().substring(0, 10).equals(selectedDay_)) {
				selDayHisRecordList_.add(_record);
			}
		}
		if (isChatOrList_) {
			mainLayout.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
		}
		hisRecordAdapter_.setData(getBeanData());
		hisRecordAdapter_.notifyDataSetChanged();
	}

	/**
	 * Builds a zero-padded "yyyy-MM-dd" key, e.g. month index 0 and day 5 give "<year>-01-05",
	 * matching the record date prefix.
	 */
	private String setCurrentDate(Calendar calendar) {
		String tmpDay;
		if ((1 + calendar.get(Calendar.MONTH)) < 10) {
			tmpDay = "0" + (1 + calendar.get(Calendar.MONTH));
		} else {
			tmpDay = "" + (1 + calendar.get(Calendar.MONTH));
		}
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			tmpDay += "-0" + calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			tmpDay += "-" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		return calendar.get(Calendar.YEAR) + "-" + tmpDay;
	}

	/**
	 * Formats the first day of the shown month and of the next one as "yyyy-MM-dd"; both are only
	 * logged here. setMonth(+1) on a Date rolls December into January of the next year.
	 */
	private void getMonth() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		currentMonth_ = iMonthViewCurrentYear +"-"+(iMonthViewCurrentMonth+1)+"-1";
		try {
			 Date cDate = sf.parse(currentMonth_);
			 currentMonth_ = sf.format(cDate);
			 cDate.setMonth(cDate.getMonth()+1);
			 nextMonth_ = sf.format(cDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LogUtil.showLog(TakePhotoCollectChatListActivity.class, currentMonth_+" "+nextMonth_);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Calendar mode: shows the grid and lists only the selected day, with every group
		// expanded.
		case R.id.chat_btn:
			chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_pressed);
			listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_normal);
			isChatOrList_ = false;
			mainLayout.setVisibility(View.VISIBLE);
			hisRecordAdapter_.setData(getBeanData());
			hisRecordAdapter_.notifyDataSetChanged();
			break;
		// List mode: hides the grid and lists the whole month, with groups other than today
		// collapsed.
		case R.id.list_btn:
			chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
			listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
			isChatOrList_ = true;
			mainLayout.setVisibility(View.GONE);
			hisRecordAdapter_.setData(getBeanData());
			hisRecordAdapter_.notifyDataSetChanged();
			break;
		case R.id.left_btn:
			finish();
			break;
		// Opens the single-contact picker with the current groups; the choice comes back in
		// onActivityResult with request code 7025.
		case R.id.rigth_btn:
		    Bundle _bundle = new Bundle();
		    _bundle.putInt("from", 31);
		    _bundle.putSerializable("groups", organList_);
		    jumpToPage(ContactWrokSingleSelectActivity.class, _bundle, true, 7025, false);
			break;
		case R.id.btn_pre_month:
			// The calendar is redrawn at once; the month's records only come from the server when
			// a group is set.
			getPreMonth();
			if(!selGroup_.equals("")){
				requestServer(1, "正在查询"+title_name+"记录,请稍等");
			}
			break;
		case R.id.btn_next_month:
			getNextMonth();
			if(!selGroup_.equals("")){
				requestServer(1, "正在查询"+title_name+"记录,请稍等");
			}
			
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Unpadded "year/month/day", e.g. month index 0 and day 5 give "<year>/1/5".
	 */
	protected String GetDateShortString(Calendar date) {
		String returnString = "" + date.get(Calendar.YEAR) + "/";
		returnString += (date.get(Calendar.MONTH) + 1) + "/";
		returnString += date.get(Calendar.DAY_OF_MONTH);
		return returnString;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		lay.setLayoutParams(params);
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					35, Calendar_Width);
			// Maps the column to a weekday so the header starts on iFirstDayOfWeek, matching the
			// offset used in UpdateStartDateForMonth.
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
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
	 * A day tap selects that day, redraws the grid now, and posts 7048, which later filters the
	 * list and redraws the grid again.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		public void OnClick(DateWidgetDayCell item) {
			// 记录点击的当前的日期
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			selectedDay_ = setCurrentDate(calSelected);
			LogUtil.showLog(TakePhotoCollectChatListActivity.class, selectedDay_);
			handler.sendEmptyMessage(7048);
			item.setSelected(true);
			updateCalendar();
		}
	};

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		// Cleared before the rows are built so the list holds only this grid's 42 cells.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private Calendar getCalendarStartDate() {

		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// With no selection the grid opens on the current month, otherwise on the selected day's
		// month.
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
	 * Moves calStartDate to midnight on the 1st, then back to the start of that week. With Monday
	 * first, a month starting on Wednesday (DAY_OF_WEEK 4) gives 4 - 2 = 2, so the grid begins two
	 * days earlier; a Sunday start gives -1, turned into 6.
	 */
	private void UpdateStartDateForMonth() {
		// The month and year are read before the date is moved back, so they name the shown month,
		// not the previous one.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// update days for week
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == java.util.Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 2;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == java.util.Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

	}

	/**
	 * Walks the 42 cells from the grid start, one day per cell, setting today, weekend or January
	 * 1st, selection, and whether any record falls on that date. Returns the selected cell, or
	 * null if the selection is not on the grid.
	 */
	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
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

			if (calToday.get(Calendar.YEAR) == iYear) {
				if (calToday.get(Calendar.MONTH) == iMonth) {
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
						bToday = true;
					}
				}
			}

			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
				bHoliday = true;
			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
				bHoliday = true;
			boolean bSelected = false;
			if (bIsSelection)
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear)) {
					bSelected = true;
				}
			dayCell.setSelected(bSelected);

			// 标记当天是否有记录
			boolean hasRecord = false;
			String _tmp = setCurrentDate(calCalendar);
			for (PhotoReportBean _record : hisRecordList_) {
				// The record check is linear in hisRecordList_ for each of the 42 cells.
				if (_record.getDate_().length() >= 10
						&& _record.getDate_().substring(0, 10).equals(_tmp)) {
					hasRecord = true;
					break;
				}
			}

			if (bSelected)
				daySelected = dayCell;
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord);

			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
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
	 * Uses iMonthViewCurrentMonth and iMonthViewCurrentYear as set by the caller; startDate and
	 * endDate are recomputed from the new grid start.
	 */
	private void setMonth() {
		calSelected.setTimeInMillis(0);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
	}

	/**
	 * UpdateStartDateForMonth re-reads month and year from calStartDate, so the values from
	 * Tools.getNextMonth are overwritten by whatever calStartDate then holds.
	 */
	private void getNextMonth() {
		calSelected.setTimeInMillis(0);
		int[] ss = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		// 返回到的月份参数
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);

		updateCalendar();
	}

	/**
	 * 点击上一个月日历刷新
	 * 
	 */
	private void getPreMonth() {
		calSelected.setTimeInMillis(0);
		int[] aa = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		// 返回到的月份参数
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];
		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = DateUtil.GetEndDate(startDate);
		updateCalendar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the contact picker; the name and department set the label, and 7005 then
		// queries the month. The department is passed as obj, but 7005 does not read it.
		if (requestCode == 7025 && data != null) {
			 reporterName_ = data.getStringExtra("name");
			 String _selGroup_ = data.getStringExtra("depart");
			 if(reporterName_.equals(_selGroup_)){
				 userNameTview_.setText(reporterName_); 
			 }else{
				 userNameTview_.setText(_selGroup_+"-"+reporterName_);
			 }
			 currentUserPhone_ = userInfo_.getZongji();
			 message = handler.obtainMessage(7005, _selGroup_);
			 handler.sendMessage(message);
		}
	}

	
	/**
	 * Type 1 queries the records of the shown month as "yyyy" plus a two-digit month, e.g. month
	 * index 8 gives "09". Any other type requests organisation data. The reply arrives on the
	 * handler, and the progress dialog stays open until a handler case dismisses it.
	 */
	private  void requestServer(int type, String title){
		showProgressDialog(title);
        if(type == 1){
        	 // 获取当前月份
        	getMonth();
        	int mont_ = iMonthViewCurrentMonth + 1;
        	String moth_;
        	if(mont_< 10)
        		moth_="0"+mont_;
        	else
        		moth_=mont_+"";
        	String time = iMonthViewCurrentYear+moth_;
            ServiceRequest.getakePhotoList(userInfo_.getZongji(), currentUserPhone_, time, type, handler);
        }else{
        	// 获取联系人数据
        	ServiceRequest.getGenOrganize(userInfo_.getZongji(), userInfo_.getUser_phone(),userInfo_.getPaizhaoshexiangtongji(), handler);
        }
        
    }

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Groups the current mode's records by their first 10 date characters, keeping first-seen
	 * order without duplicates. Today's group is always expanded; other days are expanded in
	 * calendar mode and collapsed in list mode. The result also replaces adapterData_.
	 */
	private ArrayList<PhotoReportListBean> getBeanData(){
		List<PhotoReportBean> list_;
		if(isChatOrList_)
			list_= hisRecordList_;
		else
			list_ = selDayHisRecordList_;
		ArrayList<PhotoReportListBean> _beanLists_ = new ArrayList<PhotoReportListBean>();
		ArrayList<String> _riqi = new ArrayList<String>();
		for(PhotoReportBean agenda:list_){
			if(!_riqi.contains(agenda.getDate_().substring(0, 10)))
				_riqi.add(agenda.getDate_().substring(0, 10));
		}
		ArrayList<String> _lists = new ArrayList<String>();
		for(String s: _riqi){
        	if(!_lists.contains(s)){
        		_lists.add(s);
        	}
        }
        _riqi = _lists;
        for(String s:_riqi){
        	PhotoReportListBean _bean = new PhotoReportListBean();
        	_bean.setRiqi_(s);
        	if(_bean.getRiqi_().substring(0, 10).equals(DateUtil.getNowTimeWithFormat("yyyy-MM-dd"))){
        		 	_bean.setHide_(false);
        	 }else{
	        	 if(!isChatOrList_){
	        		 _bean.setHide_(false);
	        	 }else{
	        		 _bean.setHide_(true);
	        	 }
        	 }
        	_beanLists_.add(_bean);
        }
        for(PhotoReportListBean _mdBean:_beanLists_){
        	ArrayList<PhotoReportBean> _sma = new ArrayList<PhotoReportBean>();
        	for(PhotoReportBean s:list_){
        		if(s.getDate_().substring(0, 10).equals(_mdBean.getRiqi_())){
        			// contains() uses PhotoReportBean equality, so a record listed twice is added
        			// to its day only once.
        			if(!_sma.contains(s))
        				_sma.add(s);
        		}
        	}
        	_mdBean.setReportlistBean_(_sma);
        }
		adapterData_ = _beanLists_;
        return _beanLists_;
	}

	@Override
	public void finish() {
		super.finish();
	}

    /**
     * Opens the map on one point built from the record. Longitude and latitude must be numeric
     * strings, or Double.parseDouble throws NumberFormatException.
     */
    private void jumpIntent(PhotoReportBean record){
        ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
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
}
