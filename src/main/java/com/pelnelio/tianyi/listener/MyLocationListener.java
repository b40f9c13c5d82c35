/*
 * Tracks the phone's current cell tower through TelephonyManager for one shared instance. The
 * constructor registers pListener, whose callback caches each reported cell location in cellLoc
 * and sets isUpdate. cdmaGetLocation then parses that cached cell, or polls the manager when no
 * callback has delivered one, into the public mnc, cid, lac, latitude and longitude fields that
 * callers read afterwards. The SIM operator code chooses CDMA parsing; any other operator is
 * parsed as GSM.
 */
package com.pelnelio.tianyi.listener;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.pelnelio.tianyi.utils.LogUtil;

import java.io.Serializable;

public class MyLocationListener implements Serializable {
	private static final long serialVersionUID = 1L;
	private static MyLocationListener myListener = null;
	private TelephonyManager telephonytManager = null;
	
	public String moshi = "22";
	
	public CellLocation cellLoc = null;
	
	public boolean isUpdate = false;
	
	/**
	 * These fields keep their last values between calls; only the CDMA branch writes latitude and
	 * longitude.
	 */
	public double latitude = 0;
	
	public double longitude = 0;
	
	public int mnc = 0;
	
	public int cid = 0;
	
	public int lac = 0;
	
	public static MyLocationListener getLocationListener(Context context) {
		if (myListener == null) {
			myListener = new MyLocationListener(context);
		}
		return myListener;
	}

	/**
	 * pListener is a field initializer, so it is already built when this constructor body passes
	 * it to listen.
	 */
	private MyLocationListener(Context context) {
		telephonytManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonytManager.listen(pListener, PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	public void cdmaGetLocation(){
		// Polls the manager only when no callback has delivered a location yet, or the last one
		// was null.
		if (!isUpdate) {
			cellLoc = telephonytManager.getCellLocation();
		}

		if (cellLoc != null  ) {

			String operator = telephonytManager.getSimOperator();
			LogUtil.showLog(MyLocationListener.class, "运营商："+operator);
			// 46003、46011 为电信，按CDMA基站解析
			if (operator.equals("46003")||operator.equals("46011")) {
				try {
					// If the cell is not CDMA the cast throws, and the empty catch leaves every
					// field unchanged.
					CdmaCellLocation cdma = (CdmaCellLocation)cellLoc;
					mnc = cdma.getSystemId();
					cid = cdma.getBaseStationId();
					lac = cdma.getNetworkId();
					// CDMA base station coordinates come in quarter-seconds of arc; 14400 = 3600 ×
					// 4 converts them to degrees, e.g. 576000 / 14400 = 40.0.
					latitude = (double)cdma.getBaseStationLatitude()/14400;
					longitude = (double)cdma.getBaseStationLongitude()/14400;
				} catch (Exception e) {
				}
			}else{
				try {

					GsmCellLocation gsm = (GsmCellLocation)cellLoc;
					String _strMnc = telephonytManager.getNetworkOperator();
					if(!TextUtils.isEmpty(_strMnc)&&_strMnc.length()>=5){
						// Characters 3 and 4 of the network operator string follow the three-digit
						// country code; e.g. "12345" gives "45", so mnc = 45.
						mnc = Integer.parseInt(_strMnc.substring(3, 5));
					}
					cid = gsm.getCid();
					lac = gsm.getLac();
					LogUtil.showLog(getClass(), "不是电信~~~mnc="+mnc+" cid="+cid+" lac="+lac+" _strMnc="+_strMnc);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		
			
			// Equal coordinates, such as both still 0, are treated as no position.
			if (latitude == longitude) {
				this.latitude = 0;
				this.longitude = 0;
			}
			
			
			// A non-positive cell id (GSM reports -1 when unknown) clears every field, so callers
			// see all zeros instead of partial data.
			if (cid<=0) {
				this.cid = 0;
				this.mnc = 0;
				this.lac = 0;
				this.latitude = 0;
				this.longitude = 0;
			}

			LogUtil.showLog(MyLocationListener.class, moshi + " " + longitude
					+ " " + latitude);			
		}

	}
	
	public PhoneStateListener pListener = new PhoneStateListener(){
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			if (location != null) {
				// A null report clears isUpdate, so the next cdmaGetLocation polls the manager
				// instead.
				isUpdate = true;
				cellLoc = location;
			}else {
				isUpdate = false;
			}
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
		}
		
	};
}
