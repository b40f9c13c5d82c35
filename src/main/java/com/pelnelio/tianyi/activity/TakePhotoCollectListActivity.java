/*
 * Shows one reporter's photo-report records for a chosen month as a list grouped by day, where
 * each day group can be expanded or collapsed. Most control passes through the static handler.
 * Server replies (7000, 7001) fill or report on hisRecordList_, case 7048 redraws the list through
 * getBeanData, and 7005 and the month buttons start a new request through requestServer. The
 * selected year, month, group and organization list travel to the chat-list screen as intent
 * extras and come back through initSelData. The reporter picker's result (request 7025) changes
 * the queried person. initUi must run before initSelData, because initSelData writes to views that
 * initUi looks up.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.PhotoReportListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.OrganizeBeanList;
import com.pelnelio.tianyi.bean.PhotoReportBean;
import com.pelnelio.tianyi.bean.PhotoReportBeanList;
import com.pelnelio.tianyi.bean.PhotoReportListBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TakePhotoCollectListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleTView_ = null;
	
	private Button backBtn_ = null;

	private Button personSelectBtn_ = null;

	private TextView userNameTview_ = null;

	private Button chatBtn_ = null;

	private Button listBtn_ = null;

	private ListView listView_ = null;

	private PhotoReportListAdapter hisRecordAdapter_ = null;
	
	/**
	 * Static and replaced in every onCreate; it is handed to the adapter and to ServiceRequest so
	 * that replies can come back as messages.
	 */
	public static Handler handler = null;
	
	/**
	 * Used only to draw the month title. The queried month itself is held in the two int fields
	 * below.
	 */
	public Calendar calStartDate = Calendar.getInstance();

	/**
	 * Zero-based month (0 to 11), as Calendar.MONTH uses; together with iMonthViewCurrentYear it
	 * picks the month to query.
	 */
	private int iMonthViewCurrentMonth = 0;
	
	private int iMonthViewCurrentYear = 0;

	TextView Top_Date = null;
	
	Button btn_pre_month = null;

	Button btn_next_month = null;

	LinearLayout mainLayout = null;

	private OrganizeBeanList organList_ = new OrganizeBeanList();

	/**
	 * Replaced as a whole by case 7000, not filled in place, and also cached in userInfo_ so
	 * another screen can reuse it.
	 */
	private List<PhotoReportBean> hisRecordList_ = new ArrayList<PhotoReportBean>();
	
	/**
	 * Day groups last built by getBeanData; case 100 flips the hide flag on these same objects.
	 */
	private ArrayList<PhotoReportListBean> adapterData_ = new ArrayList<PhotoReportListBean>();
	
	private String selGroup_ = "";

	private String reporterName_ = "";
	
    private String currentUserPhone_ = "";

	/**
	 * Formatted "yyyy-MM-dd" month bounds written by getMonth; the shown code only logs them.
	 */
	private String nextMonth_ = "";
	
	private String currentMonth_ = "";

	private List<CustomModulesInfo> customInfos = null;
	
	/**
	 * Label placed into the progress and toast texts; set in onCreate from the custom module
	 * names.
	 */
	private String title_name = "";	
	private Message message  = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes are matched as plain numbers; each case reads msg.obj as a
				// different type.
				switch (msg.what) {
				case 100:
					// toggle the expanded state of one day group
					int position = (Integer) msg.obj;
					// Ignores positions outside the current group list, for example one sent
					// before a rebuild made the list shorter.
					if (adapterData_ != null && position >= 0 && position < adapterData_.size()) {
						adapterData_.get(position).setHide_(!adapterData_.get(position).isHide_());
						hisRecordAdapter_.setData(adapterData_);
						hisRecordAdapter_.notifyDataSetChanged();
					}
					break;
				case 101:
					// Opens the detail screen for a single record, passed in as msg.obj.
					PhotoReportBean bean1 = (PhotoReportBean)msg.obj;
					Bundle b = new Bundle();
					b.putSerializable("photoreport", bean1);
					jumpToPage(TakePhotoDetailActivity.class, b, false);
					break;
				case 7232638:
					// contact info received
					if(null != msg.obj){
						ContactInfo contact_ = (ContactInfo)msg.obj;
						currentUserPhone_ = contact_.getPhone();
						reporterName_ = contact_.getXingming();
						// The header becomes "department-name", or just the name when the
						// department is empty; then 7005 reloads the data for this contact.
						String currentDepart_ = contact_.getOrganizeName();
						String _depart = "";
						if(!TextUtils.isEmpty(currentDepart_))
							_depart = currentDepart_ + "-";
						userNameTview_.setText(_depart + reporterName_);
						handler.sendEmptyMessage(7005);
					}
					break;
				case 7005:
					requestServer(1, "正在查询" + title_name + "记录,请稍等");
					break;
				case 7048:
					// The toast appears only when there are no records, with different wording
					// when the reporter is the logged-in user; the list is redrawn in both cases
					// so that old groups disappear.
					if(hisRecordList_.size() <= 0){
						if(reporterName_.equals(userInfo_.getUser_name())){
							showToastMsg("无本人" + title_name + "记录");
						}
						else{
							showToastMsg("无" + reporterName_ + title_name + "记录");	
						}
						}
					 
					updateList();
					break;
				case 7000:
					// photo report list received
					dismissProgressDialog();
					// Only reply type 1 is handled, which matches the type requestServer passes
					// for month queries.
					if (msg.arg1 == 1) {
						hisRecordList_.clear();
						if (null != msg.obj) {
							PhotoReportBeanList list = (PhotoReportBeanList) msg.obj;
							// If obj is null, the list stays empty after the clear above.
							hisRecordList_ = list.getList_();
						}
						LogUtil.showPrint("hisRecordList_。size():"+hisRecordList_.size());
						userInfo_.setPhotoReportRecordList_(hisRecordList_);
						handler.sendEmptyMessage(7048);
					}
					break;
					// msg.obj carries the error text to show.
					case 7001:
						dismissProgressDialog();
						showToastMsg((String) msg.obj);
						break;
				}
			}
		};
		// The loop stops at the first module whose name matches and uses its custom name. Each
		// earlier non-match first sets the default, so the default stays when nothing matches.
		// Example: modules [other, photo] give the default at i=0, then the custom name at i=1. A
		// null or empty list, or a null userInfo_, also gives the default.
		String photographUpload_ = getString(R.string.take_photo_collect_photograph_upload);
		if(null != userInfo_){
			customInfos = userInfo_.getCustomInfos_();	 
			if(null!=customInfos && customInfos.size()>0){
				for(int i=0;i<customInfos.size();i++){
					if(photographUpload_.equals(customInfos.get(i).getModuleName())){
						title_name = customInfos.get(i).getCustomName();
						break;
					}
					else{
						title_name = photographUpload_;
				}
			}
		}
		else{
			title_name = photographUpload_;
		}		
		}
		else{
			title_name = photographUpload_;
		}
		
		initUi();
		initSelData();
	}
	
	private void initUi(){
		setContentView(R.layout.take_photo_collect_list);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText("拍照汇总查询");
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(TakePhotoCollectListActivity.this);
		personSelectBtn_ = (Button) findViewById(R.id.rigth_btn);
		personSelectBtn_.setBackgroundResource(R.drawable.btn_sel_user);
		chatBtn_ = (Button) findViewById(R.id.chat_btn);
		chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
		listBtn_ = (Button) findViewById(R.id.list_btn);
		listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
		chatBtn_.setOnClickListener(TakePhotoCollectListActivity.this);
		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		personSelectBtn_.setOnClickListener(TakePhotoCollectListActivity.this);
		listView_ = (ListView) findViewById(R.id.listview);
		// hisRecordList_ is still empty at this point, so the adapter starts with no groups;
		// getBeanData also sets adapterData_.
		hisRecordAdapter_= new PhotoReportListAdapter(TakePhotoCollectListActivity.this, getBeanData(), handler);
		listView_.setAdapter(hisRecordAdapter_);
		listView_.setOnItemClickListener(this);
		// The calendar grid stays hidden; only the month header and the previous/next buttons are
		// used.
		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		mainLayout.setVisibility(View.GONE);
		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(TakePhotoCollectListActivity.this);
		btn_next_month.setOnClickListener(TakePhotoCollectListActivity.this);

	}
	
	/**
	 * Copies calStartDate, which holds the creation time, into the month and year fields so the
	 * first query covers the current month.
	 */
	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	private void initSelData() {
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			selGroup_ = _bundle.getString("group");
			// The own-records path loads the current month from the server. The other path shows
			// data passed in by the caller.
			if(selGroup_.equals("本人")){
				currentUserPhone_ = userInfo_.getUser_phone();
				userNameTview_.setText(userInfo_.getDepartment()+"-"+userInfo_.getUser_name());
				reporterName_ = userInfo_.getUser_name();
				initCurrentMonth();
				// Posting puts the request on the handler queue, so it runs after onCreate has
				// returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
									requestServer(1, "正在查询" + title_name + "记录,请稍等");
				}
				});
			}
			else {
				currentUserPhone_ = userInfo_.getZongji();
                reporterName_ = _bundle.getString("reporterName");
                organList_ = (OrganizeBeanList) _bundle.getSerializable("groups");
                if (organList_.getList_() != null && organList_.getList_().size() > 0) {
                	personSelectBtn_.setVisibility(View.VISIBLE);
                }
                String _depart = "";
                if(!TextUtils.isEmpty(selGroup_))
                    _depart = selGroup_ + "-";	
                // The group prefix is dropped when the reporter name equals the group name.
                if(reporterName_.equals(selGroup_))
                    _depart = "";
				userNameTview_.setText(_depart + reporterName_);
				iMonthViewCurrentMonth = _bundle.getInt("month");
				iMonthViewCurrentYear = _bundle.getInt("year");
				// The title is built here from the extras and not through
				// UpdateCurrentMonthDisplay.
				String date = "" +iMonthViewCurrentYear+ "年"
				+ (iMonthViewCurrentMonth + 1) + "月" ;
				Top_Date.setText(date);
				 // The cached list is reused without a server call; 7048 then draws it.
				 if(null!=userInfo_ && null!=userInfo_.getPhotoReportRecordList_())
						hisRecordList_ = userInfo_.getPhotoReportRecordList_();	
				handler.sendEmptyMessage(7048);
			}
			// Runs for both paths and shows the person picker only when the organization list is
			// not empty.
			organList_ = (OrganizeBeanList) _bundle.getSerializable("groups");
			if (organList_.getList_() != null && organList_.getList_().size() > 0) {
				personSelectBtn_.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Puts the day (the first 10 characters of getDate_) only on the first record of each run of
	 * equal days and "" on the rest. Example: days A, A, B give labels "A", "", "B". A later
	 * record with day A that is not next to the first run gets labelled again.
	 */
	private ArrayList<HashMap<String, Object>> setListData(
			List<PhotoReportBean> list) {
		String _lastDate = "";
		ArrayList<HashMap<String, Object>> _maps = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> _map = new HashMap<String, Object>();
			_map.put("record", list.get(i));
			String _date = list.get(i).getDate_().substring(0, 10);
			if (!_date.equals(_lastDate)) {
				_lastDate = _date;
				_map.put("date", _date);
			} else {
				_map.put("date", "");
			}
			_maps.add(_map);
		}
		return _maps;
	}

	/**
	 * Refreshes the list from the current records.
	 */
	private void updateList() {
		hisRecordAdapter_.setData(getBeanData());
		hisRecordAdapter_.notifyDataSetChanged();
	}

	/**
	 * Builds the first day of the selected month and of the next month. Example: month index 11
	 * gives "Y-12-1", which is reformatted as "Y-12-01". setMonth(12) then rolls over into January
	 * of Y+1. If parsing fails, both fields keep their earlier values.
	 */
	private void getMonth() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		currentMonth_ = ""+iMonthViewCurrentYear + "-" + (iMonthViewCurrentMonth + 1)+"-1";
		try {
			Date cDate = sf.parse(currentMonth_);
			currentMonth_ = sf.format(cDate);
			cDate.setMonth(cDate.getMonth() + 1);
			nextMonth_ = sf.format(cDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LogUtil.showLog(TakePhotoCollectListActivity.class, currentMonth_ + " " + nextMonth_);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	// Passes the current state so the chat screen opens on the same person and month.
	case R.id.chat_btn:
		Bundle _bundle = new Bundle();
		_bundle.putString("group", selGroup_);
		_bundle.putString("reporterName", reporterName_);
		_bundle.putInt("year", iMonthViewCurrentYear);
		_bundle.putInt("month", iMonthViewCurrentMonth);
		_bundle.putSerializable("groups", organList_);
		jumpToPage(TakePhotoCollectChatListActivity.class, _bundle, true);
		break;

	case R.id.left_btn:
		finish();
		break;

	// The picker's result comes back in onActivityResult under request code 7025.
	case R.id.rigth_btn:
		Bundle _bundle1 = new Bundle();
		_bundle1.putInt("from", 32);
		_bundle1.putSerializable("groups", organList_);	
		jumpToPage(ContactWrokSingleSelectActivity.class, _bundle1, true,
				7025,
				false);
		break;
	case R.id.btn_pre_month:
		getPreMonth();
				// Only the title changes when no group is selected; otherwise the new month is
				// queried.
				if(!selGroup_.equals("")){
					requestServer(1, "正在查询" + title_name + "记录,请稍等");	
				}
		break;
	case R.id.btn_next_month:
		getNextMonth();
				if(!selGroup_.equals("")){
					requestServer(1, "正在查询" + title_name + "记录,请稍等");	
				}
		break;
		default:
			break;
		} 
	}
	
	/**
	 * Back finishes at once without passing the key on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the year and month of calStartDate in the title bar.
	 */
	private void UpdateCurrentMonthDisplay() {
		String date = "" + calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月" ;
		Top_Date.setText(date);
	}

	/**
	 * Moves to the next month, rolling over into the next year after December.
	 */
	private void getNextMonth() {
		iMonthViewCurrentMonth = iMonthViewCurrentMonth + 1;
		if(iMonthViewCurrentMonth == 12){
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear = iMonthViewCurrentYear+1;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateCurrentMonthDisplay();
	}

	/**
	 * Mirror of getNextMonth. Example: index 0 becomes 11 and the year drops by one. It also sets
	 * the time of day to midnight.
	 */
	private void getPreMonth() {
		iMonthViewCurrentMonth = iMonthViewCurrentMonth - 1;
		if(iMonthViewCurrentMonth == -1){
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear = iMonthViewCurrentYear-1;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);
		UpdateCurrentMonthDisplay();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker with no data leaves the current reporter in place.
		if (requestCode == 7025 && data != null) {
			reporterName_ = data.getStringExtra("name");
			String _selGroup_ = data.getStringExtra("depart");
			if(reporterName_.equals(_selGroup_))
				userNameTview_.setText(reporterName_);
			else
			userNameTview_.setText(_selGroup_+"-"+reporterName_);
			currentUserPhone_ = userInfo_.getZongji();
			// The depart string rides along as obj, but case 7005 does not read it; the query uses
			// currentUserPhone_ and the current month.
			message = handler.obtainMessage(7005, _selGroup_);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Shows the progress dialog first; cases 7000 and 7001 dismiss it.
	 */
	private void requestServer(int type,String title) {
		showProgressDialog(title);
		if (type == 1) {
			getMonth();
			// The month key is the year followed by a two-digit month. Example: index 2 gives
			// mont_ 3, so "03" is appended to the year.
			int mont_ = iMonthViewCurrentMonth+1;
			String moth_ = "";
			if(mont_<10)
				moth_ = "0"+mont_;
			else
				moth_ = mont_+"";
			String time = String.valueOf(iMonthViewCurrentYear)+moth_;
			ServiceRequest.getakePhotoList(userInfo_.getZongji(),currentUserPhone_,time, type, handler);
		} else {
			// Other types ask for organization data, or close the dialog with a toast when no
			// value is configured for that query.
			if(!TextUtils.isEmpty(userInfo_.getPaizhaoshexiangtongji())){
			ServiceRequest.getGenOrganize(userInfo_.getZongji(), userInfo_.getUser_phone(), userInfo_.getPaizhaoshexiangtongji(), handler);
			}
			else{
				dismissProgressDialog();
				showToastMsg("暂无分配机构或分组");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the record stored under "record" in the clicked item and opens its detail screen,
		// the same way handler case 101 does.
		HashMap<String, Object> _map = (HashMap<String, Object>)parent.getAdapter().getItem(position);
		LogUtil.showPrint("--------");
		PhotoReportBean _bean = (PhotoReportBean)_map.get("record");
		Bundle b = new Bundle();
		b.putSerializable("photoreport", _bean);
		jumpToPage(TakePhotoDetailActivity.class, b, false);
	}
	
	/**
	 * Groups records by day in order of first appearance. Example: records on days A, B, A give
	 * groups A:[r1, r3] and B:[r2]. Only today's group starts expanded.
	 */
	private ArrayList<PhotoReportListBean> getBeanData(){	
		ArrayList<PhotoReportListBean> _beanLists_ = new ArrayList<PhotoReportListBean>();
		ArrayList<String> _riqi = new ArrayList<String>();
		for(PhotoReportBean agenda : hisRecordList_){
			if(!_riqi.contains(agenda.getDate_().substring(0,10))){
				_riqi.add(agenda.getDate_().substring(0,10));
			}
		}
		ArrayList<String> _lists = new ArrayList<String>();
		for(String s : _riqi){
			if(!_lists.contains(s))
				_lists.add(s);
		}
		_riqi = _lists;
		for(String s : _riqi){
			PhotoReportListBean _bean = new PhotoReportListBean();
			_bean.setRiqi_(s);
			// only today's group starts expanded
			if(_bean.getRiqi_().substring(0, 10).equals(DateUtil.getNowTimeWithFormat("yyyy-MM-dd")))
			    _bean.setHide_(false);
			else
				_bean.setHide_(true);
			_beanLists_.add(_bean);
		}
		
		for(PhotoReportListBean _mdBean : _beanLists_){
			ArrayList<PhotoReportBean> _sma = new ArrayList<PhotoReportBean>();
			for(PhotoReportBean s : hisRecordList_){
				if(s.getDate_().substring(0, 10).equals(_mdBean.getRiqi_()) && !_sma.contains(s))
					_sma.add(s);
			}
			_mdBean.setReportlistBean_(_sma);
		}
		// Kept so that handler case 100 toggles the same group objects the adapter holds.
		adapterData_ = _beanLists_;
		return _beanLists_;
	}

	/**
	 * Only hands off to the base finish.
	 */
	@Override
	public void finish() {
      super.finish();
	}
}
