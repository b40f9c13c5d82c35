package com.pelnelio.tianyi.activity;

import static com.pelnelio.tianyi.testing.App.gps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.testing.App;
import com.pelnelio.tianyi.testing.Camera;
import com.pelnelio.tianyi.testing.MockLocationSetting;
import com.pelnelio.tianyi.testing.TargetSdkGpsStatus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** 拍照上传: 张伟 reports through the company's templates, then finds the reports by month and opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MockLocationSetting.class, TargetSdkGpsStatus.class })
public class TakePhotoTest {

	private TakePhotoReportActivity report;

	@Before
	public void setUp() throws Exception {
		App.start();
		Camera.install();
		App.device(App.MANY, "860000000000001");
		App.launch();
		TabsActivity tabs = App.next(TabsActivity.class);
		App.tap(App.tab(tabs, 0), "拍照上传");
		report = App.next(TakePhotoReportActivity.class);
		// 启用拍照流程管理: the company's three templates come from the server
		App.until(() -> DbTools.findPhotoTemplates(report).size() == 3);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	private void template(int index) {
		report.findViewById(R.id.template_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		App.settle();
	}

	/** Takes a photo and returns the bytes of the file the screen keeps for it. */
	private byte[] photo() throws Exception {
		report.findViewById(R.id.take_photo_btn).performClick();
		Camera.shoot(report);
		App.settle();
		List<String> paths = BaseActivity.picPaths;
		return Files.readAllBytes(new File(paths.get(paths.size() - 1)).toPath());
	}

	private void send() {
		ShadowToast.reset();
		report.findViewById(R.id.report_btn).performClick();
		App.until(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportsShowInTheMonthAndTheirDetail() throws Exception {
		gps(34.7801, 113.6799);
		template(0);
		assertEquals("门店陈列", ((TextView) report.findViewById(R.id.template_etext)).getText().toString());
		((TextView) report.findViewById(R.id.content_etext)).setText("第一排货架已补满");
		byte[] a = photo();
		send();
		template(1);
		byte[] b = photo(), c = photo();
		// the pictures taken, reviewed on TakePhotoSelectActivity and kept
		GridView taken = (GridView) report.findViewById(R.id.gridview);
		taken.performItemClick(null, 0, 0);
		TakePhotoSelectActivity select = App.next(TakePhotoSelectActivity.class);
		assertEquals(2, ((GridView) select.findViewById(R.id.gridview)).getAdapter().getCount());
		select.findViewById(R.id.ok_btn).performClick();
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, 7005,
				shadowOf(select).getResultIntent());
		App.settle();
		assertEquals(2, taken.getAdapter().getCount());
		send();

		JSONArray rows = App.backend.state.table("photo_reports");
		assertEquals(2, rows.length());
		JSONObject first = rows.getJSONObject(0), second = rows.getJSONObject(1);
		assertEquals("P1 门店陈列 第一排货架已补满 13300000001", first.getString("template") + " " + first.getString("title")
				+ " " + first.getString("remark") + " " + first.getString("reporter_phone"));
		assertEquals("P2 促销活动 促销现场", second.getString("template") + " " + second.getString("title") + " " + second.getString("remark"));
		String[] names = second.getString("image").split("\\|");
		assertArrayEquals(a, App.backend.state.files.get(first.getString("image")));
		assertArrayEquals(b, App.backend.state.files.get(names[0]));
		assertArrayEquals(c, App.backend.state.files.get(names[1]));

		// 按人员查询: the month of 本人, today's two reports in the calendar and in the list
		report.findViewById(R.id.rigth_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TakePhotoCollectChatListActivity month = App.next(TakePhotoCollectChatListActivity.class);
		ListView list = (ListView) month.findViewById(R.id.listview);
		App.until(() -> list.getAdapter().getCount() == 1);
		assertEquals(2, entries(list).getChildCount());
		month.findViewById(R.id.list_btn).performClick();
		ViewGroup entries = entries(list);
		assertEquals("门店陈列", ((TextView) entries.getChildAt(0).findViewById(R.id.item_type)).getText().toString());
		assertEquals("促销活动", ((TextView) entries.getChildAt(1).findViewById(R.id.item_type)).getText().toString());
		assertEquals("位置：郑州市金水区花园路88号", ((TextView) entries.getChildAt(1).findViewById(R.id.item_desc)).getText().toString());

		entries.getChildAt(1).performClick();
		TakePhotoDetailActivity detail = App.next(TakePhotoDetailActivity.class);
		assertEquals("促销活动", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("促销现场", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_reporter)).getText().toString());
		assertEquals("郑州市金水区花园路88号", ((TextView) detail.findViewById(R.id.tv_position)).getText().toString());
		GridView pictures = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(2, pictures.getAdapter().getCount());
		List<byte[]> shown = new ArrayList<byte[]>();
		for (int i = 0; i < 2; i++) {
			try (InputStream in = new URL(((ImageBean) pictures.getAdapter().getItem(i)).pathName).openStream()) {
				shown.add(in.readAllBytes());
			}
		}
		assertArrayEquals(b, shown.get(0));
		assertArrayEquals(c, shown.get(1));

		// 按机构查询: today at 天翼商贸, then its 销售部, where both reports are 张伟's
		report.findViewById(R.id.rigth_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		CalendarListBaseActivity orgs = App.next(CalendarListBaseActivity.class);
		ListView orgList = (ListView) orgs.findViewById(R.id.listview);
		App.until(() -> orgList.getAdapter().getCount() == 1);
		orgList.performItemClick(null, 0, 0);
		ListView day = (ListView) App.next(CalendarListDetailActivity.class).findViewById(R.id.listView);
		App.until(() -> day.getAdapter().getCount() == 2);
		assertEquals("销售部", name(day, 0));
		day.performItemClick(null, 0, 0);
		ListView sales = (ListView) App.next(CalendarListDetailActivity.class).findViewById(R.id.listView);
		App.until(() -> sales.getAdapter().getCount() == 2);
		assertEquals("张伟", name(sales, 1));
		sales.performItemClick(null, 1, 1);
		assertEquals("促销活动", ((TextView) App.next(TakePhotoDetailActivity.class).findViewById(R.id.tv_title)).getText().toString());
	}

	/** A video of size bytes where the camera app saves it. */
	private static File video(String name, int size) throws Exception {
		File video = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[size]);
		return video;
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name_tv)).getText().toString();
	}

	/** The reports of the list's one day (its content layout). */
	private static ViewGroup entries(ListView list) {
		return (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.contentLayout);
	}

	@Test
	public void aReportWithoutPictureIsRefused() throws Exception {
		template(0);
		report.findViewById(R.id.report_btn).performClick();
		App.settle();
		assertEquals("请拍照", ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.backend.state.table("photo_reports").length());
	}

	@Test
	public void aReportWithoutTemplateIsRefused() throws Exception {
		report.findViewById(R.id.take_photo_btn).performClick();
		assertEquals("请先选择拍照流程", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.report_btn).performClick();
		App.settle();
		assertEquals("请先选择拍照流程", ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.backend.state.table("photo_reports").length());
	}

	@Test
	public void aVideoReportSendsTheVideoAndItsThumbnail() throws Exception {
		template(2);
		File video = video("VID_0001.mp4", 30000);
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// the thumbnail is the frame in the middle (in microseconds)
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		report.findViewById(R.id.take_photo_btn).performClick();
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(video)));
		App.settle();
		send();
		JSONObject row = App.backend.state.table("photo_reports").getJSONObject(0);
		assertEquals("P3", row.getString("template"));
		assertEquals(30000, App.backend.state.files.get(row.getString("videourl")).length);
	}

	@Test
	public void aVideoWithoutAFrameIsRefused() throws Exception {
		template(2);
		File video = video("VID_0002.mp4", 100);
		report.findViewById(R.id.take_photo_btn).performClick();
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(video)));
		App.settle();
		assertEquals("请拍摄!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.backend.state.table("photo_reports").length());
	}
}
