// Stand-in for the Baidu Map SDK: reverse geocoding through Android's Geocoder. The lookup runs
// on a worker thread; the listener gets the first address line on the main thread, or the error
// RESULT_NOT_FOUND (no address) or NETWORK_ERROR (the Geocoder failed).
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Geocoder geocoder = new Geocoder(SDKInitializer.getContext(), Locale.getDefault());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** False when there is no point to look up or this coder is destroyed. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		final double latitude = option.location.latitude;
		final double longitude = option.location.longitude;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				try {
					List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
					if (found == null || found.isEmpty()
							|| found.get(0).getMaxAddressLineIndex() < 0) {
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					} else {
						result.address = found.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} catch (IllegalArgumentException e) {
					// a point outside the valid latitude/longitude range
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}, "GeoCoder").start();
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
