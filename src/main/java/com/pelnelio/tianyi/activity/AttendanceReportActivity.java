/*
 * Runs the attendance report screen: a date and time header updated every second, a GPS status
 * line, and a list of attendance types the user taps to file a report. Most control passes through
 * one static Handler built in initData. An item-tap message checks today's per-type record in
 * preferences and snapshots the location. It then confirms and reports through requestServer, or
 * opens the photo page. Server replies return as handler messages that refresh the list, the local
 * type cache and the record. A Timer thread posts a tick each second so the clock is redrawn on
 * the main thread.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttendanceTypeAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AttendanceTypeBean;
import com.pelnelio.tianyi.bean.AttendanceTypeListBean;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module: 考勤上报首页
 */
public class AttendanceReportActivity extends BaseActivity implements
		View.OnClickListener {

	public static Calendar calDate_ = Calendar.getInstance();
	/**
	 * Id of the type last tapped; after a report result of 0 or 1 it is appended to the
	 * "kaoqin_record" preference so the same type is refused again that day.
	 */
	private String curAttendanceId_ = "";
	/**
	 * Set by the item-tap message; message 2 and showConfirmDialog dereference it, so a tap must
	 * come before either.
	 */
	private AttendanceTypeBean selAttendanceBean_ = null;
	/**
	 * Location snapshot taken on each item tap; requestServer with type 1 reads its mode and
	 * coordinates, so it must be filled first.
	 */
	private LocationInfo locationInfo_ = null;

	// ==============================================================================
	// =========================全局变量定义部分=====================================
	// ==============================================================================
	// 布局变量定义

	private LinearLayout locationLayout_;
	private TextView locationText_;

	private TextView titleTView_ = null;// 标题
	private Button backBtn_ = null;// 返回按钮
	private Button queryBtn_ = null;// 查询
	private ListView typeList_ = null;// 类型
	private TextView dateView_ = null;// 日期
	private TextView weekView_ = null;// 星期
	private TextView timeView_ = null;// 时间
	private Timer timer_ = new Timer();
	private String remark_ = "";

	// 消息通信
	private static Handler handler;

	// 变量定义
	private AttendanceTypeAdapter typeAdpter_;

	// 位置信息获取
	private LocationManager lm = null;
	private MyBDLocationListener baiDuLocationListener = null;
	
	// 自己的信息获取
	private MyLocationListener myLocationListener = null;

	private Message message = null;
	
	private List<CustomModulesInfo> customInfos = null;

	/**
	 * Runs on the Timer's background thread, so it does not touch views; it posts message 7048
	 * with a nonzero arg1, and the handler then calls updateUi on the main thread.
	 */
	private TimerTask updateTimeTask = new TimerTask() {
		public void run() {
			message = handler.obtainMessage(7048);
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	};
	
	private String title_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is the custom name of the first custom module whose module name equals the
		// attendance-report string. With no user, no modules or no match, the title is that string
		// itself.
		super.onCreate(savedInstanceState);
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

		// initUi must run first because initData and the handler it builds use the views found
		// here.
		initUi();
		initData();
	}

	private void initUi() {
		setContentView(R.layout.attendance_report);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(title_name);

		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		locationLayout_ = (LinearLayout) findViewById(R.id.location_layout); 
		locationText_ = (TextView) findViewById(R.id.location_text);

		queryBtn_ = (Button) findViewById(R.id.rigth_btn);
		queryBtn_.setBackgroundResource(R.drawable.ic_btn_type);
		queryBtn_.setVisibility(View.VISIBLE);
		queryBtn_.setOnClickListener(this);

		dateView_ = (TextView) findViewById(R.id.date_tview);
		weekView_ = (TextView) findViewById(R.id.week_tview);
		timeView_ = (TextView) findViewById(R.id.time_tview);

		typeList_ = (ListView) findViewById(R.id.type_listview);
		
	}

	public static Handler getAttendanceReportHandler() {
		return handler;
	}

	private void initData() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		baiDuLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		if (baiDuLocationListener != null) {
			baiDuLocationListener.startLocation();
		}
		// Message codes handled here: 7048 clock tick, 1 list refresh, 7000 server reply, 7001
		// request failure, 2 photo or report decision, 8944842 item tap, 9005 and 9008 GPS status.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 7048:// 更新时间
					if (msg.arg1 != 0) {
						updateUi();
					}
					break;
				case 1:// 刷新
					typeAdpter_.notifyDataSetChanged();
					break;
				case 100:
					showToastMsg("GPS位置获取成功后才能上报！");
					break;
				case 7000:// 拉取考勤类型列表或上报的结果
					dismissProgressDialog();
					// The code treats arg1 of 0 as the type-list reply (an AttendanceTypeListBean)
					// and any other arg1 as a report reply (a ResultBean).
					if (msg.arg1 == 0) {
						if (msg.obj != null) {
							AttendanceTypeListBean list = (AttendanceTypeListBean) msg.obj;
							ResultBean result = list.getResult_();
							if (result.getRet_() == 0) {
								if (list.getAttendanceTypeList_().size() <= 0) {
									showToastMsg(getResources().getString(R.string.attendance_report_toast));
									typeList_.setVisibility(View.GONE);
								} else {
									typeList_.setVisibility(View.VISIBLE);
									LogUtil.showPrint("-----:"+list.getAttendanceTypeList_().size());
									typeList_.setVisibility(View.VISIBLE);
									typeAdpter_.setDate(list.getAttendanceTypeList_());
									typeAdpter_.notifyDataSetChanged();
									// Stores the server's type time and replaces the database
									// rows; initAttendanceType compares this stored time on later
									// visits to decide whether to refetch.
									shareManager_.putString("KAOQINTIME", userInfo_.getAttendance_type_time());
									DbTools.delAttendanceTypes(AttendanceReportActivity.this);
									DbTools.createAttendanceType(AttendanceReportActivity.this,list.getAttendanceTypeList_());
								}
							} else if(result.getRet_() == 2){
								showLoginTimeOutDialog();
							} else {
									showToastMsg(result.getRegMag_());
							}
						}
						setTypeData();
					} else {
						if (msg.obj != null) {
							ResultBean result = (ResultBean) msg.obj;
							if (result.getRet_() == 0) {
								String _hasRecord = PreferencesManager.getInstance().getString("kaoqin_record", "");
								// The record grows as a comma-led list, e.g. "" then ",12" then
								// ",12,15"; the tap check relies on this format.
								PreferencesManager.getInstance().putString("kaoqin_record", _hasRecord+","+curAttendanceId_);
								showToastMsg(result.getRegMag_());
								typeAdpter_.notifyDataSetChanged();
							} else if (result.getRet_() == 1) {
								showToastMsg(result.getRegMag_());
								String _hasRecord = PreferencesManager.getInstance().getString("kaoqin_record", "");
								PreferencesManager.getInstance().putString("kaoqin_record", _hasRecord+","+curAttendanceId_);
								typeAdpter_.notifyDataSetChanged();
							} else if (result.getRet_() == 2) {
								showLoginTimeOutDialog();
							} else if (result.getRet_() == -1) {
								showToastMsg(result.getRegMag_());
							} else {
								showToastMsg(result.getRegMag_());
							}
						}
					}
					break;
				case 7001://请求失败
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				case 2: // 根据拍照和定位选项决定拍照或直接上报
					// With a photo required, the photo page is opened with the bean under "type"
					// (after a GPS-enabled check when GPS is also required). Without a photo, a
					// GPS-required type is reported only when GPS is enabled and the snapshot is
					// ready.
					if (selAttendanceBean_.isPhoto_() == true) {// 有拍照选项
						if (selAttendanceBean_.isGps_() == true) {// 需要拍照，再看有无需要定位
							if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
								// Request code 10003 is matched in onActivityResult to re-check
								// GPS when the user returns.
								DialogUtil.showOpenGPSAlertDialog("需要GPS定位成功后才能上报,当前手机GPS已关闭，请打开GPS获取位置信息!", AttendanceReportActivity.this, 10003);
							} else {
								LogUtil.showPrint("需要拍照上传");
								Bundle b = new Bundle();
								b.putSerializable("type", selAttendanceBean_);
								jumpToPage(AttendancePhotoGraphActivity.class,
										b, false);
							}
						} else {
							LogUtil.showPrint("需要拍照上传");
							Bundle b = new Bundle();
							b.putSerializable("type", selAttendanceBean_);
							jumpToPage(AttendancePhotoGraphActivity.class, b,
									false);
						}
					} else {
						if (selAttendanceBean_.isGps_() == true) {// 不需要拍照，再看有无需要定位
							// 需要定位，打开GPS提示
							if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
								DialogUtil.showOpenGPSAlertDialog("需要GPS定位成功后才能上报,当前手机GPS已关闭，请打开GPS获取位置信息!", AttendanceReportActivity.this, 10003);
							} else {
								// Reporting needs a location snapshot, a status label already
								// showing GPS success, and a location mode of "20" or "21";
								// otherwise the label is reset to the locating state.
								if (locationInfo_ != null && locationText_.getText().toString().contains("GPS定位成功") && (locationInfo_.getMoshi().equals("20")|| locationInfo_.getMoshi().equals("21"))) {
									requestServer(1,
											"正在上报数据,请稍候",
											selAttendanceBean_);
								} else {
									showToastMsg("GPS定位成功后才能上报");
									locationText_.setText("GPS定位中...");
								}
							}

						} else {
							requestServer(1,
									"正在上报数据,请稍候", selAttendanceBean_);
						}
					}
					break;
				case 8944842: // 点击考勤记录item监听
					AttendanceTypeBean bean = (AttendanceTypeBean) msg.obj;
					selAttendanceBean_ = (AttendanceTypeBean) msg.obj;
					curAttendanceId_ = bean.getId_();
					String _now_day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
					String _kaoqin_day = PreferencesManager.getInstance().getString("kaoqin_day", "");
					String _hasRecord = PreferencesManager.getInstance().getString("kaoqin_record", "");
					// On a new day the record is cleared. Otherwise a repeat is detected by
					// wrapping both sides in commas. With record ",12,15", id 15 gives ",12,15,"
					// containing ",15,", so it is refused, while id 1 looks for ",1," and is
					// allowed.
					if (_now_day.equals(_kaoqin_day)) {//最近一次上报是今天
						if (!_hasRecord.equals("") && (_hasRecord + ",").contains("," + bean.getId_() + ",")) {
							showToastMsg(getResources().getString(R.string.attendance_report_toast1));
							break;
						}
					} else {//最近一次上报不是今天
						PreferencesManager.getInstance().putString("kaoqin_day", _now_day);
						PreferencesManager.getInstance().putString("kaoqin_record", "");
					}
					// The location is captured at tap time, before any confirmation dialog, so a
					// report uses the position from this moment.
					locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, baiDuLocationListener, AttendanceReportActivity.this, lm, userInfo_);

					if (!selAttendanceBean_.isPhoto_()) {//无拍照选项
						showConfirmDialog();//直接弹出确认框
					} else {
						handler.sendEmptyMessage(2);
					}
					break;
				case 9005://GPS第一次显示定位中
					locationText_.setText("GPS定位中...");
					locationLayout_.setVisibility(View.VISIBLE);
					// Moves straight to the success state when the Baidu listener's last fix has
					// location type 61.
					if (baiDuLocationListener!=null&&baiDuLocationListener.bdlocation_!=null&& baiDuLocationListener.bdlocation_.getLocType() == 61) {
						handler.sendEmptyMessage(9008);
					}
					break;
				case 9008: // GPS已经定位成功
					// Only a label still in the locating state is upgraded, so repeated 9008
					// messages do not overwrite an existing status. A satellite count of 0 shows
					// plain success, and 5 shows "(卫星个数:5)".
					if (locationText_.getText().toString().equals("GPS定位中...")) {
						int _count = LocationUtil.getGpsStateCout(lm);
						if (_count == 0) {
							locationText_.setText("GPS定位成功");
						} else {
							locationText_.setText("GPS定位成功(卫星个数:"+ _count + ")");
						}
					}
					break;
				default:
					break;
				}
			}

		};
		
		// Shows the locating state at once if the GPS provider is already on.
		if ( lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			handler.sendEmptyMessage(9005);
		}
		// Fills the clock immediately, since the first timer tick comes only after one second.
		updateUi();

		timer_.schedule(updateTimeTask, 1000, 1000);

		// Posting defers initAttendanceType until after this method returns, by which time
		// typeAdpter_ below exists and is attached to the list.
		handler.post(new Runnable() {

			@Override
			public void run() {
				initAttendanceType();
			}
		});

		typeAdpter_ = new AttendanceTypeAdapter(this, handler);
		
		typeList_.setAdapter(typeAdpter_);
	}

	private void initAttendanceType() {

		String attendanceTime = shareManager_.getString("KAOQINTIME", "");
		LogUtil.showPrint("attendanceTime:" + attendanceTime);
		LogUtil.showPrint("getattendanceTime:" + userInfo_.getAttendance_type_time());
		// Refetches from the server when the stored type time differs from the user's attendance
		// type time or the local table is empty; otherwise the list is filled from the database
		// without a request.
		if (!attendanceTime.equals(userInfo_.getAttendance_type_time())
				|| DbTools.findAttendanceTypes(this).size() <= 0) {

			requestServer(0, getResources().getString(R.string.attendance_report_toast2), null);
		} else {
			List<AttendanceTypeBean> _list = DbTools
					.findAttendanceTypes(this);

			typeList_.setVisibility(View.VISIBLE);
			typeAdpter_.setDate(_list);
			typeAdpter_.notifyDataSetChanged();
		}
	}

	private void setTypeData() {

	}

	private void updateUi() {
		// Called on the main thread both at start-up and for each 7048 tick.
		String _date = DateUtil.getNowTimeWithFormat("yyyy年MM月dd日");
		String _time = DateUtil.getNowTimeWithFormat("HH:mm:ss");
		String _week = DateUtil.getWeekOfDate(new Date());
		dateView_.setText(_date);
		timeView_.setText(_time);
		weekView_.setText(_week);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		final int _vId = v.getId();

		if (_vId == backBtn_.getId()) {
			finish();
		} else if (_vId == titleTView_.getId()) {

		} else if (_vId == queryBtn_.getId()) {
			// A non-empty kaoqintongji value offers a choice of query pages; otherwise the
			// chart-list page opens directly.
			if (!TextUtils.isEmpty(userInfo_.getKaoqintongji())) {
				showQueryDialog();
			} else {
				jumpToPage(AttendanceReportQueryChatListActivity.class, null,
						false);
			}
			
		}

	}
	
	private AlertDialog queryDialog = null;
	/**
	 * The dialog is built once and reused; choice 0 opens the chart list, and any other choice
	 * opens the calendar list with "from" set to 0.
	 */
	private void showQueryDialog() {
		if (null == queryDialog) {
			queryDialog = new AlertDialog.Builder(this).setTitle("请选择查询方式").setCancelable(false)
					.setItems(Constants.queryArray, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								jumpToPage(AttendanceReportQueryChatListActivity.class);
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("from", 0);
								jumpToPage(CalendarListBaseActivity.class, bundle, false);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Returning from another page (such as the photo page) puts the label back into the
		// locating state unless the last snapshot had mode "20".
		if (locationInfo_ != null) {
			if (!locationInfo_.getMoshi().equals("20")) {
				locationText_.setText("GPS定位中...");
			}
		}
		if (typeAdpter_!=null) {
			typeAdpter_.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler drops this activity's reference held by the class; the timer
		// is then cancelled so no further ticks are scheduled.
		handler = null;
		if (timer_ != null) {
			updateTimeTask.cancel();
			timer_.cancel();
			timer_ = null;
		}
	}

	/**
	 * 处理屏幕的操作
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发起网络服务,type (0：拉取考勤类型列表，1：考勤上报方式)
	 */
	private void requestServer(int type, String msg, AttendanceTypeBean bean) {
		
		showProgressDialog(msg);
		// Type 0 asks for the type list with the user's zongji value. Type 1 builds a one-element
		// JSON array describing the report, plus a separate location object.
		if (type == 0) {
			ServiceRequest.getAttendanceType(userInfo_.getZongji(), type, handler);
		} else {

			try {
				JSONArray _jsonArray = new JSONArray();
				JSONObject _josnObject = new JSONObject();
				_josnObject.put("phone", userInfo_.getUser_phone());
				_josnObject.put("location","");
				_josnObject.put("remark", remark_);
				_josnObject.put("image", "");
				_josnObject.put("type", bean.getName_());
				_josnObject.put("cid", "");
				_josnObject.put("lac", "");
				_josnObject.put("zongji",userInfo_.getZongji());
				_josnObject.put("pattern", "");
				_josnObject.put("name",userInfo_.getUser_name());
				_josnObject.put("lot", "");
				_josnObject.put("lat", "");
				_josnObject.put("mnc", "");
				_jsonArray.put(_josnObject);
				JSONObject _josnRetObject = new JSONObject();
				if (!locationInfo_.getMoshi().equals("20")) {
					locationText_.setText("GPS定位中...");
				}
				JSONObject obj = new JSONObject();
				obj.put("moshi", locationInfo_.getMoshi());
				obj.put("longitude", locationInfo_.getLongitude());
				obj.put("latitude", locationInfo_.getLatitude());
				obj.put("cid", locationInfo_.getCid());
				obj.put("mnc", locationInfo_.getMnc());
				obj.put("lac", locationInfo_.getLac());
				// getBeyound receives the snapshot's longitude and latitude, and its result is
				// sent as "beyond".
				obj.put("beyond", getBeyound(locationInfo_.getLongitude(), locationInfo_.getLatitude()));
				obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
				obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
				
				LogUtil.showLog(getClass(), "考勤上报位置：" + obj.toString());
				
				String _locObj = "";
				// The location JSON is sent only when the selected type's isLoc equals "是";
				// otherwise an empty string is passed.
				if (selAttendanceBean_ != null && selAttendanceBean_.getIsLoc().equals("是")) {
					_locObj = obj.toString();
				}
				
				// The reply arrives at the handler as message 7000, or 7001 on failure, both of
				// which close the progress dialog.
				ServiceRequest.reportAttendance(userInfo_.getZongji(),_jsonArray.toString(), _locObj, type, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10003) {
			if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
				handler.sendEmptyMessage(9005);
			}
		}
	}

	/**
	 * 确认上报对话框
	 */
	private void showConfirmDialog(){
		// Confirming sends message 2, which applies the GPS rules before reporting; cancelling
		// does nothing, and the day's record is left unchanged.
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("您当前选择的上报项为“"+selAttendanceBean_.getName_() +"”，您确定要上报吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(2);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
		.show();
	}
}
