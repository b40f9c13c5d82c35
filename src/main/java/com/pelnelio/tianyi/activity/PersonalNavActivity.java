/*
 * Shows a Baidu map of the device's GPS position with a satellite-count label, optionally keeping
 * the camera centred on each fix. onCreate builds the views, then the static handler, then
 * registers a GpsStatus listener and starts MyBDLocationListener. That order is needed because the
 * handler touches the views and must exist before location work can post to it. A what of 9008 on
 * the handler carries a BDLocation, which onMapViewLocation uses only for GPS-type fixes. A Timer
 * checks fix freshness and posts 7000 or 7001 so that label changes happen on the handler's
 * thread. onDestroy unregisters the listener, cancels the timer and clears the static handler.
 */
package com.pelnelio.tianyi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.PositionUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人导航 
 * 个人定位，可自动居中到当前位置，并显示卫星数
 *
 */

public class PersonalNavActivity extends Activity {
	private TextView title_tv = null;

	private Button btn_back;

	/**
	 * Static so getPersonalNavHandler can give other code this screen's handler; null before
	 * initHandler and after onDestroy.
	 */
	private static Handler handler = null;

	private TextView locationing;
	
	private Button current_location_btn,location_set_btn;
	private TextView current_location_text;

	/**
	 * Last location received through a 9008 message; stays null until then, which blocks the
	 * centre toggle.
	 */
	private BDLocation curBDLocation_;
	private MyBDLocationListener myBDLocationListener;
	/**
	 * Time of the latest GPS-type fix as converted by DateUtil.stringToDate; 0 until the first
	 * one.
	 */
	private long locationedTime;
	private MapView mMapView;
	private LocationManager lm = null;
	private BaiduMap mBaiduMap;
	/**
	 * When false, fixes still update stored state but the map marker and camera are not touched.
	 */
	private boolean isNeedCenter_ = true;
	
	private Timer timer = new Timer();
	
	/**
	 * Set by the first non-null 9008 location; gates both the satellite-count text and camera
	 * panning.
	 */
	private boolean gpsFlag_ = false;

	
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			// The listener can fire only after initData assigns lm, but this guards the null case.
			if (lm == null) {
				return;
			}


				GpsStatus status = lm.getGpsStatus(null);
				String gpsStatusString = updateGpsStatus(event, status);
				// Until a fix arrives the label keeps its searching text instead of the count.
				if(gpsFlag_){
				    if(locationing != null){
				       locationing.setText(gpsStatusString);
				    }				    
				}

		}
	};
	private String updateGpsStatus(final int event, GpsStatus status) {
		int satellitesCount = 0;

		String strGpsStatus = "\u536b\u661f\u6570\uff1a";
		if (status != null) {
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> it = status.getSatellites().iterator();
			// Counts the satellites reported by GpsStatus, stopping once the count passes
			// getMaxSatellites.
			while (it.hasNext() && satellitesCount <= maxSatellites) {
				it.next();
		        satellitesCount++;
			}
		}
		strGpsStatus += satellitesCount;

		return strGpsStatus;
	}
	
	/**
	 * Runs on the Timer's own thread, so it only sends messages and leaves all view changes to the
	 * handler.
	 */
	private TimerTask locationIsUpdate = new TimerTask() {
		
		@Override
		public void run() {
			// If the freshness check on locationedTime fails and GPS is on, 7000 shows the
			// searching text; in every other case 7001 just makes the label visible.
			if(!DateUtil.IsValid(locationedTime, 5)){
				if(GpsBaseStationLocationUtil.isGPSAvalible(lm)){
					handler.sendEmptyMessage(7000);
				}else{
					handler.sendEmptyMessage(7001);
				}
			}else{
				handler.sendEmptyMessage(7001);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		initHandler();
		initData();
		if(!GpsBaseStationLocationUtil.isGPSAvalible(lm)){
			showOpenGPSAlertDialog();
		}
		// First check 2 seconds after creation, then every 60 seconds.
		timer.schedule(locationIsUpdate, 2000 ,60 * 1000);
	}

	/**
	 * 百度地图自动定位
	 */
	private void onMapViewLocation(BDLocation location){
		if (location != null) {
			// Non-GPS fixes are only logged and leave locationedTime and the map unchanged.
			if(location.getLocType() == BDLocation.TypeGpsLocation){
				if(null != myBDLocationListener ){
				  myBDLocationListener.bdlocation_ = location;
				}
				locationedTime = DateUtil.stringToDate(location.getTime());
				if(isNeedCenter_){
				   onMapLocation(location);
				}
				// After a GPS fix, 7001 makes the label visible without changing its text.
				handler.sendEmptyMessage(7001);
			}else{
				LogUtil.showLog(PersonalNavActivity.class, "\u5f53\u524d\u4f4d\u7f6e\u4fe1\u606f\u4e0d\u662fGPS");
			}
		}

	}

	
	/**
	 * 获取handler
	 * @return
	 */
	public static Handler getPersonalNavHandler(){
		return handler;
	}

	@Override
	protected void onDestroy() {
		if (lm != null) {
			lm.removeGpsStatusListener(statusListener);
		}
		mMapView.onDestroy();
		// From here getPersonalNavHandler returns null.
		handler = null;
		if (timer != null) {
			if(locationIsUpdate != null){
				// The task and timer are both cancelled so no further runs post to the cleared
				// handler.
				locationIsUpdate.cancel();
				locationIsUpdate = null;
			}
		    timer.cancel();
		    timer = null;
		}
		super.onDestroy();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initUi() {
		setContentView(R.layout.activity_personal_nav);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15f).build()));


		locationing = (TextView) findViewById(R.id.locationing);
		
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("\u4e2a\u4eba\u5bfc\u822a");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		current_location_btn = (Button) findViewById(R.id.current_location_btn);
		current_location_text = (TextView) findViewById(R.id.current_location_text);
		current_location_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curBDLocation_ != null) {
					// Switching centring on recentres at once using the stored fix, which also
					// refreshes locationedTime.
					isNeedCenter_ = !isNeedCenter_;
					if(isNeedCenter_){
						current_location_btn.setText(PersonalNavActivity.this.getResources().getString(R.string.cancle_center));
						onMapViewLocation(curBDLocation_);
					}else{
						current_location_btn.setText(PersonalNavActivity.this.getResources().getString(R.string.auto_center));
					}
				}else{
					Toast.makeText(PersonalNavActivity.this, "\u6b63\u5728\u536b\u661f\u5b9a\u4f4d\u4e2d...", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		//点这个按钮可以开启gps,调用系统的设置
		location_set_btn = (Button) findViewById(R.id.location_set_btn);
		location_set_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GpsBaseStationLocationUtil.openGPSSettingWindow(PersonalNavActivity.this, 10003);
			}
		});
		
	}

	private void initData() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.addGpsStatusListener(statusListener);
		myBDLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		if(myBDLocationListener != null){
			myBDLocationListener.startLocation();
		}
	}

	private void initHandler(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {					
                    case 9008:							
						LogUtil.showLog(getClass(), "---\u4e2a\u4eba\u5bfc\u822a---GPS_LOCALIZED_SUCCESS");
						BDLocation bd = (BDLocation) msg.obj;
						if(bd != null){
							curBDLocation_ = bd;
							gpsFlag_ = true;
							onMapViewLocation(curBDLocation_);
						}
						break;
					case 7000:
					// 搜索卫星
					{
						locationing.setText("\u641c\u7d22\u536b\u661f...");
						locationing.setVisibility(View.VISIBLE);
						break;
					}	
					
					case 7001:{
						locationing.setVisibility(View.VISIBLE);
						break;
					}	
					case 7048:{
						
						String str = current_location_text.getText().toString();
						// Any text other than the cancel string is replaced by it, so the label
						// flips between the two strings.
						if(str.equals(getString(R.string.cancle_center))){
							current_location_text.setText(getString(R.string.auto_center));
						}else{
							current_location_text.setText(getString(R.string.cancle_center));
						}	
						
						break;
					}	
					default:
						break;
				}
			}
		};
	}
	
	private void showOpenGPSAlertDialog(){
		String message = "\u5f53\u524d\u624b\u673aGPS\u5173\u95ed\uff0c\u8bf7\u6253\u5f00GPS\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f!";
		new AlertDialog.Builder(this)   
		.setMessage(message)   
		.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				GpsBaseStationLocationUtil.openGPSSettingWindow(PersonalNavActivity.this, 10003);
			}
		})   
		.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PersonalNavActivity.this.finish();	
			}
		})   
		.create().show();  
	}


	private void onMapLocation(BDLocation location){
		if(location == null || mMapView == null){
			return;
		}
		
		// Converts GCJ-02 coordinates to BD-09 for the Baidu map; the result map uses the keys
		// "lat" and "lot".
		Map<String,Double> map = PositionUtil.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
		  MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100)
			.latitude(map.get("lat"))
			.longitude(map.get("lot"))
			.build();
		mBaiduMap.setMyLocationData(locData);
		
		// The marker is always updated, but the camera pans only after a 9008 fix while the GPS
		// provider is available.
		if(gpsFlag_ && GpsBaseStationLocationUtil.isGPSAvalible(lm)){
			  LatLng ll = new LatLng(map.get("lat"),map.get("lot"));
			  MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			  mBaiduMap.animateMapStatus(u);
		}
	}
}
