/*
 * Shows the details of a TV-series video passed in the intent extra "video" and lets the user pick
 * and play an episode. onCreate looks up the views, then wires the listeners, then fills the data;
 * setDate starts an episode-list query whose result comes back through handler_. handler_ splits
 * the episodes into groups: the horizontal list shows the groups and the grid shows the episodes
 * of the selected group. The static horizionCheckedIdext_ carries the selected group index from
 * the horizontal listener to the grid listener. Playback always goes through PlayVideoUtil, after
 * the chosen episode's path is copied into vedioBean_.
 */
package com.pelnelio.aishijie.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.GridviewPageAdapterClass;
import com.pelnelio.aishijie.adapter.SubTVPlayListGridViewAdapter;
import com.pelnelio.aishijie.adapter.SubTvPlayListHorizontalAdapter;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.bean.TvPlayBeanList;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.VideoLogic;
import com.pelnelio.aishijie.utils.PlayVideoUtil;
import com.pelnelio.aishijie.utils.SubTvPlayBeanListUtil;
import com.pelnelio.aishijie.widget.AlwaysMarqueeTextView;
import com.pelnelio.aishijie.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频信息界面
 * 
 */
public class VideoInfoTvShowActivity extends BaseActivity implements OnClickListener {
	/** 返回 */
	private Button btnBack_;
	/** 我的缓存 */
	private Button btnMyCahe_;
	/** 标题 */
	private TextView title_;
	/**
	 * Holds the bean read from the intent; the click handlers overwrite its path and current
	 * episode number before each playback.
	 */
	private VideoBean vedioBean_;
	private VideoBean DianboBean_;

	private TextView video_collect_count_;
	private TextView video_play_number_;
	private TextView video_share_number_;

	private ImageView imageLogo_;
	AlwaysMarqueeTextView videoName_;

	private LinearLayout layoutDetail_;
	private LinearLayout layoutRecommentVideos_;
	private LinearLayout layoutTVJuji_;

	private TextView detail_;
	private EditText comment_content_;
	private TextView commentTimes_;
	private RadioGroup radioGrop_;
	// 全部评论
	private ImageButton seeMoreComments_;
	// 发表评论
	private ImageButton btn_send_comment_;
	// 推荐视频显示界面
	private ListView listView_;
	private GridviewPageAdapterClass adpter_;
	// juji列表
	private HorizontalListView horizonVideoSet_;
	private GridView gridView_;
	private SubTvPlayListHorizontalAdapter horizonAdapter_;
	private SubTVPlayListGridViewAdapter gridViewAdapter_;
	/**
	 * Index of the group shown in the grid. It is static, so all instances share it; it is reset
	 * to 0 each time a list loads.
	 */
	private static int horizionCheckedIdext_ = 0;
	// 底部三个分栏
	private RadioButton radioBJuji_;
	private RadioButton radioBdetail_;
	private RadioButton radioBrecomment_;

	// 三个底部按钮
	/** 分享 */
	private ImageButton btnShare_;
	/** 收藏 */
	private ImageButton btnStore_;
	/** 缓存 */
	private ImageButton btnCache_;
	// vip
	private ImageView vip_play = null;

	private int play_download = 1;
	// 原始数据
	private ArrayList<TvPlayBean> tvPlayBeans_;
	// 转换为可用数据
	private List<TvPlayBeanList> tvPlayBeanSubList_;
	// 提示信息
	private TextView toastMsg_;
	private TextView juji_downloading;
	// 当前点击位置
	private int currentPosition_ = -1;

	/**
	 * Receives the results of VideoLogic.queryTvList; handleMessage returns false after handling
	 * every code.
	 */
	private final Handler handler_ = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			case 5012:
				showToastMsg("收藏失败");
				break;
			case 20421:
				// Closes the dialog that setDate opens with the same id 4 before it starts the
				// query.
				dismissDialog(4);
				if (msg.obj != null) {
					juji_downloading.setVisibility(View.GONE);
					tvPlayBeans_ = (ArrayList<TvPlayBean>) msg.obj;
					// The flat episode list is split into groups, one per entry of
					// tvPlayBeanSubList_. The raw list is kept in tvPlayBeans_ for index lookups
					// when playing.
					tvPlayBeanSubList_ = SubTvPlayBeanListUtil.getSpiltTvPlayBeans(tvPlayBeans_);
					if (tvPlayBeanSubList_ == null || tvPlayBeanSubList_.size() <= 0) {
						showToastMsg("暂无剧集，敬请期待");
					} else {
						// 分割集合与数据库对比，选中此前播放到第几集.
						tvPlayBeanSubList_ = SubTvPlayBeanListUtil.setCheckTvPositionFromLocleDB(tvPlayBeanSubList_,
								vedioBean_.getId_(), VideoInfoTvShowActivity.this);
						horizonAdapter_ = new SubTvPlayListHorizontalAdapter(tvPlayBeanSubList_,
								VideoInfoTvShowActivity.this);
						// The grid starts on the first group, which is why horizionCheckedIdext_
						// is set to 0 next.
						gridViewAdapter_ = new SubTVPlayListGridViewAdapter(tvPlayBeanSubList_.get(0),
								VideoInfoTvShowActivity.this);
						horizionCheckedIdext_ = 0;

						horizonVideoSet_.setAdapter(horizonAdapter_);
						gridView_.setAdapter(gridViewAdapter_);
						gridView_.setSelector(new ColorDrawable(0)); // 设置 gridview
						// 点击gridveiw
						// 时的背景为透明。
					}
				}
				break;
			case 20432:
				// The other result code also closes the loading dialog and shows the message text
				// carried in msg.obj, if there is one.
				dismissDialog(4);
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_vedio_info_tv_show);
		// findViews must run first, because setListeners and setDate dereference the fields it
		// assigns.
		findViews();
		setListeners();
		setDate();
	}

	public void findViews() {
		juji_downloading = (TextView) this.findViewById(R.id.juji_downloading);
		this.btnBack_ = (Button) findViewById(R.id.btn_info_back);
		this.btnMyCahe_ = (Button) findViewById(R.id.my_cahe_);
		this.title_ = (TextView) findViewById(R.id.vidio_title);
		vip_play = (ImageView) this.findViewById(R.id.vip_play);

		this.btnShare_ = (ImageButton) this.findViewById(R.id.btn_share);
		this.btnStore_ = (ImageButton) this.findViewById(R.id.btn_collect);
		this.btnCache_ = (ImageButton) this.findViewById(R.id.btn_cache);
		this.radioGrop_ = (RadioGroup) this.findViewById(R.id.radio_group_video_info);
		this.radioBJuji_ = (RadioButton) this.findViewById(R.id.videoinfo_juji);
		this.radioBdetail_ = (RadioButton) this.findViewById(R.id.videoinfo_detail);
		this.radioBrecomment_ = (RadioButton) this.findViewById(R.id.videoinfo_recommendedvideos);

		this.layoutTVJuji_ = (LinearLayout) this.findViewById(R.id.video_info_tvset_list_gridview);
		this.layoutDetail_ = (LinearLayout) this.findViewById(R.id.vedio_info_simple_detail);
		this.layoutRecommentVideos_ = (LinearLayout) this.findViewById(R.id.vedio_info_videorecomment);

		this.imageLogo_ = (ImageView) this.findViewById(R.id.imgv_viewinfo_logo);
		this.videoName_ = (AlwaysMarqueeTextView) this.findViewById(R.id.video_name);

		this.seeMoreComments_ = (ImageButton) this.findViewById(R.id.video_more_comments);
		this.detail_ = (TextView) this.findViewById(R.id.video_simple_detail);
		this.comment_content_ = (EditText) this.findViewById(R.id.vedio_info_comment_content);
		this.btn_send_comment_ = (ImageButton) this.findViewById(R.id.btn_send_comment);
		this.listView_ = (ListView) this.findViewById(R.id.gridview_video_info_recommented_video);
		this.video_collect_count_ = (TextView) this.findViewById(R.id.video_collect_count);
		this.video_play_number_ = (TextView) this.findViewById(R.id.video_play_number);
		this.video_share_number_ = (TextView) this.findViewById(R.id.video_share_number);
		this.horizonVideoSet_ = (HorizontalListView) this.findViewById(R.id.video_info_tv_show_horizontalList);
		this.gridView_ = (GridView) this.findViewById(R.id.video_info_tv_show_gridView);
	}

	public void setListeners() {
		this.btnMyCahe_.setOnClickListener(this);
		this.btnBack_.setOnClickListener(this);
		this.btnShare_.setOnClickListener(this);
		this.btnStore_.setOnClickListener(this);
		this.btnCache_.setOnClickListener(this);
		this.btn_send_comment_.setOnClickListener(this);
		this.seeMoreComments_.setOnClickListener(this);

		// 正在播放的视频
		this.imageLogo_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play_download = 2;
				// Does nothing until the episode list has loaded.
				if (tvPlayBeans_ != null && tvPlayBeans_.size() > 0) {
					TvPlayBean tvPlayBean;
					int currentPlayNum = vedioBean_.getCurrentPlayNum();
					// currentPlayNum is 1-based, so the list index is one less. With 10 episodes
					// and currentPlayNum 3, index 2 is played; a value of 0 or 11 falls back to
					// the first episode.
					if ((currentPlayNum - 1) < tvPlayBeans_.size() && (currentPlayNum - 1) >= 0) {
						tvPlayBean = tvPlayBeans_.get(currentPlayNum - 1);
					} else {
						tvPlayBean = tvPlayBeans_.get(0);
					}

					vedioBean_.setPath_(tvPlayBean.getPath_());
					PlayVideoUtil.getInstance().playVideo(VideoInfoTvShowActivity.this, vedioBean_);
				}
			}
		});

		this.radioGrop_.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Exactly one of the three content panels is visible, matching the checked radio
				// button.
				if (arg1 == VideoInfoTvShowActivity.this.radioBJuji_.getId()) {
					VideoInfoTvShowActivity.this.layoutDetail_.setVisibility(View.GONE);
					VideoInfoTvShowActivity.this.layoutRecommentVideos_.setVisibility(View.GONE);
					VideoInfoTvShowActivity.this.layoutTVJuji_.setVisibility(View.VISIBLE);
				} else if (arg1 == VideoInfoTvShowActivity.this.radioBrecomment_.getId()) {
					VideoInfoTvShowActivity.this.layoutDetail_.setVisibility(View.GONE);
					VideoInfoTvShowActivity.this.layoutRecommentVideos_.setVisibility(View.VISIBLE);
					VideoInfoTvShowActivity.this.layoutTVJuji_.setVisibility(View.GONE);
				} else if (arg1 == VideoInfoTvShowActivity.this.radioBdetail_.getId()) {
					VideoInfoTvShowActivity.this.layoutDetail_.setVisibility(View.VISIBLE);
					VideoInfoTvShowActivity.this.layoutRecommentVideos_.setVisibility(View.GONE);
					VideoInfoTvShowActivity.this.layoutTVJuji_.setVisibility(View.GONE);
				}
			}
		});

		horizonVideoSet_.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Selecting a group refreshes the check marks in the horizontal list and shows
				// that group's episodes in the grid.
				horizonAdapter_.setChecked(arg2);
				horizonAdapter_.notifyDataSetChanged();

				ImageView imgview = (ImageView) arg1.findViewById(R.id.imgview_checked);
				imgview.setVisibility(View.VISIBLE);

				// The group index arg2 indexes tvPlayBeanSubList_ directly, because the horizontal
				// adapter was built from that same list.
				gridViewAdapter_.resetListDate(tvPlayBeanSubList_.get(arg2));
				gridViewAdapter_.notifyDataSetChanged();
				// This is stored so that grid clicks know which group their position belongs to.
				horizionCheckedIdext_ = arg2;
			}
		});

		gridView_.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				// Marks the clicked episode as checked within the current group, then rebinds the
				// grid so the mark shows.
				tvPlayBeanSubList_ = SubTvPlayBeanListUtil.setCheckTvPosition(tvPlayBeanSubList_, horizionCheckedIdext_,
						position);
				gridViewAdapter_.resetListDate(tvPlayBeanSubList_.get(horizionCheckedIdext_));
				gridViewAdapter_.notifyDataSetChanged();

				// Each grid item is a map whose "bean" entry holds the episode.
				HashMap<String, Object> item = (HashMap<String, Object>) ((Adapter) adapterView.getAdapter())
						.getItem(position);
				TvPlayBean temp = (TvPlayBean) item.get("bean");

				play_download = 2;
				// This assigns the same reference, not a copy, so the changes below are visible
				// through both fields.
				DianboBean_ = vedioBean_;
				vedioBean_.setPath_(temp.getPath_());
				// Stored 1-based from the episode's place in the full list: the first episode becomes 1.
				vedioBean_.setCurrentPlayNum(tvPlayBeans_.indexOf(temp) + 1);
				PlayVideoUtil.getInstance().playVideo(VideoInfoTvShowActivity.this, vedioBean_);
			}
		});

		comment_content_.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit while the text is 50 characters or longer. It only shows a
				// toast; it does not trim the input.
				if (s.length() >= 50) {
					Toast.makeText(getApplicationContext(), "您最多可以输入50个字！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setDate() {

		this.title_.setText("电视剧视频");
		// Requires the launching intent to carry extras with a Serializable "video" entry.
		this.vedioBean_ = (VideoBean) this.getIntent().getExtras().getSerializable("video");
		// This overwrites the title set two lines above, so the text on screen is "视频详情".
		this.title_.setText("视频详情");
		if (this.vedioBean_ != null) {
			BitmapManager.INSTANCE.loadBitmap(vedioBean_.getImgPath_(), imageLogo_, 200, 125);
			this.videoName_.setText(vedioBean_.getName_());
			this.detail_.setText("\t\t " + vedioBean_.getContent_());
			this.video_collect_count_.setText(vedioBean_.getSaveTimes_());
			this.video_play_number_.setText(vedioBean_.getPlayTimes_());
			this.video_share_number_.setText(vedioBean_.getShareTimes_());
			System.out.println("getDetailUrl_=" + vedioBean_.getDetailUrl_());
			// The episode list is fetched only when the detail URL is non-empty and ends with
			// ".json". Otherwise no dialog is shown and the episode panel stays empty.
			if (!vedioBean_.getDetailUrl_().equals("") && vedioBean_.getDetailUrl_().endsWith(".json")) {
				showDialog(4);
				VideoLogic.getInstance().queryTvList(handler_, vedioBean_.getDetailUrl_(), true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Of the buttons registered with this listener, only the back button is matched here, and
		// it closes the activity.
		int id = v.getId();
		if (id == R.id.btn_info_back) {
			VideoInfoTvShowActivity.this.finish();
			return;
		}
	}
}
