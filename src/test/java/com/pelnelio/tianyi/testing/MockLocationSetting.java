package com.pelnelio.tianyi.testing;

import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The platform rule of the app's target API (17) for test providers, which Tools.mockIsOpen probes:
 * addTestProvider is refused unless the developer setting "allow mock locations"
 * (Settings.Secure.ALLOW_MOCK_LOCATION) is on. A test turns the setting on with Settings.Secure.putInt.
 */
@Implements(LocationManager.class)
public class MockLocationSetting extends ShadowLocationManager {
	@SuppressWarnings("deprecation")
	@Implementation
	protected void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite, boolean requiresCell,
			boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed, boolean supportsBearing,
			int powerRequirement, int accuracy) {
		if (Settings.Secure.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION, 0) == 0) {
			throw new SecurityException("Requires ACCESS_MOCK_LOCATION secure setting");
		}
	}
}
