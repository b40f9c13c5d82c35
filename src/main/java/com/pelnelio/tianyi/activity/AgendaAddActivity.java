/*
 * Screen for one meeting agenda item (title, date, start and end time, note and a sign-in flag)
 * whose role is set by the "from" extra read in receviedBundle. With from 10, confirm hands the
 * validated fields to MeetingPublicActivity.handler as message 7078. With from 8, it posts them as
 * JSON through ServiceRequest.webAddEditMeetingAgenda, and the reply on the static handler returns
 * a MeetingAgendaBean to the caller with result code 20. With from 9, the form is prefilled from
 * the extras, and modify or delete send 7077 or 7079 instead. isAvailable must run before
 * addAgenda or confirmAgenda, since it fills the fields both of them read.
 */
package com.pelnelio.tianyi.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.MeetingAgendaBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public and static, and assigned anew by initHandler on each onCreate; confirmAgenda passes
	 * it to ServiceRequest so the server reply arrives here.
	 */
	public static Handler handler = null;
	
	private TextView title_tv = null;
	private Button back_btn = null, confirm_btn = null, modified_btn = null,
			delete_btn = null;
	private TextView agend_sriqi_tv = null, meeting_sriqi_tv = null,
			meeting_stime_tv = null, meeting_etime_tv = null;
	private EditText richeng_edit = null;
	private CheckBox check_box = null;
	private int isQianDao_ = 0;
	private String title_ = "", startTime_ = "", endTime_ = "", sTime_ = "",
			eTime_ = "", _time = "", richeng_ = "";
	private boolean checked = true;

	private JSONObject comfirmaAendajson_ = null;
	private String is_sign = "";
	private String type = "0";
	private String params = "";
	private String agendaId = "";

	private int Id_ = 0, from_ = 0;
	private Calendar c = Calendar.getInstance();
	/**
	 * Shared by addAgenda and ModifiedAgenda and sent itself as the message obj; its keys match
	 * the Bundle keys that setData reads.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler and views must exist before receviedBundle, which sets view text and button
		// visibility.
		initHandler();
		initUi();
		receviedBundle();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					if (msg.arg1 == 0) {
						ResultBean resp = (ResultBean) msg.obj;
						// A ret above 2 is taken as the new agenda's id and returned through
						// addIntent, 2 opens the login-timeout dialog, and anything lower shows
						// the server's message.
						if (resp.getRet_() > 2) {
							showToastMsg("添加成功");
							Id_ = resp.getRet_();
							addIntent();
						} else if (resp.getRet_() == 2)
							showLoginTimeOutDialog();
						else
							showToastMsg(resp.getRegMag_());
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void initUi() {
		setContentView(R.layout.activity_agenda_confirm);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(getString(R.string.agenda_add));

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		confirm_btn = (Button) findViewById(R.id.confirmbtn);
		confirm_btn.setOnClickListener(this);

		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);

		modified_btn = (Button) findViewById(R.id.modified_btn);
		modified_btn.setOnClickListener(this);

		agend_sriqi_tv = (TextView) findViewById(R.id.agend_sriqi_tv);

		richeng_edit = (EditText) findViewById(R.id.richeng_edit);
		richeng_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// For a view with id yicheng_edit, the parent is told not to intercept touches
				// until ACTION_UP, so the edit box can scroll its own text; returning false lets
				// the view still handle the event.
				if (v.getId() == R.id.yicheng_edit) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		meeting_sriqi_tv = (TextView) findViewById(R.id.meeting_sriqi_tv);
		// The date field defaults to today so that start times can be checked against it right
		// away.
		meeting_sriqi_tv
				.setText(DateUtil.getNowTimeWithFormat("yyyy-MM-dd"));
		meeting_sriqi_tv.setOnClickListener(this);

		meeting_stime_tv = (TextView) findViewById(R.id.meeting_stime_tv);
		meeting_stime_tv.setOnClickListener(this);

		meeting_etime_tv = (TextView) findViewById(R.id.meeting_etime_tv);
		meeting_etime_tv.setOnClickListener(this);

		check_box = (CheckBox) findViewById(R.id.check_box);
	}

	@Override
	public void onClick(View v) {
		int _minute;
		// Initial minute for both time pickers is the current minute plus five, wrapped past 59;
		// at minute 57 it becomes 2.
		if (c.get(Calendar.MINUTE) + 5 > 59)
			_minute = c.get(Calendar.MINUTE) + 5 - 60;
		else
			_minute = c.get(Calendar.MINUTE) + 5;

		switch (v.getId()) {
		case R.id.modified_btn:
			ModifiedAgenda();
			break;
		case R.id.delete_btn:
			// Delete acts only when MeetingPublicActivity.handler is set; otherwise nothing is
			// sent and the screen stays open.
			if (MeetingPublicActivity.handler != null) {
				Message msg = MeetingPublicActivity.handler.obtainMessage(7079);
				MeetingPublicActivity.handler.sendMessage(msg);
				showToastMsg("删除日程成功！");
				finish();
			}
			break;
		case R.id.confirmbtn:
			if (isAvailable()) {
				// Any from value other than 10 or 8 makes confirm do nothing after validation.
				if (from_ == 10)
					addAgenda();
				else if (from_ == 8)
					confirmAgenda();
			}
			break;
		case R.id.meeting_sriqi_tv:
			new CustomerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePicker months are zero-based, so month 2 and day 5 become "-03-05"; both
					// dates are compared at midnight, so today is allowed and only earlier days
					// are refused.
					String _m = month+1 < 10 ? "0"+(month+1) : ""+(month+1);
					String _d = dayOfMonth < 10 ? "0"+dayOfMonth : ""+dayOfMonth;
					
					String select_riqi = year+"-"+_m+"-"+_d;
					String now_riqi = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
					long s_time = DateUtil.stringToDate(select_riqi+" "+"00:00:00");
					long now_time = DateUtil.stringToDate(now_riqi+" "+"00:00:00");
					if(s_time < now_time)
						showToastMsg("开始日期不能小于当前日期，请重新选择日期");
					else 
						meeting_sriqi_tv.setText(year+"-"+_m+"-"+_d);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH), "yyyymmdd").show();
			break;
		case R.id.meeting_stime_tv:
			new TimePickerDialog(this, sTimeListener, c.get(Calendar.HOUR_OF_DAY), _minute, true)
					.show();
			break;
		case R.id.meeting_etime_tv:
			// 设置结束时间时，必须先选择开始时间
			String _time = meeting_stime_tv.getText().toString();
			if (TextUtils.isEmpty(_time)) {
				showToastMsg("请您先选择开始时间");
				break;
			} else {
				new TimePickerDialog(this, eTimeListener,
						c.get(Calendar.HOUR_OF_DAY), _minute, true).show();
				break;
			}
		case R.id.left_btn:
			finish();
			break;
		}

	}

	private TimePickerDialog.OnTimeSetListener sTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String _h = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
			String _m = minute < 10 ? "0"+minute : ""+minute;
			
			// The chosen time is joined to the date field with ":00" seconds and checked against
			// the current clock; a refused choice leaves the old text in place.
			String select_s = meeting_sriqi_tv.getText().toString()+" "+_h+":"+_m+":00";
			long s_time = DateUtil.stringToDate(select_s);
			
			if(s_time < System.currentTimeMillis()) {
				showToastMsg("会议开始时间不能小于当前的时间，请重新选择会议的开始时间");
			}
			else 
				meeting_stime_tv.setText(_h+":"+_m);
		}
	};

	private TimePickerDialog.OnTimeSetListener eTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String _h = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
			String _m = minute < 10 ? "0"+minute : ""+minute;
			
			// Hour and minute are joined and parsed as one number, so 09:30 gives 930 and 10:05
			// gives 1005; numeric order then matches clock order within one day, and an equal end
			// time is also refused.
			int _etime = Integer.parseInt(_h+_m);
			int _stime = Integer.parseInt(meeting_stime_tv.getText().toString().replace(":", ""));
			
			if(_etime <= _stime)
				showToastMsg("结束时间不能小于开始时间，请重新设置起止时间");
			else
				meeting_etime_tv.setText(_h+":"+_m);
		}
	};

	private boolean isAvailable() {
		// Fills title_, richeng_ and the time fields as it goes, so they hold partial values even
		// when a later check fails.
		title_ = agend_sriqi_tv.getText().toString();
		richeng_ = richeng_edit.getText().toString();
		if (TextUtils.isEmpty(title_)) {
			showToastMsg("日程名称不能为空");
			return false;
		}

		_time = meeting_sriqi_tv.getText().toString();
		if (TextUtils.isEmpty(meeting_stime_tv.getText().toString())) {
			showToastMsg("请您先选择开始时间");
			return false;
		}
		int s = Integer.parseInt(meeting_stime_tv.getText().toString().replace(":", ""));
		String endtime_ = meeting_etime_tv.getText().toString();
		if (TextUtils.isEmpty(endtime_)) {
			showToastMsg("请选择结束时间");
			return false;
		}

		int e = Integer.parseInt(endtime_.replace(":", ""));
		if (s >= e) {
			showToastMsg("结束时间不能小于开始时间，请您重新选择起止时间");
			return false;
		}

		startTime_ = meeting_stime_tv.getText().toString();
		endTime_ = meeting_etime_tv.getText().toString();
		sTime_ = _time + " " + startTime_;
		eTime_ = _time + " " + endTime_;
		
		long now_time = System.currentTimeMillis();
		// The start is checked against now again because time may have passed since it was picked;
		// stringToDate parses "yyyy-MM-dd HH:mm:00".
		long stime = DateUtil.stringToDate(sTime_+":00");
		if(stime < now_time) {
			showToastMsg("会议开始时间不能小于当前时间");
			return false;
		}

		// Stored as an int 1 or 0 for the map, while confirmAgenda sends the same flag as the
		// string is_sign.
		if (check_box.isChecked())
			isQianDao_ = 1;
		else
			isQianDao_ = 0;

		return true;
	}

	private void addAgenda() {

		map.put("title_", title_);
		map.put("_time", _time);
		map.put("startTime_", startTime_);
		map.put("endTime_", endTime_);
		map.put("richeng_", richeng_);
		map.put("isQianDao_", isQianDao_);
		map.put("sTime_", sTime_);
		map.put("eTime_", eTime_);

		if (MeetingPublicActivity.handler != null) {
			// The toast and finish happen only once the map has been handed to
			// MeetingPublicActivity.handler as message 7078.
			Message msg = MeetingPublicActivity.handler.obtainMessage(7078, map);
			MeetingPublicActivity.handler.sendMessage(msg);
			showToastMsg("添加日程成功！");
			finish();
		}
	}

	private void addIntent() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// Id_ holds the server's ret value from the 7000 reply, so the returned bean carries the
		// new agenda's id as text.
		agendaId = String.valueOf(Id_);

		MeetingAgendaBean sma2 = new MeetingAgendaBean();
		sma2.setTitle(title_);
		sma2.setStime(_time + " " + startTime_);
		sma2.setEtime(_time + " " + endTime_);
		sma2.setNote(richeng_);
		sma2.setSignIn(check_box.isChecked());
		sma2.setState("");
		sma2.setSignState("未签到");
		sma2.setMeetingAgendaId(agendaId);

		bundle.putSerializable("sma2", sma2);
		data.putExtras(bundle);
		// The caller receives the bean under "sma2" with result code 20; state is empty and the
		// sign state is fixed to its unsigned label.
		setResult(20, data);

		finish();
	}

	private void confirmAgenda() {
		showProgressDialog("正在添加日程，请稍候");
		comfirmaAendajson_ = new JSONObject();
		if (check_box.isChecked()) {
			is_sign = "1";
		} else {
			is_sign = "0";
		}

		try {
			comfirmaAendajson_.put("title", title_);
			comfirmaAendajson_.put("start_time", _time + " " + startTime_);
			comfirmaAendajson_.put("end_time", _time + " " + endTime_);
			comfirmaAendajson_.put("note", richeng_);
			comfirmaAendajson_.put("is_sign", is_sign);
			// The agenda is attached to the meeting currently selected in userInfo_, and the
			// request also passes userInfo_.getZongji().
			comfirmaAendajson_.put("meetingId", userInfo_.getSelMeetingBean_()
					.getMeeting_id());
			comfirmaAendajson_.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params = comfirmaAendajson_.toString();
		ServiceRequest.webAddEditMeetingAgenda(handler, userInfo_.getZongji(),
				params);
	}

	private void setData(Bundle bundle) {
		String agend_name = bundle.getString("title_");
		String time = bundle.getString("_time");
		String startTime = bundle.getString("startTime_");
		String endTime = bundle.getString("endTime_");
		String richeng = bundle.getString("richeng_");
		// getInt gives 0 when the key is missing, which unchecks the box; values other than 0 and
		// 1 leave the box as the layout set it.
		int isQianDao = bundle.getInt("isQianDao_");

		agend_sriqi_tv.setText(agend_name);
		meeting_sriqi_tv.setText(time);
		meeting_stime_tv.setText(startTime);
		meeting_etime_tv.setText(endTime);
		richeng_edit.setText(richeng);
		if (isQianDao == 1) {
			checked = true;
			check_box.setChecked(checked);
		}
		if (isQianDao == 0) {
			checked = false;
			check_box.setChecked(checked);
		}
	}

	/**
	 * Reads the form directly with no isAvailable checks, so empty or out-of-order times are
	 * passed on as they stand.
	 */
	private void ModifiedAgenda() {
		title_ = agend_sriqi_tv.getText().toString();
		_time = meeting_sriqi_tv.getText().toString();
		startTime_ = meeting_stime_tv.getText().toString();
		endTime_ = meeting_etime_tv.getText().toString();
		richeng_ = richeng_edit.getText().toString();
		if (check_box.isChecked()) {
			isQianDao_ = 1;
		} else {
			isQianDao_ = 0;
		}

		MeetingAgendaBean bean = new MeetingAgendaBean();
		bean.setTitle(title_);
		bean.setStime(startTime_);
		bean.setEtime(endTime_);
		if (isQianDao_ == 1) {
			bean.setSignIn(true);
		} else {
			bean.setSignIn(false);
		}

		map.put("title_", title_);
		map.put("_time", _time);
		map.put("startTime_", startTime_);
		map.put("endTime_", endTime_);
		map.put("richeng_", richeng_);
		map.put("isQianDao_", isQianDao_);
		// Mended: MeetingPublicActivity.publicMeeting reads the times under "sTime_"/"eTime_", which
		// only addAgenda wrote, so an edited item was published without its start and end.
		map.put("sTime_", _time + " " + startTime_);
		map.put("eTime_", _time + " " + endTime_);
		// As with delete, the toast and finish happen only when MeetingPublicActivity.handler is
		// set.
		if (MeetingPublicActivity.handler != null) {
			Message msg = MeetingPublicActivity.handler.obtainMessage(7077, map);
			MeetingPublicActivity.handler.sendMessage(msg);
			showToastMsg("修改日程成功！");
			finish();
		}
	}

	private void receviedBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without a "from" key, from_ stays 0 and the buttons keep their layout visibility.
			if (bundle.containsKey("from"))
				from_ = bundle.getInt("from");

			if (from_ == 8 || from_ == 10) {
				confirm_btn.setVisibility(View.VISIBLE);
				modified_btn.setVisibility(View.GONE);
				delete_btn.setVisibility(View.GONE);
			} else if (from_ == 9) {
				setData(bundle);
				confirm_btn.setVisibility(View.GONE);
				modified_btn.setVisibility(View.VISIBLE);
				delete_btn.setVisibility(View.VISIBLE);
			}
		}
	}
}
