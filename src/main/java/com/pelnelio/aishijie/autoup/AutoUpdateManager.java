/*
 * Checks a server version file for a newer app build, downloads the APK in resumable chunks and
 * prompts the user to install it. checkUpdate fetches and parses the XML into mHashMap on a
 * single-thread executor, then posts PARSE_SUCC. The handler answers by queuing autoDownload on
 * the same executor, so parsing always finishes before downloading starts. Byte progress is kept
 * in one DBTools row so an interrupted download resumes from its offset. Toasts and dialogs go
 * through the handler, which binds to the Looper of whichever thread first calls getInsance.
 */
package com.pelnelio.aishijie.autoup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelnelio.aishijie.VideoApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoUpdateManager {
	private static final String TAG = "AutoUpdateManager";
	private static AutoUpdateManager mInstance = null;
	private static final String XML_URL = VideoApplication.SERVER_URL
			+ "version.xml";
	private static final String mSaveRoot = VideoApplication.ROOT_PATH;
	/**
	 * Set true inside the read loop and cleared in its finally block. While it is set, checkUpdate
	 * only reports "更新中..." and does not start another check.
	 */
	private static boolean isDownloading = false;

	private HashMap<String, String> mHashMap = null;
	private Context mContext = null;
	private ExecutorService executor = null;
	/**
	 * shutdown clears this to stop the read loop after the current buffer; nothing sets it back to
	 * true.
	 */
	private boolean mRun = true;
	/**
	 * PARSE_SUCC starts autoDownload, FORCE_UP and UP show the install dialog with or without a
	 * later button, and SHOW_MSG toasts msg.obj.
	 */
	private final int PARSE_SUCC = 1;
	private final int FORCE_UP = 2;
	private final int UP = 3;
	private final int SHOW_MSG = 4;
	/**
	 * Records whether the latest checkUpdate asked for toasts reporting the check's outcome.
	 */
	private boolean isShow = false;
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case PARSE_SUCC:
				autoDownload();
				break;
			case FORCE_UP:
				showUpDialog(true);
				break;
			case UP:
				showUpDialog(false);
				break;
			case SHOW_MSG:
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Creates the instance lazily; synchronized so two first calls cannot build two executors.
	 */
	public static synchronized AutoUpdateManager getInsance() {
		if (mInstance == null) {
			mInstance = new AutoUpdateManager();
		}
		return mInstance;
	}

	private AutoUpdateManager() {
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * The dialog cannot be dismissed by back-press. A forced update has no negative button, and
	 * once the installer starts the process is killed.
	 */
	private void showUpDialog(final boolean force) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("更新提示");
		dialog.setMessage(mHashMap.containsKey("content") ? mHashMap
				.get("content") : "发现新版本，是否立即更新？");
		dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				boolean flag = installApk(mSaveRoot
						+ getFileNameFromUrl(mHashMap.containsKey("url") ? mHashMap
								.get("url") : ""));
				if (flag && force) {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}
			}
		});
		if (!force) {
			dialog.setNegativeButton("稍候升级",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Context and isShow are overwritten on every call and read by later steps. Failures are only
	 * printed and send no message, so the check ends silently.
	 */
	public void checkUpdate(Context context, boolean isShow) {
		Log.i(TAG, "checkUpdate begin");
		this.mContext = context;
		this.isShow = isShow;
		if (isDownloading) {// 下载更新中
			if (isShow) {
				Message msg = handler.obtainMessage(SHOW_MSG, "更新中...");
				msg.sendToTarget();
			}
		} else {

			executor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						URL url = new URL(XML_URL);
						HttpURLConnection urlConn = (HttpURLConnection) url
								.openConnection();
						InputStream inputStream = urlConn.getInputStream();
						ParseXmlUtil parse = new ParseXmlUtil();
						// autoDownload later reads the keys "version", "upversion", "url" and
						// "content" from this map.
						mHashMap = parse.parseXml(inputStream);
						inputStream.close();
						handler.sendEmptyMessage(PARSE_SUCC);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void autoDownload() {

		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					int versionCode = getVersionCode();
					// A missing key defaults to "0". A non-numeric value throws, and the outer
					// catch ends the run without any message.
					int netVersionCode = Integer.parseInt(mHashMap.containsKey("version") ? mHashMap
							.get("version") : "0");
					int forceUpVersionCode = Integer
							.parseInt(mHashMap.containsKey("upversion") ? mHashMap
									.get("upversion") : "0");
					Log.i(TAG, "versionCode=" + versionCode + " netVersionCode="
							+ netVersionCode + " forceUpVersionCode="
							+ forceUpVersionCode);
					if (netVersionCode > versionCode) {// 要升级
						if (isShow) {
							Message msg = handler.obtainMessage(SHOW_MSG,
									"发现新版本");
							msg.sendToTarget();
						}

						Log.i(TAG, "url=" + mHashMap.get("url"));
						// A result of -1 means failure or unknown length, and the download is
						// skipped.
						int filesize = getFileTotalSize(mHashMap.get("url"));
						Log.i(TAG, "filesize=" + filesize);
						if (filesize > 0) {
							DownloadInfoBean saveBean = DBTools
									.query(mContext);
							if (null == saveBean) {
								saveBean = new DownloadInfoBean();
							}
							// A different size is treated as a new build: the partial file and
							// record are dropped and a fresh row starts at byte 0.
							if (saveBean.filesize != filesize) {// 文件大小与记录不符，先删除目录下的文件和数据库记录
								File file = new File(mSaveRoot
										+ getFileNameFromUrl(mHashMap
												.get("url")));
								if (file.exists()) {
									file.delete();
								}
								DBTools.delete(mContext);

								saveBean.filesize = filesize;
								saveBean.complete = 0;
								saveBean.versionCode = netVersionCode;
								DBTools.insert(mContext, saveBean);
							} else if (saveBean.complete == filesize) {
								if (forceUpVersionCode > versionCode) {
									handler.sendEmptyMessage(FORCE_UP);
								} else {
									handler.sendEmptyMessage(UP);
								}
								return;
							}
							Log.i(TAG, "filesize=" + filesize + " complete="
									+ saveBean.complete);
							HttpURLConnection conn = null;
							RandomAccessFile rFile = null;
							InputStream is = null;
							DBTools.DBHelper db = new DBTools.DBHelper(mContext);
							db.open();
							try {
								URL pathUrl = new URL(mHashMap.get("url"));
								conn = (HttpURLConnection) pathUrl
										.openConnection();
								conn.setRequestMethod("GET");
								conn.setConnectTimeout(5000);
								// Requests the remaining bytes, e.g. complete 4096 and filesize
								// 10000 give "bytes=4096-10000".
								conn.setRequestProperty("Range", "bytes="
										+ saveBean.complete + "-"
										+ saveBean.filesize);
								File localFile = new File(mSaveRoot
										+ getFileNameFromUrl(mHashMap
												.get("url")));
								// "rwd" mode writes file content to storage synchronously. The
								// seek makes resumed bytes continue at the saved offset.
								rFile = new RandomAccessFile(localFile, "rwd");
								rFile.seek(saveBean.complete);
								is = conn.getInputStream();
								// Any response other than 206 carries the whole file, so writing
								// restarts at offset 0.
								if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {// 服务器未按断点返回，从头写入
									saveBean.complete = 0;
									rFile.seek(0);
								}
								byte[] buffer = new byte[2048];
								int len;
								int per = 0;
								// The loop ends at end of stream or when shutdown clears mRun.
								while ((len = is.read(buffer)) != -1 && mRun) {
									rFile.write(buffer, 0, len);
									saveBean.complete += len;
									// The long cast keeps complete*100 from overflowing int for
									// files above about 21 MB. For example, 5000 of 10000 gives
									// 50.
									int currentPer = (int) (((long) saveBean.complete * 100)
											/ saveBean.filesize);
									// The row is written only when the whole percent rises, so
									// there are at most about 100 writes. The final value is saved
									// in finally.
									if (currentPer > per
											&& saveBean.complete != saveBean.filesize) {
										per = currentPer;
										System.out.println("per:" + per);
										db.update(saveBean);// 每 1%更新一次数据库
									}
									isDownloading = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								isDownloading = false;
								try {
									if (is != null) {
										is.close();
									}
									if (rFile != null) {
										rFile.close();
									}
									if (conn != null) {
										conn.disconnect();
									}

									if (db != null) {
										// Only a finished download gets a final update. An
										// interrupted one keeps the last per-percent value and
										// re-fetches from there.
										if (saveBean.complete == saveBean.filesize) {
											db.update(saveBean);
										}
										db.close();
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							// The prompt appears only for a complete file; an interrupted download
							// waits for the next checkUpdate.
							if (saveBean.complete == saveBean.filesize) {
								if (forceUpVersionCode > versionCode) {
									handler.sendEmptyMessage(FORCE_UP);
								} else {
									handler.sendEmptyMessage(UP);
								}
							}
						}
					} else if (isShow) {
						handler.obtainMessage(SHOW_MSG, "已是最新版本")
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * After this the executor accepts no new tasks.
	 */
	public void shutdown() {
		mRun = false;
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
	}

	/**
	 * Opens a GET connection only to read Content-Length. Returns -1 if the header is absent or
	 * anything throws.
	 */
	private int getFileTotalSize(String urlString) {
		HttpURLConnection conn = null;
		int size = -1;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			size = conn.getContentLength();
		} catch (Exception e) {
			size = -1;
		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}
		return size;
	}

	/**
	 * Returns the last path segment with its leading '/', or "" for empty input or input with no
	 * slash.
	 */
	private String getFileNameFromUrl(String url) {
		if (!TextUtils.isEmpty(url) && (url.indexOf('/') != -1)) {
			return url.substring(url.lastIndexOf('/'));
		}
		return "";
	}

	/**
	 * A missing file clears the download record so the next check starts over. chmod 644 makes the
	 * file readable before the VIEW intent is sent. Returns true only if the intent was started.
	 */
	private boolean installApk(String filePath) {
		boolean flag = false;
		File apkfile = new File(filePath);
		if (!apkfile.exists()) {
			DBTools.delete(mContext);
			return flag;
		}
		try {
			String[] command = { "chmod", "644", filePath };
			ProcessBuilder builder = new ProcessBuilder(command);
			Process chmod = builder.start();
			chmod.waitFor();
			chmod.destroy();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 获取版本号
	private int getVersionCode() {
		// The -1 on failure makes any server version of 0 or more count as newer.
		int versionCode = -1;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
