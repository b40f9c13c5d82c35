/*
 * Screen for reporting progress on one assigned task: it reads the task from the launching intent,
 * loads report templates, optionally tracks position, lets the user attach a camera photo and
 * submits the report. Work is funnelled through one Handler kept in a static field, which receives
 * replies from ServiceRequest as well as steps posted by this class and its upload task. When the
 * task needs location, a report is sent only after the status label shows GPS success and the
 * location mode is "20" or "21". With a photo, the file is uploaded first; the name the server
 * returns then goes into the report JSON, and a successful report returns to the task list.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.TaskAllocateBean;
import com.pelnelio.tianyi.bean.WorkDailyTemplate;
import com.pelnelio.tianyi.bean.WorkDailyTemplateResp;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务汇报
 */
public class TaskAllocateReportActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button take_photo_btn = null;
	private Button report_btn = null;

	private LinearLayout location_layout = null;
	private TextView location_text = null;
	private Button muban_btn = null;
	private EditText muban_et = null;
	private EditText content_edit = null;

	/** 已处理radioButton对象 */
	private RadioButton doneRBtn_;
	/** 未处理radioButton对象 */
	private RadioButton undoneRBtn_;

	/** 当前添加图片的数量 */
	private int currentImgNum_ = 0;

	/**
	 * Target file handed to the camera; mImageUri is the same path as a Uri and is read back in
	 * onActivityResult.
	 */
	private File mImageFile;
	private Uri mImageUri;

	private LinearLayout imageLayout_;// 图片布局
	private GridView gridView_ = null; // 放置图片的GridView
	private ImageAdapter imageAdapter_ = null; // 图片adapter
	/**
	 * Rebuilt from picPaths on message 6012; the adapter is given this list both at creation and
	 * on each rebuild.
	 */
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>(); // 存放图片的list
	/** 消息处理 */
	private static Handler handler = null;
	private Message message = null;

	/** 模板集合 */
	private ArrayList<WorkDailyTemplate> templateList_ = null;
	/**
	 * Template names for the picker dialog, built once on first open and reused after that, so
	 * later changes to templateList_ are not picked up.
	 */
	private String[] templateItems_ = null;

	private LocationManager lm = null;
	private MyBDLocationListener baiDuLocationListener = null;// 百度监听
	private MyLocationListener myLocationListener = null;// Gps监听
	/**
	 * Set in onClick just before a located report; getDelJson reads its mode, so a located report
	 * must not be built before this is filled.
	 */
	private LocationInfo locationInfo_ = null;// 定位信息bean

	/** 当前任务集合实体类 */
	private TaskAllocateBean curTaskAllocateBean_ = null;

	/** 是否需要定位 */
	private boolean isLoc_ = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each onCreate replaces the static handler, so getHandler returns the Handler of the most
		// recently created instance; the case numbers are message codes shared with ServiceRequest
		// and the upload task.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Posted after a successful upload; the report is sent only if the upload dialog
				// is still showing, so cancelling the dialog also stops the report.
				case 1234869:
					if (progressBar_ != null && cProgress_ != null
							&& cProgress_.isShowing()) {
						cProgress_.dismiss();
						clientTaskReport();// 发起网络请求，上传内容
					}
					break;
				case 7000:
					// 获取模版返回
					dismissProgressDialog();
					// arg1 tells the two replies apart: 0 is the template list, 1 is the result of
					// clientTaskReport.
					if (msg.arg1 == 0) {
						WorkDailyTemplateResp resp = (WorkDailyTemplateResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							templateList_ = resp.getList();
							// A blank "无" entry is put at index 0, so choosing it in the picker
							// clears the content field.
							WorkDailyTemplate workdaily = new WorkDailyTemplate();
							workdaily.setName("无");
							workdaily.setAttach("");
							workdaily.setContent("");
							templateList_.add(0, workdaily);
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else if (msg.arg1 == 1) {
						ResultBean bean = (ResultBean) msg.obj;
						if (bean.getRet_() == 0) {
							showToastMsg(bean.getRegMag_());
							// 汇报成功后。返回上一级列表
							Intent intent = new Intent();
							intent.setClass(TaskAllocateReportActivity.this,
									TaskAllacateActivity.class);
							// CLEAR_TOP brings back an existing task list instead of stacking a
							// new one on top of this screen.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (bean.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(bean.getRegMag_());
						}
					}
					break;
				case 7001:
					// 获个模版网络失败
					dismissProgressDialog();
					if (msg.obj != null)
						showToastMsg(msg.obj.toString());
					break;
				case 9005:// GPS定位中
					location_text.setText("GPS定位中...");
					location_layout.setVisibility(View.VISIBLE);

					// If the Baidu listener already reports location type 61, the label is moved
					// on to success at once through 9008.
					if (null != baiDuLocationListener
							&& null != baiDuLocationListener.bdlocation_
							&& baiDuLocationListener.bdlocation_.getLocType() == 61) {
						// 如果执行到这里，说明百度GPS返回61
						handler.sendEmptyMessage(9008);
					}
					break;
				case 7013:// 上传进度
					// The dialog title shows a one-based picture number, e.g. arg1 1 with one path
					// gives "上传第1张照片(共1张)...", and the bar is reset to 0.
					title_tview_.setText("上传第" + msg.arg1 + "张照片(共"
							+ picPaths.size() + "张)...");
					progressBar_.setProgress(0);
					progress_tview_.setText("当前上传进度：" + "0%");
					break;
				case 9016:// 上传进度
					progressBar_.setProgress(msg.arg1);
					progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
					LogUtil.showPrint(progressBar_.getProgress() + "");
					break;
				case 6012:
					// Rebuilds the thumbnails from picPaths; the image area is hidden when the
					// list is empty.
					imageList_.clear();
					ImageBean imageBean;
					for (String path : picPaths) {
						imageBean = new ImageBean();
						imageBean.isVideoOrPic = false;
						imageBean.pathName = path;
						imageBean.isSelect = false;
						imageList_.add(imageBean);
					}

					if (imageList_.size() <= 0)
						imageLayout_.setVisibility(View.GONE);
					else
						imageLayout_.setVisibility(View.VISIBLE);

					initGridView();
					imageAdapter_.setData(imageList_);
					imageAdapter_.notifyDataSetChanged();
					break;

				case 9008:
					// Only a label still reading "GPS定位中..." is updated, so a repeated 9008 does
					// not overwrite it; with 0 satellites the count is left out.
					if (location_text.getText().toString().equals("GPS定位中...")) {
						int count2 = LocationUtil.getGpsStateCout(lm);// 卫星个数
						if (count2 == 0)
							location_text.setText("GPS定位成功");
						else
							location_text.setText("GPS定位成功" + "(卫星个数:" + count2
									+ ")");
					}
					break;
				default:
					break;
				}
			}
		};

		receivedBundle();// 接收从上一个页面传过来的数据
		// receivedBundle has already called finish here; clearing the handler and returning skips
		// initUi, so no view field is set.
		if (curTaskAllocateBean_ == null) {
			handler = null;
			return;
		}

		// Any value other than "是" means no location work: lm and both listeners stay null.
		isLoc_ = curTaskAllocateBean_.getIs_loc().equals("是");// 取是否需要定位
		if (isLoc_) {
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			myLocationListener = MyLocationListener
					.getLocationListener(getApplicationContext());// GPS定位
			baiDuLocationListener = MyBDLocationListener
					.getBDLocationListener(getApplicationContext());// 网络定位
			if (baiDuLocationListener != null) {
				baiDuLocationListener.startLocation();// 开始定位
			}
		}
		initUi();
		// Sent after initUi, so the progress dialog and reply handling have their views.
		clientQueryTaskReportTemplateList();// 发起网络请求，获取模板
		if (isLoc_) {
			if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {// 如果GPS打开的
				handler.sendEmptyMessage(9005);
			} else {// GPS没打开
				// Request code 10003 is matched in onActivityResult, which checks GPS again when
				// the user comes back from settings.
				DialogUtil
						.showOpenGPSAlertDialog(
								"需要GPS定位成功后才能上传,当前手机GPS已关闭，请打开GPS获取位置信息!",
								TaskAllocateReportActivity.this,
								10003);
			}
		}

	}

	/** 获取Handler */
	public static Handler getHandler() {
		// Can be null after onCreate returns early for a missing task, so callers must check it.
		return handler;
	}

	/**
	 * 接收从上一个页面传过来的数据
	 */
	private void receivedBundle() {
		// Expects a serializable TaskAllocateBean under the key "bean".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			curTaskAllocateBean_ = (TaskAllocateBean) bundle
					.getSerializable("bean");
		if (curTaskAllocateBean_ == null)// 没值回上一页
			finish();
	}

	/**
	 * 初始化UI
	 */
	@SuppressWarnings("deprecation")
	private void initUi() {
		setContentView(R.layout.activity_task_allocate_report);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("任务汇报");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		take_photo_btn = (Button) findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(this);

		report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);

		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		location_text = (TextView) findViewById(R.id.location_text);

		muban_btn = (Button) findViewById(R.id.muban_btn);
		muban_btn.setOnClickListener(this);
		muban_et = (EditText) findViewById(R.id.muban_et);
		content_edit = (EditText) findViewById(R.id.content_edit);

		doneRBtn_ = (RadioButton) findViewById(R.id.done_rBtn);
		undoneRBtn_ = (RadioButton) findViewById(R.id.undone_rBtn);

		// 进度条
		LayoutInflater inflater = getLayoutInflater();
		// Sets up the upload dialog's views early so handler messages 7013 and 9016 find non-null
		// widgets; customProgressDialog later swaps these for the views of the dialog it builds.
		layout = inflater.inflate(R.layout.custom_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);

		// 图片部分
		imageLayout_ = (LinearLayout) findViewById(R.id.image_layout);
		gridView_ = (GridView) findViewById(R.id.gridview);
		imageAdapter_ = new ImageAdapter(this, imageList_);
		gridView_.setAdapter(imageAdapter_);
		// Item clicks are given an empty listener, so tapping a thumbnail does nothing.
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// picPaths is not declared in this class, so it is shared through the parent; clearing
			// it on back keeps this photo from showing up on the next screen.
			picPaths.clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_btn:
			if (FileUtils.isSDCardExist()) {
				openCamera();
			} else {
				showToastMsg(R.string.sdcard_not_exist);
			}

			break;
		case R.id.report_btn:
			// A report needs non-empty content; the location checks below run only after that.
			if (dataIsVaild()) {
				if (isLoc_) {// 需要定位的话，先判断定位情况
					locationInfo_ = LocationUtil.getLocationInfo(
							myLocationListener, baiDuLocationListener,
							TaskAllocateReportActivity.this, lm, userInfo_);
					String str = location_text.getText().toString();
					// All three must hold: a location object, a success label from 9005/9008, and
					// mode "20" or "21"; a missing one blocks the report with a toast.
					if (locationInfo_ == null
							|| (str.contains("GPS定位成功") == false)
							|| !(locationInfo_.getMoshi().equals("20") || locationInfo_
									.getMoshi().equals("21"))) {
						showToastMsg("需要GPS定位成功后才能上报");
						return;
					}

					// With a photo, the report is sent later from message 1234869 after the upload
					// succeeds; otherwise it is sent at once.
					if (picPaths.size() > 0) {
						sendFile();
					} else {
						clientTaskReport();
					}

				} else {// 无需要定位的
					if (picPaths.size() > 0) {
						sendFile();
					} else {
						clientTaskReport();
					}
				}

			}
			break;
		case R.id.muban_btn:
		case R.id.muban_et:
			// Covers both a failed template load (null) and an empty reply.
			if (templateList_ == null || templateList_.size() <= 0) {
				showToastMsg("暂无模板");
				return;
			}
			showTemplateDialog();
			break;
		case R.id.left_btn:
			picPaths.clear();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {// 返回相机
			// A non-null bitmap shows the capture worked; the single path then replaces any
			// earlier photo, so at most one photo is kept.
			Bitmap bmp = BitmapUtil.getBitmap(TaskAllocateReportActivity.this,
					mImageUri, EsurfingApplication.ROOT_PATH + PHONTO_NAME,
					userInfo_.getPhotoResolution());
			if (bmp != null) {
				picPaths.clear();
				picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
				handler.sendEmptyMessage(6012);
			}
		} else if (requestCode == 10003) {
			// 返回开启GPS页面
			if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {// 如果GPS打开的
				handler.sendEmptyMessage(9005);
			}
		}
	}

	/** 摄影 */
	private void openCamera() {
		// A file name built from the current time gives each capture its own file under ROOT_PATH.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		// 生成ImageUri
		mImageFile = new File(EsurfingApplication.ROOT_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);

		// 启动摄像
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to mImageFile instead of returning a
		// thumbnail; request code 111 is matched in onActivityResult.
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 111);

	}

	private boolean dataIsVaild() {
		boolean isValid = true;
		// Only the content field is checked; the template field and radio buttons may be left
		// empty.
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			showToastMsg("请输入汇报内容");
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 发起网络请求，获取模板
	 */
	private void clientQueryTaskReportTemplateList() {
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.clientQueryTaskReportTemplateList(handler,
				userInfo_.getZongji(), userInfo_.getUser_phone(), getMobanJson());
	}

	/**
	 * 获取获个模板的json数据
	 */
	private String getMobanJson() {
		JSONObject obj = new JSONObject();
		try {
			// Sends page -1, rows -1 and an empty keyword; the reply comes back as message 7000
			// with arg1 0, or 7001 on network failure.
			obj.put("page", -1);
			obj.put("rows", -1);
			obj.put("keyword", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/*** 初始化GridView */
	private void initGridView() {
		// Width is one 150-pixel column per image plus 5-pixel gaps: three images give 3*150 + 2*5
		// = 460 pixels, at a fixed height of 170.
		int size = imageList_.size();
		gridView_.setNumColumns(size);
		gridView_.setHorizontalSpacing(5);
		int width = size * 150 + (size - 1) * 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				170);
		gridView_.setLayoutParams(params);
	}

	/** 显示选择模板dialog */
	private void showTemplateDialog() {
		if (templateItems_ == null || templateItems_.length <= 0) {
			// Item positions match templateList_ indexes, which the click handler relies on to
			// look up content by which.
			templateItems_ = new String[templateList_.size()];
			for (int i = 0; i < templateItems_.length; i++) {
				templateItems_[i] = templateList_.get(i).getName();
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(TaskAllocateReportActivity.this);
		builder.setTitle("请选择模板")
				.setItems(templateItems_,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								muban_et.setText(templateItems_[which]);
								content_edit.setText(templateList_.get(which)
										.getContent());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * 汇报任务
	 */
	private void clientTaskReport() {
		showProgressDialog("正在处理数据，请稍候");
		ServiceRequest.clientTaskReport(handler,
				userInfo_.getZongji(),
				userInfo_.getUser_phone(),
				getDelJson());
	}

	/**
	 * 获取汇报的json数据
	 */
	private String getDelJson() {
		JSONObject obj = new JSONObject();
		// Neither radio button checked gives "在办"; done gives "完成", undone gives "无法完成".
		String state = "在办";
		if (doneRBtn_.isChecked()) {
			state = "完成";
		} else if (undoneRBtn_.isChecked()) {
			state = "无法完成";
		}
		String image = "";
		// The server name from a finished upload is preferred; if it is missing the local path of
		// the first photo is sent, and with no photos the attachment is empty.
		if (picPaths.size() > 0)
			image = uploadedName_ != null ? uploadedName_ : picPaths.get(0);
		try {
			obj.put("task_id", curTaskAllocateBean_.getId());
			obj.put("content", content_edit.getText().toString());
			obj.put("state", state);
			// The location data goes in as a JSON string, not as a nested object.
			obj.put("locationJson", getLocationJson());
			obj.put("attachment", image);
			if (isLoc_) {
				obj.put("lot", "");
				obj.put("lat", "");
				obj.put("location", "");
				// Needs locationInfo_ set; onClick only reaches a located report after checking it
				// is non-null.
				obj.put("pattern", locationInfo_.getMoshi());
			} else {
				obj.put("lot", "");
				obj.put("lat", "");
				obj.put("location", "");
				obj.put("pattern", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 获取定位的JsonObject
	 */
	private String getLocationJson() {
		JSONObject obj = new JSONObject();
		try {
			// Without location, every field is sent as an empty string except beyond, which is
			// "0".
			if (isLoc_ && locationInfo_ != null) {
				obj.put("moshi", locationInfo_.getMoshi());
				obj.put("longitude", locationInfo_.getLongitude());
				obj.put("latitude", locationInfo_.getLatitude());
				obj.put("cid", locationInfo_.getCid());
				obj.put("mnc", locationInfo_.getMnc());
				obj.put("lac", locationInfo_.getLac());
				obj.put("beyond", getBeyound(locationInfo_.getLongitude(),
						locationInfo_.getLatitude()));
				obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
				// The upload time is when the JSON is built, not when the fix was taken.
				obj.put("time_upload",
						DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
			} else {
				obj.put("moshi", "");
				obj.put("longitude", "");
				obj.put("latitude", "");
				obj.put("cid", "");
				obj.put("mnc", "");
				obj.put("lac", "");
				obj.put("beyond", "0");
				obj.put("reportWeiZhiInfo", "");
				obj.put("time_upload", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	// 按一张的方式上传
	private UploadTask task;
	/** 服务器返回的图片名 */
	private String uploadedName_ = null;

	/**
	 * 发文件
	 */
	private void sendFile() {

		// currentImgNum_ picks which path to upload; the message shows its one-based number in the
		// dialog title before the upload starts.
		message = handler.obtainMessage(7013);
		message.arg1 = currentImgNum_ + 1;
		handler.sendMessage(message);

		LogUtil.showPrint(picPaths.get(currentImgNum_));
		uploadPicture(picPaths.get(currentImgNum_));
	}

	/**
	 * 发送上传图片请求
	 */
	public void uploadPicture(final String fileName) {
		// Builds the dialog on first use so cProgress_ is non-null before the cancel listener is
		// set below.
		customProgressDialog();
		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				// A success needs both no error and a non-empty response body; either failing
				// leaves uploadedName_ unchanged and closes the dialog.
				if (result.error == null && !TextUtils.isEmpty(result.response)) {// 判断是否上传失败
					LogUtil.showPrint("upload 图片名: " + result.response);
					// The local path stays in picPaths and the server's response is kept aside.
					// getDelJson then sends that value as the attachment.
					uploadedName_ = result.response;
					handler.sendEmptyMessage(1234869);
				} else {// 失败
					showToastMsg(result.error);
					if (cProgress_ != null && cProgress_.isShowing())
						cProgress_.dismiss();
				}
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				LogUtil.showPrint("上传--进度:" + values[0]);
				// Progress values are passed on as arg1 of message 9016, which sets the bar and
				// the percentage text.
				message = handler.obtainMessage(9016);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}
		};

		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// Cancelling the dialog clears isUploading_ and cancels the task, so no 1234869 follows
		// for a cancelled upload.
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				task.isUploading_ = false;
				task.cancel(true);
			}
		});
		if (!cProgress_.isShowing())
			cProgress_.show();
		task.execute();
		LogUtil.showPrint("路径:" + task.path_file);
	}

	/**
	 * 加载自定义布局
	 */
	private View layout;
	private TextView title_tview_, progress_tview_;
	private ProgressBar progressBar_;
	private AlertDialog cProgress_;

	private void customProgressDialog() {
		// The dialog is built once per instance and reused for later uploads.
		if (cProgress_ != null)
			return;
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		// The widget fields now point into this dialog's layout, so 7013 and 9016 update the
		// dialog the user sees.
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		if (cProgress_ == null) {
			cProgress_ = new AlertDialog.Builder(this).setTitle("")
					.setView(layout).create();
			// Touching outside does not close it, but the back key still can, which runs the
			// cancel listener.
			cProgress_.setCanceledOnTouchOutside(false);
			cProgress_.setCancelable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
