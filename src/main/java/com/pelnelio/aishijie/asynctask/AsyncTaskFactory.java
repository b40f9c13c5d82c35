/*
 * Builds RequestAsyncTask instances that run one HTTP request off the UI thread and pass the
 * RequestResult to callbacks. Only the overload without a progress callback stores its task in
 * task_, so cancleCurrentTask can stop only requests started that way.
 */
package com.pelnelio.aishijie.asynctask;

import android.os.AsyncTask;

import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;

import java.util.Map;

/**
 * 异步请求工厂
 */
public class AsyncTaskFactory {

	/**
	 * Holds the task from the most recent four-argument addSyncTask call; each such call replaces
	 * it.
	 */
	private RequestAsyncTask task_ = null;

	public interface IResultCallback {

		public void resultCallback(RequestResult result);
	}

	public interface IProgressCallback {
		public void progressCallback(RequestResult result);
	}

	public final void addSyncTask(String url, Map<String, String> params,
			HttpConnection.HttpMethod method, IProgressCallback proCallback,
			IResultCallback resCallback) {
		new RequestAsyncTask().execute(url, params, method, proCallback,
				resCallback);
	}

	public final void addSyncTask(String url, Map<String, String> params,
			HttpConnection.HttpMethod method, IResultCallback resCallback) {
		task_ = new RequestAsyncTask();
		task_.execute(url, params, method, null, resCallback);
	}

	public void cancleCurrentTask() {
		// The flag is set before cancel(true) so that onPostExecute skips the result callback.
		if (null != task_ && task_.getStatus() == AsyncTask.Status.RUNNING) {
			task_.setCancel_(true);
			task_.cancel(true);
		}
	}
}
