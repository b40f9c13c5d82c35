package com.pelnelio.aishijie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.db.DbTools;
import com.pelnelio.aishijie.play.VideoPlayerActivity;
import com.pelnelio.aishijie.widget.HorizontalListView;
import com.pelnelio.tianyi.testing.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** 在线影视: from the main screen's tile, browse a class, open and play videos, the history, the on-demand gate, search. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {

	private TabsActivity tabs;

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
	}

	@After
	public void tearDown() {
		VideoApplication.user = null;
		App.stop();
	}

	@Test
	public void browseAClassPlayAFilmAndAnEpisodeAndKeepThemInTheHistory() throws Exception {
		ClassifyActivity classes = openFromTile();
		VideoListActivity films = openClass(classes, "电影");
		assertEquals(3, names(films).size());
		InfoActivity film = open(films, "山城往事", InfoActivity.class);
		GridView props = (GridView) film.findViewById(R.id.grid_img);
		props.performItemClick(null, 1, 1); // 赞
		App.until(() -> "成功赞过!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("31", App.backend.state.find("videos", "id", "1001").getString("supportTimes"));
		assertEquals("赞:31", ((TextView) props.getAdapter().getView(1, null, props).findViewById(R.id.ItemText)).getText().toString());
		film.findViewById(R.id.img_video).performClick();
		assertEquals(App.backend.fileUrl("v1001.mp4"), played().getPath_());

		VideoInfoTvShowActivity series = open(openClass(classes, "电视剧"), "郑州故事", VideoInfoTvShowActivity.class);
		assertEquals("25", ((TextView) series.findViewById(R.id.video_collect_count)).getText().toString()); // saved, not shared
		VideoInfoVarityShowActivity show = open(openClass(classes, "综艺"), "中原好声音", VideoInfoVarityShowActivity.class);
		assertEquals("3", ((TextView) show.findViewById(R.id.video_collect_count)).getText().toString());
		GridView episodes = (GridView) series.findViewById(R.id.video_info_tv_show_gridView);
		App.until(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 3);
		episodes.performItemClick(null, 1, 1);
		VideoBean episode = played();
		assertEquals(App.backend.fileUrl("v2001_2.mp4"), episode.getPath_());
		assertEquals(2, episode.getCurrentPlayNum());

		tabs.getTabHost().setCurrentTab(1);
		PlayVideoHisActivity history = (PlayVideoHisActivity) tabs.getLocalActivityManager().getActivity("Home");
		ListView list = (ListView) history.findViewById(R.id.list);
		App.until(() -> list.getAdapter() != null && names(list, R.id.name).size() == 2);
		assertTrue(names(list, R.id.name).containsAll(Arrays.asList("山城往事", "郑州故事")));
		int first = names(list, R.id.name).indexOf("山城往事");
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(() -> names(list, R.id.name).size() == 1);
		assertEquals("郑州故事", DbTools.getPlayVideoHis(history, 1, 10).get(0).getName_());
		assertEquals(1, DbTools.getPlayVideoHis(history, 1, 10).size());
	}

	@Test
	public void anEpisodeOnTheSecondPageKeepsItsNumberInTheSeries() throws Exception {
		synchronized (App.backend.state) {
			JSONArray episodes = App.backend.state.find("videos", "id", "2001").getJSONArray("episodes");
			for (int i = 4; i <= 22; i++) {
				episodes.put(new JSONObject().put("name", "第" + i + "集").put("file", "v2001_" + i + ".mp4"));
			}
		}
		VideoInfoTvShowActivity series = open(openClass(openFromTile(), "电视剧"), "郑州故事", VideoInfoTvShowActivity.class);
		HorizontalListView pages = (HorizontalListView) series.findViewById(R.id.video_info_tv_show_horizontalList);
		App.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1); // 21-22
		((GridView) series.findViewById(R.id.video_info_tv_show_gridView)).performItemClick(null, 0, 0);
		VideoBean episode = played();
		assertEquals(App.backend.fileUrl("v2001_21.mp4"), episode.getPath_());
		assertEquals(21, episode.getCurrentPlayNum());
	}

	@Test
	public void aVipFilmIsPaidForBySmsAndPlaysOnceThePurchaseIsKnown() throws Exception {
		InfoActivity film = open(openClass(openFromTile(), "电影"), "星河密令", InfoActivity.class);
		// The module's start fetched 张伟 from the video server (registered there, no VIP package) and saved him.
		App.until(VideoApplication::isRegister);
		assertEquals("13300000001", VideoApplication.user.phone_);
		assertFalse(VideoApplication.isVip());
		assertEquals("张伟", DbTools.queryUser(film).alias_);
		GridView props = (GridView) film.findViewById(R.id.grid_img);
		props.performItemClick(null, 3, 3); // 观看: a VIP film, so the on-demand query, which answers unpaid
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("点播短信"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		App.until(() -> sent.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sms = sent.getLastSentTextMessageParams();
		assertEquals("106000000", sms.getDestinationAddress());
		assertEquals("1003", sms.getText());
		assertNull(App.peekStarted());

		backend.Video.paid(App.backend.state, "13300000001", "1003");
		props.performItemClick(null, 3, 3);
		assertEquals("1003", played().getId_());
	}

	@Test
	public void searchFindsATitleAndAnEmptyKeyIsRefused() throws Exception {
		ClassifyActivity classes = openFromTile();
		classes.findViewById(R.id.search).performClick();
		SearchActivity search = App.next(SearchActivity.class);
		GridView hot = (GridView) search.findViewById(R.id.gridview);
		App.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6);
		search.findViewById(R.id.search).performClick();
		assertEquals("请输入查询关键字", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.keyword)).setText("黄河");
		search.findViewById(R.id.search).performClick();
		ListView found = (ListView) search.findViewById(R.id.list);
		App.until(() -> names(found, R.id.text_title).size() == 1);
		assertEquals("黄河人家", names(found, R.id.text_title).get(0));
	}

	/** Signs 张伟 in, taps 在线影视 on the 个人助理 tab and answers the traffic note; the 分类 tab. */
	private ClassifyActivity openFromTile() throws Exception {
		App.launch();
		com.pelnelio.tianyi.activity.TabsActivity main = App.next(com.pelnelio.tianyi.activity.TabsActivity.class);
		App.tap(App.tab(main, 2), "在线影视");
		tabs = App.next(TabsActivity.class);
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		TextView text = (TextView) shadowOf(note).getView().findViewById(R.id.txt_know);
		assertEquals("您观看在线视频已使用流量30.0MB，建议在无线网络下使用。", text.getText().toString());
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		return (ClassifyActivity) tabs.getLocalActivityManager().getActivity("Classify");
	}

	private static VideoListActivity openClass(ClassifyActivity classes, String name) {
		ListView list = (ListView) classes.findViewById(R.id.list);
		App.until(() -> list.getAdapter().getCount() == 3);
		int position = 0;
		while (!name.equals(((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_name)).getText())) {
			position++;
		}
		list.performItemClick(null, position, position);
		VideoListActivity videos = App.next(VideoListActivity.class);
		App.until(() -> !names(videos).isEmpty());
		return videos;
	}

	private static <T extends android.app.Activity> T open(VideoListActivity videos, String name, Class<T> screen) {
		ListView list = (ListView) videos.findViewById(R.id.list_video);
		int position = names(videos).indexOf(name);
		list.performItemClick(null, position, position);
		return App.next(screen);
	}

	/** The video the player was started with. */
	private static VideoBean played() {
		VideoPlayerActivity player = App.next(VideoPlayerActivity.class);
		return (VideoBean) player.getIntent().getSerializableExtra("VideoBean");
	}

	private static List<String> names(VideoListActivity videos) {
		return names((ListView) videos.findViewById(R.id.list_video), R.id.text_title);
	}

	/** The texts of the rows' view of that id. */
	private static List<String> names(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return names;
	}
}
