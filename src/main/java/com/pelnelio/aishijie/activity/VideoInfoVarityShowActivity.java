/*
 * Shows the details of one video taken from the launching intent, loads its episode list in the
 * background, and lets the user play an episode. onCreate binds the views, attaches the listeners
 * and then fills in the data. setDate may start the episode query with handler_ as the reply
 * target, and the handler stores the list in tvPlayBeans_ and builds the episode adapter. Both
 * play actions, the logo and an episode row, write the chosen episode's path into vedioBean_ and
 * pass that whole bean to PlayVideoUtil. The radio group controls which of the three sections is
 * visible.
 */
package com.pelnelio.aishijie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.GridviewPageAdapterClass;
import com.pelnelio.aishijie.adapter.SubTVPlayListViewAdapter;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.VideoLogic;
import com.pelnelio.aishijie.utils.PlayVideoUtil;
import com.pelnelio.aishijie.utils.SubTvPlayBeanListUtil;
import com.pelnelio.aishijie.widget.AlwaysMarqueeTextView;
import com.pelnelio.aishijie.widget.InnerListView;

import java.util.ArrayList;

/**
 * 视频详情.(电视动漫的电视剧集合)
 */
public class VideoInfoVarityShowActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack_, btnMyCahe_;
	private TextView juji_downloading,title_;
	private ImageButton btnShare_, btnStore_, btnCache_, seeMoreComments_;
	private RadioGroup radioGrop_;
	private RadioButton radioBJuji_, radioBdetail_, radioBrecomment_;
	private LinearLayout layoutVareityJuji_, layoutDetail_,
			layoutRecommentVideos_;
	private ImageView imageLogo_;

	AlwaysMarqueeTextView videoName_;
	private EditText comment_content_;// 评论内容框
	private ImageButton btn_send_comment_;// 发送按钮
	private ArrayList<TvPlayBean> tvPlayBeans_;// 电视剧集list
	private TextView detail_;// "剧情简介"
	private TextView commentTimes_;// 评论次数

	private ListView listView_;
	private TextView video_play_number_, video_collect_count_,
			video_share_number_;
	private int play_download = 1;
	private ImageView vip_play = null;
	private ScrollView scrollView_;
	private InnerListView tvListView_;// 电视台剧集
	private SubTVPlayListViewAdapter tvlistAdapter_;

	private TextView toastMsg_;
	private int currentPosition_ = -1;// 当前剧集位置

	private GridviewPageAdapterClass adpter_;

	/**电影电视动漫点播的对象（用到里面的细节字段）*/
	private VideoBean vedioBean_;
	private VideoBean DianboBean;
	private static int horizionCheckedIdext_ = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_info_variety_show);
		// The order matters: the listeners are attached to fields that findViews fills, and
		// setDate writes into those views and can start the query whose reply the handler applies
		// to tvListView_.
		findViews();
		setListeners();
		setDate();
	}

	public void findViews() {
		juji_downloading = (TextView) findViewById(R.id.juji_downloading);// 正在加载电视剧集
		btnBack_ = (Button) findViewById(R.id.btn_info_back);//返回按钮
		btnMyCahe_ = (Button) findViewById(R.id.my_cahe_);//我的缓存
		title_ = (TextView) findViewById(R.id.vidio_title);//标题
		vip_play = (ImageView) findViewById(R.id.vip_play);//播放按钮（播放视频用到）

		btnShare_ = (ImageButton) findViewById(R.id.btn_share);//分享功能
		btnStore_ = (ImageButton) findViewById(R.id.btn_collect);//收藏功能
		btnCache_ = (ImageButton) findViewById(R.id.btn_cache);//缓存

		radioGrop_ = (RadioGroup) findViewById(R.id.radio_group_video_info);//切换标签的控件组合
		radioBJuji_ = (RadioButton) findViewById(R.id.videoinfo_juji);//剧集
		radioBdetail_ = (RadioButton) findViewById(R.id.videoinfo_detail);//详情
		radioBrecomment_ = (RadioButton) findViewById(R.id.videoinfo_recommendedvideos);//推荐视频

		layoutVareityJuji_ = (LinearLayout) findViewById(R.id.video_info_variety_set_listview);//电视剧集view
		layoutDetail_ = (LinearLayout) findViewById(R.id.vedio_info_simple_detail);//剧情
		layoutRecommentVideos_ = (LinearLayout) findViewById(R.id.vedio_info_videorecomment);//列出其他推荐视频

		imageLogo_ = (ImageView) findViewById(R.id.imgv_viewinfo_logo);//布局中显示图片
		videoName_ = (AlwaysMarqueeTextView) findViewById(R.id.video_name);//名称
		seeMoreComments_ = (ImageButton) findViewById(R.id.video_more_comments);
		detail_ = (TextView) findViewById(R.id.video_simple_detail);
		comment_content_ = (EditText) findViewById(R.id.vedio_info_comment_content);
		btn_send_comment_ = (ImageButton) findViewById(R.id.btn_send_comment);

		listView_ = (ListView) findViewById(R.id.gridview_video_info_recommented_video);
		
		video_collect_count_ = (TextView) findViewById(R.id.video_collect_count);
		video_play_number_ = (TextView) findViewById(R.id.video_play_number);
		video_share_number_ = (TextView) findViewById(R.id.video_share_number);
		scrollView_ = (ScrollView) findViewById(R.id.scrollview_outter);
		tvListView_ = (InnerListView) findViewById(R.id.video_info_variety_show_listView);
		
	}

	public void setListeners() {
		btnMyCahe_.setOnClickListener(this);//我的缓存
		btnBack_.setOnClickListener(this);//返回
		btnShare_.setOnClickListener(this);//分享
		btnStore_.setOnClickListener(this);//收藏
		btnCache_.setOnClickListener(this);//缓存
		btn_send_comment_.setOnClickListener(this);//发送按钮
		
		seeMoreComments_.setOnClickListener(this);//评论按钮
		/** 播放*/
		imageLogo_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing plays until the handler has stored a non-empty episode list, so tapping
				// the logo before the query returns, or when it fails, does nothing.
				if (tvPlayBeans_ != null && tvPlayBeans_.size() > 0) {
					int currentPlayNum = vedioBean_.getCurrentPlayNum();
					TvPlayBean tvPlayBean;
					// currentPlayNum is 1-based, so it maps to index currentPlayNum - 1, and any
					// value outside the list falls back to the first episode. For example, with 10
					// episodes a value of 3 plays index 2, while 0 or 12 plays index 0.
					if (currentPlayNum - 1 < tvPlayBeans_.size()
							&& currentPlayNum - 1 >= 0) {
						tvPlayBean = tvPlayBeans_.get(currentPlayNum - 1);
					} else {
						tvPlayBean = tvPlayBeans_.get(0);
					}
					// The episode's path is copied onto the shared video bean, so the player gets
					// the video's name and other fields together with this episode's path.
					vedioBean_.setPath_(tvPlayBean.getPath_());
					PlayVideoUtil.getInstance().playVideo(
							VideoInfoVarityShowActivity.this, vedioBean_);
				}
			}
		});

		radioGrop_.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				/** 剧集*/
				if (checkedId == radioBJuji_.getId()) {
					layoutDetail_.setVisibility(View.GONE);
					layoutRecommentVideos_.setVisibility(View.GONE);
					layoutVareityJuji_.setVisibility(View.VISIBLE);
					/** 推荐视频*/
				} else if (checkedId == radioBrecomment_.getId()) {
					layoutDetail_.setVisibility(View.GONE);
					layoutRecommentVideos_.setVisibility(View.VISIBLE);
					layoutVareityJuji_.setVisibility(View.GONE);
					/**剧情*/
				} else if (checkedId == radioBdetail_.getId()) {
					layoutDetail_.setVisibility(View.VISIBLE);
					layoutRecommentVideos_.setVisibility(View.GONE);
					layoutVareityJuji_.setVisibility(View.GONE);
				}
			}
		});

		/** 电视台剧集点击事件 */
		tvListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				play_download = 2;
				// The item comes from the adapter that the handler built from tvPlayBeans_, so the
				// row position and the list index agree.
				TvPlayBean tvPlayBean = (TvPlayBean) parent.getAdapter()
						.getItem(position);
				vedioBean_.setPath_(tvPlayBean.getPath_());
				// The position is 0-based but is stored as position + 1, so the logo's
				// currentPlayNum - 1 lookup later replays the same episode. Tapping row 0 stores
				// 1.
				vedioBean_.setCurrentPlayNum(position + 1);
				PlayVideoUtil.getInstance().playVideo(
						VideoInfoVarityShowActivity.this, vedioBean_);
			}
		});
	}

	/**
	 * Reads the serializable "video" extra and fills the image, name, summary and counts. The
	 * episode list is queried only when the detail URL is non-empty and ends with ".json";
	 * otherwise the list is never loaded and the logo cannot play anything.
	 */
	private void setDate() {
		title_.setText("电视剧视频");
		vedioBean_ = (VideoBean) getIntent().getExtras().getSerializable(
				"video");
		title_.setText("视频详情");
		if (vedioBean_ != null) {
			BitmapManager.INSTANCE.loadBitmap(vedioBean_.getImgPath_(),
					imageLogo_, 200, 125);
			videoName_.setText(vedioBean_.getName_());
			detail_.setText("\t\t " + vedioBean_.getContent_());
			video_collect_count_.setText(vedioBean_.getSaveTimes_());
			video_play_number_.setText(vedioBean_.getPlayTimes_());
			video_share_number_.setText(vedioBean_.getShareTimes_());
			if (!vedioBean_.getDetailUrl_().equals("") && vedioBean_.getDetailUrl_().endsWith(".json")) {
				// Dialog 4 stays up until the handler dismisses it, which happens in both the
				// success case and the failure case.
				showDialog(4);
				VideoLogic.getInstance().queryTvList(handler_,
						vedioBean_.getDetailUrl_(), true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_info_back:
			finish();
			break;

		}
	}

	/**
	 * Built in a field initializer with the Callback constructor, so it binds to the looper of the
	 * thread creating the activity, normally the main thread. That lets handleMessage touch views
	 * directly.
	 */
	private final Handler handler_ = new Handler(
			new android.os.Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					
					/** 功能:查询剧集列表 - 返回结果成功*/
					case 20421:
						dismissDialog(4);
						// A null result only dismisses the dialog; the loading label stays visible
						// and no adapter is set.
						if (msg.obj != null) {
							juji_downloading.setVisibility(View.GONE);
							tvPlayBeans_ = (ArrayList<TvPlayBean>) msg.obj;
							if (tvPlayBeans_ != null
									&& tvPlayBeans_.size() > 0) {
								// The list is replaced by whatever the utility returns for this
								// video's id, and the adapter and the later play lookups both use
								// that returned list.
								tvPlayBeans_ = SubTvPlayBeanListUtil.setCheckVerityVideoPositionFromLocleDB(tvPlayBeans_, vedioBean_.getId_(), VideoInfoVarityShowActivity.this);
								tvlistAdapter_ = new SubTVPlayListViewAdapter(
										tvPlayBeans_,
										VideoInfoVarityShowActivity.this);
								tvListView_.setAdapter(tvlistAdapter_);
								tvListView_.setParentScrollView(scrollView_);
								tvListView_.setCacheColorHint(0);
								tvListView_.setBackgroundDrawable(null);
								tvListView_.setDivider(getResources()
										.getDrawable(R.drawable.splitline_h));
								int width = -1;
								int height = -1;
								// The maximum height is the screen height minus the list's top
								// edge on screen minus 32 pixels. For example, on a
								// 1920-pixel-high screen with the list starting at y = 800, the
								// result is 1088. If any step throws, a fixed 320 is used instead.
								try {
									int[] location = new int[2];
									tvListView_.getLocationOnScreen(location);
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay()
											.getMetrics(dm);
									width = dm.widthPixels;
									height = dm.heightPixels;
									tvListView_.setMaxHeight(height
											- location[1] - 32);
								} catch (Exception e) {
									tvListView_.setMaxHeight(320);
								}
							} else {
								// A non-null but empty list leaves the episode section without an
								// adapter and tells the user no episodes are available yet.
								showToastMsg("暂无剧集，敬请期待");
							}
						}
						break;
					/** 功能:查询剧集列表 -返回结果失败*/
					case 20432:
						dismissDialog(4);
						if (msg.obj != null) {
							// The failure text comes from the message object's toString; if the
							// object is null, only the dialog is dismissed.
							showToastMsg(msg.obj.toString());// 获取剧集列表失败
						}
						break;
					}
					// Returning false lets the Handler also run its own handleMessage after this
					// callback.
					return false;
				}
			});
}
