package com.pelnelio.tianyi.utils;

import com.pelnelio.tianyi.bean.Gps84;

import java.util.HashMap;
import java.util.Map;

/**
 * 坐标系转换：WGS-84（GPS）、GCJ-02（国测局）、BD-09（百度）。
 * 参数均为 (纬度, 经度)；结果 Map 的键为 "lat"（纬度）和 "lot"（经度）。
 * 中国境外 GCJ-02 与 WGS-84 相同，不做偏移。
 */
public class PositionUtil {

	private static final double PI = 3.1415926535897932384626;
	private static final double X_PI = PI * 3000.0 / 180.0;
	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率平方 */
	private static final double EE = 0.00669342162296594323;

	/**
	 * WGS-84 转 GCJ-02
	 */
	public static Map<String, Double> gps84_To_Gcj02(double lat, double lon) {
		return toMap(wgsToGcj(lat, lon));
	}

	/**
	 * GCJ-02 转 WGS-84
	 */
	public static Map<String, Double> gcj_To_Gps84(double lat, double lon) {
		return toMap(gcjToWgs(lat, lon));
	}

	/**
	 * GCJ-02 转 BD-09
	 */
	public static Map<String, Double> gcj02_To_Bd09(double lat, double lon) {
		return toMap(gcjToBd(lat, lon));
	}

	/**
	 * WGS-84 转 BD-09
	 */
	public static Map<String, Double> wgs84_to_bd09(double lat, double lon) {
		Gps84 gcj = wgsToGcj(lat, lon);
		return toMap(gcjToBd(gcj.getWgLat(), gcj.getWgLot()));
	}

	/**
	 * BD-09 转 WGS-84
	 */
	public static Map<String, Double> bd09_to_wgs84(double lat, double lon) {
		Gps84 gcj = bdToGcj(lat, lon);
		return toMap(gcjToWgs(gcj.getWgLat(), gcj.getWgLot()));
	}

	private static Map<String, Double> toMap(Gps84 gps) {
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("lat", gps.getWgLat());
		map.put("lot", gps.getWgLot());
		return map;
	}

	private static Gps84 wgsToGcj(double lat, double lon) {
		if (outOfChina(lat, lon)) {
			return new Gps84(lat, lon);
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new Gps84(lat + dLat, lon + dLon);
	}

	/** 以该点的偏移量反推，误差在米级以内 */
	private static Gps84 gcjToWgs(double lat, double lon) {
		Gps84 gps = wgsToGcj(lat, lon);
		return new Gps84(lat * 2 - gps.getWgLat(), lon * 2 - gps.getWgLot());
	}

	private static Gps84 gcjToBd(double lat, double lon) {
		double x = lon, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new Gps84(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static Gps84 bdToGcj(double lat, double lon) {
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new Gps84(z * Math.sin(theta), z * Math.cos(theta));
	}

	private static boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
				+ 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
