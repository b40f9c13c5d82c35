/*
 * Keeps app-wide static state in one place. The constructor stores the given Application, chooses
 * a cache root on external storage when it is available and on the internal files directory
 * otherwise, and creates the cache folders. It then makes a single AsyncTaskFactory if none
 * exists. The static helpers work out registration and VIP status from the shared user field and
 * prepare sorted contact lists. Until an instance has been built, the app instance, the path
 * fields and the task factory are all null.
 */
package com.pelnelio.aishijie;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.pelnelio.aishijie.asynctask.AsyncTaskFactory;
import com.pelnelio.aishijie.bean.LocalContactBean;
import com.pelnelio.aishijie.bean.MainBean;
import com.pelnelio.aishijie.bean.UserBean;
import com.pelnelio.aishijie.utils.ComparatorLocationContact;
import com.pelnelio.aishijie.utils.FileUtil;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 应用程序级数据类
 * */
public class VideoApplication {

    /*静态全局变量*/
    static final String TAG = "VideoApplication";
    /**
     * Set only by the constructor, so getAppInstace returns null before the first construction.
     */
    private static Application videoApp_ ;
     /*本地缓存信息路径*/
    public static String ROOT_PATH; //影视的根目录
    public static String TEMP_PIC_PATH;
    public static String TEMP_FILE_PATH;
    public static String  TEMP_DOWNLOAD_PATH;
 
    /*服务器相关信息*/
     public static String  SERVER_URL= "http://203.0.113.27/";
     /**
      * Built once when the class is loaded, so assigning SERVER_URL later does not change this
      * base URL.
      */
     public static String  SERVER_API_BASE_URL = SERVER_URL + "api/tygj_v2/";
     public static String SERVER_IP = "203.0.113.44";
     public static int SERVER_PORT = 9010;
     public static final String SERVER_SMS = "106000000";
     public static final String SERVER_SMS_DIABO = "106000001";
     
    /* 服务器端各项配置 */
    public static MainBean mainBean = null; //主页信息对象
    /*系统登陆用户相关*/
     public static UserBean user= null;
     
     /*异步下载的主要任务*/
     private static AsyncTaskFactory asyncTaskFactory_ = null;
    
     public static Activity currentActivity_;//当前activity 对象
   
     public static String infos = "";
     
    public VideoApplication(Application app)
    {
    	videoApp_ = app;
    	init();
    	// The factory survives repeated construction: a second instance reuses it, but still
    	// replaces videoApp_ and re-runs init.
    	if(asyncTaskFactory_ == null){ //异步下载工厂对象
    		asyncTaskFactory_ = new AsyncTaskFactory();
    	}
    }
    
    public static  Application getAppInstace(){
    	return videoApp_;
    }
    
    private void init(){
    	//增加是否存在sdcard的判断，如果存在缓存放在sdcard，否则放在规定的文件夹目录
		if (StorageUtil.externalMemoryAvailable()) {
			ROOT_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/tianyi/";
			LogUtil.showPrint("cache dir sdcard："+ROOT_PATH);
			TEMP_PIC_PATH = ROOT_PATH + "/aishijie_temp_pic/";
			TEMP_FILE_PATH = ROOT_PATH + "/aishijie_temp_file/";
			TEMP_DOWNLOAD_PATH = ROOT_PATH + "/aishijie_download_file/";
		} else {
			// With no external storage, the root is the app's private files directory and has no
			// trailing slash.
			ROOT_PATH = videoApp_.getFilesDir().getAbsolutePath() ;
			LogUtil.showPrint("cache dir inner："+ROOT_PATH);
			TEMP_PIC_PATH = ROOT_PATH + "/aishijie_temp_pic/";
			TEMP_FILE_PATH = ROOT_PATH + "/aishijie_temp_file/";
			// On internal storage, downloads go straight into the root folder rather than a
			// subfolder, so the createDir calls below make that folder twice.
			TEMP_DOWNLOAD_PATH = ROOT_PATH;
		}

		/*创建各文件相关目录*/
		FileUtil.createDir(ROOT_PATH);
		FileUtil.createDir(TEMP_PIC_PATH);
		FileUtil.createDir(TEMP_FILE_PATH);
		FileUtil.createDir(TEMP_DOWNLOAD_PATH);
    }
    
	public static AsyncTaskFactory getAsyncTaskFactory(){
		return asyncTaskFactory_;
	}
    
	public static boolean isRegister(){
		if(user!= null){
			return user.isRegister_;
		}
		return false;
	}
	
	public static boolean isVip(){
		// isRegister guarantees user is non-null before vip_ is read. Only an empty value, "免费" or
		// ",免费" counts as not VIP, so ",免费" gives false while any other non-empty text gives true.
		if(isRegister() &&(!TextUtils.isEmpty(user.vip_)) && (!user.vip_.equals("免费"))
				&&(!user.vip_.equals(",免费"))){
			return true;
		}
		return false;
	}
	
	public static String getVipInfo(){
		if(user!= null){
			return user.vip_;
		}
		return "";
	}
	
	
	/**
	 * Sorts the caller's list in place with ComparatorLocationContact and then blanks repeated
	 * letters in that same list, so the return value of resetData is not needed.
	 */
	public static void setLocalContactList(ArrayList<LocalContactBean> contactList){
		ComparatorLocationContact comparator = new ComparatorLocationContact();
		Collections.sort(contactList, comparator);
		resetData(contactList);
	}
	
	/* 排序后同一首字母只在第一个联系人上保留 */
	private static ArrayList<LocalContactBean> resetData(ArrayList<LocalContactBean> data){
		// Starts empty so the first contact keeps its letter; for example, the letters A, A, B
		// become A, "", B. A null letter_ throws NullPointerException at equals.
		String lastLetter = "";
		for(int i = 0; i < data.size(); i++){
			LocalContactBean contact = data.get(i);
        	String letter = contact.letter_;
        	if(!letter.equals(lastLetter)){
        		lastLetter = letter;
        		LogUtil.showLog("letter  lastLetter---------", lastLetter);
        	}else {
        		data.get(i).letter_ = "";
        		LogUtil.showLog("letter  reset---------", data.get(i).letter_);
        	}
		}
		return data;
	}
    
}
