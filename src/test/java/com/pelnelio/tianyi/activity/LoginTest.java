package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelnelio.tianyi.testing.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void userWithManyModulesLandsOnTheTabs() throws Exception {
		App.device(App.MANY, "860000000000001");
		Activity login = App.launch();
		assertTrue(login instanceof LoginActivity);
		TabsActivity tabs = App.next(TabsActivity.class);
		assertEquals(3, tabs.getTabHost().getTabWidget().getTabCount());
	}
}
