/*
 * Lets the user pick a date and an hour range for the contact passed in the "selContact" extra,
 * then fetches that contact's location records and opens them on a map or as text. _year, _month
 * and _day are shared by the date picker, the date label and getSelDate. The hour labels are
 * filled through handler message 7048 from the list dialog. The map and text buttons set
 * is_show_route_txt before the request, and showRouteDetail reads it when message 7000 returns,
 * after the records are turned into JingWeiDu points.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.MemberLocation;
import com.pelnelio.tianyi.bean.MembersLocationResp;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class LocationTrackActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	
	private TextView contactNameTView_ = null;
	
	private TextView dateTView_ = null;
	private Button dateBtn_ = null;
	private TextView stimeTView_ = null;
	private Button stimeBtn_ = null;
	private TextView etimeTView_ = null;
	private Button etimeBtn_ = null;
	
	private Button mapBtn_ = null;
	private Button wordBtn_ = null;
	
	/**
	 * Set by the last map or text button press and read only when the reply arrives.
	 */
	private boolean is_show_route_txt = false;
	
	/**
	 * Every point of the last reply, including those with zero coordinates; this whole list is
	 * what gets passed on.
	 */
	private ArrayList<JingWeiDu> selRoutePoints_ = new ArrayList<JingWeiDu>();
	private ContactInfo selContact_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		
		initDateText();
	}
	
	private void initUi() {
		setContentView(R.layout.location_track);
		// The launching intent must carry "selContact": initUi reads the name at once, and
		// getRoutePoints reads the phone.
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			selContact_ = (ContactInfo) _bundle.getSerializable("selContact");
		}
		
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText("选择定位时间");
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		contactNameTView_ = (TextView) findViewById(R.id.contact_name_tview);
		contactNameTView_.setText(selContact_.getXingming());
		
		dateTView_ = (TextView) findViewById(R.id.date_tview);
		dateTView_.setOnClickListener(this);
		stimeTView_ = (TextView) findViewById(R.id.stime_tview);
		stimeTView_.setOnClickListener(this);
		etimeTView_ = (TextView) findViewById(R.id.etime_tview);
		etimeTView_.setOnClickListener(this);
		
		dateBtn_ = (Button) findViewById(R.id.date_btn);
		dateBtn_.setOnClickListener(this);
		stimeBtn_ = (Button) findViewById(R.id.stime_btn);
		stimeBtn_.setOnClickListener(this);
		etimeBtn_ = (Button) findViewById(R.id.etime_btn);
		etimeBtn_.setOnClickListener(this);
		
		mapBtn_ = (Button) findViewById(R.id.map_btn);
		mapBtn_.setOnClickListener(this);
		wordBtn_ = (Button) findViewById(R.id.word_btn);
		wordBtn_.setOnClickListener(this);
	}
	
	/**
	 * The selected date, where _month is zero-based like Calendar.MONTH, so every label adds 1.
	 */
	private Calendar calendar = null;
	private int _year;
	private int _month;
	private int _day;
	
	private void initDateText() {
		calendar = Calendar.getInstance();
		_year = calendar.get(Calendar.YEAR);
		_month = calendar.get(Calendar.MONTH);
		_day = calendar.get(Calendar.DAY_OF_MONTH);
		// The label uses unpadded parts, so month index 2 and day 5 show as "<year>-3-5";
		// getSelDate pads them for the request.
		dateTView_.setText(_year + "-" + (_month + 1) + "-" + _day);
	}
	
	/**
	 * Builds the picker without showing it, and the caller sets the title and calls show(). A
	 * picked date overwrites the shared fields and the given label.
	 */
	private DatePickerDialog showDateDialog(final TextView dateButton) {
		DatePickerDialog dpd = new CustomerDatePickerDialog(
			LocationTrackActivity.this,
			new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
					_year = arg1;
					_month = arg2;
					_day = arg3;
					dateButton.setText(_year + "-" + (_month +1) + "-" + _day);
				}
			},
			_year, _month, _day, "yyyymmdd");
		
		return dpd;
	}
	
	/**
	 * Returns 25 choices: "00:00" to "23:00" hour by hour, then "23:59" at index 24 so the end of
	 * the day can be picked.
	 */
	private String[] setTime() {
		String[] selTimes = new String[25];
		for (int i=0; i<25; i++) {
			if (i == 24) {
				// i is 24 here, so i-1 gives 23.
				selTimes[i] = (i-1) + ":59";
			} else if (i < 10) {
				selTimes[i] = "0" + i + ":00";
			} else {
				selTimes[i] = i + ":00";
			}
		}
		
		return selTimes;
	}
	
	/**
	 * Formats the selected date as yyyy-MM-dd with zero padding, so _month 2 and _day 5 give
	 * "<year>-03-05".
	 */
	private String getSelDate() {
		String monthStr;
		String s;
		String yearStr = String.valueOf(_year);
		if (_month+1 <= 9) {
			monthStr = "0" + (_month+1);
		} else {
			monthStr = String.valueOf(_month+1);
		}
		if (_day < 10) {
			s = "0" + _day;
		} else {
			s = String.valueOf(_day);
		}
		
		String selDate = yearStr + "-" + monthStr + "-" + s;
		return selDate;
	}
	
	private Message message = null;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity; the
	 * time dialog's picks reach the labels through it.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					
					MembersLocationResp resp = (MembersLocationResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {
						// A reply whose records all have zero coordinates still reports no
						// records. Drawable points only gate the jump, while selRoutePoints_ keeps
						// every point.
						if (resp.getMemberLocationList().size() > 0) {
							ArrayList<JingWeiDu> _list = getPointsList(resp.getMemberLocationList());
							selRoutePoints_ = getAllPointsList(resp.getMemberLocationList());
							if (_list.size() > 0) {
								showRouteDetail();
							} else {
								showToastMsg("没有定位记录");
							}
						} else {
							showToastMsg("没有定位记录");
						}
					} else if (resp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
					}
					break;
				case 7001:
					dismissProgressDialog();
					// obj is cast to String here, so this message must carry a String.
					DialogUtil.showAlertDialog(1, "", (String) msg.obj, LocationTrackActivity.this);
					break;
				// Carries an hour picked in showDialog, where arg1 0 fills the start label and any
				// other value fills the end label.
				case 7048:
					if (msg.arg1 == 0) {
						stimeTView_.setText(msg.obj.toString());
					} else {
						etimeTView_.setText(msg.obj.toString());
					}
					break;
			}
		}
	};
	
	private void showRouteDetail() {
		if (selRoutePoints_.size() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePoints", selRoutePoints_);
			bundle.putSerializable("selContact", selContact_);
			intent.putExtras(bundle);
			if(!is_show_route_txt){
				intent.setClass(this, NewLocationMapActivity.class);
			}else{
				intent.setClass(this, LocationTrackTextActivity.class);
			}
			// If the target activity is already in the task, the activities above it are finished
			// and that instance is reused, rather than another copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	private DatePickerDialog dpd = null;
	
	@Override
	public void onClick(View v) {
		
		int _vId = v.getId();
		// Each view is matched by id, so a label and its button open the same dialog.
		if (_vId == this.backBtn_.getId()) {
			this.finish();
		} else if (_vId == this.dateBtn_.getId()) {
			this.dpd = showDateDialog(this.dateTView_);
			dpd.setTitle("" + _year + "-" + (_month +1) + "-" + _day);
			dpd.show();
		} else if (_vId == this.dateTView_.getId()) {
			this.dpd = showDateDialog(this.dateTView_);
			dpd.setTitle("" + _year + "-" + (_month +1) + "-" + _day);
			dpd.show();
		} else if (_vId == this.stimeBtn_.getId()) {
			showDialog(0, "选择开始时间", setTime());
		} else if (_vId == this.stimeTView_.getId()) {
			showDialog(0, "选择开始时间", setTime());
		} else if (_vId == this.etimeTView_.getId()) {
			showDialog(1, "选择结束时间", setTime());
		} else if (_vId == this.etimeBtn_.getId()) {
			showDialog(1, "选择结束时间", setTime());
		} else if (_vId == this.mapBtn_.getId()) {
			is_show_route_txt = false;
			getRoutePoints();
		} else if (_vId == this.wordBtn_.getId()) {
			is_show_route_txt = true;
			getRoutePoints();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        
        // A back key-down finishes the activity and returns true, so the event is consumed; other
        // keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
	
	/**
	 * 
	 * @param type 0开始时间，1结束时间
	 */
	private void showDialog(final int type, String title, final String[] items) {
		// Not cancelable, so back and outside touches do nothing; only an item or the cancel
		// button closes it.
		new AlertDialog.Builder(LocationTrackActivity.this)
			.setTitle(title)
			.setCancelable(false)
			.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if (type == 0) {
						// Both branches build the same message 7048, with type in arg1 and the
						// picked text in obj.
						message = handler.obtainMessage(7048);
						message.arg1 = type;
						message.obj = items[which];
						handler.sendMessage(message);
					} else {
						message = handler.obtainMessage(7048);
						message.arg1 = type;
						message.obj = items[which];
						handler.sendMessage(message);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			})
			.show();
	}
	
	/**
	 * The points that can be drawn: those whose latitude and longitude are numbers other than 0.
	 */
	private ArrayList<JingWeiDu> getPointsList(ArrayList<MemberLocation> list) {
		ArrayList<JingWeiDu> points = new ArrayList<JingWeiDu>();
		for (JingWeiDu point : getAllPointsList(list)) {
			if (point.getJingdu() != 0 && point.getWeidu() != 0) {
				points.add(point);
			}
		}
		return points;
	}

	/**
	 * Every location record as a track point: lot/lat as longitude/latitude (0 when not a number),
	 * time as date, pattern as type (20/21 GPS, 22/23 base station), location name as position.
	 */
	private ArrayList<JingWeiDu> getAllPointsList(ArrayList<MemberLocation> list) {
		ArrayList<JingWeiDu> points = new ArrayList<JingWeiDu>();
		if (list == null) {
			return points;
		}
		for (MemberLocation bean : list) {
			// Longitude comes from lot and latitude from lat, as the constructor's first and
			// second arguments.
			JingWeiDu point = new JingWeiDu(parseCoordinate(bean.getLot()), parseCoordinate(bean.getLat()));
			point.setDate(bean.getTime());
			point.setType(bean.getPattern());
			point.setPosition(bean.getLocation_name());
			points.add(point);
		}
		return points;
	}

	/**
	 * Trims before parsing, so " 116.4 " gives 116.4; the zero returned for null or bad text is
	 * what getPointsList then drops.
	 */
	private double parseCoordinate(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void getRoutePoints() {
		this.showProgressDialog("正在获取定位记录,请稍候");
		String selDate = this.getSelDate();
		// setTime's choices gain ":00" here, so times go out as "<date> HH:mm:00", for example
		// "<date> 23:59:00" for the last choice.
		String selSTime = selDate + " " + this.stimeTView_.getText().toString() + ":00";
		String selETime = selDate + " " + this.etimeTView_.getText().toString() + ":00";
		LogUtil.showLog(LocationTrackActivity.class, selDate + " " + selSTime + " " + selETime + " " + selContact_.phone);
		// The reply comes back to handler as message 7000 or 7001, and both cases dismiss the
		// progress dialog.
		ServiceRequest.getLocationGuijiV2(handler, 
				userInfo_.getZongji(), 
				selContact_.phone, 
				selSTime, 
				selETime, selContact_.getLocPoperty_());
	}
}
