package com.pelnelio.tianyi.testing;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec only record the
 * tab specs and start no child activity. These empty shadows replace them, so that the real
 * TabHost and LocalActivityManager run (registered for every test in robolectric.properties).
 */
public final class RealTabs {
	private RealTabs() {}

	/** On SDK 34+ performLaunchActivity asks SdkSandboxActivityAuthority, which needs a system context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** A tab's child activity sees its real parent (Activity.mParent). */
	@Implements(Activity.class)
	public static class ActivityWithRealParent extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity p = super.getParent();
			return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ActivityWithRealParent {}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ActivityWithRealParent {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}
}
