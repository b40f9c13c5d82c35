/*
 * Lets a field visit record a short video, upload it with a progress dialog and then report the
 * visit with the uploaded file's reference. The Intent extras read in reciveBundle set the title,
 * the visit name and whether a remark is required. The take button checks the camera and may show
 * a one-time resolution hint before starting the system recorder, and onActivityResult turns the
 * returned Uri into VIDEO_PATH plus a thumbnail. The post button starts an UploadTask whose
 * callbacks post to the shared handler. The handler's success message then calls requestServer,
 * and that handler also processes the report outcome.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

/**
 * 上传视频界面
 */
public class CustVistVideoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * View fields are bound once in initUI. The click handlers and the Handler rely on them being
	 * non-null, so initUI must run before any other method.
	 */
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button take_btn = null;
	private Button post_btn = null;
	private ImageView video_img = null;
	private EditText content_et = null;
	private ImageView play_img = null;
	private Button right_btn = null;
	private Custom custom_ = null;
	private String visitId_ = "";
	private String visitName_ = "";
	private String visitContent_ = "";
	private String visitHint_ = "";
	/**
	 * Recording limit in seconds, passed as EXTRA_DURATION_LIMIT. When any extras are present,
	 * reciveBundle overwrites it with getInt, which gives 0 if "video_length" is absent.
	 */
	private int video_length = 10;
	
	/** 自定义进度条 */
	private AlertDialog cProgress_;
	/**
	 * These three views live inside the upload dialog's layout and stay null until
	 * customProgressDialog first runs.
	 */
	private TextView title_tview_;
	private TextView progress_tview_;
	private ProgressBar progressBar_;
	private UploadTask task;
	/**
	 * Server response from a successful upload, later sent as the report's video field.
	 */
	private String videoPathUploaded_;
	
	/**
	 * Reused by onProgressUpdate for each progress message, so it holds only the latest one sent.
	 */
	private Message message = null;
	/**
	 * Single dispatcher for upload progress, upload completion and report results, so every UI
	 * change from the callbacks happens here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9016:
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
				LogUtil.showPrint(String.valueOf(progressBar_.getProgress()));
				break;
			// Resets the upload dialog to zero without dismissing it.
			case 7013:
				title_tview_.setText("正在上传，请稍候");
				progressBar_.setProgress(0);// 设置初始进度
				progress_tview_.setText("当前上传进度：0%");
				break;
			case 7000:
				dismissProgressDialog();
				// The report's ResultBean is read only when arg1 is 0; any other arg1 only closes
				// the dialog.
				if(msg.arg1 == 0) {
					ResultBean resultBean_ = (ResultBean)msg.obj;
					if(resultBean_.getRet_() == 0){
						showToastMsg("上报成功");
						// Tells the visit-start screen that this step finished, using what 7000,
						// arg1 12 and the visit name as obj, before closing this screen.
						Message message = CustVisitBeginActivity
								.getCustVisitBeginActivityHandler().obtainMessage(
										7000,
										12,
										0, visitName_);
						CustVisitBeginActivity.getCustVisitBeginActivityHandler().sendMessage(
								message);
						finish();
					}else if(resultBean_.getRet_() == 2){
						showLoginTimeOutDialog();
					}else{
						showToastMsg(resultBean_.getRegMag_());
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			// Sent by the upload task on success. The report goes out only while the upload dialog
			// is still showing, so a cancelled dialog means no report is sent.
			case 1234869:
				//上传成功
				if (progressBar_ != null) {
					if (cProgress_ != null && cProgress_.isShowing()) {
						cProgress_.dismiss();
						requestServer();
					}
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		reciveBundle();
	}
	
	
	private void initUI(){
		setContentView(R.layout.activity_cust_visit_video);
		title_tv = (TextView)findViewById(R.id.title_tview);
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		right_btn = (Button)findViewById(R.id.rigth_btn);
		right_btn.setBackgroundResource(R.drawable.btn_detail_style);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		take_btn = (Button)findViewById(R.id.take_btn);
		take_btn.setOnClickListener(this);
		post_btn = (Button)findViewById(R.id.post_btn);
		post_btn.setOnClickListener(this);
		video_img = (ImageView)findViewById(R.id.photo_img);
		video_img.setOnClickListener(this);
		content_et = (EditText)findViewById(R.id.content_et);
		play_img = (ImageView)findViewById(R.id.play_img);
	}
	
	
	private void reciveBundle(){
		Bundle bundle = this.getIntent().getExtras();
		// Reads userInfo_ before the extras are checked, so it runs even when no bundle was
		// passed.
		LogUtil.showPrint("跳转到摄像页visitId_userInfo_.getVisitId()=" + userInfo_.getVisitId());
		if(bundle != null){
			title_tv.setText(bundle.getString("name"));
			visitId_ = bundle.getString("visitId_");
			LogUtil.showPrint("跳转到摄像页visitId_=" + visitId_);
			visitName_ = bundle.getString("name");
			visitContent_ = bundle.getString("content");
			custom_ = (Custom)bundle.getSerializable("cust");
			visitHint_ = bundle.getString("hint");
			video_length = bundle.getInt("video_length");
			
		}
		
		// With hint "照片", for example, the field hint becomes "请输入照片".
		if(TextUtils.isEmpty(visitHint_)){
			content_et.setHint("请输入备注信息");
		}else{
			content_et.setHint("请输入" + visitHint_);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:
			// Opens customer detail with the customer bean and its name and id taken from the
			// "cust" extra.
			Bundle _b = new Bundle();
			_b.putSerializable("bean", custom_);
			_b.putString("name", custom_.getName());
			_b.putString("cust_id", custom_.getId());
			jumpToPage(CustomInfoDetailActivity.class, _b, false);
			break;
		case R.id.take_btn:
			clickOpenVideo();//启动摄像
			break;
		case R.id.post_btn:
			String _content = content_et.getText().toString();
			// "是" marks the remark as mandatory. In that case an empty remark is rejected before
			// the video check, and otherwise only a recorded video is required.
			if(visitContent_.equals("是")){
				if(TextUtils.isEmpty(_content)){
					if(TextUtils.isEmpty(visitHint_)){
						showToastMsg("请输入备注");
					}else{
						showToastMsg("请输入" + visitHint_);
					}
				}else{
					if(TextUtils.isEmpty(VIDEO_PATH)){
						showToastMsg("请您先摄像");
					}else{
						uploadVideo(VIDEO_PATH);
					}
				}
			}else{
				if(TextUtils.isEmpty(VIDEO_PATH)){
					showToastMsg("请您先摄像");
				}else{
					uploadVideo(VIDEO_PATH);
				}
			}
			break;
		case R.id.photo_img:
			// Tapping the thumbnail plays the recording only after one exists.
			if(!TextUtils.isEmpty(VIDEO_PATH)){
				Tools.playVideo(this, VIDEO_PATH);
			}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String[] proj = { MediaStore.Images.Media.DATA };
		// 10004 is the request code used by openCamera, so only recorder results are handled. A
		// cancelled recording usually returns no data and is ignored.
		if ((requestCode == 10004) && (data != null)
				&& (data.getData() != null)) {
			VIDEO_PATH = data.getData().toString();
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			if (cursor == null) {
				if (VIDEO_PATH.startsWith("file://")) {
					VIDEO_PATH = VIDEO_PATH.substring(7);
				}
				try {
					VIDEO_PATH = new String(VIDEO_PATH.getBytes(), "utf-8");
					// The extension follows the last dot, so "/sdcard/a.mp4" gives "mp4". With no
					// dot, lastIndexOf returns -1 and the whole path is kept.
					VIDEO_TYPE = VIDEO_PATH.substring(VIDEO_PATH.lastIndexOf(".") + 1, VIDEO_PATH.length());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// An empty cursor leaves VIDEO_PATH as the raw Uri string, which then feeds the
				// thumbnail below.
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					VIDEO_PATH = cursor.getString(column_index);
					try {
						VIDEO_PATH = new String(VIDEO_PATH.getBytes(), "utf-8");
						VIDEO_TYPE = VIDEO_PATH.substring(VIDEO_PATH.lastIndexOf(".") + 1, VIDEO_PATH.length());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			play_img.setVisibility(View.VISIBLE);
			video_img.setBackgroundResource(R.drawable.defult_photo_replace);
			video_img.setImageBitmap(getVideoThumbnail(VIDEO_PATH,200, 200, MediaStore.Images.Thumbnails.MICRO_KIND));
		}
	}
	
	
	private void openCamera(){
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		   // Quality 0 asks the recorder for low quality. The size limit is 1024*1024 = 1,048,576
		   // bytes.
		   intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		   intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, video_length);
		   intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
		startActivityForResult(intent, 10004);
	}

	
	private  void clickOpenVideo() {
		if (FileUtils.isSDCardExist()) {
			// The resolution hint is shown only on cameras that report a 720x1280 preview and only
			// until the preference is stored. All other cases record straight away.
			if (getSuitable()) {
				String videoSizeIsAlowed = PreferencesManager.getInstance()
						.getString("videoSizeIsAlowed", "");
				if (TextUtils.isEmpty(videoSizeIsAlowed)) {
					showTishiDialog();
				} else {
					openCamera();
				}
			}else{
				openCamera();
			}
		} else {
			showToastMsg(R.string.sdcard_not_exist);
		}
	}
	
	
	private  void showTishiDialog() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage(
						"请将摄像头分辨率设置为720*480或VGA模式!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Storing any non-empty value makes clickOpenVideo skip this dialog from
						// now on.
						PreferencesManager.getInstance().putString(
								"videoSizeIsAlowed", "videoSizeIsAlowed");
						openCamera();
					}
				}).show();
	}
	
	
	/**
	 * 摄像头是否支持720x1280的预览尺寸
	 */
	private  boolean getSuitable() {
		boolean _isHint = false;
		// Opens the default camera just to read its preview sizes and releases it on both branches
		// before returning.
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		StringBuffer sb = new StringBuffer();
		List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
		Iterator<Camera.Size> itor1 = sizeList.iterator();
		while (itor1.hasNext()) {
			Camera.Size cur = itor1.next();
			// Each size is written height first, so a 1280-wide, 720-high preview becomes
			// "720x1280:", the token matched below.
			String str = cur.height + "x" + cur.width + ":";
			sb.append(str);
		}
		if (sb.toString().contains("720x1280")) {
			camera.release();
			_isHint = true;
		} else {
			camera.release();
			_isHint = false;
		}
		return _isHint;
	}
	
	
	private  Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// Crops and scales the frame to the requested 200x200, recycling the full-size frame.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	
	private void uploadVideo(String fileName) {
		// The dialog is built on first use and reused for later uploads, so only its texts and
		// progress are reset here.
		customProgressDialog();
		title_tview_.setText("正在上传视频");// 标题
		progressBar_.setProgress(0);// 设置初始进度
		progress_tview_.setText("当前上传进度：0%");

		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					LogUtil.showPrint("upload 视频: " + result.response);
					videoPathUploaded_ = result.response;
					handler.sendEmptyMessage(1234869);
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
				message = handler
						.obtainMessage(9016);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}
		};
		LogUtil.showPrint("图片名称:" + fileName);
		(task).path_file = fileName;
		// Replaced for every upload so cancelling the dialog stops the current task rather than an
		// earlier one.
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				task.isUploading_ = false;
				task.cancel(true);
			}
		});
		if (!cProgress_.isShowing()) {
			cProgress_.show();
		}
		LogUtil.showPrint("路径:" + task.path_file);
		// The task takes its file from path_file, so no execute arguments are needed.
		task.execute(new String[0]);
	}
	
	
	/**
	 * 自定义图片/视频上传进度条
	 */
	private void customProgressDialog() {
		// Returning early keeps one dialog and one set of inner views for the life of the
		// activity.
		if (cProgress_ != null) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		if (cProgress_ == null) {
			cProgress_ = new AlertDialog.Builder(this).setTitle("")
					.setView(layout).create();
			cProgress_.setCanceledOnTouchOutside(false);
			// The dialog can be cancelled with the back key but not by touching outside it.
			// Cancelling triggers the upload cancel listener.
			cProgress_.setCancelable(true);
		}
	}
	
	/**
	 * Called only from the handler after a successful upload, so videoPathUploaded_ holds the
	 * server's response. The report takes its total and visit id from userInfo_, not from
	 * visitId_.
	 */
	private void requestServer(){
		String _content = content_et.getText().toString();
		showProgressDialog("正在上报数据，请稍候");
		LogUtil.showPrint("visitId_+videoPathUploaded_=" + visitId_ + videoPathUploaded_);
		ServiceRequest.reportCustVistPaishe(handler,
				userInfo_.getZongji(), userInfo_.getVisitId(),
				visitName_, _content, "", videoPathUploaded_, "n");
	}
	
}
