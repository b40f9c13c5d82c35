// Stand-in for the Baidu Map SDK: keeps the application context the map classes need
// (resources for BitmapDescriptorFactory, the Geocoder of GeoCoder).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/** The context given to initialize; fails as the SDK does when it was never called. */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException(
					"SDKInitializer.initialize(Context) has not been called");
		}
		return context;
	}
}
