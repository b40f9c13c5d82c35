// Stand-in for the Baidu Location SDK: the location client. Positions come from Android's
// LocationManager (GPS and network providers, as the option allows) and reach the registered
// listeners on the main thread as BDLocation: type 61 for GPS, 161 for network, the time as
// "yyyy-MM-dd HH:mm:ss", the accuracy as radius, coordinates in the option's coordinate type.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener providerListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts the periodic updates and reports the current position. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			try {
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0,
						providerListener, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				Log.w(TAG, "provider " + provider + " unavailable: " + e);
			}
		}
		requestLocation();
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		locationManager.removeUpdates(providerListener);
	}

	/**
	 * Reports the newest known position to the listeners. Returns 0, or 1 when the client is not
	 * started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Location best = null;
				for (String provider : providers()) {
					Location l;
					try {
						l = locationManager.getLastKnownLocation(provider);
					} catch (SecurityException | IllegalArgumentException e) {
						continue;
					}
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				}
				if (best != null) {
					deliver(best);
				}
			}
		});
		return 0;
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		LocationClientOption.LocationMode mode = option.locationMode;
		if (option.openGps && mode != LocationClientOption.LocationMode.Battery_Saving) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (mode != LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation result = new BDLocation();
		result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		if ("gcj02".equalsIgnoreCase(option.coorType)) {
			double[] gcj = wgs84ToGcj02(lat, lon);
			lat = gcj[0];
			lon = gcj[1];
		}
		result.setLatitude(lat);
		result.setLongitude(lon);
		result.setRadius(location.getAccuracy());
		result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(location.getTime())));
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(result);
		}
	}

	// WGS-84 to GCJ-02 (the published offset formula; no offset outside China).
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private static double[] wgs84ToGcj02(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lon };
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lon + dLon };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
