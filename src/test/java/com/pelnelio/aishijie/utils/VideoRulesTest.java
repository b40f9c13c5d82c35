package com.pelnelio.aishijie.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.activity.InfoActivity;
import com.pelnelio.aishijie.activity.VideoInfoTvShowActivity;
import com.pelnelio.aishijie.activity.VideoInfoVarityShowActivity;
import com.pelnelio.aishijie.bean.LocalContactBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.testing.App;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video module's rules: the detail screen a video's type opens, the parameters of its requests, contact letters. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

	@Test
	public void aSeriesAVarietyShowAndAnyOtherVideoOpenTheirOwnDetailScreen() {
		String[] screens = { InfoActivity.class.getName(), VideoInfoTvShowActivity.class.getName(),
				VideoInfoVarityShowActivity.class.getName(), InfoActivity.class.getName() };
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		for (int type = 0; type < screens.length; type++) {
			VideoBean video = new VideoBean();
			video.setId_("v" + type);
			video.setIsAlbum_(type);
			VideoInfoUtil.toVideoInfo(list, video);
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals("type " + type, screens[type], started.getComponent().getClassName());
			assertEquals("v" + type, ((VideoBean) started.getSerializableExtra("video")).getId_());
		}
	}

	@Test
	public void requestsCarryTheImsiAndTheSignedInPhone() {
		App.device(App.MANY, "860000000000001");
		PreferencesManager.getInstance().putString("phone", "13300000001");
		assertEquals("http://h/a.jsp?imsi=460030000000001&phone=13300000001", UrlUtil.addParams(App.app(), "http://h/a.jsp"));
		assertEquals("http://h/a.json?k=1&imsi=460030000000001&phone=13300000001", UrlUtil.addParams(App.app(), "http://h/a.json?k=1"));
		assertEquals("", UrlUtil.addParams(App.app(), ""));
	}

	@Test
	public void contactsAreSortedByLetterAndOnlyTheFirstOfEachLetterKeepsIt() {
		ArrayList<LocalContactBean> contacts = new ArrayList<LocalContactBean>();
		for (String entry : new String[] { "B王强", "A安然", "C陈思", "B包青", "A艾米" }) {
			LocalContactBean contact = new LocalContactBean();
			contact.letter_ = entry.substring(0, 1);
			contact.name_ = entry.substring(1);
			contacts.add(contact);
		}
		VideoApplication.setLocalContactList(contacts);
		StringBuilder shown = new StringBuilder();
		for (LocalContactBean contact : contacts) {
			shown.append(contact.letter_).append(contact.name_).append(' ');
		}
		assertEquals("A安然 艾米 B王强 包青 C陈思 ", shown.toString());
	}
}
