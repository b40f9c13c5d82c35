/*
 * Takes or reuses a sign-in photo, uploads it, then submits the meeting sign-in using the file
 * name the server returned. onCreate restores the photo name from the field or a stored preference
 * and seeds picPaths with one path. Submitting copies picPaths into temPicPaths_ and calls
 * sendFile, which runs an UploadTask for picPaths[currentImgNum_]. Each successful upload replaces
 * the matching temPicPaths_ slot with the server's name and posts message 1234869, which uploads
 * the next image or, after the last one, closes the dialog and calls requestServer. The back key
 * and the left button delete the photo and return result 12; a successful sign-in returns 11.
 */
package com.pelnelio.tianyi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会议签到照片
 */
public class MeetingPictureActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button reTake_btn = null;
	private Button report_btn = null;
	private ImageView qiandao_img = null;
	private ProgressBar progressBar_; // 进度条
	private TextView progress_tview_;// 上传进度
	private TextView title_tview_;// 上传的图片名
	private AlertDialog cProgress_;// 自定义进度条对话框
	private UploadTask task;// 上传任务分配
	private int currentImgNum_ = 0;
	/**
	 * Starts as a copy of the local paths; each upload overwrites its slot with the server name,
	 * and requestServer sends slot 0.
	 */
	public List<String> temPicPaths_ = new ArrayList<String>();// 上传后服务器返回的文件名
	private String curSelectedAgenda_ = "";
	
	private Message message = null;
	
	private java.io.File mImageFile;

	private Uri mImageUri;
	
	@SuppressLint("HandlerLeak") private Handler handler_ = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 7000://服务器回传信息
				dismissProgressDialog();
				if(msg.arg1 == 0){//会议签到
					ResultBean resp = (ResultBean) msg.obj;
					if(resp!=null){
						if(resp.getRet_()==0){
							showToastMsg("签到成功");
							setResult(11);
							finish();
						}else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}
						else if(resp.getRet_() == -1){
							showToastMsg(resp.getRegMag_());
						}else {
							showToastMsg("签到失败");
						}
					}else{
						showToastMsg("签到失败！");
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				if(msg.obj!=null)
					showToastMsg(msg.obj.toString());
				break;
			// arg1 is the 1-based image number set by sendFile.
			case 7013:// 开始上传新的一张
				LogUtil.showPrint("info:"+msg.arg1);
				title_tview_.setText("上传第" + msg.arg1 + "张照片(共"
						+ picPaths.size() + "张)...");
				LogUtil.showPrint("text:" + title_tview_.getText().toString());
				progressBar_.setProgress(0);
				progress_tview_.setText("当前上传进度：" + 0 + "%");
				break;
			case 9016:// 更新单张上传进度
				LogUtil.showPrint("更新" + currentImgNum_ + "进度:" + msg.arg1);
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
				break;
				// 一张照片上传成功，接下上传下一张
			case 1234869:
				// The chain goes on only while the custom dialog is showing, so cancelling the
				// dialog stops further uploads.
				if (progressBar_ != null && cProgress_ != null
						&& cProgress_.isShowing()) {
					LogUtil.showPrint("picPaths 的大小" + picPaths.size());
					// 最后一张了
					if (currentImgNum_ >= picPaths.size() - 1) {
						currentImgNum_ = 0;
						progressBar_.setProgress(0);
						progress_tview_.setText("当前上传进度：" + 0 + "%");
						cProgress_.dismiss();
						// 提交服务器
						requestServer();
					} else {
						LogUtil.showPrint("第几张：" + currentImgNum_);
						currentImgNum_++;
						sendFile();
					}
				}

				break;
			}
		};
	};
	/***
	 * 签到
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			curSelectedAgenda_ = extras.getString("curSelectedAgenda");
		}
		// Falls back to the stored preference only when the field is empty. The preference is then
		// blanked so a later launch cannot reuse it.
		if(TextUtils.isEmpty(PHONTO_NAME))
			PHONTO_NAME = PreferencesManager.getInstance().getString("photo_name", "");
		PreferencesManager.getInstance().putString("photo_name", "");
		LogUtil.showLog(getClass(), "photo="+PHONTO_NAME);
		picPaths.clear();
		// picPaths is reset to exactly one entry: the root path plus the photo name.
		picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
		initUi();
	}
	
	/**
	 * initUI
	 */
	private void initUi() {
		setContentView(R.layout.activity_meeting_pic);
		
			title_tv = (TextView) findViewById(R.id.title_tview);
			title_tv.setText("签到");
			back_btn = (Button) findViewById(R.id.left_btn);
			back_btn.setOnClickListener(this);
			back_btn.setVisibility(View.VISIBLE);
			reTake_btn = (Button) findViewById(R.id.reTake_btn);
			reTake_btn.setOnClickListener(this);
			report_btn = (Button) findViewById(R.id.report_btn);
			report_btn.setOnClickListener(this);
			qiandao_img = (ImageView) findViewById(R.id.qiandao_img);
			// loadImageFromLocal returns null when the file is missing, so the image is set only
			// when the photo file exists.
			Drawable photoDrawable = loadImageFromLocal(PHONTO_NAME);
			if (photoDrawable != null) {
				qiandao_img.setImageBitmap(((BitmapDrawable) photoDrawable).getBitmap());
			}
	}

	@Override
	public void onClick(View v) {
		File photo = null;
		switch (v.getId()) {
		case R.id.left_btn:
			// Discards the photo and returns 12, the same as the back key in onKeyDown.
			photo = new File(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
			if (photo.exists()) {
				photo.delete();
			}
			setResult(12);
			finish();
			break;
		case R.id.reTake_btn:// 重拍
			// The old file is deleted before openCamera picks a new name, so each retake leaves
			// only one photo on disk.
			photo = new File(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
			if(photo.exists()){
				photo.delete();
			}
			openCamera();
			break;
		case R.id.report_btn:// 提交图片
			photo = new File(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
			// Uploading starts only if the file is really on disk. The copy sizes temPicPaths_ to
			// match picPaths, which the set calls in onPostExecute need.
			if(photo.exists()){
				temPicPaths_.clear();
				temPicPaths_.addAll(picPaths);
				sendFile();
			}else{
				showToastMsg("请拍摄照片");
			}
			break;
		}
	}
	/**
	 * 提交数据请求
	 */
	private void requestServer() {
		showProgressDialog("正在提交签到信息，请稍候");
		ServiceRequest.meeting_sign(handler_, userInfo_.getZongji(), userInfo_.getSelMeetingBean_().getMeeting_id(),
				curSelectedAgenda_,temPicPaths_.get(0), userInfo_.getUser_phone());
	}
	/**
	 * 打开照相机
	 */
	private void openCamera() {
		// A new name is built from the current time, and the camera is asked to write the full
		// image to that file.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		mImageFile = new File(EsurfingApplication.ROOT_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 111);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:// 照相回来
			// A decoded bitmap refreshes the preview and points picPaths at the new file; a null
			// bitmap keeps the old path and only shows a prompt.
			Bitmap bitmap = BitmapUtil.getBitmap(this, mImageUri,
					EsurfingApplication.ROOT_PATH + PHONTO_NAME, userInfo_.getPhotoResolution());
			if (bitmap != null) {
				qiandao_img.setImageBitmap(bitmap);
				picPaths.clear();
				picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
				break;
			} else {
				showToastMsg("请拍摄照片");
				break;
			}
		}
	}
	/**
	 * 自定义进度条
	 */
	private void customProgressDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// The dialog is rebuilt on every upload, and the progress fields are rebound to the new
		// layout each time.
		View layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);

		cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout)
				.create();
		cProgress_.setCanceledOnTouchOutside(false);
		// Cancelable, so the back key cancels it and fires the cancel listener set in
		// uploadPicture.
		cProgress_.setCancelable(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event is handled, so the photo is deleted and the screen closed once
		// per press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			File photo = new File(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
			if(photo.exists()){
				photo.delete();
			}
			setResult(12);
			finish();
			
			return true;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 加载本地图片
	 * @param url 根目录下的文件名
	 * @return 文件不存在时为 null
	 */
	private Drawable loadImageFromLocal(String url){
		Drawable d = null;
		String tmpUrl = EsurfingApplication.ROOT_PATH + url;
		LogUtil.showLog(getClass(), "pai zhao qian dao="+tmpUrl);
	    File file = new File(tmpUrl);
	    if (file.exists()) {
	    	d = new BitmapDrawable(tmpUrl);
		}
	    return d;
		
	}
	
	/**
	 * 发送图片
	 */
	private void sendFile() {

		// The "starting image n" message is queued before the upload begins. Index 0 is shown as
		// image 1.
		message = handler_.obtainMessage(7013);// 上传第几张
		message.arg1 = currentImgNum_ + 1;
		handler_.sendMessage(message);
		uploadPicture(picPaths.get(currentImgNum_));
	}
	/**
	 * 上传照片请求
	 * 
	 * @param fileName
	 *            本地图片路径
	 */
	public void uploadPicture(String fileName) {

		customProgressDialog();
		// A fresh task is created for each image, because an AsyncTask can be executed only once.
		task = new UploadTask() {

			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					// 服务器回传的生成的文件名
					LogUtil.showPrint("upload 图片名: " + result.response);
					// The slot matches the local path being uploaded, because currentImgNum_ only
					// changes in the 1234869 handler, after this callback.
					temPicPaths_.set(currentImgNum_, result.response);
					handler_.sendEmptyMessage(1234869);// 上传下一张
				} else {
					// On failure the counter is reset, so the next submit starts again from the
					// first image.
					showToastMsg(result.error);
					currentImgNum_ = 0;
					if (cProgress_ != null && cProgress_.isShowing()) {
						cProgress_.dismiss();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				LogUtil.showPrint("上传--进度:" + values[0]);
				// Progress goes to the handler as message 9016, with the percent in arg1.
				message = handler_.obtainMessage(9016);
				message.arg1 = values[0];
				handler_.sendMessage(message);

			}

		};
		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// Cancelling the dialog clears the task's uploading flag and cancels the task. No
		// completion message is then posted, so the chain stops.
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtil.delImageFile(EsurfingApplication.ROOT_PATH);
	}
	
}
