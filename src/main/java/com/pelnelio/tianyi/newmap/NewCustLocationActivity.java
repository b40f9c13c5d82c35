/*
 * Shows one customer's position on a Baidu map and, once a GPS fix arrives, the device's own
 * position too. onCreate reads the customer from the intent and converts the stored coordinates to
 * BD-09 in initMapLocation. It then draws both markers through locationCenter, which every later
 * update also goes through. A static Handler receives location fixes, customer-position updates
 * and the toggle request from the location button. The fields curPoint_, custLatLng_,
 * isCustLocation_ and the button's label together decide which point the map centres on. The
 * Handler is cleared in onDestroy.
 */
package com.pelnelio.tianyi.newmap;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.activity.BaseActivity;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.PositionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:在地图上显示客户位置及当前位置
 * 
 */
public class NewCustLocationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_tv;
	private Button back_btn;
	private Button location_btn;
	private Button correct_location_btn = null;
	private Custom customer;
	private MapView mMapView;
	/**
	 * curPoint_ is the latest GPS fix in BD-09 and stays null until the first GPS-type result
	 * arrives. custLatLng_ is the customer position in BD-09 and is set in initMapLocation before
	 * the first draw.
	 */
	private LatLng curPoint_, custLatLng_;
	/**
	 * isCustLocation_ records whether the toggle last chose the customer view. isFirstGps_ flips
	 * to true once, on the first GPS fix, so the automatic switch to the current position happens
	 * only that one time.
	 */
	private boolean isCustLocation_ = true, isFirstGps_ = false;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mBitmapDescriptor,myBitmapDescriptor;
	/**
	 * The Handler is static so other components can post fixes and updates through getHandler().
	 * After onDestroy nulls it, getHandler() returns null.
	 */
	public static Handler handler;
	private OverlayOptions curTextOption,custTextOption,options;
	private LocationManager lm;

	/** 设置客户位置图标 */
	private void getCustMapIcon() {
		// Each known map_type string selects the drawable of the same name, and any other value
		// falls back to map_icon_1. The value must not be null, because equals is called on it
		// directly.
		String cust_map_icon = customer.getMap_type();
		if (cust_map_icon.equals("map_icon_1")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_1);
		} else if (cust_map_icon.equals("map_icon_2")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_2);
		} else if (cust_map_icon.equals("map_icon_3")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_3);
		} else if (cust_map_icon.equals("map_icon_4")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_4);
		} else if (cust_map_icon.equals("map_icon_5")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_5);
		} else if (cust_map_icon.equals("map_icon_6")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_6);
		} else if (cust_map_icon.equals("map_icon_7")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_7);
		} else if (cust_map_icon.equals("map_icon_8")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_8);
		} else if (cust_map_icon.equals("map_icon_9")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_9);
		} else if (cust_map_icon.equals("map_icon_101")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_101);
		} else if (cust_map_icon.equals("map_icon_102")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_102);
		} else if (cust_map_icon.equals("map_icon_103")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_103);
		} else if (cust_map_icon.equals("map_icon_104")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_104);
		} else if (cust_map_icon.equals("map_icon_105")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_105);
		} else if (cust_map_icon.equals("map_icon_106")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_106);
		} else if (cust_map_icon.equals("map_icon_107")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_107);
		} else if (cust_map_icon.equals("map_icon_108")) {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_108);
		} else {
			mBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created first so it exists before any fix can be posted. If receiveBundle
		// finds no customer it has already called finish(), and the early return keeps the setup
		// below from dereferencing a null customer.
		initHandler();
		receiveBundle();
		if (customer == null) {
			return;
		}
		initUi();
		initMap();
		// The customer icon must be loaded before locationCenter draws the markers.
		// initMapLocation supplies custLatLng_ and the current-position icon that locationCenter
		// also needs.
		getCustMapIcon();
		initMapLocation();

		// 显示客户位置
		locationCenter(0);
		
		// lm is obtained in initUi. When GPS is reported unavailable, a prompt dialog is shown and
		// 10003 is passed through to the dialog helper.
		if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
			DialogUtil
					.showOpenGPSAlertDialog(
							"\u5f53\u524d\u624b\u673aGPS\u5173\u95ed\uff0c"
									+ "\u8bf7\u6253\u5f00GPS\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f!",
							this, 10003);
		}		
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only fixes typed as GPS are used; other location types are ignored. The fix is
				// converted with gcj02_To_Bd09, whose result is read under the keys "lat" and
				// "lot". The button always names the view a press will switch to, so a label equal
				// to cust_location means the current position is in view and the map follows the
				// new fix.
				case 9008:
					// 当前定位结果，只处理GPS定位
					BDLocation bdl = (BDLocation) msg.obj;
					if (bdl != null && bdl.getLocType() == BDLocation.TypeGpsLocation) {
						Map<String, Double> bd = PositionUtil.gcj02_To_Bd09(bdl.getLatitude(), bdl.getLongitude());
						curPoint_ = new LatLng(bd.get("lat"), bd.get("lot"));
						String text = location_btn.getText().toString();
						// On the first fix the view moves to the current position, and the label
						// changes to offer the customer view.
						if (!isFirstGps_) {
							isFirstGps_ = true;
							isCustLocation_ = false;
							location_btn.setText(getResources().getString(
									R.string.cust_location));
							locationCenter(1);
						} else {
							if (text.equals(getResources().getString(
									R.string.cust_location))) {
								locationCenter(1);
							} else {
								locationCenter(0);
							}
						}
					}
					break;
				// A LatLng in msg.obj replaces the customer position, and the map recentres on the
				// customer whatever view was active.
				case 100:
					// 客户位置更新
					if (msg.obj != null) {
						custLatLng_ = (LatLng) msg.obj;
						locationCenter(0);
					}
					break;
				// Sent by location_btn. For example, with both points known and isCustLocation_
				// true, it becomes false, the label reads cust_location and the map centres on
				// curPoint_.
				case 7048:
					// 在客户位置与当前位置之间切换
					if (curPoint_ != null && custLatLng_ != null) {
						isCustLocation_ = !isCustLocation_;
						if (isCustLocation_) {
							location_btn.setText(getResources().getString(
									R.string.current_location));
							locationCenter(0);
						} else {
							location_btn.setText(getResources().getString(
									R.string.cust_location));
							locationCenter(1);
						}
					} else if (custLatLng_ != null) {
						location_btn.setText(getResources().getString(
								R.string.cust_location));
						locationCenter(0);
					}
					break;
				}
			}

		};
	}

	public static Handler getHandler() {
		return handler;
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The customer is expected as a Serializable extra under the key "custom".
			customer = (Custom) bundle.getSerializable("custom");
		}
		if (customer == null) {
			finish();
		}
	}

	private void initUi() {
		setContentView(R.layout.custom_location);
		lm = (LocationManager) getSystemService(NewCustLocationActivity.LOCATION_SERVICE);
		title_tv = (TextView) findViewById(R.id.title_tview);
		if (!TextUtils.isEmpty(customer.getName())) {
			title_tv.setText(customer.getName());
		}
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		location_btn = (Button) findViewById(R.id.location_btn);
		location_btn.setOnClickListener(this);
		correct_location_btn = (Button) findViewById(R.id.correct_location_btn);
		correct_location_btn.setOnClickListener(this);
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	/** 按坐标协议把客户坐标转换为百度坐标 */
	private void initMapLocation() {
		Map<String, Double> map;
		// Protocol "2" is converted from GCJ-02, "0" is used unchanged, and any other value is
		// treated as WGS-84. Double.parseDouble throws for a null or non-numeric latitude or
		// longitude.
		if (customer.getCoordinate_protocol().equals("2")) {
			map = PositionUtil.gcj02_To_Bd09(
					Double.parseDouble(customer.getLat()),
					Double.parseDouble(customer.getLot()));
		} else if(customer.getCoordinate_protocol().equals("0")){
			map = new HashMap<String, Double>();
			map.put("lat", Double.parseDouble(customer.getLat()));
			map.put("lot", Double.parseDouble(customer.getLot()));
		} else {
			map = PositionUtil.wgs84_to_bd09(
					Double.parseDouble(customer.getLat()),
					Double.parseDouble(customer.getLot()));
		}
		if (map != null) {
			custLatLng_ = new LatLng(map.get("lat"), map.get("lot"));
		}
		if (custLatLng_ == null) {
			showToastMsg("暂无位置信息");
			finish();
		}
		
		myBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.routemark_red);
		custTextOption = new TextOptions()
			.fontSize(26)
			.fontColor(Color.BLACK).text(getResources().getString(R.string.current_location))
			.typeface(Typeface.DEFAULT_BOLD)
			.zIndex(8)
			.position(custLatLng_);
		// This first pan is followed at once by locationCenter(0) in onCreate, which clears the
		// map and redraws it.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(custLatLng_);
		mBaiduMap.animateMapStatus(u);
	}

	/** 重绘标记，type为0时以客户位置为中心，否则以当前位置为中心 */
	private void locationCenter(int type) {
		// clear() removes every overlay, so each call is a full redraw of both markers and their
		// labels. Type 0 needs custLatLng_ and any other type needs curPoint_ to be non-null,
		// which the callers check first.
		mBaiduMap.clear();
		if (curPoint_ != null) {
			options = new MarkerOptions().position(curPoint_)
					.icon(myBitmapDescriptor);
			mBaiduMap.addOverlay(options);
			
			curTextOption = new TextOptions()
			.fontSize(26)
			.fontColor(Color.BLACK).text(getResources().getString(R.string.current_location))
			.typeface(Typeface.DEFAULT_BOLD)
			.zIndex(8)
			.position(curPoint_);
			mBaiduMap.addOverlay(curTextOption);
			
		}
		if (custLatLng_ != null) {
			options = new MarkerOptions().position(custLatLng_)
					.icon(mBitmapDescriptor);
			mBaiduMap.addOverlay(options);
			
			custTextOption = new TextOptions()
			.fontSize(26)
			.fontColor(Color.BLACK).text(getResources().getString(R.string.cust_location))
			.typeface(Typeface.DEFAULT_BOLD)
			.zIndex(8)
			.position(custLatLng_);
			mBaiduMap.addOverlay(custTextOption);
		}
		
		MapStatusUpdate u;
		if (type == 0) {
			u = MapStatusUpdateFactory.newLatLng(custLatLng_);
		} else {
			u = MapStatusUpdateFactory.newLatLng(curPoint_);
		}
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.location_btn:
			handler.sendEmptyMessage(7048);
			break;
		// The correction screen receives from=0 and the customer under the key "bean".
		case R.id.correct_location_btn:
			Bundle bundle = new Bundle();
			bundle.putInt("from", 0);
			bundle.putSerializable("bean", customer);
			jumpToPage(ModifyLocationActivity.class, bundle, false);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * The map view is torn down before the icon bitmaps are recycled. The static handler is nulled
	 * so messages can no longer reach this instance.
	 */
	@Override
	protected void onDestroy() {		
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		
		if (mBitmapDescriptor != null) {
			mBitmapDescriptor.recycle();
			mBitmapDescriptor = null;
		}
		if (myBitmapDescriptor != null) {
			myBitmapDescriptor.recycle();
			myBitmapDescriptor = null;
		}
		if (handler != null) {
			handler = null;
		}
		super.onDestroy();
	}
}
