/*
 * Fetches a video list from a URL supplied by the caller and posts the outcome to a Handler:
 * message 464 carries the parsed VideoListBean and 456 carries an error text. Nothing is cached.
 * The GET is queued through the application's task factory, and createObjectFromJson turns the
 * response into a VideoListBean.
 */
package com.pelnelio.aishijie.logic.staticinterface;

import android.os.Handler;
import android.os.Message;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.asynctask.AsyncTaskFactory;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.bean.VideoListBean;
import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;
import com.pelnelio.aishijie.object.VideoBeanObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBeanLogic {
	
	private Message msg_ = null;
	
	private static VideoBeanLogic instance = null;

	private VideoBeanLogic() {
		
	}
	
	public static VideoBeanLogic getInstance() {
		if(instance==null) {
			instance = new VideoBeanLogic();
		}
		return instance;
	}
	
	public void queryVideoList(final Handler handler, String url) {
		VideoApplication.getAsyncTaskFactory().addSyncTask(url, 
				null, HttpConnection.HttpMethod.GET, new AsyncTaskFactory.IResultCallback() {

					@Override
					public void resultCallback(RequestResult result) {
						if(result!=null) {
							// A null result posts nothing, and a non-null error posts 456 without
							// parsing.
							if(result.error==null) {
								try {
									VideoListBean _videoListBean = createObjectFromJson(result.response);
									// The bean is null when the response has no videos key, and it
									// is still posted as 464.
									msg_ = handler.obtainMessage(464, _videoListBean);
								} catch (JSONException e) {
									e.printStackTrace();
									msg_ = handler.obtainMessage(456, "数据解析错误，请稍后再试");
								} catch (Exception e) {
									e.printStackTrace();
									// Exceptions other than JSONException also post 456, with a
									// separate message text.
									msg_ = handler.obtainMessage(456, "数据解析异常，请稍后再试");
								}
								handler.sendMessage(msg_);
							} else {
								msg_ = handler.obtainMessage(456, "数据返回错误，请检查网络");
								handler.sendMessage(msg_);
							}
						}
					}
				});
	}
	
	private VideoListBean createObjectFromJson(String jsonData) throws JSONException {
		VideoListBean _videoListBean = null;
		
		if(jsonData==null||jsonData.equals("")){
			throw new JSONException("数据解析错误，请稍后再试");
		}
		
		JSONObject _videoObj = new JSONObject(jsonData);
		
		// Without a videos key the method returns null rather than an empty bean; with one, link
		// defaults to the empty string.
		if(_videoObj.has("videos")) {
			// getJSONArray requires an actual array; a string value throws JSONException.
			JSONArray _videoListObj = _videoObj.getJSONArray("videos");
			ArrayList<VideoBean> _videoList = new ArrayList<VideoBean>();
			for(int i=0; i<_videoListObj.length(); i++) {
				JSONObject _singleVideoObj = _videoListObj.getJSONObject(i);
				VideoBean _video = VideoBeanObject.createObjFromJsonObj(_singleVideoObj);
				_videoList.add(_video);
			}
			_videoListBean = new VideoListBean();
			_videoListBean.setVideoList_(_videoList);
			if(_videoObj.has("link")) {
				_videoListBean.setLink_(_videoObj.getString("link"));
			} else {
				_videoListBean.setLink_("");
			}
		}
		
		return _videoListBean;
	}
}
