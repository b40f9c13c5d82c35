/*
 * Lets the user choose a position in one of two modes and submit it. In auto mode (flag_ true) a
 * red marker shows the GPS fix held in autoLatLng; in passive mode a blue marker shows a tapped
 * map point held in passiveLatLng. receviedBundle turns the bean's WGS-84 strings into starting
 * values for both points, and the static handler takes location fixes, centring triggers and the
 * server reply. On confirm, reportLocation converts the chosen point back to WGS-84 with four
 * decimals. Depending on from_, it then either posts the point and its address to
 * MeetingPublicActivity or uploads it and, on a successful reply, notifies the caller.
 */
package com.pelnelio.tianyi.newmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.activity.BaseActivity;
import com.pelnelio.tianyi.activity.MeetingPublicActivity;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.PositionUtil;
import com.pelnelio.tianyi.widgets.AutoScrollTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ModifyLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView title_tv, location_ing_tv;
	private Button back_btn, submit_report, auto_report_btn, passive_report_btn;
	/**
	 * autoLatLng is kept in the coordinates that onMapLocation and reportLocation treat as GCJ-02,
	 * while passiveLatLng is kept in map (BD-09) coordinates, the same kind that map taps deliver.
	 */
	private LatLng autoLatLng, passiveLatLng;
	private OverlayOptions options;
	private BitmapDescriptor autoBdp, passiveBdp;
	private LocationManager lm;
	/**
	 * Static and reassigned on every onCreate, so other screens reaching it through getHandler
	 * talk to the most recently created instance.
	 */
	public static Handler handler;
	private int from_ = 0;// 0:NewCustLocationActivity 1:返回结果 10:MeetingPublicActivity
	/**
	 * The "0" defaults fail the greater-than-1 check in receviedBundle, so nothing is preset when
	 * from_ is 10; after reportLocation these hold the four-decimal strings that were sent.
	 */
	private String lat_ = "0", lot_ = "0";// 定位坐标
	private Custom custom_;
	/**
	 * Only the auto and passive buttons change this after start-up, and it decides which point is
	 * marked, converted and reported.
	 */
	private boolean flag_ = true;
	private GeoCoder mGeoCoder = null;
	/**
	 * Reset at each report and filled in asynchronously by onGetReverseGeoCodeResult.
	 */
	private String address_ = "";
	private MyBDLocationListener myBDLocationnListener = null;
	/**
	 * Makes initCenter run only once, from whichever comes first: the one-second task or the first
	 * 101 message.
	 */
	private boolean isFirstLocation_ = true;
	private LinearLayout layout_passive_tishi;
	private AutoScrollTextView passive_titlt_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The handler must exist before the delayed post below, and initUi must call
		// setContentView before initMap looks up the map view.
		initHandler();
		receviedBundle();
		initUi();
		initMap();
		if (flag_) {
			// When GPS is off, the shared dialog helper asks the user to enable it, using request
			// code 10003; otherwise the "locating" label is shown.
			if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
				DialogUtil.showOpenGPSAlertDialog(
						getResources().getString(R.string.cust_visit_correct_location_report_auto_gps), this, 10003);
			} else {
				location_ing_tv.setVisibility(View.VISIBLE);
				location_ing_tv.setText("GPS正在定位中...");
			}
		}else{
			passive_titlt_tv.setVisibility(View.VISIBLE);
			layout_passive_tishi.setVisibility(View.VISIBLE);
		}
		// 获取当前位置
		if (from_ == 10 || from_ == 1) {
			// After one second the listener's latest position centres the map; if it has none yet,
			// nothing is centred, and because the flag is already cleared a later 101 will not
			// retry.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isFirstLocation_ = false;
					initCenter();
				}
			}, 1000);
			
		} else if (from_ == 0) {
			// 此状态无需获取当前位置
			if (autoLatLng != null) {
				onMapLocation(autoLatLng);
			}
		}
	}

	private void receviedBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("from")) {
				from_ = bundle.getInt("from");
			}
			// For from_ 10 no bean is read, so custom_ stays null; every other case needs a Custom
			// stored under "bean".
			if(from_ != 10){
				custom_ = (Custom) bundle.getSerializable("bean");
				lat_ = custom_.getLat();
				lot_ = custom_.getLot();
			}
			// Both values must parse as numbers above 1; for example "0" is skipped, while "39.9"
			// and "116.4" produce a GCJ-02 autoLatLng and a BD-09 passiveLatLng.
			if (!TextUtils.isEmpty(lat_) && !TextUtils.isEmpty(lot_) && Double.parseDouble(lat_) > 1 && Double.parseDouble(lot_) > 1) {
					Map<String, Double> map = PositionUtil.gps84_To_Gcj02(Double.parseDouble(lat_), Double.parseDouble(lot_));
					if (map != null) {
						autoLatLng = new LatLng(map.get("lat"), map.get("lot"));
						Map<String, Double> bdMap = PositionUtil.gcj02_To_Bd09(map.get("lat"), map.get("lot"));
						if (bdMap != null) {
							passiveLatLng = new LatLng(bdMap.get("lat"), bdMap.get("lot"));
						}
					}
			}
		}
	}

	private void initUi() {
		setContentView(R.layout.activity_patrol_auto_report);
		// 启动定位监听器
		myBDLocationnListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		// getLatLng later reads this listener's bdlocation_ field.
		myBDLocationnListener.startLocation();
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("位置");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		submit_report = (Button) findViewById(R.id.rigth_btn);
		submit_report.setBackgroundResource(R.drawable.btn_location_upload_style);
		submit_report.setVisibility(View.VISIBLE);
		submit_report.setOnClickListener(this);
		location_ing_tv = (TextView) findViewById(R.id.gps_location_ing);
		layout_passive_tishi = (LinearLayout) findViewById(R.id.layout_passive_tishi);
		passive_titlt_tv = (AutoScrollTextView) findViewById(R.id.tishi_tv);
		passive_titlt_tv.init(getWindowManager());
		passive_titlt_tv.startScroll();
		auto_report_btn = (Button) findViewById(R.id.auto_btn);
		auto_report_btn.setOnClickListener(this);
		passive_report_btn = (Button) findViewById(R.id.passive_btn);
		passive_report_btn.setOnClickListener(this);
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapClickListener(mOnMapClickListener);
		// Only from_ 10 creates the geocoder, and every reverseGeoCode call below is guarded by
		// the same check.
		if (from_ == 10) {
			mGeoCoder = GeoCoder.newInstance();
			mGeoCoder.setOnGetGeoCodeResultListener(this);
		}
		autoBdp = BitmapDescriptorFactory.fromResource(R.drawable.routemark_red);
		passiveBdp = BitmapDescriptorFactory.fromResource(R.drawable.routemark_blue);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only from_ 10 and 1 respond to 101, and only while isFirstLocation_ is still
				// set.
				case 101:
					if (from_ == 10 || from_ == 1) {
						if (isFirstLocation_) {
							isFirstLocation_ = false;
							// 获取当前位置，并移动到中心点
							initCenter();
						}
						
					}
					break;
				case 7000:
					dismissProgressDialog();
					// obj is cast to ResultBean only when arg1 is 0; a Ret_ of 0 notifies the
					// caller and closes the screen, 2 opens the login-timeout dialog, and any
					// other value just shows the message.
					if (msg.arg1 == 0) {
						ResultBean resp = (ResultBean) msg.obj;
						if (resp.getRet_() == 0) {
							showToastMsg(resp.getRegMag_());
							if (from_ == 10) {
								// 此状态无需通知其他页面
							} else if (from_ == 0) {
								// 此状态通知NewCustLocationActivity
								if (NewCustLocationActivity.getHandler() != null) {
									Message _msg;
									if (flag_) {
										// The caller receives the map (BD-09) point, not the
										// rounded WGS-84 values that were uploaded.
										Map<String, Double> bd = PositionUtil.gcj02_To_Bd09(autoLatLng.latitude, autoLatLng.longitude);
										_msg = NewCustLocationActivity.getHandler().obtainMessage(100,
												new LatLng(bd.get("lat"), bd.get("lot")));
									} else {
										_msg = NewCustLocationActivity.getHandler().obtainMessage(100,
												passiveLatLng);
									}
									NewCustLocationActivity.getHandler().sendMessage(_msg);
								}
							}else if(from_ == 1){
								// The caller gets back, with result code 11, the same four-decimal
								// WGS-84 strings that were uploaded.
								Intent intent = new Intent();
								intent.putExtra("lat", lat_);
								intent.putExtra("lot", lot_);
								setResult(11, intent);
							}
							finish();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getRegMag_());
						}
					}
					break;
				case 9008:
					// 接受GPS定位结果
					BDLocation bdl = (BDLocation) msg.obj;
					// Only locations whose type code is 61 are kept. autoLatLng is updated even in
					// passive mode, so switching back to auto shows the newest fix, but the marker
					// is redrawn only while in auto mode.
					if ((bdl != null) && (bdl.getLocType() == 61)) {
						autoLatLng = new LatLng(bdl.getLatitude(), bdl.getLongitude());
						if (flag_) {
							location_ing_tv.setText(getString(R.string.cust_visit_correct_location_gps_success));
							onMapLocation(autoLatLng);
						}
					}
					break;

				}

			}
		};
	}

	public static Handler getHandler() {
		return handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_btn:
			// The old marker is cleared only when the mode actually changes; with no fix yet, the
			// map is cleared and the label waits for a 9008 message.
			if (!flag_) {
				mBaiduMap.clear();
			}
			flag_ = true;
			if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
				location_ing_tv.setVisibility(View.GONE);
				showToastMsg("请您先打开GPS获取位置信息");
			} else {
				if (autoLatLng == null) {
					location_ing_tv.setVisibility(View.VISIBLE);
					location_ing_tv.setText("GPS正在定位中...");
					// 清除上次的选点
					mBaiduMap.clear();
				} else {
					onMapLocation(autoLatLng);
				}
			}
			break;
		case R.id.passive_btn:
			if(flag_){
				mBaiduMap.clear();
			}
			flag_ = false;
			passive_titlt_tv.setVisibility(View.VISIBLE);
			layout_passive_tishi.setVisibility(View.VISIBLE);
			location_ing_tv.setVisibility(View.GONE);
			// Redraws the last tapped point, or the bundle or initCenter default, if one exists.
			if (passiveLatLng != null) {
				onMapLocation(passiveLatLng);
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:// 点击定位成功的上报状态
			// Auto mode needs GPS on and a fix, and passive mode needs a chosen point, before the
			// confirmation dialog opens.
			if (flag_) {
				if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
					if (autoLatLng != null) {
						showReportLocationDialog();
					} else {
						showToastMsg("GPS正在定位中");
					}
				}else{
					showToastMsg("请先打开GPS");
				}
			} else {
				if (passiveLatLng != null) {
					showReportLocationDialog();
				} else {
					showToastMsg("请您先点击地图，选择一个上报位置");
				}
			}
			break;
		default:
			break;
		}

	}

	private void onMapLocation(LatLng point) {
		// Clearing every overlay first keeps at most one marker on the map; if the auto-mode
		// conversion returns null, the map is left empty.
		mBaiduMap.clear();
		if (flag_) {
			Map<String, Double> map = PositionUtil.gcj02_To_Bd09(point.latitude, point.longitude);
			if (map != null) {
				LatLng p = new LatLng(map.get("lat"), map.get("lot"));
				options = new MarkerOptions().position(p).icon(autoBdp);
				mBaiduMap.addOverlay(options);
				pointCenter(p);
			}
		} else {
			// 此时为被动定位，使用点击地图的原始坐标
			options = new MarkerOptions().position(point).icon(passiveBdp);
			mBaiduMap.addOverlay(options);
			pointCenter(point);
		}
	}

	private void pointCenter(LatLng point) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In auto mode the label reappears on every resume, still showing whatever text it was
		// last given.
		if (flag_) {
			location_ing_tv.setVisibility(View.VISIBLE);
		}
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, both marker bitmaps and the geocoder before the base class
		// finishes teardown.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (autoBdp != null) {
			autoBdp.recycle();
			autoBdp = null;
		}
		if (passiveBdp != null) {
			passiveBdp.recycle();
			passiveBdp = null;
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		super.onDestroy();
	}

	private void showReportLocationDialog() {
		String message;
		if (flag_) {
			message = "您确定要上报当前位置吗？";
		} else {
			message = "您确定选择当前位置吗？";
		}
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						reportLocation();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void reportLocation() {
		// Four fixed decimals, so for example 39.915123 becomes "39.9151".
		DecimalFormat df = new DecimalFormat("0.0000");
		address_ = "";
		Map<String, Double> map;
		if (flag_) {
			if (from_ == 10) {
				// 根据gps84转换后的坐标获取其地址
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(autoLatLng));
			}
			map = PositionUtil.gcj_To_Gps84(autoLatLng.latitude, autoLatLng.longitude);

		} else {
			if (from_ == 10) {
				// 根据百度地图坐标获取其地址
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(passiveLatLng));
			}
			// 转换为84坐标
			map = PositionUtil.bd09_to_wgs84(passiveLatLng.latitude, passiveLatLng.longitude);
		}
		// If the conversion returns null, nothing is sent and only a toast is shown.
		if (map != null) {
			// 上传保留小数点4位
			String lat = df.format(map.get("lat"));
			String lot = df.format(map.get("lot"));
			lat_ = lat;
			lot_ = lot;
			if (from_ == 10) {
				// 此种状态将结果发送给MeetingPublicActivity
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Map<String, String> _map = new HashMap<String, String>();
						_map.put("address", address_);
						_map.put("lat", lat_);
						_map.put("lot", lot_);
						if(MeetingPublicActivity.handler != null){
							Message msg = MeetingPublicActivity.handler.obtainMessage(7005, _map);
							MeetingPublicActivity.handler.sendMessage(msg);
						}else{
							showToastMsg("数据处理异常，请稍候再试");
						}
						finish();
					}
				}, 300);
				
			} else if (from_ == 0 || from_ == 1) {
				// 此种状态直接上报服务器
				showProgressDialog("正在上报数据，请稍候");
				// The reply is expected on handler, whose 7000 branch dismisses this progress
				// dialog.
				ServiceRequest.correctCustLocation(handler, userInfo_.getZongji(), custom_.getId(), lat, lot);
			}

		} else {
			showToastMsg("坐标转换异常，请稍后再试");
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result leaves address_ unchanged, which after the reset in
		// reportLocation is the empty string.
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				address_ = result.getAddress();
			}
		}
	}

	private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			// Returning false leaves POI taps unhandled here.
			return false;
		}

		@Override
		public void onMapClick(LatLng point) {
			// 被动上报位置时，记录点击的位置
			if (!flag_) {
				if (point != null) {
					passiveLatLng = point;
					onMapLocation(point);
					if (from_ == 10) {
						mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
					}
				}
			}
		}
	};
	
	private void initCenter(){
		// 获取当前位置，并移动到中心点
		LatLng ll = getLatLng();
		if (ll != null) {
			// Keeps a point already set from the bundle. Otherwise the current position becomes
			// the default pick, so passive mode can submit without a map tap.
			// Treats the listener's latitude and longitude as GCJ-02 before converting them for
			// the map.
			Map<String, Double> map = PositionUtil.gcj02_To_Bd09(ll.latitude, ll.longitude);
			if (map != null) {
				LatLng _ll = new LatLng(map.get("lat"), map.get("lot"));
				if (passiveLatLng == null) {
					passiveLatLng = _ll;
				}
				pointCenter(_ll);
			}
		}
	}
	
	/**
	 * Returns null until the listener holds a location, and passes its latitude and longitude on
	 * unconverted.
	 */
	private LatLng getLatLng(){
		LatLng ll = null;
	    if(myBDLocationnListener != null){
	    	if(myBDLocationnListener.bdlocation_ != null){
	    		ll = new LatLng(myBDLocationnListener.bdlocation_.getLatitude(), myBDLocationnListener.bdlocation_.getLongitude());
	    	}
	    }
		return ll;
	}

}
