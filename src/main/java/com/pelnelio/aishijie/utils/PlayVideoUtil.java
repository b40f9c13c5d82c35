/*
 * Starts playback by first recording the video in the play history through
 * DbTools.insertPlayVideoHis, then launching VideoPlayerActivity with the VideoBean under the
 * extra key "VideoBean".
 */
package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.db.DbTools;
import com.pelnelio.aishijie.play.VideoPlayerActivity;

public class PlayVideoUtil {
	private static PlayVideoUtil mInstance=null;
	private Handler handler_=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	
	private PlayVideoUtil(){}
	
	public static PlayVideoUtil getInstance(){
		if(mInstance==null){
			mInstance=new PlayVideoUtil();
		}
		return mInstance;
	}
	
	
	public void playVideo(final Context mContext,final VideoBean video_){
		DbTools.insertPlayVideoHis(mContext, video_);
		
		Intent intent=new Intent(mContext, VideoPlayerActivity.class);
		intent.putExtra("VideoBean", video_);
		mContext.startActivity(intent);
	}
	
	/**
	 * 判断此集 用户可看否
	 */
	private boolean isPlayVideo(String userVip, String  videoVips){
		boolean playFlag = false;
		// Matching is by substring and ignores case. User "a,,B" against video "b,c" skips the
		// empty entry and finds "b", giving true; "v1" would also match "v10".
		String[] uVips = userVip.split(",");
		for (String vip : uVips) {
			if(TextUtils.isEmpty(vip)){
				continue;
			}
			if(videoVips.toLowerCase().contains(vip.toLowerCase())){
				playFlag = true;
				break;
			}
		}
		return playFlag;
	}
}
