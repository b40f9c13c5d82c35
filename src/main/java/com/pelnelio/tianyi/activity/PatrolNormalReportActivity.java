/*
 * A form for filing a new patrol report. onCreate creates the static handler, builds the form,
 * starts positioning and then posts getCheckPoint. getCheckPoint clears the stored check points
 * and requests fresh ones. Their reply (what 7000, arg1 0) stores them and fills items_, the names
 * offered in the pick dialog. Submitting needs a chosen point, remark text and a LocationInfo
 * taken from the location listeners once a fix exists. A report reply with arg1 1 and ret_ 0
 * returns to the list screen. Other code can reach the handler through getPatrolPointHandler until
 * onDestroy clears it.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.PatrolPoint;
import com.pelnelio.tianyi.bean.PatrolPointResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;

import java.util.ArrayList;

public class PatrolNormalReportActivity extends BaseActivity implements View.OnClickListener {

	private Button back_btn, report_btn;
	private TextView title_tv;

	// 检查点
	private TextView point_item_tv;
	/**
	 * Holds the last message built by the pick dialog, which is sent at once as what 100.
	 */
	private Message msg = null;
	/**
	 * items_ is null until check points arrive. Its index i is the name of patrol_point_list_
	 * element i.
	 */
	private String[] items_ = null;

	private ArrayList<PatrolPoint> patrol_point_list_ = new ArrayList<PatrolPoint>();
	private EditText content_et;

	/**
	 * The handler is static, so each onCreate replaces it and only the latest instance's handler
	 * is reachable.
	 */
	public static Handler handler = null;

	private LinearLayout location_layout;
	private TextView location_tv;
	private LocationManager lm = null;
	private LocationInfo locationInfo_ = null;
	private MyBDLocationListener baiDuLocationListener = null;
	private MyLocationListener myLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The handler must exist before initUi and the location start, because the 9005 message
		// and the getCheckPoint post below both go through it.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 100:
					int result = msg.arg1;
					// arg1 is the row the user tapped. The length check skips an index that no
					// longer fits items_.
					if (null != items_ && items_.length > result) {
						point_item_tv.setText(items_[result]);
					}
					break;
				case 7000:
					dismissProgressDialog();
					// The same what value carries two replies, told apart by arg1: 1 is the report
					// submission and 0 is the check point list.
					if (msg.arg1 == 1) {
						ResultBean resp = (ResultBean) msg.obj;
						if (resp.getRet_() == 0) {
							showToastMsg(resp.getRegMag_());
							Intent intent = new Intent();
							intent.setClass(PatrolNormalReportActivity.this, PatrolNormalActivity.class);
							// With CLEAR_TOP the existing list screen in the task is brought back
							// and any screens above it are closed. finish then removes this form.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getRet_() == -1) {
							showToastMsg(resp.getRegMag_());
						} else {
							showToastMsg("上报失败");
						}
					} else if (msg.arg1 == 0) {
						PatrolPointResp resp = (PatrolPointResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							patrol_point_list_ = resp.getList();
							// An empty list leaves items_ unchanged, so on the first load tapping
							// the point field just says there are no check points.
							if (patrol_point_list_.size() > 0) {
								DbTools.createPatrolPoint(PatrolNormalReportActivity.this, patrol_point_list_);
								initItemPoint();
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getResultBean().getRet_() == -1) {
							showToastMsg(resp.getResultBean().getRegMag_());
						} else {
							showToastMsg("获取检查点失败,请退出本模块重新进入");
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;
				case 9005:
					location_layout.setVisibility(View.VISIBLE);
					location_tv.setText("GPS定位中...");
					break;
				case 9008:
					// The text is only replaced while it still shows the locating state, so it is
					// changed just once. A satellite count of 0 shows success without a number.
					if (location_tv.getText().toString().equals("GPS定位中...")) {
						int _count = LocationUtil.getGpsStateCout(lm);
						if (_count == 0) {
							location_tv.setText("GPS定位成功");
						} else {
							location_tv.setText("GPS定位成功(卫星个数:" + _count + ")");
						}
					}
					break;
				}
			};
		};
		initUi();

		// Positioning, which the first commit never started on this screen, so that locationInfo_ stayed null
		// and every report was refused: started as on the other report screens (TaskAllocateReportActivity).
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		baiDuLocationListener.startLocation();
		// When GPS is off, the prompt is opened with request code 10003, and onActivityResult
		// checks GPS again when the user comes back.
		if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
			handler.sendEmptyMessage(9005);
		} else {
			DialogUtil.showOpenGPSAlertDialog("需要GPS定位成功后才能上报,当前手机GPS已关闭，请打开GPS获取位置信息!", this, 10003);
		}

		// Check points are requested after onCreate returns, once the form exists.
		handler.post(new Runnable() {
			@Override
			public void run() {
				getCheckPoint();
			}
		});
	}

	public static Handler getPatrolPointHandler() {
		return handler;
	}

	private void initUi() {
		setContentView(R.layout.activity_patrol_normal_report);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("新上报");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);

		report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);

		point_item_tv = (TextView) findViewById(R.id.point_item_tv);
		point_item_tv.setOnClickListener(this);

		content_et = (EditText) findViewById(R.id.content_et);
		content_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down, the parent is told not to intercept the touch, which
				// lets the text box scroll inside a scrolling parent. Returning false leaves
				// normal editing in place.
				if (v.getId() == R.id.content_etext) {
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

		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		location_tv = (TextView) findViewById(R.id.location_tv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 检查点
		case R.id.point_item_tv:
			if (null != items_ && items_.length > 0) {
				showPatrolPointDialog();
			} else {
				showToastMsg("暂无检查点");
			}
			break;
		// 上报
		case R.id.report_btn:
			// The position the location client has by now (none before its first fix).
			if (baiDuLocationListener.bdlocation_ != null) {
				// The position is refreshed on every tap once a fix exists. Before that,
				// locationInfo_ keeps its earlier value, which is null if there has never been a
				// fix.
				locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, baiDuLocationListener, this, lm, userInfo_);
			}
			// The checks run in order: point, then remark, then location. Only the first missing
			// one is reported.
			if (TextUtils.isEmpty(point_item_tv.getText().toString())) {
				showToastMsg("请先选择检查点");
			} else if (TextUtils.isEmpty(content_et.getText().toString())) {
				showToastMsg("请先输入备注信息");
			} else if (locationInfo_ != null) {
				showProgressDialog("正在上报数据，请稍候");
				// The chosen point's name is sent as the last argument, and the location is
				// encoded by getLocationJson.
				ServiceRequest.addPollingHis(handler, userInfo_.getZongji(), userInfo_.getUser_phone(),
						userInfo_.getUser_name(), "", "", content_et.getText().toString(), "", "0", "0",
						LocationUtil.getLocationJson(this, locationInfo_), point_item_tv.getText().toString());
			} else {
				showToastMsg("定位成功后才能上报");
			}
			break;
		// 后退
		case R.id.left_btn:
			PatrolNormalReportActivity.this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The locating status reappears only if GPS is now on. If it is not, reporting stays
		// blocked until a fix exists.
		if (requestCode == 10003) {
			if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
				handler.sendEmptyMessage(9005);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference makes getPatrolPointHandler return null after this screen
		// closes, so callers must check for null.
		if (handler != null) {
			handler = null;
		}
	}

	// 加载检查点

	private void initItemPoint() {
		// With three points, items_ gets length 3 and holds their names in list order, matching
		// the dialog rows.
		items_ = new String[patrol_point_list_.size()];
		for (int i = 0; i < patrol_point_list_.size(); i++) {
			items_[i] = patrol_point_list_.get(i).getName();
		}
	}

	private void getCheckPoint() {
		// The stored points are deleted before each request. If the request fails, the store stays
		// empty.
		DbTools.delPatrolPoint(PatrolNormalReportActivity.this);
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.get_polling_point(handler, userInfo_.getZongji());
	}

	private void showPatrolPointDialog() {
		new AlertDialog.Builder(this).setTitle("请选择检查地点")
				.setItems(items_, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row in items_. It travels as arg1 to case 100, which
						// shows that name.
						msg = handler.obtainMessage(100, which, 0);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

}
