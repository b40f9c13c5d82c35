package com.pelnelio.aishijie.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.activity.VideoActivity;
import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.VideoLogic;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.PlayVideoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 播放器：播放传入的 "VideoBean"（播放、续播位置的保存与恢复同 VideoActivity）。
 * 电视剧（isAlbum 1）和综艺（isAlbum 2）另外取得剧集列表，点“剧集”按钮弹出列表，
 * 列表项点击经 handler_juji（what 1000，obj 为 TvPlayBean）切换到那一集。
 */
public class VideoPlayerActivity extends VideoActivity {

	static final String TAG = "VideoPlayerActivity";

	/** 剧集列表的点击消息：what 1000，obj 为所选 TvPlayBean */
	public static Handler handler_juji = null;

	private VideoBean videoBean_;
	private ArrayList<TvPlayBean> episodes_;
	private View btnAlbums_;
	private VideoPopupWindowAbulmList albumPopup_;

	private final Handler handler_ = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1000: // 选择了某一集
				if (msg.obj != null) {
					switchEpisode((TvPlayBean) msg.obj);
				}
				break;
			case 20421: // 剧集列表
				if (msg.obj != null) {
					episodes_ = (ArrayList<TvPlayBean>) msg.obj;
					btnAlbums_.setVisibility(episodes_.size() > 0 ? View.VISIBLE : View.GONE);
				}
				break;
			case 20432: // 剧集列表获取失败，不显示剧集按钮
				LogUtil.showLog(TAG, "" + msg.obj);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler_juji = handler_;
		videoBean_ = (VideoBean) getIntent().getSerializableExtra("VideoBean");

		btnAlbums_ = findViewById(R.id.videoPlayer_ctrlbar_btn_albums);
		btnAlbums_.setVisibility(View.GONE);
		btnAlbums_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbumList();
			}
		});

		String detailUrl = videoBean_.getDetailUrl_();
		if ((videoBean_.getIsAlbum_() == 1 || videoBean_.getIsAlbum_() == 2)
				&& !TextUtils.isEmpty(detailUrl) && detailUrl.endsWith(".json")) {
			VideoLogic.getInstance().queryTvList(handler_, detailUrl, true);
		}
	}

	/**
	 * 弹出剧集列表，当前播放的一集为选中状态
	 */
	private void showAlbumList() {
		if (episodes_ == null || episodes_.size() == 0) {
			return;
		}
		for (int i = 0; i < episodes_.size(); i++) {
			episodes_.get(i).setChecked_(i == videoBean_.getCurrentPlayNum() - 1);
		}
		if (albumPopup_ != null && albumPopup_.isShowing()) {
			albumPopup_.dismiss();
		}
		albumPopup_ = new VideoPopupWindowAbulmList(this, episodes_, videoBean_.getIsAlbum_());
		albumPopup_.showAsDropDown(btnAlbums_);
	}

	/**
	 * 切换到所选的一集：记入播放历史并以新的一集重新打开播放器
	 */
	private void switchEpisode(TvPlayBean bean) {
		if (albumPopup_ != null && albumPopup_.isShowing()) {
			albumPopup_.dismiss();
		}
		int index = episodes_ != null ? episodes_.indexOf(bean) : -1;
		if (index + 1 == videoBean_.getCurrentPlayNum() && bean.getPath_().equals(videoBean_.getPath_())) {
			return; // 正在播放这一集
		}
		// 当前这一集的播放位置在 onPause 中按原地址保存，所以改用副本
		VideoBean next = copyOf(videoBean_);
		next.setPath_(bean.getPath_());
		if (index >= 0) {
			next.setCurrentPlayNum(index + 1);
		}
		PlayVideoUtil.getInstance().playVideo(this, next);
		finish();
	}

	private static VideoBean copyOf(VideoBean bean) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(bean);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (VideoBean) in.readObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onDestroy() {
		if (albumPopup_ != null && albumPopup_.isShowing()) {
			albumPopup_.dismiss();
		}
		// 新打开的播放器可能已经换上了自己的 handler
		if (handler_juji == handler_) {
			handler_juji = null;
		}
		super.onDestroy();
	}
}
