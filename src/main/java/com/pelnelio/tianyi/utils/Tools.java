package com.pelnelio.tianyi.utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnelio.tianyi.Constants;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.location.SmsSendService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *
 * 关于电话的方法
 * Tools.java
 */
public class Tools {
	public static String getImsi(Context context) {
		String[] str = getIMSIByReflectAndSys(context);
		// When both slots report an IMSI, the one isChinaTelecom accepts is preferred, slot 0
		// first; otherwise the only non-empty one is returned, and "" when neither slot has one.
		if (!TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1])) {  //双卡都有IMSI
			if (isChinaTelecom(str[0])) {
				return str[0];
			} else if (isChinaTelecom(str[1])) {
				return str[1];
			} else {
				return str[0];
			}
		} else if (!TextUtils.isEmpty(str[0]) && TextUtils.isEmpty(str[1])) {
			return str[0];
		} else if (TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1])) {
			return str[1];
		} else {
			return "";
		}
	}


	/**
	 * 通过反射和系统方法同时获取imsi
	 */
	public static String[] getIMSIByReflectAndSys(Context context) {
		String[] imsi = new String[2];
		String imsi0 = "";
		String imsi1 = "";
		TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// MSimTelephonyManager is looked up by name; where it is absent the catch below falls
			// back to the standard TelephonyManager, which only ever fills slot 0 and leaves slot
			// 1 empty.
			Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
			Object telephonyManager = telephonyClass.getDeclaredMethod("getDefault").invoke(telephonyClass);
			boolean mMultiSimEnabled = (Boolean) telephonyClass.getDeclaredMethod("isMultiSimEnabled").invoke(telephonyManager);
			if (mMultiSimEnabled) {
				Method msimMtd = telephonyClass.getDeclaredMethod("getSubscriberId", int.class);
				imsi0 = (String) msimMtd.invoke(telephonyManager, 0);
				imsi1 = (String) msimMtd.invoke(telephonyManager, 1);

			} else {// 单卡
				if (mTelephony != null) {
					imsi0 = mTelephony.getSubscriberId();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mTelephony != null && !TextUtils.isEmpty(mTelephony.getSubscriberId())) {
				imsi0 = mTelephony.getSubscriberId();

			}
		}
		imsi[0] = imsi0;
		imsi[1] = imsi1;
		return imsi;
	}

	/**
	 * 根据后缀名判断文件类型
	 *
	 * @param file
	 * @return 文件的MimeType
	 */
	public static String getMIMEType(String file) {
		String type = "*/*";
		String fName = file;
		int dotIndex = fName.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}
		/* 获取文件的后缀名 */
		String end = fName.substring(dotIndex, fName.length()).toLowerCase();
		if (end == "")
			return type;
		// The loop does not stop at a match, so the last matching row of the table wins.
		for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
			if (end.equals(Constants.MIME_MapTable[i][0])) {
				type = Constants.MIME_MapTable[i][1];
			}
		}
		return type;
	}


	public static String[] getPhoneInfo(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String[] data = {Build.MODEL, Build.VERSION.RELEASE,
				phoneMgr.getDeviceId()};
		return data;
	}

	public static boolean isChinaTelecom(String imsi) {
		// More than 5 characters are required; true when the fifth character is '3' or the IMSI
		// starts with 46011, e.g. "46003..." has '3' at index 4.
		return imsi.length() > 5
				&& (imsi.substring(4, 5).equals("3") || imsi.startsWith("46011"));
	}

	/**
	 * 获取版本名
	 *
	 * @param context
	 * @return 当前应用的版本名
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			// The package name is fixed, so this reports that package whatever the context, and
			// gives "" when it is not found.
			verName = context.getPackageManager().getPackageInfo(
					"com.pelnelio.tianyi", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * 获取版本号
	 *
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static int getVerCode(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.pelnelio.tianyi", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}


	/**
	 * 判断指定的服务是否已经启动
	 *
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
				mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList
				= activityManager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}


	/**
	 * 是否是root过的系统
	 *
	 * @return true为Root系统
	 */
	public static boolean isRootSystem() {
		boolean isRootSystem = true;
		// This is a local that is always -1, so only the su probe runs; the result is true as soon
		// as "su" exists in any listed directory.
		int mRootSystem = -1;// 未设置前为-1，设置为有root为1，没有为0
		switch (mRootSystem) {
			case 1:
				isRootSystem = true;
				break;
			case 0:
				isRootSystem = false;
				break;
			case -1:
				// root的系统一般都有su程序
				String[] kSuSearchPaths = new String[]{"/system/bin/",
						"/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
				try {
					for (int i = 0; i < kSuSearchPaths.length; i++) {
						File f = new File(kSuSearchPaths[i] + "su");
						if (f != null && f.exists()) {
							return isRootSystem;
						}
					}
				} catch (Exception e) {
				}
				isRootSystem = false;
				break;
		}
		return isRootSystem;
	}


	/**
	 * 判定是否安装安全卫士
	 *
	 * @param context
	 * @return
	 */
	public static boolean isInstalled(Context context) {
		String appNames[] = {"com.qihoo360.mobilesafe",//360
				"com.anguanjia.safe",//安管家
				"com.baidu.security",//百度管家
				"com.tencent.qqpimsecure",//腾讯管家
				"com.ijinshan.mguard",//金山卫士
				"com.lbe.security",//LBE安全大师
				"com.antutu.safe"};//安兔兔
		List<Map<String, Object>> apps = getInstalledApps(context);
		if (!(apps.size() > 0)) {
			return false;
		}
		for (int i = 0; i < appNames.length; i++) {
			for (int j = 0; j < apps.size(); j++) {
				// "desc" holds the package name in getInstalledApps, which leaves out system
				// packages, so a preinstalled security app is not counted.
				if (appNames[i].equals(apps.get(j).get("desc").toString())) {
					LogUtil.showPrint("-----是否安装卫士软件-----true");
					return true;
				}
			}
		}
		LogUtil.showPrint("-----是否安装卫士软件-----false");
		return false;
	}

	/**
	 * 得到手机安装的所有软件
	 * (列表有：软件名字、图标、包名)
	 *
	 * @param context
	 */
	public static List<Map<String, Object>> getInstalledApps(Context context) {
		// 通过调用系统工具类获得软件及相关包的信息
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>(
				packages.size());
		// 循环处理每个软件包
		for (int j = 0; j < packages.size(); j++) {
			Map<String, Object> map = new HashMap<String, Object>();
			PackageInfo packageInfo = packages.get(j);
			// 如果是系统软件，则不显示
			if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			map.put("img", packageInfo.applicationInfo.loadIcon(context
					.getPackageManager()).getCurrent());
			map.put("name", packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString());
			map.put("desc", packageInfo.packageName);
			listMap.add(map);
		}
		return listMap;
	}

	/**
	 * 判断是否是合法的号码
	 *
	 * @param shoujihao
	 * @return
	 */
	public static boolean isPhoneNum(String shoujihao) {
		if (!TextUtils.isEmpty(shoujihao)) {
			String tempString = shoujihao;
			if (tempString.startsWith("+86")) {
				// Every "+86" is removed, not only the prefix; what is left must be 11 digits
				// starting with 1.
				tempString = tempString.replace("+86", "");
			}
			if (tempString.length() == 11) {
				if (isPhoneNumber(tempString)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isPhoneNumber(String phoneNum) {
		if (phoneNum.length() != 11) {
			return false;
		}
		String regExp = "^1[0-9]{10}";
		return Pattern.matches(regExp, phoneNum);
	}


	// 是否是电话号码
	public static boolean checkPhone(String strs) {
		// Pattern.matches needs the whole string to match: an optional +country code, an optional
		// 3-4 digit area code with an optional hyphen, then 7-8 digits.
		return Pattern.matches("(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$", strs);
	}


	// 是否能启动模拟位置
	public static boolean mockIsOpen(Context mContext){
		boolean isOpen=false;
		  LocationManager locationManager = (LocationManager)  
				  mContext.getSystemService(Context.LOCATION_SERVICE);  
		  try {  
		                // addTestProvider throws when this app may not supply mock locations, so
		                // getting past it counts as mock location being on.
		                locationManager.addTestProvider(  
		                        "gps", false, false,  
		                        false, false, true,  
		                        true, true,  
		                        0, 5);  
		            isOpen=true;
		        } catch (Exception e) {  
		        	System.out.println("---------------------没打开----------------------");
		        	isOpen=false;
		            return isOpen;  
		    }
		  return isOpen;
	}
	

	
	/**
	 * 判断app是否在运行的任务中
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackGroundRunning(Context context) {
		boolean isBackGround = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the 20 most recent tasks are checked; true whenever one of them has a top activity
		// in this package, the foreground task included.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(20);
		if (null == taskList || taskList.isEmpty()) {
			isBackGround = false;
		}
		for (ActivityManager.RunningTaskInfo task : taskList) {
			if (task.topActivity.getPackageName().equals("com.pelnelio.tianyi")) {
				isBackGround = true;
				break;
			}
		}

		return isBackGround;
	}


	// 根据推送方式启动短连接或者长连接

	@SuppressWarnings("deprecation")
	public static void startPushService(Context mContext) {
		
		int ret = getPushServiceType();
		// Each mode stops the other mechanism first, so the alarm and the long-connection service
		// never run together. Short connection uses the stored pushInterval, 120 by default.
		if (ret == 0) {
			mContext.stopService(new Intent("com.pelnelio.tianyi.push.PushService"));
			int pushInterval=PreferencesManager.getInstance().getInt("pushInterval",	120);
			AlarmsTools.startAlarm(mContext,1,pushInterval);
		} else if (ret == 1) {
			AlarmsTools.stopAlarm(mContext);
			mContext.startService(new Intent("com.pelnelio.tianyi.push.PushService"));
		} else {
			AlarmsTools.stopAlarm(mContext);
			mContext.stopService(new Intent("com.pelnelio.tianyi.push.PushService"));
		}
	}

	// 0：短连接，1长连接， 2不启动定时服务
	public static int getPushServiceType() {
		int type;
		String _subscription = PreferencesManager.getInstance().getString(
				"subscription", "");
		String _usermsgtype = PreferencesManager.getInstance().getString(
				"usermsgtype", "");

		// Anything but 2 needs usermsgtype to contain "推送" and a non-empty subscription; any
		// subscription other than "长连接" means short connection.
		if (TextUtils.isEmpty(_usermsgtype)
				|| !_usermsgtype.contains("推送")
				|| TextUtils.isEmpty(_subscription)) {
			type = 2;
		} else {
			if (_subscription.equals("长连接")) {
				type = 1;
			} else {
				type = 0;
			}
		}
		return type;
	}
	
	//是否安装应用程序
	public static boolean isInstallApp(Context mContext, String packageName){
		boolean isInstall=false;
		List<PackageInfo> packages = mContext.getPackageManager()
				.getInstalledPackages(0);
		for (int j = 0; j < packages.size(); j++) {
			PackageInfo packageInfo = packages.get(j);
			// 如果是系统软件，则跳过
			if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			LogUtil.showLog(Tools.class, packageInfo.packageName);
			if(packageInfo.packageName.equals(packageName)){
				isInstall=true;
				break ;
			}
		}
		return isInstall;
	}


	/**
	 * 发送短信
	 *
	 * @param phSMS
	 * @param smsMessage
	 */
	public static void sendLocalSMS(Context context, String phSMS, String smsMessage) {
		// Numbers are split on commas with no trimming. Every number gets every part of the
		// divided message, and all sends share one PendingIntent with request code 0.
		String[] phones = phSMS.split(",");
		ArrayList<String> phNumbs = new ArrayList<String>();
		for (int i = 0; i < phones.length; i++) {
			phNumbs.add(phones[i]);
		}
		for (int i = 0; i < phNumbs.size(); i++) {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> messages = smsManager.divideMessage(smsMessage);
			Intent sendIntent = new Intent("tianyi.sms.send.receive");
			PendingIntent sendPI = PendingIntent.getBroadcast(context, 0, sendIntent, 0);
			for (String message : messages) {
				LogUtil.showLog(SmsSendService.class, "send sms:" + phNumbs.get(i) + "   " + i);
				smsManager.sendTextMessage(phNumbs.get(i), null, message, sendPI,
					null);
			}
		}
		// Rows are written for every number once sending is handed off, without waiting for the
		// send result.
		saveSendSms(context, phNumbs, smsMessage);
	}

	public static void saveSendSms(Context context, ArrayList<String> mobile_list, String smsMessage) {
		for (String phone : mobile_list) {
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());
			values.put("read", 0);
			// Type 2 puts the row in the sent box, unread, stamped with the current time.
			values.put("type", 2);
			values.put("address", phone);
			values.put("body", smsMessage);
			context.getContentResolver().insert(
					Uri.parse("content://sms/sent"), values);
		}
	}
	
	//是否是电信手机号码
	public static boolean isChinaTelcomPhone(String phone){
		boolean flag=false;
		String mobile_head[]={"133","153","180","181","189","177"};
		// Only an 11-character string is checked, and only by its first three characters.
		if(!TextUtils.isEmpty(phone) && phone.length()==11){
			for(int i=0;i<mobile_head.length;i++){
				if(phone.startsWith(mobile_head[i])){
					flag=true;
					break ;
				}
			}
		}
		return flag;
	}
	
	public static int getClientModelSize(int size,String modesStr,boolean isCityAdmin,String phone){
		// The base is size plus 8, and each condition adds one; e.g. size 3 with push, city admin
		// and a telecom number gives 14.
		int _size=size+8;
		if(PreferencesManager.getInstance().getString("usermsgtype", "").contains("推送")){
			_size+=1;
		}
		if(isCityAdmin){
			_size+=1;
		}
		if(Tools.isChinaTelcomPhone(phone)){
			_size+=1;
		}
		return _size;
	}


	public static int[] getPreMonth(Calendar calStartDate,int iMonthViewCurrentMonth,int iMonthViewCurrentYear) {
        int[] array=new int[2];
		int iYear = iMonthViewCurrentYear;
		// Months are 0-based as in Calendar, so 0 wraps to 11 of the year before. The result is
		// {month, year}.
		int iDay = iMonthViewCurrentMonth-1 ;
		if (iDay == -1) {
			iDay = 11;
			iYear = iYear - 1;
		}

		// The day is set to 1 so that a day like 31 cannot overflow into the next month once the
		// month changes.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iDay);
		calStartDate.set(Calendar.YEAR, iYear);   
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);

		array[0]=iDay;
		array[1]=iYear;
		return array;

	}

	public static int[] getNextMonth(Calendar calStartDate,int iMonthViewCurrentMonth,int iMonthViewCurrentYear) {
		 int[] array=new int[2];
		 int iYear = iMonthViewCurrentYear;
		// 11 wraps to 0 of the next year. Unlike getPreMonth, the time-of-day fields are left as
		// they are.
		int iDay = iMonthViewCurrentMonth+1;
		if (iDay == 12) {
			iDay = 0;
			iYear = iYear + 1;
		}

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iDay);
		calStartDate.set(Calendar.YEAR, iYear);

		array[0]=iDay;
		array[1]=iYear;
		return array;
	}
	
	public static void playVideo(Context context,String url){
		try{
			 Intent it=new Intent("com.cooliris.media.MovieView");  
			 it.setAction(android.content.Intent.ACTION_VIEW);  
			 it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			 Uri uri = Uri.parse(url);   
			 it.setDataAndType(uri, "video/*");   
			 context.startActivity(it);
		 }catch(Exception e){
			 Toast.makeText(context, context.getResources().getString(R.string.no_install_player), Toast.LENGTH_LONG).show();
			 e.printStackTrace();
		 }
	}
	




}
