/*
 * Draws a track of stored positions on a Baidu map, with tappable markers that show details in a
 * toast. receiveBundle collects the route, contact, optional meeting and title. initUi then has
 * initLoadPoints convert every point from WGS-84 to BD-09, add markers and labels, and join the
 * points with a red polyline. Marker taps map back to route entries by position in mMarkerList_.
 * If there are no points, the screen closes right after setup.
 */
package com.pelnelio.tianyi.newmap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.MeetingBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.PositionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述:在地图上显示位置及轨迹
 * 
 */
public class NewLocationMapActivity extends Activity implements View.OnClickListener {
	private TextView title_tv;
	private Button back_btn;
	private MapView mMapView;
	private ContactInfo currentContact;
	/**
	 * Replaced in initLoadPoints by the converted list, so after setup it holds BD-09 coordinates.
	 */
	private ArrayList<JingWeiDu> routePoints;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mBitmapDescriptor,sBitmapDescriptor,eBitmapDescriptor;
	private MeetingBean meetingBean_ = null;
	/**
	 * The entry at index i is the marker for routePoints index i, and showPointTip relies on that
	 * alignment.
	 */
	private List<Marker> mMarkerList_ = new ArrayList<Marker>();
	private LatLng[] gPoints;
	private int from_ = 0;
	private String title_ = "位置";
	private BaiduMap.OnMarkerClickListener markListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// The tapped marker's list position picks the route entry whose details are shown.
			if (mMarkerList_.contains(marker)) {
				int index = mMarkerList_.indexOf(marker);
				showPointTip(index);
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();
	}

	@SuppressWarnings("unchecked")
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing "from" and "title" extras fall back to 0 and "位置", and a missing
			// "MeetingBean" leaves meetingBean_ null.
			from_ = bundle.containsKey("from") ? bundle.getInt("from") : 0;
			routePoints = (ArrayList<JingWeiDu>) bundle.getSerializable("routePoints");
			currentContact = (ContactInfo) bundle.getSerializable("selContact");
			title_ = bundle.containsKey("title") ? bundle.getString("title") : "位置";
			meetingBean_ = (MeetingBean) (bundle.containsKey("MeetingBean") ? bundle
					.getSerializable("MeetingBean") : null);
		}
	}

	private void initUi() {
		setContentView(R.layout.activity_new_location_map);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.routemark);		
		// gPoints is filled by initLoadPoints, so the length check below must come after it. The
		// routePoints extra must be present, because getList reads its size directly.
		initLoadPoints();
		mBaiduMap.setOnMarkerClickListener(markListener);
		
		if(gPoints.length > 0){
			// The camera opens at zoom 16 on the first point, which is the one drawn as the end.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(gPoints[0], 16);
			mBaiduMap.animateMapStatus(u);
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/** 绘制轨迹点：第一个点为终点，最后一个点为起点 */
	private void initLoadPoints() {
		routePoints = getList();
		gPoints = getPoints(routePoints);
		LogUtil.showLog(getClass(), "gPoints.size===>" + gPoints.length);
		OverlayOptions options;
		OverlayOptions textOption = null;
		// For three points, index 0 gets the end icon and "终点" label, index 2 gets the start icon
		// and "起点" label, and index 1 gets the plain route icon. The polyline then joins 0, 1 and
		// 2 in list order.
		if (gPoints.length > 1) {
			sBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.routemarkstart);
			eBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.routemarkend);
			
			List<LatLng> pts = new ArrayList<LatLng>();
			int i;
			for (i = 0; i < gPoints.length; i++) {
				pts.add(gPoints[i]);
			}
			for (i = 0; i < gPoints.length; i++) {
				if (i == 0) {
					options = new MarkerOptions().position(gPoints[0]).icon(eBitmapDescriptor);
					textOption = new TextOptions()
					.fontSize(26)
					.fontColor(Color.BLACK).text("终点")
					.typeface(Typeface.DEFAULT_BOLD)
					.zIndex(8)
					.position(gPoints[0]);
				} else if (i == gPoints.length - 1) {
					options = new MarkerOptions().position(gPoints[gPoints.length - 1]).icon(sBitmapDescriptor);
					textOption = new TextOptions()
					.fontSize(26)
					.fontColor(Color.BLACK).text("起点")
					.typeface(Typeface.DEFAULT_BOLD)
					.zIndex(8)
					.position(gPoints[gPoints.length - 1]);
				}else {
					options = new MarkerOptions().position(gPoints[i]).icon(mBitmapDescriptor);
				}				
				// Every marker is added to mMarkerList_, the two ends included, so list positions
				// stay equal to route indices.
				Marker marker = (Marker) mBaiduMap.addOverlay(options);
				if(i == 0 || i == gPoints.length -1){
					mBaiduMap.addOverlay(textOption);
				}
				mMarkerList_.add(marker);
			}
			options = new PolylineOptions().width(5).color(Color.RED)
					.points(pts);
			mBaiduMap.addOverlay(options);
		} else if (gPoints.length == 1) {
			options = new MarkerOptions().position(gPoints[0]).icon(mBitmapDescriptor);
			Marker marker = (Marker) mBaiduMap.addOverlay(options);
			mMarkerList_.add(marker);
		}
	}

	private void showPointTip(int index) {
		// The date and type stay empty when no route is loaded.
		String date = "";
		String type = "";
		if (routePoints != null && routePoints.size() > 0) {
			date = routePoints.get(index).getDate();
			type = routePoints.get(index).getType();
			// Types "20" and "21" are shown as GPS, "22" and "23" as base station, and any other
			// value is shown as it is.
			if(type.equals("20")||type.equals("21"))
				type="GPS定位";
			else if(type.equals("22")||type.equals("23"))
				type="基站定位";
		}
		if (currentContact != null) {
			String info = "";
			// With from_ equal to 1 and a meeting supplied, meeting details are shown instead of
			// the point's date and type. No toast appears at all without a contact.
			if (from_ == 1 && meetingBean_ != null) {
				info = "会议名称：" + meetingBean_.getMeeting_title()
						+ "\n开始时间：" + meetingBean_.getStime()
						+ "\n结束时间：" + meetingBean_.getEtime() + "\n发布人："
						+ meetingBean_.getPublisher() + "\n发布人手机号："
						+ meetingBean_.getPhone();
			} else {
				info = "姓名:" + currentContact.getXingming() + "\n手机号码:"
						+ currentContact.getPhone() + "\n日期:" + date+ "\n定位方式:" + type;
			}
			showToast(info);
		}
	}

	private LatLng[] getPoints(ArrayList<JingWeiDu> pointList) {
		LatLng[] tempPoints = new LatLng[pointList.size()];
		for (int i = 0; i < pointList.size(); i++) {
			// Weidu is used as latitude and jingdu as longitude. The array keeps the list's order
			// and length.
			double lat = pointList.get(i).getWeidu();
			double lot = pointList.get(i).getJingdu();
			LogUtil.showLog(getClass(), "lat===>" + lat + "  lot===>" + lot);
			tempPoints[i] = new LatLng(lat, lot);
		}
		return tempPoints;
	}

	/** 把轨迹点从WGS84坐标转换为百度坐标 */
	private ArrayList<JingWeiDu> getList() {
		// The beans are changed in place, so each point must pass through here only once, or it
		// would be converted twice. A point whose conversion returns null is left out of the
		// result.
		ArrayList<JingWeiDu> list = new ArrayList<JingWeiDu>();
		for (int i = 0; i < routePoints.size(); i++) {
			JingWeiDu bean = routePoints.get(i);
			LogUtil.showPrint("wgs84_to_bd09前纬度：" + bean.getWeidu() + "经度："
					+ bean.getJingdu());
			Map<String, Double> map = PositionUtil.wgs84_to_bd09(
					bean.getWeidu(), bean.getJingdu());
			LogUtil.showPrint("wgs84_to_bd09后纬度："
					+ String.valueOf(map.get("lat")) + "经度："
					+ String.valueOf(map.get("lot")));
			if (map != null) {
				bean.setJingdu(map.get("lot"));
				bean.setWeidu(map.get("lat"));
				list.add(bean);
			}
		}
		return list;
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed first, and the three icon bitmaps are recycled after the
		// activity's own teardown.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		if (mBitmapDescriptor != null) {
			mBitmapDescriptor.recycle();
			mBitmapDescriptor = null;
		}
		if (sBitmapDescriptor != null) {
			sBitmapDescriptor.recycle();
			sBitmapDescriptor = null;
		}
		if (eBitmapDescriptor != null) {
			eBitmapDescriptor.recycle();
			eBitmapDescriptor = null;
		}
	}
}
