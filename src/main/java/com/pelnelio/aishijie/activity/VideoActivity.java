/*
 * Plays one video full screen in landscape and resumes it from the last stored position. The
 * VideoBean comes in the intent; its path is both the stream address and the database key for the
 * position. onResume loads the position from DbTools, onPrepared seeks to it and tells the user,
 * onPause reads the player position and writes it back, and onCompletion resets it to zero and
 * closes the screen so the next play starts from the beginning.
 */
package com.pelnelio.aishijie.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.db.DbTools;
import com.pelnelio.aishijie.utils.UrlUtil;

public class VideoActivity extends Activity implements
		MediaPlayer.OnCompletionListener {

	static final String TAG = "VideoActivity";

	private VideoView mVideoView;
	
	/**
	 * Playback position in milliseconds, shared by the lifecycle callbacks and the prepared
	 * listener.
	 */
	private long currentPosition = 0;

	boolean isComplete = false;

	private VideoBean mVideoBean;
	
	private View mPlayLogo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);

		// 设置视频控制器
		mVideoView = (VideoView) findViewById(R.id.videoview);
		//隐藏视频启动时的logo
		mPlayLogo = findViewById(R.id.play_logo);

		MediaController mc = new MediaController(this);
		mVideoView.setMediaController(mc);

		//获取视频实体
		mVideoBean = (VideoBean) getIntent().getSerializableExtra("VideoBean");
		// 播放网络资源
		mVideoView.setVideoURI(Uri.parse(UrlUtil.addParams(getApplication(), mVideoBean.getPath_())));
		// 开始播放
		mVideoView.start();
		mVideoView.requestFocus();
		// onResume runs before the player finishes preparing, so currentPosition already holds the
		// stored value when this listener fires.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				//更新播放位置
				if (currentPosition > 0) {
					// Example: 125000 ms gives 125 s, so mm = 2 and ss = 5, shown as "02:05"; from
					// 100 minutes on, the minutes appear unpadded, for example "120:00".
					long allSeconds = currentPosition / 1000;
					int mm = (int) allSeconds / 60; //分钟
		    		int ss = (int) allSeconds % 60; //秒
		    		
		    		String time_str;
		    		if (mm < 10) {
		    			time_str = "0" + mm;
		    		} else {
		    			time_str = mm + "";
		    		}
		    		
		    		if (ss < 10) {
		    			time_str += ":0" + ss;
		    		} else {
		    			time_str += ":" + ss;
		    		}
					Toast.makeText(VideoActivity.this, "您上次看到" + time_str +"，已为您续播", 1).show();
					// The seek happens only for a stored position above zero, so a finished or new
					// video starts at the beginning.
					mp.seekTo((int)currentPosition);
				}
				//在准备好以后，隐藏logo
				if (mPlayLogo.getVisibility() != View.GONE) {
					mPlayLogo.setVisibility(View.GONE);
				}
			}
		});
		//播放完会调用此方法
		mVideoView.setOnCompletionListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放完回调的函数
		Log.i(TAG, "onCompletion");
		// With isComplete set and the position at zero, the onPause that follows finish() stores
		// zero instead of the end position.
		isComplete = true;
		currentPosition = 0;
		finish();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		if (mVideoView != null) {
			// After completion the player may still report the end position, which would make the
			// next play resume at the end.
			if (!isComplete) {
				// 如果播放完成了，不记录播放位置
				currentPosition = mVideoView.getCurrentPosition();
			}
			mVideoView.pause();
			//更新数据库
			DbTools.updatePlayPosition(this, mVideoBean.getPath_(), currentPosition);
		}
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		if (mVideoView != null) {
			// The database value replaces any position restored from the saved state, because
			// onRestoreInstanceState runs before onResume.
			currentPosition = DbTools.queryPlayPosition(this, mVideoBean.getPath_());
		} 
	}
	


	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("VideoBean", mVideoBean);
		}
		outState.putLong("currentPosition", currentPosition);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//获取视频实体
		if (savedInstanceState != null) {
			mVideoBean = (VideoBean) savedInstanceState.getSerializable("VideoBean");
		}
		// A position saved here is replaced in onResume by the database value for the same path.
		currentPosition = savedInstanceState.getLong("currentPosition", 0);
	}

	
}
