package com.pelnelio.tianyi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.testing.App;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 资料查询: 张伟 may see two of the company's three document types; their documents, a search, a file's download. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void typesDocumentsSearchAndDownload() throws Exception {
		DataTypeActivity types = WorkNoticeTest.open(App.MANY, 0, "资料查询", DataTypeActivity.class);
		ListView typeRows = (ListView) types.findViewById(R.id.listview);
		assertEquals(2, WorkNoticeTest.count(typeRows));
		assertEquals("规章制度", App.rowText(typeRows, 0, R.id.name_tv));
		assertEquals("产品资料", App.rowText(typeRows, 1, R.id.name_tv));

		// The documents of one type, newest first.
		typeRows.performItemClick(null, 0, 0);
		DataListActivity ofType = App.next(DataListActivity.class);
		App.answered();
		assertEquals("规章制度", App.text(ofType, R.id.title_tview));
		ListView docs = (ListView) ofType.findViewById(R.id.listview);
		assertEquals(2, WorkNoticeTest.count(docs));
		assertEquals("差旅报销规定", App.rowText(docs, 0, R.id.name_tv));
		assertEquals("考勤管理办法", App.rowText(docs, 1, R.id.name_tv));

		// A search by key looks through every type the user may see.
		DataListActivity found = search(types, "资费");
		docs = (ListView) found.findViewById(R.id.listview);
		assertEquals(1, WorkNoticeTest.count(docs));
		assertEquals("套餐资费说明", App.rowText(docs, 0, R.id.name_tv));

		docs.performItemClick(null, 0, 0);
		DataInfoActivity info = App.next(DataInfoActivity.class);
		assertEquals("套餐资费说明", App.text(info, R.id.title_tview));
		assertEquals("上传人：张伟", App.text(info, R.id.publisher_tv));
		ListView files = (ListView) info.findViewById(R.id.listview);
		files.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Downloaded, the file is opened.
		App.until(() -> {
			Intent i = App.peekStarted();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		Uri opened = shadowOf(App.app()).getNextStartedActivity().getData();
		File file = new File(EsurfingApplication.ROOT_PATH + "套餐资费说明.txt");
		assertEquals(Uri.fromFile(file), opened);
		assertArrayEquals(App.backend.state.files.get("套餐资费说明.txt"), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() throws Exception {
		DataListActivity found = search(WorkNoticeTest.open(App.MANY, 0, "资料查询", DataTypeActivity.class), "年报");
		assertEquals("暂无资料", ShadowToast.getTextOfLatestToast());
		assertEquals(0, WorkNoticeTest.count((ListView) found.findViewById(R.id.listview)));
	}

	/** The type screen's 搜索: the list of all documents, then the keyword searched. */
	private static DataListActivity search(DataTypeActivity types, String keyword) {
		types.findViewById(R.id.rigth_btn).performClick();
		DataListActivity list = App.next(DataListActivity.class);
		App.answered();
		assertEquals(3, WorkNoticeTest.count((ListView) list.findViewById(R.id.listview)));
		((EditText) list.findViewById(R.id.scontent)).setText(keyword);
		list.findViewById(R.id.search_imgBtn).performClick();
		App.answered();
		return list;
	}
}
