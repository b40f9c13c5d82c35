package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 个人助理: 张伟's tools — the company's apps and service contacts, the update log, menu settings, the device tools. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TargetSdkGpsStatus.class, AssistantTest.GpsStatusListeners.class })
public class AssistantTest {

	/**
	 * The platform rule of the app's target API (17) for GpsStatus listeners, which PersonalNavActivity adds:
	 * Android refuses them from target API 31 (LocationManager.BLOCK_GPS_STATUS_USAGE, see TargetSdkGpsStatus),
	 * Robolectric's shadow on every device of API 31 or later whatever the target.
	 */
	@Implements(LocationManager.class)
	public static class GpsStatusListeners extends ShadowLocationManager {
		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return listeners().add(listener);
		}

		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			listeners().remove(listener);
		}

		private Set<GpsStatus.Listener> listeners() {
			return ReflectionHelpers.getField(this, "gpsStatusListeners");
		}
	}

	private static final String UPDATE = "http://127.0.0.1:9012/tianyi/";

	private TabsActivity tabs;
	private Activity assistant;

	@Before
	public void setUp() throws Exception {
		// The app's update file is on the fixed download port (R.string.update_log_xml), which the JVM of
		// another test run may hold for a while: this test waits until its own back end gets it.
		long end = System.currentTimeMillis() + 120000;
		while (ReflectionHelpers.getField(App.start(), "downloads") == null) {
			App.stop();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("port " + Backend.DOWNLOAD_PORT + " stays taken");
			}
			Thread.sleep(500);
		}
		App.device(App.MANY, "860000000000001");
		App.launch();
		tabs = App.next(TabsActivity.class);
		assistant = App.tab(tabs, 2);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void theServersAppsServiceContactsAndUpdateLog() throws Exception {
		ListView apps = (ListView) open("程序下载", AppListActivity.class).findViewById(R.id.app_download_list);
		assertEquals(2, apps.getAdapter().getCount());
		assertEquals("天翼云盘", App.rowText(apps, 0, R.id.soft_name));
		assertEquals("手机缴费与支付", App.rowText(apps, 1, R.id.soft_note));
		apps.performItemClick(null, 1, 1);
		Intent view = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(App.backend.fileUrl("pay.apk"), view.getDataString());

		ListView service = (ListView) open("客服信息", CustomerServiceInfoActivity.class).findViewById(R.id.customer_service_list);
		assertEquals(2, service.getAdapter().getCount());
		assertEquals("刘芳 客服专员", App.rowText(service, 0, R.id.name_tview) + " " + App.rowText(service, 0, R.id.desc_tview));
		assertEquals("陈军", App.rowText(service, 1, R.id.name_tview));
		service.getAdapter().getView(1, null, service).findViewById(R.id.call_btn).performClick();
		App.settle();
		Intent call = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:037160000001", call.getAction() + " " + call.getDataString());

		// The server publishes version 2.0: its log is shown and its package downloaded and offered for installing.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // room for it
		byte[] apk = "tianyi 2.0".getBytes(StandardCharsets.UTF_8);
		App.backend.state.files.put("tianyi_2.0.apk", apk);
		App.backend.state.files.put("update_log.xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><versions>"
				+ "<version><date>2026-12-20</date><name>2.0</name><url>" + UPDATE + "tianyi_2.0.apk</url>"
				+ "<feature>新增资料查询;修复考勤定位</feature><vercode>2</vercode><size>10</size><forcevercode>0</forcevercode></version>"
				+ new String(App.backend.state.files.get("update_log.xml"), StandardCharsets.UTF_8).replaceAll(".*<versions>", ""))
				.getBytes(StandardCharsets.UTF_8));
		AboutActivity about = open("关于", AboutActivity.class);
		assertEquals("1.0", App.text(about, R.id.version_name));
		about.findViewById(R.id.version_layout).performClick();
		UpdateActivity update = App.next(UpdateActivity.class);
		ListView log = (ListView) update.findViewById(R.id.version_list);
		assertEquals(1, log.getAdapter().getCount()); // the installed 1.0 is left out
		assertEquals("版本：2.0（安装包）", App.rowText(log, 0, R.id.name_tview));
		assertEquals("新增资料查询\n修复考勤定位", App.rowText(log, 0, R.id.info_tview));
		log.getAdapter().getView(0, null, log).findViewById(R.id.download_btn).performClick();
		App.until(() -> {
			Intent i = App.peekStarted();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		Intent install = shadowOf(App.app()).getNextStartedActivity();
		File file = new File(EsurfingApplication.ROOT_PATH, "tianyi_2.0.apk");
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void theTrafficQueryShowsThePlanOfThePhoneOrTheRefusal() throws Exception {
		TextView lines = (TextView) open("流量查询", FlowQueryActivity.class).findViewById(R.id.note_et);
		assertTrue(lines.getText().toString(), lines.getText().toString().startsWith("套餐：畅聊套餐59元\n套餐内流量：5120MB"));
		synchronized (App.backend.state) {
			App.backend.state.table("traffic_plans").remove(0);
		}
		App.tap(assistant, "流量查询");
		App.until(() -> "未查询到该号码的套餐信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withNoNewerVersionTheUpdateCheckSaysSo() throws Exception {
		open("关于", AboutActivity.class).findViewById(R.id.version_layout).performClick();
		App.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, App.peekStarted());
	}

	@Test
	public void aTileHiddenInTheMenuSettingsLeavesItsGroup() throws Exception {
		App.tap(assistant, "菜单设置");
		ActivityController<UserSetupActivity> setup = Robolectric.buildActivity(UserSetupActivity.class,
				shadowOf(App.app()).getNextStartedActivity()).setup();
		ListView tiles = (ListView) setup.get().findViewById(R.id.right_list);
		assertEquals("拍照上传", App.rowText(tiles, 1, R.id.drag_list_item_text));
		CheckBox shown = (CheckBox) tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.check_box);
		assertTrue(shown.isChecked());
		shown.performClick();
		setup.pause().stop().destroy();

		assertFalse(App.tiles(App.tab(tabs, 0)).contains("拍照上传"));
		assertTrue(App.tiles(App.tab(tabs, 0)).contains("每日考勤"));
	}

	@Test
	public void navigationShortcutsAndSettingsWorkOnThePhone() throws Exception {
		App.gps(Double.NaN, 0);
		PersonalNavActivity nav = open("个人导航", PersonalNavActivity.class);
		App.gps(34.7466, 113.6253);
		Button center = (Button) nav.findViewById(R.id.current_location_btn);
		// With a fix the button turns automatic centring off; without one it would say it is still searching.
		App.until(() -> {
			center.performClick();
			return "自动居中".equals(center.getText().toString());
		});

		ListView links = (ListView) open("快捷助手", ShortcutHelperActivity.class).findViewById(R.id.shortcut_list);
		assertEquals("电信客服", App.rowText(links, 2, R.id.homeText));
		links.performItemClick(null, 0, 0);
		assertEquals(Intent.ACTION_VIEW + " http://wapmail.189.cn/wapmail/index1.jsp", started());
		links.performItemClick(null, 2, 2);
		assertEquals(Intent.ACTION_CALL + " tel:10000", started());

		PersonalSettingActivity settings = open("系统设置", PersonalSettingActivity.class);
		settings.findViewById(R.id.call_checkBox).performClick();
		assertEquals("CALL_SETTING", PreferencesManager.getInstance().getString("CALL_SETTING", ""));
		settings.findViewById(R.id.call_checkBox).performClick();
		assertEquals("", PreferencesManager.getInstance().getString("CALL_SETTING", ""));
	}

	/** Taps the tile on the 个人助理 tab and takes the screen it opens, its first answer in. */
	private <T extends Activity> T open(String tile, Class<T> screen) {
		App.tap(assistant, tile);
		T a = App.next(screen);
		App.answered();
		return a;
	}

	private static String started() {
		Intent i = shadowOf(App.app()).getNextStartedActivity();
		return i.getAction() + " " + i.getDataString();
	}
}
