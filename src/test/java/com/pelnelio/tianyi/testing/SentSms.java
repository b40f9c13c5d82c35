package com.pelnelio.tianyi.testing;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Robolectric's SMS shadow, which keeps only the last text sent, keeping every one: the numbers and
 * texts of a group SMS. It also stands in for the phone's SMS service in divideMessage, which the
 * framework of the test SDK refuses without one. A test takes it with @Config(shadows = SentSms.class).
 */
@Implements(SmsManager.class)
public class SentSms extends ShadowSmsManager {

	/** "number: text" of each text message sent, in order. */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	private static SmsManager instance;

	/**
	 * The framework keeps one SmsManager for the whole run, shadowed as the test that first touched it
	 * said; this test's own one is shadowed by this class.
	 */
	@Implementation
	protected static synchronized SmsManager getDefault() {
		if (instance == null) {
			instance = Shadow.newInstanceOf(SmsManager.class);
		}
		return instance;
	}

	@Implementation
	@Override
	protected void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
		sent.add(destinationAddress + ": " + text);
	}

	/** A message's parts as the SMS service cuts them: 160 (153 a part) 7-bit characters, else 70 (67 a part) UCS-2 ones. */
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		boolean ascii = text.chars().allMatch(ch -> ch < 128);
		int single = ascii ? 160 : 70, part = ascii ? 153 : 67;
		ArrayList<String> parts = new ArrayList<String>();
		if (text.length() <= single) {
			parts.add(text);
			return parts;
		}
		for (int i = 0; i < text.length(); i += part) {
			parts.add(text.substring(i, Math.min(text.length(), i + part)));
		}
		return parts;
	}

	@Resetter
	public static void reset() {
		ShadowSmsManager.reset();
		sent.clear();
		instance = null;
	}
}
