package com.pelnelio.tianyi.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyi.activity.BaseActivity;
import com.pelnelio.tianyi.activity.ContactWrokSingleSelectActivity;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Video;

/**
 * Runs the app as a person would: the back end in stubs/ on this machine, the app pointed at it,
 * the device's IMSI/IMEI in Robolectric's telephony shadow, LoginActivity started from the
 * manifest's launcher intent, and the main looper run while the app's worker threads answer.
 */
public final class App {

	/** Seeded users (stubs/server/backend/seed.json): many modules, and only two. */
	public static final String MANY = "460030000000001", FEW = "460030000000002";

	public static Backend backend;

	private App() {}

	/** Starts a back end with fresh state and points the app's server setting at it. */
	public static Backend start() throws Exception {
		backend = new Backend();
		URLs.SERVICE_URL = backend.soapUrl();
		URLs.SERVICE_URL_58 = backend.soapUrl();
		URLs.SERVER_PORT = backend.thriftPort();
		URLs.QUERY_FLOW_URL = backend.baseUrl() + "/tianyiapi/traffic_query.jsp";
		// The video module's server. Its logic classes copy SERVER_API_BASE_URL when they first load, so
		// this runs before any of them does; the back end keeps its port for the run, so the copies hold.
		VideoApplication.SERVER_URL = Video.serverUrl(backend);
		VideoApplication.SERVER_API_BASE_URL = VideoApplication.SERVER_URL + "api/tygj_v2/";
		VideoApplication.SERVER_IP = "127.0.0.1";
		VideoApplication.SERVER_PORT = backend.videoThriftPort();
		// The app's location listeners live as long as its process (MyBDLocationListener.getBDLocationListener,
		// MyLocationListener.getLocationListener), bound to the Application that first asked; each test's app
		// starts without them, as a new process would, so its fixes reach its own screens.
		for (Class<?> type : new Class<?>[] { MyBDLocationListener.class, MyLocationListener.class }) {
			for (java.lang.reflect.Field f : type.getDeclaredFields()) {
				if (f.getType() == type && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// Pictures picked for a report are held by the process too.
		BaseActivity.picPaths.clear();
		// So are the preferences (PreferencesManager keeps the Application it first saw): this test's app starts with its own.
		java.lang.reflect.Constructor<PreferencesManager> prefs = PreferencesManager.class.getDeclaredConstructor(Context.class);
		prefs.setAccessible(true);
		java.lang.reflect.Field instance = PreferencesManager.class.getDeclaredField("instance_");
		instance.setAccessible(true);
		instance.set(null, prefs.newInstance(app()));
		return backend;
	}

	public static void stop() {
		if (backend != null) {
			backend.stop();
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The SIM and device the app reads. */
	public static void device(String imsi, String imei) {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setDeviceId(imei);
	}

	/** GPS on, with a fresh fix at (lat, lot) unless lat is NaN. */
	public static void gps(double lat, double lot) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (!Double.isNaN(lat)) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lot);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** Runs the main looper until the condition holds; the app's worker threads answer through it. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper and the workers run for a while, for calls that answer nothing visible. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		until(() -> System.currentTimeMillis() > end);
	}

	/** The next activity the app asked to start, without starting it, or null. */
	public static Intent peekStarted() {
		return shadowOf(app()).peekNextStartedActivity();
	}

	/** Waits for the app to start an activity of the class, and starts it as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) {
		until(() -> {
			Intent i = peekStarted();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
		});
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Android hands the new screen a copy of the intent, made through a Parcel: its Serializable extras
		// (the pickers' pageData, a contact ...) are the starter's objects no more.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(type, copy).setup().get();
	}

	/** The tab of TabsActivity (0..2: 日常工作, 协同办公, 个人助理) as the person sees it: selected, its screen created. */
	public static Activity tab(TabActivity tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag());
	}

	/** The texts of a main screen's tiles, in grid order. */
	public static List<String> tiles(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			texts.add(((TextView) tile.findViewById(R.id.ItemText)).getText().toString());
		}
		return texts;
	}

	/** Taps the tile with that text on a main screen. */
	public static void tap(Activity main, String text) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		int position = tiles(main).indexOf(text);
		if (position < 0) {
			throw new AssertionError("no tile " + text + " in " + tiles(main));
		}
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Waits until the screen's progress dialog is gone: the server has answered. */
	public static void answered() {
		until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of view id in row of a list. */
	public static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The text of view id in every row of a list. */
	public static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(rowText(list, i, id));
		}
		return texts;
	}

	/** Picks one person in the single-select picker the screen just started (from), by searching the name. */
	public static void pick(int from, String name) {
		ContactWrokSingleSelectActivity picker = next(ContactWrokSingleSelectActivity.class);
		assertEquals(from, picker.getIntent().getIntExtra("from", -1));
		answered();
		((TextView) picker.findViewById(R.id.scontent)).setText(name);
		picker.findViewById(R.id.search_imgBtn).performClick();
		ListView people = (ListView) picker.findViewById(R.id.personnel_list);
		until(() -> people.getAdapter().getCount() == 1);
		people.performItemClick(null, 0, 0);
		settle();
	}

	/** Starts the launcher activity of the manifest, as the home screen does. */
	public static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(app(), info.activityInfo.name));
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, main).setup().get();
	}
}
