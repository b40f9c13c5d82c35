/*
 * Lists the locally cached photo and video reports and lets the user upload or delete one.
 * onCreate builds the UI and then reads the cache directory on a background thread: the first line
 * of each file is Base64-decoded into JSON, that JSON becomes an AttachCacheBean, and the handler
 * puts the beans into the list. Tapping a row fills the picPaths list from the bean and opens a
 * dialog. Uploading sends each image in turn, or a video thumbnail followed by the video, through
 * UploadTask, replacing local paths with the server's responses; requestServer then submits the
 * report JSON. onItemClick must reset currentImgNum_, picPaths, curAttachCacheBean and
 * videoPathUploaded_ before sendFile runs, because the upload chain reads all four.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachCacheAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.AttachCacheBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照上传缓存管理类
 *
 */
public class AttachCacheListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button back_btn;
	private TextView title_tv;
	private ListView listView;
	private AttachCacheAdapter adapter;

	/**
	 * Backs the adapter; the handler replaces its contents on the UI thread when a load finishes,
	 * so the background thread never changes it.
	 */
	private ArrayList<AttachCacheBean> adaperData = new ArrayList<AttachCacheBean>();

	/**
	 * Shared by sendFile and both progress callbacks; each use fetches a fresh Message from the
	 * handler before setting arg1.
	 */
	private Message message = null;
	/**
	 * Inflated once and used as the body of cProgress_, so the title, progress text and bar that
	 * the handler updates appear inside the upload dialog.
	 */
	private View layout;
	private TextView title_tview_;
	private TextView progress_tview_;
	private ProgressBar progressBar_;
	/**
	 * Holds the most recently created upload task; the dialog's cancel listener reads this field,
	 * so cancelling stops whichever task was last assigned here.
	 */
	private UploadTask task;
	/**
	 * Server response for the uploaded video, cleared to "" on each row tap and written as
	 * "videourl" into the report.
	 */
	private String videoPathUploaded_;

	/**
	 * 每张图开始上传
	 */
	private static final int MSG_PER_PIC_START_UP = 7013;

	/**
	 * 加载数据结束
	 */
	private static final int MSG_LOAD_DATA_END = 7000;

	/**
	 * 加载数据异常
	 */
	private static final int MSG_LOAD_DATA_ERROR = 7001;

	/**
	 * 图片上传进度更新
	 */
	private static final int MSG_START_UP_POGRESS = 9016;

	/**
	 * 视频上传完成
	 */
	private static final int MSG_UPLOAD_COMLETE = 122169;

	/**
	 * 上传下一张图片
	 */
	private static final int MSG_NEXT_PICTURE_UP = 1234869;

	/**
	 * 视频上传进度更新
	 */
	private static final int MSG_UPLOAD_VIDEO_POGRESS = 92321126;

	private AlertDialog cProgress_;
	/**
	 * Built on the first tap and reused after that; its buttons act on whatever curAttachCacheBean
	 * holds when they are pressed.
	 */
	private AlertDialog _dialog;

	/**
	 * Zero-based index into picPaths of the file being uploaded; the title shows it plus one.
	 */
	private int currentImgNum_ = 0;

	/**
	 * The record chosen by the last row tap; sending, deleting and building the report all read
	 * it.
	 */
	private AttachCacheBean curAttachCacheBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		// Reading the cache does file I/O, so it runs off the UI thread, and its results come back
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}).start();
	}

	private void initUi() {
		setContentView(R.layout.activity_cache_list);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("拍照上传缓存列表");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		LayoutInflater inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new AttachCacheAdapter(this, adaperData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Last step of an upload: the paths in picPaths are by now server responses, and
	 * getImageString puts them into the report that is sent with the record's location and type.
	 */
	private void requestServer() {
		showProgressDialog("正在上传数据，请稍候");
		ServiceRequest.reportPhotoReport(userInfo_.getZongji(), getImageString(),
				curAttachCacheBean.getLocationJson(), curAttachCacheBean.getType(), 1, handler);
	}

	/**
	 * Parses the stored report as a JSON array and writes into its first object the images joined
	 * with "|" and the uploaded video URL. For example, picPaths [a, b] builds "|a|b", which
	 * becomes "a|b". An empty array is returned unchanged, and a JSON error returns "".
	 */
	private String getImageString() {
		try {
			JSONArray array = new JSONArray(curAttachCacheBean.getReportJson());
			if (array != null && array.length() > 0) {
				String imgs_ = "";
				for (String path : picPaths) {
					imgs_ += "|" + path;
				}
				if (imgs_.startsWith("|")) {
					imgs_ = imgs_.substring(1);
				}

				JSONObject obj = array.getJSONObject(0);
				obj.put("image", imgs_);
				obj.put("videourl", videoPathUploaded_);
			}
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AttachCacheBean bean = adaperData.get(position);
		if (bean != null) {
			picPaths.clear();
			currentImgNum_ = 0;
			curAttachCacheBean = bean;
			videoPathUploaded_ = "";
			// For a video record the video path is the only entry in picPaths; uploadVideo later
			// overwrites index 0 with the thumbnail's server response.
			if (curAttachCacheBean.getType().equals("摄像")) {
				VIDEO_PATH = curAttachCacheBean.getVideoPath();
				picPaths.add(VIDEO_PATH);
			} else {
				// Image paths are stored comma-separated, so "x.jpg,y.jpg" gives two entries,
				// which are uploaded in that order.
				String s[] = curAttachCacheBean.getImagePath().split(",");
				for (String s1 : s) {
					picPaths.add(s1);
				}
			}

			showReportDialog(bean.getReportJson());
		}
	}

	/**
	 * 报送提示框
	 */
	private void showReportDialog(String msg) {
		// The msg argument is not shown; the dialog always asks the same question.
		if (_dialog == null) {
			_dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("是否将该数据进行上报")
					.setPositiveButton("上传", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendFile();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNeutralButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deleting removes the record's media and its cache file, then rereads
							// the directory; here loadData runs on the UI thread.
							dialog.dismiss();
							deleteFiles();
							loadData();
						}
					})
					.show();
		} else {
			_dialog.show();
		}
	}

	private void loadData() {
		ArrayList<AttachCacheBean> data = new ArrayList<AttachCacheBean>();

		File file = new File(EsurfingApplication.CACHE_ATTACH_PATH);
		// With no cache directory, the list is cleared through the handler's thread and an
		// empty-cache message is shown.
		if (!file.exists()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adaperData.clear();
					adapter.setData(adaperData);
					adapter.notifyDataSetChanged();
				}
			});
			Message message = handler.obtainMessage(MSG_LOAD_DATA_ERROR, "暂无缓存数据");
			handler.sendMessage(message);
			return;
		}

		try {
			File[] files = file.listFiles();
			// Files whose first line decodes to empty text, or whose JSON does not parse, are
			// skipped instead of stopping the load.
			for (int i = 0; i < files.length; i++) {
				String tmpStr = cacheFileToString(files[i]);
				if (!tmpStr.equals("")) {
					AttachCacheBean bean = getAttachCacheBean(tmpStr, files[i].getAbsolutePath());
					if (bean != null) {
						data.add(bean);
					}
				}
			}

			// arg1 0 marks this message as a list load; the same message code with arg1 1 carries
			// a server ResultBean.
			Message message = handler.obtainMessage(MSG_LOAD_DATA_END, 0, 0, data);
			handler.sendMessage(message);
		} catch (Exception exception) {
			exception.printStackTrace();
			Message message = handler.obtainMessage(MSG_LOAD_DATA_ERROR, "缓存数据读取异常");
			handler.sendMessage(message);
		}
	}

	/**
	 * Video records take the two-stage thumbnail-then-video path. Image records upload one picture
	 * per call, indexed by currentImgNum_; the handler calls back here to advance.
	 */
	private void sendFile() {
		if (curAttachCacheBean.getType().equals("摄像")) {
			uploadVideo(curAttachCacheBean.getVideoImagePath(), VIDEO_PATH);
		} else {
			//上传当前图片
			message = handler.obtainMessage(MSG_PER_PIC_START_UP);
			// One-based number for the dialog title, for example "上传第2张照片" when currentImgNum_ is
			// 1.
			message.arg1 = currentImgNum_ + 1;
			handler.sendMessage(message);
			uploadPicture(picPaths.get(currentImgNum_));
		}
	}

	private void customProgressDialog() {
		if (cProgress_ == null) {
			// Created once; back can cancel it, which fires the cancel listener, but a touch
			// outside cannot.
			cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout).create();
			cProgress_.setCanceledOnTouchOutside(false);
			cProgress_.setCancelable(true);
		}
	}

	/**
	 * 上传图片
	 *
	 * @param fileName 图片路径
	 */
	public void uploadPicture(String fileName) {

		customProgressDialog();

		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				// On success the local path at the current index is replaced by the server's
				// response, so the report lists uploaded names; on failure the dialog is
				// dismissed, which also stops the chain at the handler's isShowing check.
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					picPaths.set(currentImgNum_, result.response);
					//下次上传图片
					handler.sendEmptyMessage(MSG_NEXT_PICTURE_UP);
				} else {
					showToastMsg(result.error);
					if (cProgress_ != null && cProgress_.isShowing()) {
						cProgress_.dismiss();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				message = handler.obtainMessage(MSG_START_UP_POGRESS);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}
		};

		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// Cancelling marks the task as no longer uploading and interrupts it.
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.isUploading_ = false;
				task.cancel(true);
			}
		});

		if (!cProgress_.isShowing()) {
			cProgress_.show();
		}
		task.execute();
		LogUtil.showPrint("路径:" + task.path_file);
	}

	/**
	 * 上传视频
	 *
	 * @param picName  视频图片路径
	 * @param fileName 视频路径
	 */
	public void uploadVideo(String picName, String fileName) {
		customProgressDialog();

		// Resets the shared dialog, which may still show the last image upload's title and
		// progress.
		title_tview_.setText("正在上传视频                           ");
		progressBar_.setProgress(0);
		progress_tview_.setText("当前上传进度：0%");

		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					videoPathUploaded_ = result.response;
					LogUtil.showPrint("upload 视频:videoPathUploaded_=" + videoPathUploaded_);
					handler.sendEmptyMessage(MSG_UPLOAD_COMLETE);
				} else {
					showToastMsg(result.error);
					if (cProgress_ != null && cProgress_.isShowing()) {
						cProgress_.dismiss();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				LogUtil.showPrint("上传 视频进度:" + values[0]);
				message = handler.obtainMessage(MSG_UPLOAD_VIDEO_POGRESS);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}
		};

		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.isUploading_ = false;
				task.cancel(true);
			}
		});

		if (!cProgress_.isShowing()) {
			cProgress_.show();
		}
		LogUtil.showPrint("路径:" + task.path_file);

		//先上传视频图片
		UploadTask taskPic_ = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					LogUtil.showPrint("upload 图片名: " + result.response);
					picPaths.set(0, result.response);
					//上传视频
					task.execute();
				} else {
					showToastMsg(result.error);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				LogUtil.showPrint("图片进度:" + values[0]);
			}
		};

		taskPic_.path_file = picName;
		LogUtil.showPrint("taskPic路径:" + taskPic_.path_file);
		taskPic_.execute();
	}

	/**
	 * @param json     对象重建
	 * @param fileName 文件名
	 */
	private AttachCacheBean getAttachCacheBean(String json, String fileName) {
		AttachCacheBean bean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			bean = new AttachCacheBean();
			bean.setLocationJson(jsonObject.has("locationJson") ? jsonObject.getString("locationJson")
					: "");
			bean.setReportJson(jsonObject.has("reportJson") ? jsonObject.getString("reportJson") : "");

			bean.setTime(jsonObject.has("time") ? jsonObject.getString("time") : "");
			bean.setType(jsonObject.has("type") ? jsonObject.getString("type") : "");
			bean.setFileName(fileName);//文件名
			bean.setPath(jsonObject.has("path") ? jsonObject.getString("path") : "");
			bean.setImagePath(jsonObject.has("imagePath") ? jsonObject.getString("imagePath") : "");
			bean.setVideoPath(jsonObject.has("videoPath") ? jsonObject.getString("videoPath") : "");

			bean.setVideoImagePath(jsonObject.has("videoImagePath") ? jsonObject.getString("videoImagePath") : "");
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

	/**
	 * 文件读取转字符串（只读取第一行）
	 *
	 * @param file 待读取的文件
	 */
	private String cacheFileToString(File file) {
		if (file == null)
			return "";

		BufferedReader br = null;
		StringBuffer tempData = new StringBuffer();
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String data = br.readLine();
			if (data != null) {
				tempData.append(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return Base64.decode(tempData.toString());
	}

	/**
	 * 拍照上传结束成功后删除缓存图片，视频，和对应文件缓存
	 */
	private void deleteFiles() {
		if (curAttachCacheBean != null) {
			//1.多个图片缓存
			if (!curAttachCacheBean.getType().equals("摄像")) {
				// Photo records delete each comma-separated entry of path, which is a separate
				// field from the imagePath used for uploading.
				String s[] = curAttachCacheBean.getPath().split(",");
				for (String s1 : s) {
					FileUtils.deleteToFile(s1);
				}
			} else {
				//2.视频缓存
				String s = curAttachCacheBean.getVideoPath();
				FileUtils.deleteToFile(s);
			}

			//3.缓存文件删除
			FileUtils.deleteToFile(curAttachCacheBean.getFileName());
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views and the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultBean result_;

			switch (msg.what) {
				//下次上传图片
				case MSG_NEXT_PICTURE_UP:
					// If the dialog was cancelled or dismissed after a failure, the chain stops
					// here and no report is sent.
					if (progressBar_ != null && cProgress_ != null && cProgress_.isShowing()) {
						LogUtil.showPrint("picPaths 的大小" + picPaths.size());
						// With three files, indexes 0 and 1 advance to the next upload; after
						// index 2 the index resets and the report is sent.
						if (currentImgNum_ < picPaths.size() - 1) {
							LogUtil.showPrint("第几张：" + currentImgNum_);
							currentImgNum_++;

							sendFile();
						} else {
							currentImgNum_ = 0;
							progressBar_.setProgress(0);
							progress_tview_.setText("当前上传进度：" + 0 + "%");
							cProgress_.dismiss();

							//上传信息到服务器
							requestServer();
						}
					}
					break;

				//视频上传状态更新
				case MSG_UPLOAD_VIDEO_POGRESS:
					progressBar_.setProgress(msg.arg1);
					progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
					break;

				//上传状态更新
				case MSG_START_UP_POGRESS:
					LogUtil.showPrint("更新" + currentImgNum_ + "进度:" + msg.arg1);
					progressBar_.setProgress(msg.arg1);
					progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
					break;

				//上传数据到服务器
				case MSG_UPLOAD_COMLETE:
					// The same guard applies to video: the report is sent only while the upload
					// dialog is still showing.
					if (progressBar_ != null && cProgress_ != null && cProgress_.isShowing()) {
						LogUtil.showPrint("picPaths 的大小" + picPaths.size());
						currentImgNum_ = 0;
						progressBar_.setProgress(0);
						progress_tview_.setText("当前上传进度：" + 0 + "%");
						cProgress_.dismiss();
						//上传信息到服务器
						requestServer();
					}
					break;

				//每张图开始上传UI更新
				case MSG_PER_PIC_START_UP:
					title_tview_.setText("上传第" + msg.arg1 + "张照片" + "(共" + picPaths.size() + "张)...");
					progressBar_.setProgress(0);
					progress_tview_.setText("当前上传进度：" + 0 + "%");

					break;

				case MSG_LOAD_DATA_END:
					dismissProgressDialog();
					// arg1 0 refreshes the list. arg1 1 is a server reply: ret 0 shows the
					// message, deletes the record and reloads; ret 2 asks the user to log in
					// again; any other value just shows the message.
					if (msg.arg1 == 0) {
						if (msg.obj != null) {
							adaperData.clear();
							adaperData.addAll((ArrayList<AttachCacheBean>) msg.obj);
						}
						adapter.setData(adaperData);
						adapter.notifyDataSetChanged();
					} else if (msg.arg1 == 1) {
						if (msg.obj != null) {
							result_ = (ResultBean) msg.obj;
							if (result_.getRet_() == 0) {
								showToastMsg(result_.getRegMag_());
								deleteFiles();
								loadData();
							} else if (result_.getRet_() == 2) {
								showLoginTimeOutDialog();
							} else {
								showToastMsg(result_.getRegMag_());
							}
						}
					}

					break;

				case MSG_LOAD_DATA_ERROR:
					// Load errors close any progress dialog and show the text carried in obj, such
					// as an empty-cache notice.
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;

			}
		}
	};
}
