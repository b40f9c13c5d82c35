/*
 * Bridges the location SDK's callbacks to several screens' static Handlers. One shared instance,
 * built by getBDLocationListener, sets up the application's LocationClient for high-accuracy
 * GCJ-02 fixes with an address every 30 seconds, and registers itself as that client's listener.
 * Callers then start or refresh fixes with startLocation or updateLocation, and stop with
 * removeListener. Each result is kept in bdlocation_, and GPS or network results are forwarded as
 * Handler messages to whichever screens currently expose a non-null handler.
 */
package com.pelnelio.tianyi.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.activity.AttendanceReportActivity;
import com.pelnelio.tianyi.activity.CustVisitBeginActivity;
import com.pelnelio.tianyi.activity.CustomReportActivity;
import com.pelnelio.tianyi.activity.CustomReportDetailOperateActivity;
import com.pelnelio.tianyi.activity.PatrolNormalReportActivity;
import com.pelnelio.tianyi.activity.PatrolReportTroubleActivity;
import com.pelnelio.tianyi.activity.PersonalNavActivity;
import com.pelnelio.tianyi.activity.TakePhotoReportActivity;
import com.pelnelio.tianyi.activity.TaskAllocateReportActivity;
import com.pelnelio.tianyi.newmap.ModifyLocationActivity;
import com.pelnelio.tianyi.utils.LogUtil;

public class MyBDLocationListener implements BDLocationListener {

	/**
	 * Single shared instance, created lazily on the first getBDLocationListener call.
	 */
	private static MyBDLocationListener mBDLocationListener = null;
	/**
	 * Taken from the application in the constructor, so every user of this listener drives the
	 * same client; it stays null when no application instance is obtained.
	 */
	public LocationClient mLocationClient = null;

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy; // 高精度

	private String tempcoor = "gcj02";

	/**
	 * Scan span in milliseconds: 30000 ms means the client reports a fix every 30 seconds once it
	 * is started.
	 */
	private int span_time_ = 30000;
	private boolean is_need_address = true;

	private EsurfingApplication storageApp = null;
	/**
	 * Latest non-null result from onReceiveLocation, stored whatever its location type.
	 */
	public BDLocation bdlocation_;

	/**
	 * initLocation runs only when the application instance is present, because it writes options
	 * to the client obtained from it.
	 */
	public MyBDLocationListener(Context mContext) {
		this.storageApp = (EsurfingApplication) mContext
				.getApplicationContext();
		if (storageApp != null) {
			mLocationClient = storageApp.getmLocationClient();
			initLocation();
		}
	}

	/**
	 * The first call builds the instance and registers it on the client; later calls ignore the
	 * context and return the same instance. The client is not started here, so a caller still
	 * needs startLocation or updateLocation before any result arrives.
	 */
	public static MyBDLocationListener getBDLocationListener(Context mContext) {
		if (mBDLocationListener == null) {
			mBDLocationListener = new MyBDLocationListener(mContext);
			mBDLocationListener.startListener();
		}
		return mBDLocationListener;
	}

	public void startLocation() {
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * If the client is already running, requestLocation asks for an extra fix now; otherwise start
	 * begins the periodic 30-second fixes set in initLocation.
	 */
	public void updateLocation() {
		if (mLocationClient != null) {
			LogUtil.showPrint("mLocationClient.isStarted()"
					+ mLocationClient.isStarted());
			if (mLocationClient.isStarted()) {
				LogUtil.showPrint("mLocationClient.requestLocation()请求定位");
				// 请求定位
				mLocationClient.requestLocation();
			} else {
				LogUtil.showPrint("mLocationClient..start()");
				mLocationClient.start();
			}
		}
	}

	/**
	 * Precondition: mLocationClient is non-null; the constructor checks the application before
	 * calling this.
	 */
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();

		// 设置定位模式
		option.setLocationMode(tempMode);

		option.setOpenGps(true);// 设置是否使用gps

		// 设置返回的定位结果坐标系
		option.setCoorType(tempcoor);

		// 设置发起定位请求的时间间隔
		option.setScanSpan(span_time_);
		// 设置是否需要位置相关地址
		option.setIsNeedAddress(is_need_address);

		mLocationClient.setLocOption(option);

	}

	/**
	 * 注册定位监听
	 */
	public void startListener() {
		// getBDLocationListener calls this once, when it creates the instance.
		mLocationClient.registerLocationListener(this);
	}

	/**
	 * 停止定位，同时注销监听
	 */
	public void removeListener() {

		// The singleton field keeps this instance, so a later getBDLocationListener call returns
		// it without registering it again; startListener must be called to receive results once
		// more.
		stopLocation();
		mLocationClient.unRegisterLocationListener(this);

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// Stored before the type check, so bdlocation_ also changes for results that trigger
			// no notification.
			bdlocation_ = location;

			// Type 61 reaches both notice methods, 161 only the network notice, and any other type
			// notifies no screen.
			switch (location.getLocType()) {
			// GPS定位结果
			case 61:
				noticeLocationSuccess();
				noticeLocationSuccess(location);
				break;
			// 网络定位结果
			case 161:
				noticeWangLuoLocation();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 通知定位成功
	 */
	private void noticeLocationSuccess() {
		// 发送签到上下班定位成功
		Handler attHandler = AttendanceReportActivity
				.getAttendanceReportHandler();
		// Each screen's handler is fetched from a static getter or field and skipped when null;
		// these messages carry only code 9008 and no location object.
		if (attHandler != null) {
			attHandler.sendEmptyMessage(9008);
		}
		// 发送拍照返回定位成功
		Handler photoHandler = TakePhotoReportActivity.getPhotoReportHandler();
		if (photoHandler != null) {
			LogUtil.showPrint("noticeLocationSuccess()执行TakePhotoReportActivity.getPhotoReportHandler()");
			photoHandler.sendEmptyMessage(9008);
		}
		// 发送报备返回定位成功
		Handler newCustomerHandler = CustomReportActivity.handler;
		if (newCustomerHandler != null) {
			newCustomerHandler.sendEmptyMessage(9008);
		}
		// 发送修改客户返回定位成功
		Handler modifyCustomerHandler = CustomReportDetailOperateActivity.handler;
		if (modifyCustomerHandler != null) {
			modifyCustomerHandler.sendEmptyMessage(9008);
		}
		// 发送巡查上报、隐患上报定位成功: the handler getters these screens keep for it had no caller.
		Handler patrolHandler = PatrolNormalReportActivity.getPatrolPointHandler();
		if (patrolHandler != null) {
			patrolHandler.sendEmptyMessage(9008);
		}
		Handler troubleHandler = PatrolReportTroubleActivity.getPatrolTroublePointHandler();
		if (troubleHandler != null) {
			troubleHandler.sendEmptyMessage(9008);
		}
	}

	/**
	 * 通知定位成功后传递定位成功的数据
	 * 
	 * @param location
	 */
	private void noticeLocationSuccess(BDLocation location) {
		// 发送个人导航返回定位成功
		Handler personalNavHandler = PersonalNavActivity
				.getPersonalNavHandler();
		Message msg;
		if (personalNavHandler != null) {
			// obtainMessage puts the BDLocation in the message's obj field, so these receivers get
			// the fix itself along with code 9008.
			msg = personalNavHandler.obtainMessage(9008, location);
			personalNavHandler.sendMessage(msg);
		}
		// 发送报备返回定位成功
		Handler newCustomerHandler = CustomReportActivity.handler;
		if (newCustomerHandler != null) {
			msg = newCustomerHandler.obtainMessage(9008, location);
			newCustomerHandler.sendMessage(msg);
		}
		// 发送拜访开始返回定位成功
		Handler custVisitBeginHandler = CustVisitBeginActivity
				.getCustVisitBeginActivityHandler();
		if (custVisitBeginHandler != null) {
			msg = custVisitBeginHandler.obtainMessage(9008, location);
			custVisitBeginHandler.sendMessage(msg);
		}
		// 发送任务单返回定位成功
		Handler taskAllocateReportHanlder = TaskAllocateReportActivity
				.getHandler();
		if (taskAllocateReportHanlder != null) {
			msg = taskAllocateReportHanlder.obtainMessage(9008, location);
			taskAllocateReportHanlder.sendMessage(msg);
		}
		// 修改位置定位成功发送
		Handler modifyLocationHandler = ModifyLocationActivity.getHandler();
		if (modifyLocationHandler != null) {
			msg = modifyLocationHandler.obtainMessage(9008, location);
			modifyLocationHandler.sendMessage(msg);
		}
	}

	/**
	 * 通知网络定位结果
	 */
	private void noticeWangLuoLocation() {
		// Network results go only to the location-modifying screen, with code 101 and no location
		// attached.
		Handler modifyLocationHandler = ModifyLocationActivity.getHandler();
		if (modifyLocationHandler != null) {
			modifyLocationHandler
					.sendEmptyMessage(101);
		}
	}

}
