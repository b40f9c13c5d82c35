/*
 * Downloads one URL over HTTP into a file under EsurfingApplication.ROOT_PATH, showing the given
 * ProgressDialog while it runs and reporting the outcome to a Handler. doInBackground streams the
 * body in 1 KB chunks and publishes a percentage string, which onProgressUpdate parses back into
 * the dialog. onPostExecute dismisses the dialog however the download ended. Calling
 * setStop_(true) ends the copy loop early; the partial file is then deleted and a what 9002 cancel
 * message is sent. Non-2xx statuses and I/O failures also send what 9002 with a text, while
 * success sends what 8005 with the file name.
 */
package com.pelnelio.tianyi.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadFileAsyncTask extends AsyncTask<String, String, String> {
	private Handler handler = null;

	private ProgressDialog mProgress = null;

	private String fileName = null;
	/**
	 * Checked once per chunk, so a stop takes effect only after the read in progress returns; it
	 * is read again after the loop to choose between the cancel and success messages.
	 */
	private boolean isStop_ = false;

	public DownLoadFileAsyncTask(Handler handler, ProgressDialog mProgress,
			String fileName) {
		super();
		this.handler = handler;
		this.mProgress = mProgress;
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgress.show();
	}

	@Override
	protected String doInBackground(String... params) {

		InputStream is = null;
		OutputStream output = null;

		// fileName is appended with no separator added, so the separator must already be at the
		// end of ROOT_PATH or the start of fileName.
		String savePathString = EsurfingApplication.ROOT_PATH + fileName;

		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(
					ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);
			String tmpurl = params[0];
			// 只编码URL里不允许的字符, 查询串和已有的%编码保持不变
			tmpurl = FileUtils.encodeUnsafe(tmpurl);

			HttpGet httpget = new HttpGet(tmpurl);
			HttpResponse response = client.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-2xx status becomes a FileNotFoundException, so it reaches the "file does not
			// exist" handler instead of the error body being saved as the file.
			if (statusCode < 200 || statusCode >= 300) {
				throw new FileNotFoundException("HTTP " + statusCode);
			}
			HttpEntity entity = response.getEntity();
			// 获取数据长度
			long lenghtOfFile = entity.getContentLength();

			// 获取数据流
			is = entity.getContent();

			File file = new File(savePathString);
			if (!file.exists()) {
				file.createNewFile();

			}
			output = new FileOutputStream(file);
			byte data[] = new byte[1024];
			long total = 0;
			int count;

			// The read runs before the stop check, so when stopped, the chunk just read is dropped
			// without being written.
			while ((count = is.read(data)) != -1 && isStop_ == false) {

				total += count;

				// The percentage is integer math on longs, e.g. 3072 of 10240 bytes gives 307200 /
				// 10240 = 30; it is sent as a String because that is this task's progress type.
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			is.close();

			// The streams are flushed and closed above before the partial file is deleted here.
			if (isStop_ == true) {
				LogUtil.showLog(DownLoadFileAsyncTask.class, savePathString);
				FileUtils.deleteToFile(savePathString);
				String msg = "下载已取消";
				Message message = handler.obtainMessage(9002, msg);
				handler.sendMessage(message);
			} else {

				Message message = handler.obtainMessage(8005, fileName);
				handler.sendMessage(message);
			}

		}
		catch(FileNotFoundException e){
			String msg = "下载失败,文件不存在或文件名有误!";
			Message message = handler.obtainMessage(9002, msg);
			handler.sendMessage(message);
		}
		
		catch (IOException e) {
			e.printStackTrace();
			LogUtil.showLog(DownLoadFileAsyncTask.class, savePathString);
			FileUtils.deleteToFile(savePathString);
			String msg = "下载失败,当前网络环境异常或手机存储卡空闲容量不足,请检查或重试!";
			Message message = handler.obtainMessage(9002, msg);
			handler.sendMessage(message);
		}

		finally {
			// Closes the streams when an exception skipped the closes inside the try.
			try {
				if (output != null)
					output.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The result is unused; onPostExecute only dismisses the dialog.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {

		mProgress.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPostExecute(String result) {

		mProgress.dismiss();
	}

	public boolean isStop_() {
		return isStop_;
	}

	public void setStop_(boolean isStop_) {
		this.isStop_ = isStop_;
	}

}
