/*
 * Loads the home-screen data from home.json under the server API base URL and posts it to the
 * caller's Handler. queryHomeInfo first parses any cached copy and posts it as message 1000. It
 * then queues a GET whose callback parses the fresh response, posts either 1000 with the MainBean
 * or 1001 with null, and refreshes the cache. All parsing goes through createObjectFromJson, which
 * fills the shared mainBean_ field. The cache step and the callback also share msg_.
 */
package com.pelnelio.aishijie.logic.staticinterface;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.asynctask.AsyncTaskFactory;
import com.pelnelio.aishijie.bean.ColumnBean;
import com.pelnelio.aishijie.bean.MainBean;
import com.pelnelio.aishijie.bean.NoticeBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.localcache.LocalCacheData;
import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;
import com.pelnelio.aishijie.object.VideoBeanObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBeanLogic {
	
	private Message msg_ = null;
	private MainBean mainBean_=null;
	private static MainBeanLogic instance_ = null;
	private static final String QUERY_HOME_URL;
	
	static {
		QUERY_HOME_URL = new StringBuilder(String.valueOf(VideoApplication.SERVER_API_BASE_URL))
									.append("home.json").toString();
	}
	
	private MainBeanLogic() {
		
	}
	
	/**
	 * Lazily creates the single instance on first call.
	 */
	public static MainBeanLogic getInstance() {
		if(instance_==null) {
			instance_ = new MainBeanLogic();
		}
		return instance_;
	}
	
	public void queryHomeInfo(final Handler handler) {

		// Deliver cached data first, then refresh from the network
		try {
			String cacheStr = LocalCacheData.getInstance().getLocalCacheData(QUERY_HOME_URL);
			// TextUtils.isEmpty treats both null (no cache file) and an empty read as a miss, so
			// nothing is posted in either case.
			if(!TextUtils.isEmpty(cacheStr)){
				MainBean mainBean = createObjectFromJson(cacheStr);
				// Only the cache path publishes the bean to VideoApplication.mainBean.
				VideoApplication.mainBean = mainBean;
				msg_ = handler.obtainMessage(1000, mainBean);
				handler.sendMessage(msg_);
			}
		} catch (Exception e) {
			// A corrupt cache is logged and ignored, so the network request below still runs.
			e.printStackTrace();
		}
		
		VideoApplication.getAsyncTaskFactory().addSyncTask(QUERY_HOME_URL,
				null, HttpConnection.HttpMethod.GET, new AsyncTaskFactory.IResultCallback() {

					@Override
					public void resultCallback(RequestResult result) {
						// A null result ends the callback without posting any message.
						if(result!=null) {
							if(result.error==null) {
								try {
									MainBean mainBean = createObjectFromJson(result.response);
									msg_ = handler.obtainMessage(1000, mainBean);
									if(mainBean != null){
										// The raw response is cached only when both recommended
										// videos and columns were present, so a partial payload
										// never replaces the cache.
										if(mainBean.recommendVideoList_!=null&&mainBean.columnList_!=null){
											LocalCacheData.getInstance().saveLocalCacheData(QUERY_HOME_URL, result.response);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A parse failure posts 1001 with no object, and the cache
									// stays untouched because the save comes after parsing.
									msg_ = handler.obtainMessage(1001, null);
								} catch (Exception e) {
									e.printStackTrace();
									msg_ = handler.obtainMessage(1001, null);
								}
								handler.sendMessage(msg_);
							} else {
								msg_ = handler.obtainMessage(1001, null);
								handler.sendMessage(msg_);
							}
						}
					}
				});
	}
	
	private MainBean createObjectFromJson(String jsonData) throws JSONException {
		mainBean_ = new MainBean();
		
		// Null or empty input is raised as a JSONException, which the callback maps to 1001.
		if(jsonData==null||jsonData.equals("")){
			throw new JSONException("数据解析错误，请稍后再试");
		}
		
		JSONObject _mainObj = new JSONObject(jsonData);
		
		if(_mainObj.has("recommendVideos")) {
			ArrayList<VideoBean> _recommandList = new ArrayList<VideoBean>();
			// Calling getString and then re-parsing accepts the value either as a real JSON array
			// or as a string holding array text.
			JSONArray _recommandListObj = new JSONArray(_mainObj.getString("recommendVideos"));
			int i = 0;
			for(i=0; i<_recommandListObj.length(); i++) {
				JSONObject _videoObj = _recommandListObj.getJSONObject(i);
				VideoBean _video = VideoBeanObject.createObjFromJsonObj(_videoObj);
				_recommandList.add(_video);
			}
			mainBean_.recommendVideoList_ = _recommandList;
		}
		
		if(_mainObj.has("column")) {
			ArrayList<ColumnBean> _columnList = new ArrayList<ColumnBean>();
			JSONArray _columnListObj = new JSONArray(_mainObj.getString("column"));
			int i = 0;
			for(i=0; i<_columnListObj.length(); i++) {
				JSONObject _columnObj = _columnListObj.getJSONObject(i);
				ColumnBean _column = new ColumnBean();
				// columnName is required: a column without it throws and fails the whole parse,
				// while a missing link becomes the empty string.
				String _columnName = _columnObj.getString("columnName");
				// Each column's video fields are read from the column object itself.
				VideoBean _video = VideoBeanObject.createObjFromJsonObj(_columnObj);
				_column.columnName_ = _columnName;
				_column.video_ = _video;
				if(_columnObj.has("link")) {
					_column.link_ = _columnObj.getString("link");
				} else {
					_column.link_ = "";
				}
				_columnList.add(_column);
			}
			mainBean_.columnList_ = _columnList;
		}
		
		if(_mainObj.has("notice")) {
			ArrayList<NoticeBean> _noticeList = new ArrayList<NoticeBean>();
			// Unlike the other two keys, notice must be an actual JSON array; a missing content,
			// url or html each defaults to the empty string.
			JSONArray _noticeListObj = _mainObj.getJSONArray("notice");
			int i = 0;
			for(i=0; i<_noticeListObj.length(); i++) {
				JSONObject _noticeObj = _noticeListObj.getJSONObject(i);
				NoticeBean _noticeBean = new NoticeBean();
				if(_noticeObj.has("content"))
					_noticeBean.content_ = _noticeObj.getString("content");
				else 
					_noticeBean.content_ = "";
				if(_noticeObj.has("url"))
					_noticeBean.url_ = _noticeObj.getString("url");
				else 
					_noticeBean.url_ = "";
				if(_noticeObj.has("html"))
					_noticeBean.html_ = _noticeObj.getString("html");
				else 
					_noticeBean.html_ = "";
				_noticeList.add(_noticeBean);
			}
			mainBean_.noticesList_ = _noticeList;
		}
		
		// Keys absent from the JSON leave the matching lists unset on the new MainBean.
		return mainBean_;
	}
}
