// Stand-in for the Baidu Location SDK: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS and network. */
		Hight_Accuracy,
		/** Network only. */
		Battery_Saving,
		/** GPS only. */
		Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "gcj02" (the default) or "wgs84". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between periodic results. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
