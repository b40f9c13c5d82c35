package com.pelnelio.tianyi.testing;

import android.compat.Compatibility;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/**
 * Android blocks LocationManager.getGpsStatus only for apps that target API 31 or later
 * (LocationManager.BLOCK_GPS_STATUS_USAGE); this app targets 17 and counts satellites with it
 * (LocationUtil.getGpsStateCout). Robolectric treats the change as on whatever the target; this
 * shadow keeps the platform's rule for it.
 */
@Implements(Compatibility.class)
public class TargetSdkGpsStatus extends ShadowCompatibility {
	/** LocationManager.BLOCK_GPS_STATUS_USAGE */
	private static final long BLOCK_GPS_STATUS_USAGE = 144027538L;

	@Implementation
	protected static boolean isChangeEnabled(long changeId) {
		if (changeId == BLOCK_GPS_STATUS_USAGE) {
			return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R;
		}
		return ShadowCompatibility.isChangeEnabled(changeId);
	}
}
