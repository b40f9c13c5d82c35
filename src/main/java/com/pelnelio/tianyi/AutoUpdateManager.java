/*
 * Checks a remote XML version list against the installed version code, asks the user whether to
 * update, downloads the package with a progress bar and opens the system installer. checkUpdate
 * runs isUpdate on a worker thread and tells the caller's handler 1 (optional update), 3 (forced
 * update) or 2 (none). showNoticeDialog reads the first entry of versionList_, so it needs a check
 * that found at least one entry. startDownload shows a cancellable progress dialog and downloads
 * on another thread. That thread and the dialog's cancel listener share stopDownload, and every UI
 * change is posted back through handler_ as codes 7048, 8010, 6019, 7013 and 9002.
 */
package com.pelnelio.tianyi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnelio.tianyi.bean.VersionInfo;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.ParseXmlUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

/**
 * 自动升级更新管理
 */
public class AutoUpdateManager {
	/**
	 * Shared by the worker threads and rebuilt for every outgoing message, so it only ever holds
	 * the most recent one.
	 */
	private Message message = null;

	/**
	 * Set by isUpdate when the first entry's forceUpVersionCode is at least the installed code,
	 * and used by checkUpdate to send 3 instead of 1; nothing shown here sets it back to false.
	 */
	private boolean isForceUpVersionCode = false;

	private Context mContext;
	/**
	 * Filled by isUpdate. Every reader treats index 0 as the latest release.
	 */
	private ArrayList<VersionInfo> versionList_;
	private ProgressDialog progress;
	/**
	 * Written by the cancel listener and by failures in downloadFile. It is read in the download
	 * loop and after downloadFile to decide whether to post the install message.
	 */
	private boolean stopDownload;
	private Thread thread;

	public AutoUpdateManager(Context context) {
		mContext = context;
		versionList_= new ArrayList<>();
	}

	/**
	 * Network and XML work run on a new thread. If the list is snoozed, empty or unparsable,
	 * isUpdate returns false and message 2 is sent. If an IOException escapes, it is only printed
	 * and the handler gets no message at all.
	 */
	public void checkUpdate(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isUpdate = isUpdate();
					if (isUpdate) {
						// Saved so the result can be read from preferences without another network
						// check.
						PreferencesManager.getInstance().putBoolean("has_new_version", true);
						if (isForceUpVersionCode) {
							// 必须更新
							handler.sendEmptyMessage(3);
						} else {
							// 有新版本
							handler.sendEmptyMessage(1);
						}

					} else {
						PreferencesManager.getInstance().putBoolean("has_new_version", false);
						// 无新版本
						handler.sendEmptyMessage(2);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Returns true only when the list is non-empty, the latest verCode is greater than the
	 * installed one, and today's day number is greater than the stored snooze day. Example:
	 * installed 5, latest 6, stored autoUpdateVersionTime 0 gives true. After the later button
	 * stores today, calls on the same day return false, and the next day they return true again.
	 */
	private boolean isUpdate() throws MalformedURLException, IOException {
		ParseXmlUtil xmlUtil = new ParseXmlUtil();
		long time = System.currentTimeMillis();// 得到当前时间毫秒
		try {
			// The current milliseconds go into the t query parameter so every request URL is
			// different.
			versionList_ = xmlUtil.parseXml(mContext.getResources().getString(R.string.update_log_xml)+"?t="+time);
			if (versionList_.size() > 0) {
				// This is checked before and apart from the verCode comparison, so the forced flag
				// can be set even when no newer version exists.
				if(versionList_.get(0).forceUpVersionCode>=Tools.getVerCode(mContext)){
					isForceUpVersionCode=true;
				}
				if (versionList_.get(0).verCode > Tools.getVerCode(mContext)) {
					PreferencesManager.getInstance().putBoolean("has_latter_update", true);
					SimpleDateFormat formatter = new SimpleDateFormat ("yyMMdd"); 
		            String versionTime = formatter.format(new Date());
		            int autoUpdateTime = PreferencesManager.getInstance().getInt("autoUpdateVersionTime", 0);
					// A yyMMdd number grows from day to day, so greater means a later day than the
					// one stored by the later button.
					if(Integer.parseInt(versionTime)>autoUpdateTime){
						return true;
					}
				} else {
					PreferencesManager.getInstance().putBoolean("has_latter_update", false);
				}
			}
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		}
		// Parser errors are swallowed above and end here, so a malformed list reads as no update.
		return false;
	}

	/**
	 * The dialog cannot be dismissed with back or an outside touch. When isForceUpVerCode is true,
	 * the update button is the only way out.
	 */
	public void showNoticeDialog(boolean isForceUpVerCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);

		if (!TextUtils.isEmpty(versionList_.get(0).feature)) {
			builder.setMessage(versionList_.get(0).feature);
		} else {
			builder.setMessage(R.string.soft_update_info);
		}

		builder.setCancelable(false);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startDownload();
			}
		});

		if (!isForceUpVerCode) {
			builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stores today's yyMMdd as autoUpdateVersionTime. isUpdate compares against
					// it, so prompts stop until the next day.
					PreferencesManager.getInstance().putInt("lastVersion", versionList_.get(0).verCode);
					SimpleDateFormat formatter = new SimpleDateFormat ("yyMMdd"); 
		            String versionTime = formatter.format(new Date());
		            PreferencesManager.getInstance().putInt("autoUpdateVersionTime", Integer.parseInt(versionTime));
					dialog.dismiss();
				}
			});
		}

		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Must run on a thread that can show dialogs. stopDownload is reset first so that an earlier
	 * cancel does not stop this new download at once.
	 */
	public void startDownload() {
    		stopDownload = false;
            progress = new ProgressDialog(mContext);
            progress.setProgress(0);
            progress.setMax(100);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setTitle("下载中,请稍候");
            progress.setIndeterminate(false);
            progress.setCanceledOnTouchOutside(false);
            // Back cancels but an outside touch does not. Cancelling only raises the flag, and the
            // download loop sees it after its next read.
            progress.setCancelable(true);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {     
                @Override
                public void onCancel(DialogInterface arg0) {
                    stopDownload = true; 
                }
    
            });
            progress.show();
    		thread = new Thread() {
    			@Override
    			public void run() {
    				// The address is checked here, off the main thread, which may not use the network.
    				if (!FileUtils.judge(versionList_.get(0).url)) {
    					message = handler_.obtainMessage(8010, "下载失败，文件不存在");
    					handler_.sendMessage(message);
    					return;
    				}
    				String firstName = mContext.getResources().getString(R.string.app_first_name);
    				// getName keeps only the last path segment, so a name of rel/3.2 gives the
    				// file app_first_name + 3.2.apk; a null name becomes the text null.
    				String versionName = new File(String.valueOf(versionList_.get(0).name)).getName();
    				String appName=firstName + versionName + ".apk";
    				downloadFile(appName, versionList_.get(0).url);
    				// stopDownload is true after a cancel or any failure inside downloadFile, so
    				// the installer only opens after the loop read to the end.
    				if (!stopDownload) {
    					message = handler_.obtainMessage(6019);
    					message.obj = appName;
    					handler_.sendMessage(message);
    				}
    			}
    		};
    		thread.start();
	}

	/**
	 * Needs FileUtils.isAvaiableSpace(5) to pass and writes to ROOT_PATH plus fileName,
	 * overwriting any earlier file. It posts 7013 before writing, 7048 for each chunk of up to
	 * 1024 bytes, 9002 on cancel and 8010 with a text on failure. Every failure path sets
	 * stopDownload.
	 */
	private void downloadFile(String fileName, String url) {
		if (FileUtils.isAvaiableSpace(5)) {
			InputStream is = null;
			OutputStream os = null;
			try {
				HttpClient client = new DefaultHttpClient();
				// Tells the client not to follow a redirect chain that comes back to a URL it has
				// already visited.
				client.getParams().setParameter("http.protocol.allow-circular-redirects", false);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				is = entity.getContent();
				File file = new File(EsurfingApplication.ROOT_PATH + fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				// Resets the bar before the first chunk arrives.
				handler_.sendEmptyMessage(7013);
				os = new FileOutputStream(file);
				long current = 0;
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					if (stopDownload) {
						// The partial file is deleted before leaving the loop, so a cancelled
						// download leaves no truncated package behind.
						FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+fileName);
						handler_.sendEmptyMessage(9002);
						break;
					}
					current += len;
					os.write(buffer, 0, len);
					message = handler_.obtainMessage(7048);
					// The percentage is computed in long arithmetic. Example: with length 2048,
					// the first 1024-byte chunk reports 50 and the second reports 100.
					message.arg1 = (int) (current * 100 / length);
					handler_.sendMessage(message);
				}
				// Also reached after a cancel break, so the streams are closed on that path too.
				os.flush();
				os.close();
				is.close();
			} catch (ClientProtocolException e) {
				stopDownload = true;
				FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+fileName);
				message = handler_.obtainMessage(8010,
						"下载失败,2131230996");
				handler_.sendMessage(message);
			} catch (FileNotFoundException e) {
				stopDownload = true;
				FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+fileName);
				message = handler_.obtainMessage(8010,
						"下载失败,2131230995");
				handler_.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				stopDownload = true;
				FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH+fileName);
				message = handler_.obtainMessage(8010,
						"下载失败,文件保存失败!");
				handler_.sendMessage(message);
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			stopDownload = true;
			message = handler_.obtainMessage(8010,
					"下载失败,手机存储卡可能不存在或空闲容量低于5M");
			handler_.sendMessage(message);
		}
	}

	/**
	 * A Handler made with no arguments binds to the Looper of the thread that builds this manager.
	 * The constructor must therefore run on the UI thread so that handleMessage can touch dialogs.
	 * Every case except 6019 expects startDownload to have created progress already.
	 */
	private Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新下载进度
			case 7048:
				progress.setProgress(msg.arg1);
				break;
			// 下载失败
			case 8010:
				progress.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// 下载完成，启动安装
			case 6019:
				if (progress != null) {
					progress.dismiss();
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				// Starting an activity from a context that is not an Activity needs NEW_TASK.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Rebuilds the path from ROOT_PATH and the name carried in msg.obj, matching the
				// file written by downloadFile.
				install.setDataAndType(Uri.fromFile(new File(EsurfingApplication.ROOT_PATH,
						msg.obj.toString())), "application/vnd.android.package-archive");
				mContext.startActivity(install);
				break;
			// 开始显示进度
			case 7013:
				progress.setProgress(0);
				progress.setMax(100);
				break;
			// 下载已取消
			case 9002:
				progress.dismiss();
				Toast.makeText(mContext, "下载已取消", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
