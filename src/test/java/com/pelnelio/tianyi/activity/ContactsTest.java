package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.location.SmsSendService;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.SentSms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** 通讯录: the company's tree, search, the phone's own contacts backed up and restored, and a group SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentSms.class)
public class ContactsTest {

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void browseFromTheRootToADepartmentOpenAPersonAndSearch() throws Exception {
		ContactWrokActivity work = openContacts();
		ListView people = (ListView) work.findViewById(R.id.personnel_list);
		assertEquals("天翼商贸", ((TextView) row(work, R.id.depart_list, 0).findViewById(R.id.name_tview)).getText().toString());
		assertEquals("[销售部, 综合部]", names(people).toString());

		click(people, names(people).indexOf("销售部"));
		ContactWrokActivity sales = App.next(ContactWrokActivity.class);
		ListView salesPeople = (ListView) sales.findViewById(R.id.personnel_list);
		assertEquals("[张伟, 李娜]", names(salesPeople).toString());
		click(salesPeople, 1);
		ContactWorkInfoActivity info = App.next(ContactWorkInfoActivity.class);
		assertEquals("13300000002", App.text(info, R.id.phone_tview));
		assertEquals("销售部", App.text(info, R.id.depart_tview));
		assertEquals("销售", App.text(info, R.id.job_tview));

		search(work, "wq"); // 王强 by the initials of his name's pinyin
		App.until(() -> names(people).toString().equals("[王强]"));

		ListView departs = (ListView) work.findViewById(R.id.depart_list);
		departs.getAdapter().getView(departs.getAdapter().getCount() - 1, null, departs).performClick(); // the groups (分组) below the orgs
		App.until(() -> names(people).toString().equals("[值班组]"));
		click(people, 0);
		assertEquals("[张伟, 王强]", names((ListView) App.next(ContactWrokActivity.class).findViewById(R.id.personnel_list)).toString());
	}

	@Test
	public void phoneContactsAreBackedUpAndRestoredOnAnEmptyPhone() throws Exception {
		ShadowContentResolver contacts = shadowOf(App.app().getContentResolver());
		contacts.setCursor(Phone.CONTENT_URI, phoneContacts(new Object[][] { { "刘洋", "13900000001", "1", null }, { "陈静", "13900000002", "2", null } }));
		ContactPersonalActivity personal = openPersonal(openContacts());
		App.until(() -> ((ListView) personal.findViewById(R.id.personnel_list)).getAdapter().getCount() == 2);
		personal.findViewById(R.id.backup_btn).performClick();
		confirm("备份选项");
		App.until(() -> "成功备份2个联系人".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray saved = App.backend.state.find("personal_contacts", "phone", "13300000001").getJSONArray("contacts");
		assertEquals("刘洋 13900000001, 陈静 13900000002", names(saved));
		saved.getJSONObject(0).put("company", "郑州分公司").put("company_number", "037160000001"); // as backed up from a phone that had them

		// Another phone, with no contacts: the screen reads it afresh.
		contacts.setCursor(Phone.CONTENT_URI, phoneContacts(new Object[0][]));
		personal.findViewById(R.id.work_btn).performClick();
		ContactPersonalActivity fresh = openPersonal(App.next(ContactWrokActivity.class));
		App.until(() -> ((ListView) fresh.findViewById(R.id.depart_list)).getAdapter().getCount() == 2); // its two kinds, read
		fresh.findViewById(R.id.recovery_btn).performClick();
		AlertDialog restore = confirm("恢复选项");
		assertEquals("备份的2个手机联系人恢复到手机", shadowOf(restore).getItems()[0].toString());
		App.until(() -> "2个手机联系人恢复成功,请刷新!".equals(ShadowToast.getTextOfLatestToast()));
		List<String> numbers = new ArrayList<String>();
		List<String> companies = new ArrayList<String>();
		for (ShadowContentResolver.InsertStatement insert : contacts.getInsertStatements()) {
			if (insert.getUri().equals(Data.CONTENT_URI) && Phone.CONTENT_ITEM_TYPE.equals(insert.getContentValues().getAsString(Data.MIMETYPE))) {
				numbers.add(insert.getContentValues().getAsString(Phone.NUMBER));
			} else if (insert.getUri().equals(Data.CONTENT_URI) && Organization.CONTENT_ITEM_TYPE.equals(insert.getContentValues().getAsString(Data.MIMETYPE))) {
				companies.add(insert.getContentValues().getAsString(Organization.COMPANY));
			}
		}
		assertEquals("[13900000001, 037160000001, 13900000002]", numbers.toString());
		assertEquals("[郑州分公司]", companies.toString());
	}

	@Test
	public void groupSmsGoesToTwoPeoplePickedInTwoDepartments() throws Exception {
		ContactWrokActivity work = openContacts();
		work.findViewById(R.id.message_btn).performClick();
		ContactMessage message = App.next(ContactMessage.class);
		message.findViewById(R.id.contactsBut).performClick();
		ContactWrokMultiSelectActivity root = App.next(ContactWrokMultiSelectActivity.class);
		ListView orgs = (ListView) root.findViewById(R.id.personnel_list);
		App.until(() -> names(orgs).toString().equals("[销售部, 综合部]"));

		click(orgs, 0);
		ContactWrokMultiSelectActivity sales = App.next(ContactWrokMultiSelectActivity.class);
		check(sales, names((ListView) sales.findViewById(R.id.personnel_list)).indexOf("李娜"));
		sales.findViewById(R.id.left_btn).performClick();
		click(orgs, 1);
		ContactWrokMultiSelectActivity office = App.next(ContactWrokMultiSelectActivity.class);
		check(office, names((ListView) office.findViewById(R.id.personnel_list)).indexOf("王强"));
		office.findViewById(R.id.submit_btn).performClick();
		App.until(() -> !App.text(message, R.id.receiveedt).isEmpty());
		assertEquals("[李娜, 王强]", sorted(App.text(message, R.id.receiveedt).split(","))); // in the selection's own order

		((EditText) message.findViewById(R.id.content_et)).setText("明早八点开会");
		message.findViewById(R.id.sendbtn).performClick();
		Intent start = shadowOf(App.app()).getNextStartedService();
		assertEquals(SmsSendService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(SmsSendService.class, start).create().startCommand(0, 1);
		App.until(() -> SentSms.sent.size() == 2);
		assertEquals("[13300000002: 明早八点开会, 13300000003: 明早八点开会]", sorted(SentSms.sent.toArray(new String[0])));
	}

	@Test
	public void searchWithoutAKeyOrAMatchSaysSo() throws Exception {
		ContactWrokActivity work = openContacts();
		search(work, "");
		assertEquals("请输入姓名或者手机号", ShadowToast.getTextOfLatestToast());
		search(work, "钱七");
		App.until(() -> "没有找到相关联系人".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[销售部, 综合部]", names((ListView) work.findViewById(R.id.personnel_list)).toString());
	}

	@Test
	public void anExpiredLoginAsksToSignInAgain() throws Exception {
		ContactWrokActivity work = openContacts();
		App.backend.state.expireSessions();
		search(work, "李娜");
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录超时，请重新登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** Signs in as 张伟 and opens the 通讯录 tile, once the root's departments show. */
	private static ContactWrokActivity openContacts() throws Exception {
		App.launch();
		App.tap(App.tab(App.next(TabsActivity.class), 0), "通讯录");
		ContactWrokActivity work = App.next(ContactWrokActivity.class);
		App.until(() -> ((ListView) work.findViewById(R.id.personnel_list)).getAdapter().getCount() == 2);
		return work;
	}

	/** The phone's contacts with a mobile number, as the contacts provider answers ContactPersonalActivity's query. */
	private static RoboCursor phoneContacts(Object[][] rows) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.DATA1, Phone.CONTACT_ID, "account_type"));
		cursor.setResults(rows);
		return cursor;
	}

	private static ContactPersonalActivity openPersonal(ContactWrokActivity work) {
		work.findViewById(R.id.personal_btn).performClick();
		return App.next(ContactPersonalActivity.class);
	}

	/** Confirms the single-choice dialog of that title with its first item. */
	private static AlertDialog confirm(String title) {
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private static void search(ContactWrokActivity work, String key) {
		((EditText) work.findViewById(R.id.scontent)).setText(key);
		work.findViewById(R.id.search_imgBtn).performClick();
	}

	private static android.view.View row(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Ticks the row's box, as a person taps it. */
	private static void check(Activity picker, int position) {
		row(picker, R.id.personnel_list, position).findViewById(R.id.checkbox).performClick();
	}

	private static String sorted(String[] items) {
		List<String> list = new ArrayList<String>(Arrays.asList(items));
		java.util.Collections.sort(list);
		return list.toString();
	}

	/** The names on a list's rows: organisations and people. */
	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			OrganizeContactBean row = (OrganizeContactBean) lv.getAdapter().getItem(i);
			names.add(row.getContact_() != null ? row.getContact_().getXingming() : row.getOraanize_().getName_());
		}
		return names;
	}

	private static String names(JSONArray contacts) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject c = contacts.getJSONObject(i);
			names.add(c.getString("name") + " " + c.getString("phone_number"));
		}
		return String.join(", ", names);
	}
}
