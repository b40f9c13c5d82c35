package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: sign in with the SIM or an account, and the main screen the user's modules choose. */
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
	public void userWithManyModulesLandsOnTheTabsWithTheTilesOfEachGroup() throws Exception {
		App.device(App.MANY, "860000000000001");
		TabsActivity tabs = signIn();
		List<String> daily = App.tiles(App.tab(tabs, 0));
		assertTrue(daily.toString(), daily.contains("每日考勤")); // the company's name for 考勤上报
		assertTrue(daily.toString(), daily.contains("拍照上传") && daily.contains("通讯录"));
		assertTrue(App.tiles(App.tab(tabs, 1)).contains("客户拜访"));
		List<String> assistant = App.tiles(App.tab(tabs, 2));
		assertTrue(assistant.toString(), assistant.contains("模拟登录") && assistant.contains("菜单设置"));
	}

	@Test
	public void userWithFewModulesLandsOnTheSimpleMainScreen() throws Exception {
		App.device(App.FEW, "860000000000002");
		App.launch();
		List<String> tiles = App.tiles(App.next(SimpleMainActivity.class));
		assertTrue(tiles.toString(), tiles.contains("考勤上报") && tiles.contains("拍照上传") && tiles.contains("关于"));
		assertTrue(tiles.toString(), !tiles.contains("客户拜访"));
	}

	@Test
	public void unknownTelecomCardIsOfferedRegistration() throws Exception {
		App.device("460039999999999", "869999999999999");
		App.launch();
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "请选择：".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("河南电信用户", shadowOf(choose).getItems()[0].toString());
	}

	@Test
	public void accountLoginBindsTheDeviceOnlyWithTheRightPassword() throws Exception {
		App.device("460019999999999", "869999999999999"); // a card no user of the server holds
		App.launch();
		AccountPwdLoginActivity account = App.next(AccountPwdLoginActivity.class);
		((EditText) account.findViewById(R.id.phone_et)).setText("13300000004");
		((EditText) account.findViewById(R.id.pwd_et)).setText("zm9999");
		account.findViewById(R.id.login_btn).performClick();
		App.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", App.backend.state.user("13300000004").getString("IMSI"));

		((EditText) account.findViewById(R.id.pwd_et)).setText("zm1234");
		account.findViewById(R.id.login_btn).performClick();
		App.next(LoginActivity.class);
		assertTrue(App.tiles(App.next(SimpleMainActivity.class)).contains("工作通知"));
		assertEquals("460019999999999", App.backend.state.user("13300000004").getString("IMSI"));
	}

	@Test
	public void cityAdminSignsInAsAnotherUserOfTheCompany() throws Exception {
		App.device(App.MANY, "860000000000001");
		App.tap(App.tab(signIn(), 2), "模拟登录");
		SimulateActivity simulate = App.next(SimulateActivity.class);
		// a number that is not the company's is refused; the next, valid one still signs in
		((EditText) simulate.findViewById(R.id.phone_et)).setText("13399999999");
		simulate.findViewById(R.id.login_btn).performClick();
		App.until(() -> "该号码不是本单位用户".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) simulate.findViewById(R.id.phone_et)).setText("13300000002");
		simulate.findViewById(R.id.login_btn).performClick();
		App.next(SimpleMainActivity.class);
		assertEquals("李娜", BaseActivity.userInfo_.getUser_name());
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() throws Exception {
		String xml = new String(App.backend.state.files.get("update_log.xml"), StandardCharsets.UTF_8);
		App.backend.state.files.put("update_log.xml", xml.replace("<vercode>1</vercode>", "<vercode>2</vercode>")
				.replace("首次发布", "修复问题").getBytes(StandardCharsets.UTF_8));
		App.device(App.MANY, "860000000000001");
		signIn();
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修复问题".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	private static TabsActivity signIn() throws Exception {
		App.launch();
		return App.next(TabsActivity.class);
	}

}
