/*
 * Holds a latitude and longitude pair as doubles; toString joins them with a comma, so 30.5 and
 * 114.3 print "30.5,114.3".
 */
package com.pelnelio.tianyi.bean;

public class Gps84 {
	public  Gps84(double wgLat, double wgLon) {
		setWgLat(wgLat);
		setWgLon(wgLon);
	}
	public double getWgLat() {
		return wgLat;
	}
	public void setWgLat(double wgLat) {
		this.wgLat = wgLat;
	}
	public double getWgLot() {
		return wgLot;
	}
	public void setWgLon(double wgLon) {
		this.wgLot = wgLon;
	}
	public String toString() {
		return wgLat + "," + wgLot;
	}
	private double wgLat;
	/**
	 * Written by setWgLon and read by getWgLot.
	 */
	private double wgLot;
}
