/*
 * Shows the update log passed in the launching intent and, when the user picks a version,
 * downloads that APK into EsurfingApplication.ROOT_PATH and hands it to the system installer.
 * Every UI change goes through handler_: the same handler is given to UpdateLogAdapter, the
 * download thread posts progress, error, cancel and install messages to it, and it updates the
 * ProgressDialog or starts the next step. startDownload is called from the handler, so the dialog
 * is built on the UI thread before the worker thread starts.
 */
package com.pelnelio.tianyi.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.UpdateLogAdapter;
import com.pelnelio.tianyi.bean.VersionInfo;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateActivity extends BaseActivity implements View.OnClickListener{
	private ListView updateListView_;
	/**
	 * Starts empty so the size check in onCreate works when the intent carries no extras; the 7000
	 * case treats index 0 as the newest version.
	 */
	private ArrayList<VersionInfo> versionList_ = new ArrayList<VersionInfo>();
	
	private TextView title_tview = null;
	private Button back_btn = null;
	private Message message = null;
	
	private ProgressDialog progress;
	private Thread thread;
	/**
	 * Set by the dialog's cancel listener on the UI thread and polled by the download loop between
	 * chunks; reset to false at the start of each download.
	 */
	private boolean stopDownload;
	/**
	 * Cleared only when the download loop ends without an exception; the worker thread reads it to
	 * decide whether to post the install message.
	 */
	private boolean downloadFailed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			versionList_ = (ArrayList<VersionInfo>)bundle.getSerializable("list");
		}
		// With no extras the list stays empty and no adapter is set, so the list shows nothing.
		if(versionList_.size() > 0){
			updateListView_.setAdapter(new UpdateLogAdapter(handler_, this, versionList_));
		}
	}
	private void initUi() {
		setContentView(R.layout.activity_update);
		title_tview = (TextView)findViewById(R.id.title_tview);
		title_tview.setText("更新日志");
		updateListView_ = (ListView)findViewById(R.id.version_list);
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	private Handler handler_ = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if(versionList_.size() > 0){
					// The first entry counts as the latest release; if it is not newer than the
					// installed version code, the activity reports it is up to date and closes.
					if(versionList_.get(0).verCode > Tools.getVerCode(UpdateActivity.this)){
						
						// With more than one entry, only the first entry equal to the installed
						// version is removed before the list is rebound.
						if(versionList_.size() > 1){
							for(int i = 0; i < versionList_.size(); i++){
								if(versionList_.get(i).verCode == Tools.getVerCode(UpdateActivity.this)){
									versionList_.remove(i);
									break;
								}
							}
						}
						
						updateListView_.setAdapter(new UpdateLogAdapter(handler_, 
								UpdateActivity.this, versionList_));
					}else{
						showToastMsg("当前已是最新版本");
						finish();
					}
				}else{
					showToastMsg("当前已是最新版本");
					finish();
				}
				break;
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			case 7013:
				progress.setProgress(0);
				progress.setMax(100);
				break;
			case 7048:
				progress.setProgress(msg.arg1);
				break;
			case 8010:
				progress.dismiss();
				showToastMsg(msg.obj.toString());
				break;
			case 6019:
				if(progress != null){
					progress.dismiss();
				}
				//安装文件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// msg.obj holds only the file name, resolved against ROOT_PATH, the same directory
				// downloadFile writes to.
				intent.setDataAndType(Uri.fromFile(new File(EsurfingApplication.ROOT_PATH,msg.obj.toString())),
	    				 "application/vnd.android.package-archive"); 
				startActivity(intent);
				break;
			case 6020:
				// arg1 is the index of the chosen entry in versionList_. A file already present
				// with exactly the recorded size is installed without downloading, e.g. 2048000
				// bytes on both sides; a missing file or any size mismatch, including a partial
				// earlier download, starts a fresh download that overwrites it.
				String first_name = getResources().getString(R.string.app_first_name);
				String apk_name = first_name + versionList_.get(msg.arg1).name +".apk";
				
				if(FileUtils.isExistFile(EsurfingApplication.ROOT_PATH+apk_name)){
					if(versionList_.get(msg.arg1).size == FileUtils
							.fileSize(EsurfingApplication.ROOT_PATH+apk_name)){
						message = handler_.obtainMessage(6019);
						message.obj = apk_name;
						handler_.sendMessage(message);
					}else{
						startDownload("",apk_name,
								versionList_.get(msg.arg1).url);
					}
				}else{
					startDownload("", apk_name,versionList_.get(msg.arg1).url);
				}
				break;
			case 9002:
				// Posted by the download loop after it has deleted the partial file.
				progress.dismiss();
				showToastMsg("下载已取消");
				break;
			default:
				break;
			}
		}
	};
    /**
     * 开始下载
     */
	private void startDownload(String title,final String name,final String url){
			stopDownload = false;
			progress = new ProgressDialog(this);
			progress.setProgress(0);
			progress.setMax(100);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setTitle("正在下载"+title+"...");
			progress.setIndeterminate(false);
			progress.setCanceledOnTouchOutside(false);
			// Cancelling closes the dialog and sets stopDownload; the worker only stops at its
			// next chunk.
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					stopDownload = true;
				}
			});
			progress.show();
			thread = new Thread(){
				public void run() {
					// judge makes a separate request first; any reply other than HTTP 200 ends the
					// thread with an 8010 error before any file is touched.
					if(!judge(url)){
						message = handler_.obtainMessage(8010,"下载失败，文件不存在");
						handler_.sendMessage(message);
						return;
					}
					downloadFile(name,url);
					// A cancel still lets downloadFile clear downloadFailed after the loop breaks,
					// so stopDownload must be checked here too or a cancelled download would be
					// installed.
					if(!stopDownload && !downloadFailed)/** 未取消且下载成功时发送安装消息 */
					{
						message = handler_.obtainMessage(6019);
						message.obj = name;
						handler_.sendMessage(message);
					}
				};
			};
			thread.start();
	}
	/***
	 * 下载
	 */
	private void downloadFile(String mSavePath,String url){
		// Assumed failed until the loop finishes, so each early return and caught exception leaves
		// it true.
		downloadFailed = true;

		/**
		 * 首先判断SD卡是否可用
		 */
		if(!FileUtils.isAvaiableSpace(5)){
			message = handler_.obtainMessage(8010,"下载失败,手机存储卡可能不存在或空闲容量低于5M");
			handler_.sendMessage(message);
			return;
		}
		
		InputStream is = null;
		OutputStream fops = null;
		try {
			HttpClient client = new DefaultHttpClient(); 
			// Rejects redirects that lead back to a location already visited.
			client.getParams().setParameter("http.protocol.allow-circular-redirects", false);
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			is = entity.getContent();
			
			// The name is joined directly to ROOT_PATH, so this path matches the File(ROOT_PATH,
			// name) used for installing only if ROOT_PATH ends with a separator.
			File file = new File(EsurfingApplication.ROOT_PATH+mSavePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			//重置progressBar
			handler_.sendEmptyMessage(7013);
			fops = new FileOutputStream(file);

			byte[] b = new byte[1024];
			int l = -1;
			long count = 0;
			while ((l = is.read(b)) != -1) {
				// Checked after each read, so a cancel takes effect within one 1024-byte chunk;
				// the partial file is deleted before 9002 is posted.
				if(stopDownload){
					FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+mSavePath);
					handler_.sendEmptyMessage(9002);//下载已取消
					break;
				}
				count += l;
				fops.write(b, 0, l);
				message = handler_.obtainMessage(7048);
				// Percentage in long arithmetic: 300000 of 1200000 bytes gives 100*300000/1200000
				// = 25.
				message.arg1 = (int)(100L*count/length);
				handler_.sendMessage(message);
			}
			fops.flush();
			fops.close();
			is.close();
			// Also reached after a cancel break, which is why the worker checks stopDownload as
			// well.
			downloadFailed = false;
			
		} catch (ClientProtocolException e) {
			// Each failure path deletes the partial file and posts 8010 with a reason for the
			// handler to show.
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+mSavePath);
			message = handler_.obtainMessage(8010,"下载失败,"+ getString(R.string.url_protocol_error));
			handler_.sendMessage(message);
		} catch (FileNotFoundException e) {
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+mSavePath);
			message = handler_.obtainMessage(8010,"下载失败,"+ getString(R.string.download_address_error));
			handler_.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+mSavePath);
			message = handler_.obtainMessage(8010,"下载失败,文件保存失败!");
			handler_.sendMessage(message);
		}finally{
			// Closes whatever was opened when an exception skipped the closes in the try block.
			try {
				if(fops != null){
					fops.close();
				}
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 判断文件是否存在
	 * @param url
	 * @return
	 */
	public static boolean judge(String url){
		// Returns true only for an HTTP 200 reply; other codes, malformed URLs and network errors
		// give false. It performs network I/O, so it is called from the worker thread.
		HttpURLConnection connection = null;
		try { 
			URL uril = new URL(FileUtils.encodeUnsafe(url));//只编码空格、控制字符、非 ASCII 字符与URL里不允许的字符
			connection = (HttpURLConnection)uril.openConnection();
			if (connection.getResponseCode() == 200) {
				return true;
			}else {
				return false;				
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			// Runs on every path, including both returns, so the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
