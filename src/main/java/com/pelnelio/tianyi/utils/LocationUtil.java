/*
 * Builds a LocationInfo from up to three sources and serializes it for upload. The sources are the
 * Baidu listener's last fix (converted with PositionUtil.gcj_To_Gps84), the cell reading held by
 * MyLocationListener, and the GPS state from LocationManager. getLocationInfo picks the
 * coordinates and a mode string, and packs status flags into a fixed-order describe string.
 * getLocationJson turns that result into a JSON payload. getLatLot applies the same conversion and
 * four-decimal formatting to a single coordinate pair.
 */
package com.pelnelio.tianyi.utils;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.LocationManager;

import com.pelnelio.tianyi.activity.BaseActivity;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {
	/**
	 * Chooses one of three cases. A Baidu fix of type 61 that passes DateUtil.IsValid with 5 gives
	 * mode 20 plus a satellite count. Any other Baidu fix gives mode 23. No Baidu fix falls back
	 * to the cell-listener coordinates with mode 22. Cell ids come from myLocationListener
	 * whenever it is non-null, whichever branch sets the coordinates. userInfo is read
	 * unconditionally.
	 */
	public static LocationInfo getLocationInfo(MyLocationListener myLocationListener,MyBDLocationListener baiDuLocationListener,Context context,LocationManager lm,UserInfo userInfo){
		   
	    String _gpsIsOpen = "0";//true gps是否打开
	    String _isBaiDuGps = "0";//true 从百度API获得的是GPS定位
	    String _isMoNiWeiZhi = "0";//true 是否开启模拟位置
	    String _isWifi = "0";//true 当前网络是Wi-Fi
	    String _isHistoryRecord = "0";//true 是否有历史定位记录
	    String _isBaiDuJiZhan = "0";//true 百度API获得的不是GPS定位，数据来源是基站
	    String _isGoogleJiZhan = "0";//true 百度没有得到位置，数据来源是基站
	    String _gpsCount =  "0";
	    
	    String moshi = "";
	    String longitude = "0";
	    String latitude = "0";
	    int mnc = 0;//mnc  移动网络码
	    int cid = 0;//cid  小区id
	    int lac = 0; //lac  位置区码
	    // Keeps four decimal places, so 116.397128 becomes "116.3971", using DecimalFormat's
	    // default HALF_EVEN rounding.
	    DecimalFormat df = new DecimalFormat("0.0000");
	    double _lat2 = 0.0 ;//纬度
	    double _lon2 = 0.0 ;//经度
	      
	    LocationInfo locationInfo_ = new LocationInfo();
	    if(myLocationListener!=null){
	    	 // Called before the coordinate and cell fields are copied. With a null listener they
	    	 // all stay 0, so the fallback branch reports "0.0000" for both coordinates.
	    	 myLocationListener.cdmaGetLocation();
	         _lon2 = myLocationListener.longitude;
	         _lat2 = myLocationListener.latitude; 
	         
	         cid= myLocationListener.cid;
	         lac = myLocationListener.lac;
	         mnc = myLocationListener.mnc;
	    }
	    
	    if((baiDuLocationListener != null) && (baiDuLocationListener.bdlocation_ != null)){
	    	// The result is keyed "lat" and "lot". It is computed once and used by both Baidu
	    	// branches.
	    	Map<String, Double> map =  PositionUtil.gcj_To_Gps84(baiDuLocationListener.bdlocation_.getLatitude(), baiDuLocationListener.bdlocation_.getLongitude());
	    	// 61: 百度返回的是GPS定位结果
	    	if((baiDuLocationListener.bdlocation_.getLocType() == 61) && (DateUtil.IsValid(DateUtil.stringToDate(baiDuLocationListener.bdlocation_.getTime()),5))){//(时间在5分钟之内)
		    	moshi = "20";
		        longitude = df.format(map.get("lot"));
		        latitude  = df.format(map.get("lat"));
		        _gpsIsOpen = "1";
		        _isBaiDuGps = "1";
		        
		        
		        // Counts above 9 are mapped to a letter so the count stays one character: 10
		        // becomes "A", 11 "B", 12 or more "C", while 7 stays "7".
		        int count = getGpsStateCout(lm);
		        if(count==10){
		        	_gpsCount="A";
		        }else if(count==11){
		        	_gpsCount="B";
		        }else if(count>11){
		        	_gpsCount="C";
		        }else{
		         	_gpsCount=count+"";
		        }
			}else{
				// Only sets the flag to "1" and never back to "0", so a GPS state already set to
				// "1" is kept.
				if(GpsBaseStationLocationUtil.isGPSAvalible(lm)) _gpsIsOpen = "1"; //如果GPS没有打开。GPS值为0
				
				if(!_isHistoryRecord.equals("1")){
			        
		        	_isBaiDuJiZhan = "1";
		        	double _lon1 = map.get("lot");
			        double _lat1 = map.get("lat");
			        
			        moshi = "23";
				    latitude = df.format(_lat1);
				    longitude = df.format(_lon1);
				    
				    if(NetworkStatueUtil.isWifi(context)) _isWifi = "1"; 
				}
			}
		}else{
			_isGoogleJiZhan = "1";  //百度没有得到位置，使用基站定位的结果
			moshi = "22";
			latitude = df.format(_lat2);
			longitude = df.format(_lon2);
		}

	     
        // Checked again after all branches, so the mode-22 fallback also reports whether GPS is
        // enabled.
        if(GpsBaseStationLocationUtil.isGPSAvalible(lm)) _gpsIsOpen = "1"; //如果GPS没有打开。GPS值为0
        if(Tools.mockIsOpen(context)) _isMoNiWeiZhi = "1";
        

        // Each character's meaning depends only on its position. For example, a Baidu GPS fix with
        // GPS on, no mock location and no Wi-Fi begins "1100000", then has the two userInfo flags,
        // and ends with the count. Reordering the terms changes what every later position reports.
        String _reportWeiZhiInfo = _gpsIsOpen + _isBaiDuGps  + _isMoNiWeiZhi + _isWifi +_isHistoryRecord +  _isBaiDuJiZhan + _isGoogleJiZhan + userInfo.getIsRoot_() + userInfo.getIsInstallOtherApp_() + _gpsCount;

        locationInfo_.setMoshi(moshi);
        locationInfo_.setLongitude(longitude);
        locationInfo_.setLatitude(latitude);
        locationInfo_.setLac(lac+"");
        locationInfo_.setMnc(mnc+"");
        locationInfo_.setCid(cid+"");
        locationInfo_.setDescribe(_reportWeiZhiInfo);
        
        return locationInfo_;
	}
	
	public static int getGpsStateCout(LocationManager lm){
		// Counts by walking the iterator because getSatellites returns an Iterable, which has no
		// size method.
		Iterator<GpsSatellite> iterator = lm.getGpsStatus(null).getSatellites().iterator();
        int count = 0  ;
        while (iterator.hasNext()) {
            count++ ;
            iterator.next();
        }
        return count ;
	}
	
	
	/**
	 * context must be a BaseActivity, because the cast for "beyond" throws ClassCastException
	 * otherwise. A JSONException is only printed, so the returned string then holds only the keys
	 * put before it.
	 */
	public static String getLocationJson(Context context,LocationInfo locationInfo_){
	    JSONObject obj = new JSONObject();
        try {
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", locationInfo_.getLongitude());
	        obj.put("latitude",locationInfo_.getLatitude());
	        obj.put("cid",locationInfo_.getCid());
	        obj.put("mnc",locationInfo_.getMnc());
	        obj.put("lac", locationInfo_.getLac());
	        obj.put("beyond", ((BaseActivity)context).getBeyound(locationInfo_.getLongitude(),locationInfo_.getLatitude()));
	        obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
			obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return obj.toString();
	}
	
	/**
	 * Returns {lat, lot} as four-decimal strings, or null when the conversion returns null.
	 * Double.parseDouble throws NumberFormatException for non-numeric input.
	 */
	public static String[] getLatLot(String lat, String lot){
		String[] ss = new String[2];
		DecimalFormat df = new DecimalFormat("0.0000");
		Map<String, Double> map = PositionUtil.gcj_To_Gps84(Double.parseDouble(lat), Double.parseDouble(lot));
		if(map!=null){
			String _lat = df.format(map.get("lat"));
			String _lot = df.format(map.get("lot"));
			ss[0] = _lat;
			ss[1] = _lot;
		}else{
			ss = null;
		}
		
		return ss;
	}
}
