/*
 * Takes a photo for an attendance type passed under "type", uploads it, then reports the
 * attendance to the server along with the uploaded image name. takePhoto starts the camera,
 * writing to a temp file, and onActivityResult shows a preview. On submit the screen checks that a
 * photo exists and, for GPS types, that there is a GPS fix, then uploadPicture runs UploadTask
 * behind a progress dialog. The task posts progress (642138) and success (1234869) to the static
 * handler, which then calls requestServer; the handler also processes 7000 (a ResultBean outcome)
 * and 7001 (an error text). PHONTO_NAME and ATTENDANCE_REMARK keep the photo name and the typed
 * remark across the camera round trip.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.AttendanceTypeBean;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.interfaces.InitUIView;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片考勤
 */
public class AttendancePhotoGraphActivity extends BaseActivity implements
		InitUIView {

	/**
	 * Upload progress dialog, rebuilt by customProgressDialog on every uploadPicture call; the
	 * handler cases check that it is showing before touching it.
	 */
	private AlertDialog cProgress_;
	/** 上传进度条 */
	private ProgressBar progressBar_;
	/** 进度条 提示信息 */
	private TextView progress_tview_;
	/** 上传进度条 title 提示信息 */
	private TextView title_tview_;
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button submit_ = null;
	private Button takePoto_ = null;
	private TextView photo_reqiure_tv = null;

	private EditText remark_text_;

	private ImageView poto_img_;

	/*** 存储照片文件 */
	private File mImageFile;
	// 存储图片的路径
	private Uri mImageUri;
	// 如果拍摄成功，图片的bitmap
	private Bitmap mBitmap = null;
	/**
	 * Static and shared. It is created in onCreate and set to null in onDestroy, and
	 * onProgressUpdate skips posting while it is null.
	 */
	public static Handler handler = null;
	/** 丛界面输入 备注信息 **/
	private String remark_ = "";
	/**
	 * Server-side file name returned by the upload; the success case passes it to requestServer as
	 * the image.
	 */
	private String imgUpSuccess_ = "";

	/** GPS相关 **/
	private LocationManager lm = null;
	/** 百度相关 **/
	private MyBDLocationListener baiDuLocationListener = null;
	private MyLocationListener myLocationListener = null;
	/** 考勤 选择类型 **/
	private AttendanceTypeBean typeBean_;
	/** 位置信息 **/
	private LocationInfo locationInfo_ = new LocationInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_poto);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 上报考勤
				case 7000:

					dismissProgressDialog();
					// Only arg1 == 1 with a non-null obj is handled. Ret 0 and 1 both record the
					// type id, notify the report screen, clear the remark and finish. Ret 2 shows
					// the login timeout dialog, and any other value only toasts the message.
					if (msg.arg1 == 1) {
						if (msg.obj != null) {
							ResultBean result = (ResultBean) msg.obj;
							if (result.getRet_() == 0) {
								// 上报成功
								ATTENDANCE_REMARK = "";
								// Appends "," plus the id to the saved string; for example, ""
								// then id 5 then id 7 gives ",5,7".
								String _hasRecord = PreferencesManager
										.getInstance().getString(
												"kaoqin_record", "");
								PreferencesManager.getInstance().putString(
										"kaoqin_record",
										_hasRecord + ","
												+ typeBean_.getId_());

								showToastMsg(result.getRegMag_());
								// The report screen's handler may be null, so message 1 is sent
								// only when one exists.
								Handler _handler = AttendanceReportActivity
										.getAttendanceReportHandler();
								if (_handler != null) {
									_handler.sendEmptyMessage(1);
								}
								AttendancePhotoGraphActivity.this.finish();
							} else if (result.getRet_() == 1) {
								showToastMsg(result.getRegMag_());
								String _hasRecord = PreferencesManager
										.getInstance().getString(
												"kaoqin_record", "");
								PreferencesManager.getInstance().putString(
										"kaoqin_record",
										_hasRecord + ","
												+ typeBean_.getId_());
								Handler _handler = AttendanceReportActivity
										.getAttendanceReportHandler();
								if (_handler != null) {
									_handler.sendEmptyMessage(1);
								}
								ATTENDANCE_REMARK = "";
								AttendancePhotoGraphActivity.this.finish();
							} else if (result.getRet_() == 2) {
								showLoginTimeOutDialog();
							} else if (result.getRet_() == -1) {
								showToastMsg(result.getRegMag_());
							} else {
								showToastMsg(result.getRegMag_());
							}
						}
					}

					break;
				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				// 正在上传照片进度监听
				case 642138:
					if (msg.obj != null) {
						// obj is the Integer percent posted by onProgressUpdate; the text and bar
						// update only while the dialog is showing.
						int pre = (Integer) msg.obj;
						if (progressBar_ != null && cProgress_ != null
								&& cProgress_.isShowing()) {
							progress_tview_.setText("当前上传进度：" + pre + "%");
							progressBar_.setProgress(pre);
						}
					}
					break;
				// 照片上传成功
				case 1234869:

					// The report is sent only while the upload dialog is still showing. That
					// dialog is dismissed first, requestServer opens its own progress dialog, and
					// the text is reset to 0% for a later upload.
					if (progressBar_ != null && cProgress_ != null
							&& cProgress_.isShowing()) {

						cProgress_.dismiss();
						requestServer(1, "正在上报数据,请稍候", typeBean_, remark_,
								imgUpSuccess_);
						progress_tview_.setText("当前上传进度：" + 0 + "%");
					}
					break;

				default:
					break;
				}
			}
		};

		// The handler is created before findViews, setListeners and setDate, so it exists before
		// any upload can start.
		findViews();
		setListeners();
		setDate();
	}

	/**
	 * 获取控件
	 */
	@Override
	public void findViews() {
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		submit_ = (Button) findViewById(R.id.btn_submit);
		takePoto_ = (Button) findViewById(R.id.btn_take_poto);

		remark_text_ = (EditText) findViewById(R.id.remark_text);
		poto_img_ = (ImageView) findViewById(R.id.poto_img);
		photo_reqiure_tv = (TextView) findViewById(R.id.photo_reqiure_tv);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down clears the saved remark and finishes; returning true keeps super from
		// handling the key as well.
		boolean hasEventProcessed = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			ATTENDANCE_REMARK = "";
			AttendancePhotoGraphActivity.this.finish();

			hasEventProcessed = true;
		} else {
			hasEventProcessed = super.onKeyDown(keyCode, event);

		}
		return hasEventProcessed;
	}

	/**
	 * 设置监听器
	 */
	@Override
	public void setListeners() {

		backBtn_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ATTENDANCE_REMARK = "";
				AttendancePhotoGraphActivity.this.finish();
			}
		});

		takePoto_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes to TEMP_PIC_PATH, so the SD card must exist before takePhoto
				// runs.
				if (FileUtils.isSDCardExist()) {
					takePhoto();
				} else {
					showToastMsg(R.string.sdcard_not_exist);
				}
			}
		});

		submit_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 备注 信息
				remark_ = remark_text_.getText().toString();
				// 获取当前位置
				locationInfo_ = LocationUtil.getLocationInfo(myLocationListener,
						baiDuLocationListener, AttendancePhotoGraphActivity.this, lm,userInfo_);
				// PHONTO_NAME is set by takePhoto and cleared in onDestroy; a blank name means no
				// photo has been taken.
				if (PHONTO_NAME.trim().equals("")) {
					showToastMsg("请您完成拍照后,再进行提交");
				} else {
					// 判断该考勤 是否 需要 打开GPS 定位功能
					if (typeBean_.isGps_()) {
						if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
							showToastMsg("GPS定位成功后才能进行提交操作,当前手机GPS已关闭，请打开GPS获取位置信息!");
							return;
						}
						if (locationInfo_ != null) {
							if (locationInfo_.getMoshi().equals("20")
									|| locationInfo_.getMoshi().equals("21")) {
							} else {
								showToastMsg("GPS定位成功后才能进行提交操作");
								return;
							}

						} else {
							showToastMsg("GPS定位成功后才能进行提交操作");
							return;
						}
					}
					uploadPicture(PHONTO_NAME);
				}
			}
		});

	}

	/**
	 * 填充数据
	 */
	public void setDate() {
		backBtn_.setVisibility(View.VISIBLE);
		typeBean_ = (AttendanceTypeBean) getIntent().getSerializableExtra(
				"type");
		if (typeBean_ != null) {
			titleTView_.setText(typeBean_.getName_());
			photo_reqiure_tv.setText(typeBean_.getPhotoRequire_());
		}
		// Location sources are obtained here and the Baidu listener is started, before any submit,
		// because submit reads the position through LocationUtil.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		myLocationListener = MyLocationListener
				.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener
				.getBDLocationListener(getApplicationContext());
		if (baiDuLocationListener != null) {
			baiDuLocationListener.startLocation();
		}

	}

	/**
	 * 自定义上传照片进度条
	 */
	private void customProgressDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout)
				.create();
		cProgress_.setCanceledOnTouchOutside(false);
		// The dialog can be cancelled with back but not by an outside touch; cancelling fires the
		// listener set in uploadPicture, which stops the task.
		cProgress_.setCancelable(true);
		title_tview_.setText("正在上传照片               ");
		progress_tview_.setText("当前上传进度：0%");

	}

	/**
	 * 启动相机拍照
	 */
	private void takePhoto() {
		// 记录备注信息
		ATTENDANCE_REMARK = remark_text_.getText().toString();
		// The remark is saved before the camera opens because onResume restores remark_text_ from
		// ATTENDANCE_REMARK when the camera returns. The timestamped file name is stored in
		// PHONTO_NAME.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		mImageFile = new File(EsurfingApplication.TEMP_PIC_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		LogUtil.showLog(AttendancePhotoGraphActivity.class, "mImageUri="
				+ mImageUri.getPath());
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra((MediaStore.EXTRA_OUTPUT), mImageUri);
		// Request code 9011 is the one matched in onActivityResult.
		startActivityForResult(i, 9011);

	}

	// 开启异步线程，上传图片
	private UploadTask task;

	/**
	 * 上传图片
	 * 
	 * @param fileName
	 */
	public void uploadPicture(String fileName) {
		customProgressDialog();
		// Success requires a null error and a non-empty response, and the response becomes
		// imgUpSuccess_.
		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (result.error == null
						&& !TextUtils.isEmpty(result.response)) {
					LogUtil.showPrint("upload 图片名: " + result.response);
					imgUpSuccess_ = result.response;
					handler.sendEmptyMessage(1234869);
				} else {
					// On failure the error is toasted and the dialog is closed, so no report is
					// sent.
					showToastMsg(result.error);
					if (cProgress_ != null && cProgress_.isShowing())
						cProgress_.dismiss();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);

				LogUtil.showPrint("上传进度:" + values[0]);
				if (handler == null) {
					return;
				}
				Message msg = handler.obtainMessage(642138, values[0]);
				msg.sendToTarget();

			}
		};
		LogUtil.showPrint("图片名称:" + fileName);
		// The path is built by plain concatenation, so it matches the File created in takePhoto
		// only if TEMP_PIC_PATH ends with a separator.
		task.path_file = EsurfingApplication.TEMP_PIC_PATH + fileName;
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// isUploading_ is cleared before cancel(true) stops the task.
				task.isUploading_ = false;
				task.cancel(true);
			}
		});
		// The dialog is shown before execute, so the first progress update has a visible target.
		cProgress_.show();
		task.execute();
	}

	/**
	 * 拍照返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any return for 9011 decodes the temp file at the user's photo
		// resolution, and the preview updates only when a bitmap comes back.
		if (requestCode == 9011) {
			mBitmap = BitmapUtil.getBitmap(this, mImageUri,
					EsurfingApplication.TEMP_PIC_PATH + PHONTO_NAME,
					userInfo_.getPhotoResolution());
			LogUtil.showLog(AttendancePhotoGraphActivity.class,
					System.currentTimeMillis() + "");
			if (mBitmap != null) {
				poto_img_.setBackgroundResource(R.drawable.defult_photo_replace);
				photo_reqiure_tv.setText("");
				poto_img_.setImageBitmap(mBitmap);
			}

		}
	}

	// =================上传服务器
	private void requestServer(int type, String msg, AttendanceTypeBean bean,
			String remark, String img) {
		showProgressDialog(msg);
		try {
			// The payload is a one-element JSON array holding phone, remark, image name, type
			// name, zongji and user name.
			JSONArray _jsonArray = new JSONArray();
			JSONObject _josnObject = new JSONObject();
			_josnObject.put("phone", userInfo_.getUser_phone());
			_josnObject.put("remark", remark);
			_josnObject.put("image", img);
			_josnObject.put("type", bean.getName_());
			_josnObject.put("zongji", userInfo_.getZongji());
			_josnObject.put("name", userInfo_.getUser_name());
			_jsonArray.put(_josnObject);

			String locationJson = "";
			// Location JSON is added only when getIsLoc equals "是"; otherwise an empty string is
			// sent.
			if (typeBean_.getIsLoc().equals("是")) {
				locationJson = getLocationString();
			}
			ServiceRequest.reportAttendance(userInfo_.getZongji(),
					_jsonArray.toString(), locationJson, type, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取位置信息 字符串 格式
	 * 
	 * @return
	 */
	private String getLocationString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", locationInfo_.getLongitude());
			obj.put("latitude", locationInfo_.getLatitude());
			obj.put("cid", locationInfo_.getCid());
			obj.put("mnc", locationInfo_.getMnc());
			obj.put("lac", locationInfo_.getLac());
			obj.put("beyond", getBeyound(locationInfo_.getLongitude(),
					locationInfo_.getLatitude()));
			obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
			// The upload time is the device's current time in yyyy-MM-dd HH:mm:ss.
			obj.put("time_upload", DateUtil.getNowTimeWithFormat(
					"yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			// On a JSONException, the fields put so far are still returned as a string.
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 页面销毁，清理临时照片
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Temp photos under TEMP_PIC_PATH are deleted and PHONTO_NAME is reset, so a new instance
		// starts with no photo.
		BitmapUtil.delImageFile(EsurfingApplication.TEMP_PIC_PATH);
		PHONTO_NAME = "";
		if (task != null) {
			task.isUploading_ = false;
			task.cancel(true);
		}
		// With handler null, progress from a task that is still finishing is dropped.
		handler = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the remark that takePhoto saved, since the field may come back empty after the
		// camera.
		remark_text_.setText(ATTENDANCE_REMARK);
	}
}
