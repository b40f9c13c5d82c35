package com.pelnelio.tianyi.testing;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android refuses implicit service intents only for apps that target API 21 or later; this app
 * targets 17 and starts its push services by action. Robolectric's shadow refuses them whatever
 * the target; this one keeps the platform's rule (registered in robolectric.properties).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class TargetSdkServices extends ShadowContextImpl {
	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
