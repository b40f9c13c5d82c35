/*
 * Runs a single HTTP request through HttpConnection.asyncConnect on a background thread. Use the
 * custom execute overload: it stores params, method and callbacks in fields, then starts the task
 * with only the URL, which doInBackground reads as Url[0]. The progress callback runs on the
 * worker thread with the finished result. The result callback runs on the UI thread unless
 * isCancel_ is set.
 */
package com.pelnelio.aishijie.asynctask;

import android.os.AsyncTask;

import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;

import java.util.Map;

public class RequestAsyncTask extends
		AsyncTask<String, Integer, RequestResult> {

	private Map<String, String> params_;
	private HttpConnection.HttpMethod method_;
	private AsyncTaskFactory.IProgressCallback progressCallback_;
	private AsyncTaskFactory.IResultCallback resultCallback_;
	private boolean isCancel_;

	@Override
	protected RequestResult doInBackground(String... Url) {
		RequestResult result = new RequestResult();
		HttpConnection httpConnect = new HttpConnection();
		result = httpConnect.asyncConnect(Url[0], params_, method_);
		if (null != progressCallback_) {
			// This is called on the worker thread and gets the complete result, not a percentage.
			progressCallback_.progressCallback(result);
		}

		return result;
	}

	@Override
	protected void onPostExecute(RequestResult result) {
		// 更新UI
		if (!isCancel_ && null != resultCallback_) {
			resultCallback_.resultCallback(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * 启动异步请求任务
	 * 
	 * @param url
	 *            http请求URL
	 * @param params
	 *            http请求参数
	 * @param method
	 *            http请求方法
	 * @param proCallback
	 *            http请求进度回调
	 * @param callback
	 *            http请求结果回调
	 */
	public final void execute(String url, Map<String, String> params,
			HttpConnection.HttpMethod method, AsyncTaskFactory.IProgressCallback proCallback,
			AsyncTaskFactory.IResultCallback callback) {

		// These fields must be set before execute(url) because doInBackground reads them.
		params_ = params;
		method_ = method;
		progressCallback_ = proCallback;
		resultCallback_ = callback;

		execute(url);
	}

	public void setCancel_(boolean isCancel_) {
		this.isCancel_ = isCancel_;
	}

}
