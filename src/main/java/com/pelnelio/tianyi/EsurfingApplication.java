/*
 * Application subclass that keeps a static reference to itself, starts the Baidu map SDK and
 * location client, picks the storage root and creates its working folders. It also holds session
 * state: access token, current UserInfo, IMSI, server URL and the simulate flag. Other code
 * reaches this through getApplication() and the static path fields, which have their final values
 * only after onCreate has run init.
 */
package com.pelnelio.tianyi;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.exception.CrashHandlerException;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

public class EsurfingApplication extends Application {
	/**
	 * Set in onCreate, so getApplication returns null before that.
	 */
	private static EsurfingApplication instance_ = null;

	private MyLocationListener locationLister = null;
	private MyBDLocationListener baiDuLocationListener = null;
	public static String SERVICE_URL_ = "";
	private String access_token_;
	/**
	 * Default at class load. init may replace it, and the four derived paths are built from
	 * whatever value it holds at that moment.
	 */
	public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tianyi/";
	public static String TEMP_PIC_PATH;
	public static String TEMP_FILE_PATH;
	public static String WORK_DAILY_CACHE;
	public static String CACHE_ATTACH_PATH;
	/**
	 * 60 * 1000 ms is one minute.
	 */
	public static long CACHE_DURATION = 60 * 1000;

	/* 百度地图 */
	public LocationClient mLocationClient;

	private String imsi_;
	@Override
	public void onCreate() {
		super.onCreate();
		instance_ = this;
		// The SDK is initialised before the LocationClient is built.
		SDKInitializer.initialize(this);
		mLocationClient = new LocationClient(getApplicationContext());
		init();
		setUserInfo(new UserInfo());
		// Starts empty so that the first getAccess_token_ call loads the token from preferences.
		access_token_ = "";
	}


	public static EsurfingApplication getApplication() {
		return instance_;
	}


	/**
	 * When the field is empty, it is reloaded from the access_token preference. The setter below
	 * only changes the value held in memory.
	 */
	public String getAccess_token_() {
		if (StringUtils.isEmpty(access_token_)) {
			LogUtil.showPrint("token被清空");
			access_token_ = PreferencesManager.getInstance().getString("access_token", "");
			LogUtil.showPrint("token：" + access_token_);
		}
		return access_token_;
	}

	public void setAccess_token_(String access_token_) {
		LogUtil.showPrint("设置token" + access_token_);
		this.access_token_ = access_token_;
	}

	private String serverurl;

	public String getServerurl() {
		return serverurl;
	}
	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

    private void init(){      
		if (!FileUtils.isSDExist()) {
			// Used when FileUtils.isSDExist reports no SD card; the path comes from the media
			// library.
			ROOT_PATH = getVirtualSdcardPath() + "/tianyi/";
		}
		TEMP_PIC_PATH = ROOT_PATH + "temp_pic/";
		TEMP_FILE_PATH = ROOT_PATH + "temp_file/";
		WORK_DAILY_CACHE = ROOT_PATH + "work_daily_cache/";
		CACHE_ATTACH_PATH = ROOT_PATH + "cache_attach/";
		// The root is created before its subfolders.
		FileUtils.createDir(ROOT_PATH);
		FileUtils.createDir(TEMP_PIC_PATH);
		FileUtils.createDir(TEMP_FILE_PATH);
		FileUtils.createDir(WORK_DAILY_CACHE);
		FileUtils.createDir(CACHE_ATTACH_PATH);
    }

	/**
	 * 根据媒体库中第一张图片的路径取存储根路径，取不到时返回 /mnt/sdcard2
	 */
	public String getVirtualSdcardPath() {
		String _path = "";
		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		if (!_path.equals("")) {
			// Keeps the first two path segments of the first image. Example:
			// /storage/sdcard1/DCIM/a.jpg gives rootPath sdcard1/DCIM/a.jpg, childPath sdcard1 and
			// the result /storage/sdcard1. For /x/a.jpg there is no further slash, so the result
			// is /mnt/sdcard2.
			String _rootPath = _path.substring(_path.indexOf("/", 1) + 1);
			if (_rootPath.indexOf("/") < 0) {
				_path = "/mnt/sdcard2";
			} else {
				String _childPath = _rootPath.substring(0, _rootPath.indexOf("/"));
				_path = _path.substring(0, _path.indexOf("/", 1) + 1) + _childPath;
			}
		}else{
			_path="/mnt/sdcard2";
		}
		return (_path);
	}
	

	private void catchException() {
		CrashHandlerException crashHandler = CrashHandlerException.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 当前登录的用户资料
	 */
	private UserInfo userInfo ;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	
	
	/**
	 * 获取位置监听器
	 */
	public MyLocationListener getLocationLister() {
		// Created on the first call, then the same instance is reused.
		if (locationLister == null) {
			locationLister = MyLocationListener.getLocationListener(getApplicationContext());
		}
		return locationLister;
	}
	public MyBDLocationListener getBaiDuLocationListener(){
		// Created and started only on the first call. Later calls return the listener that is
		// already running.
		if (baiDuLocationListener==null) {
			 LogUtil.showLog(EsurfingApplication.class,"baiDuLocationListener==null");
			 baiDuLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
			 baiDuLocationListener.startListener();
		}
		return baiDuLocationListener;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	
	public LocationClient getmLocationClient() {
		// Rebuilt if it was set to null through the setter.
		if (mLocationClient==null) {
			mLocationClient = new LocationClient(getApplicationContext());
		}
		return mLocationClient;
	}


	public void setmLocationClient(LocationClient mLocationClient) {
		this.mLocationClient = mLocationClient;
	}

    public String getImsi_() {
		return imsi_;
	}


	public void setImsi_(String imsi_) {
		this.imsi_ = imsi_;
	}
    
	/**
	 * 是否模拟发布
	 */
	private boolean simulate = false;

	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}
	
	
	
}
