/*
 * Loads the video class list from class.json under the server API base URL and posts it to a
 * Handler. As with the home data, any cached copy is parsed and posted first as message 5004, and
 * then a GET refreshes it. On success the callback posts 5004 with the parsed list and rewrites
 * the cache; on failure it posts 5005 with an error text. Parsing is delegated to
 * VideoClassListObject.
 */
package com.pelnelio.aishijie.logic.staticinterface;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.asynctask.AsyncTaskFactory;
import com.pelnelio.aishijie.bean.ClassifyHomeBean;
import com.pelnelio.aishijie.logic.localcache.LocalCacheData;
import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;
import com.pelnelio.aishijie.object.VideoClassListObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VideoClassifyBeanLogic {

	private static VideoClassifyBeanLogic instance_ = null;
	private static final String VIDEO_CLASS_LIST_QUERY_URL;
	private Message msg_ = null;
	static {
		VIDEO_CLASS_LIST_QUERY_URL = new StringBuilder(
				String.valueOf(VideoApplication.SERVER_API_BASE_URL)).append("class.json")
				.toString();
	}

	private VideoClassifyBeanLogic() {

	}

	public static VideoClassifyBeanLogic getInstance() {
		if (instance_ == null)
			instance_ = new VideoClassifyBeanLogic();
		return instance_;
	}

	public void queryVideoClassList(final Handler handler) {
		// Deliver cached data first, then refresh from the network
		try {
			String cacheData = LocalCacheData.getInstance().getLocalCacheData(VIDEO_CLASS_LIST_QUERY_URL);
			// An empty or absent cache posts nothing, and a failure to parse the cached text is
			// only logged.
			if(!TextUtils.isEmpty(cacheData)){
				List<ClassifyHomeBean> _list = VideoClassListObject.parseClassifyHomeListFromJson(cacheData);
				msg_ = handler.obtainMessage(5004, _list);
				// sendToTarget delivers to the handler that produced the message, the same as
				// handler.sendMessage.
				msg_.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty parameter map is passed here, where the other queries pass null.
		Map<String, String> params = new HashMap<String, String>();
		VideoApplication.getAsyncTaskFactory().addSyncTask(VIDEO_CLASS_LIST_QUERY_URL, params,
				HttpConnection.HttpMethod.GET, new AsyncTaskFactory.IResultCallback() {

					@Override
					public void resultCallback(RequestResult result) {
						if (result != null) {
							// A null result posts nothing, and a transport error posts 5005 while
							// keeping the existing cache.
							if (result.error == null) {
								try {
									List<ClassifyHomeBean> _list = VideoClassListObject
											.parseClassifyHomeListFromJson(result.response);
									msg_ = handler
											.obtainMessage(
													5004,
													_list);
									// The save runs only after parsing has succeeded, so text that
									// fails to parse is never cached.
									if(!TextUtils.isEmpty(result.response)){
										LocalCacheData.getInstance().saveLocalCacheData(VIDEO_CLASS_LIST_QUERY_URL, result.response);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									msg_ = handler
											.obtainMessage(
													5005,
													"数据解析错误，请稍后再试");
								} catch (Exception e) {
									e.printStackTrace();
									msg_ = handler
											.obtainMessage(
													5005,
													"数据解析异常，请稍后再试");
								}
								handler.sendMessage(msg_);
							} else {
								msg_ = handler
										.obtainMessage(
												5005,
												"数据返回错误，请检查网络");
								handler.sendMessage(msg_);
							}
						}
					}
				});
	}
}
