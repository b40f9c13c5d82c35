package com.pelnelio.tianyi.testing;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device has its storage card mounted from the start, as the app expects (EsurfingApplication
 * puts ROOT_PATH on it when the Application starts); Robolectric's card starts "removed", and the
 * app would then fall back to a fixed path outside the test's folders. Registered in
 * robolectric.properties; the card itself is Robolectric's temporary folder.
 */
@Implements(Environment.class)
public class MountedStorage extends ShadowEnvironment {
	@Implementation
	protected static String getExternalStorageState() {
		return Environment.MEDIA_MOUNTED;
	}
}
