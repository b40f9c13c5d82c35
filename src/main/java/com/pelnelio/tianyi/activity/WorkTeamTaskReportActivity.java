/*
 * Lets a user send feedback on a work-team task: a remark, optionally one camera photo and, when
 * the user's phone matches the task's tasker, a chosen status. The task arrives as a serialized
 * bean under "bean"; onCreate reads it, builds the views, then decides whether the status row is
 * shown. Pressing report validates input, then either uploads the photo through UploadTask and
 * submits once the server returns a stored name, or submits straight away. Every UI update from
 * the upload and the submission goes through one Handler keyed by message codes. The remark draft
 * survives the camera round trip in WORK_TASK_PROGRESS_REPORT.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描     述：工作群中工作任务反馈
 */
public class WorkTeamTaskReportActivity extends BaseActivity implements View.OnClickListener {
	private TextView 						title_tv 		= null;
	private Button 							back_btn 		= null;
	private Button 							take_photo_btn 		= null;
	private Button 							report_btn 		= null;
	private TextView 						task_name_et 		= null;
	private Button 							select_btn 		= null;
	private TextView 						state_tv 		= null;
	private EditText 						remark_et 		= null;
	private RelativeLayout 					state_layout 	= null;
	private TextView 						state_split_tv 	= null;
	/**
	 * Task being reported on; initUi and initData dereference it.
	 */
	private WorkTeamTaskBean 				workTeamTaskBean_ = null;
	/**
	 * Status labels offered by showStateDialog; the chosen label text itself is what gets
	 * submitted and later compared in the 7000 case.
	 */
	private String[] 						stateItems 		= {"待完成","完成","无法完成"};
	/**
	 * Status captured at submit time so the 7000 reply case can decide where to go next.
	 */
	private String 							selState_ = "";
	/**
	 * Name the server returned for the uploaded photo; empty until an upload succeeds.
	 */
	private String 							uploadedImage_ = "";
	/**
	 * True only when the task's tasker equals the user's phone; makes the status mandatory in
	 * dataIsVaild.
	 */
	private boolean 						isTaskPerson_ = false;
	/**
	 * Index into picPaths of the photo sendFile uploads, shown one-based in the upload dialog
	 * title.
	 */
	private int 							currentImgNum_ = 0;
	private GridView 	 					gridView_ 		= null;
	private ImageAdapter 					imageAdapter_ 	= null;
	private List<ImageBean> 				imageList_ 		= new ArrayList<ImageBean>();
	private LinearLayout 					imageLayout_ 	= null;
	private Message 						message 		= null;
	private UploadTask 						task;
	/**
	 * Output target handed to the camera; onActivityResult reads the picture back through
	 * mImageUri.
	 */
	private File 							mImageFile;
	private Uri 							mImageUri;
	/**
	 * Upload progress dialog and its views, built once by customProgressDialog and reused by later
	 * uploads.
	 */
	private AlertDialog 					cProgress_;
	private ProgressBar 					progressBar_;
	private TextView 						progress_tview_;
	private TextView 						title_tview_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the bean must be read before initUi sets the task name, and initUi must
		// find the views before initData toggles them.
		receiveBundle();
		initUi();
		initData();
	}
	
	@SuppressWarnings("unused")
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
			workTeamTaskBean_ = (WorkTeamTaskBean)bundle.getSerializable("bean");
		}
		
		if(null == workTeamTaskBean_) {
			// Closes the screen when no bean was passed.
			finish();
		}
	}

	private void initData() {
		// Only the tasker gets the status row and its separator made visible; for others they stay
		// as the layout defines them.
		if(workTeamTaskBean_.getTasker().equals(userInfo_.getUser_phone())) {
			isTaskPerson_ = true;
			state_split_tv.setVisibility(View.VISIBLE);
			state_layout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initUi() {
		setContentView(R.layout.activity_work_team_task_report);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("任务反馈");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		take_photo_btn = (Button) findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(this);
		report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		task_name_et = (TextView) findViewById(R.id.task_name_et);
		task_name_et.setText(workTeamTaskBean_.getName());
		select_btn = (Button) findViewById(R.id.select_btn);
		select_btn.setOnClickListener(this);
		state_tv = (TextView) findViewById(R.id.state_tv);
		state_tv.setOnClickListener(this);
		remark_et = (EditText) findViewById(R.id.remark_et);
		state_split_tv = (TextView) findViewById(R.id.state_split_tv);
		state_layout = (RelativeLayout) findViewById(R.id.state_layout);
		imageLayout_ = (LinearLayout) findViewById(R.id.image_layout);
		gridView_ = (GridView) findViewById(R.id.gridview);
		imageAdapter_ = new ImageAdapter(this, imageList_);
		gridView_.setAdapter(imageAdapter_);
		// Item clicks are accepted but do nothing.
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving with back clears the saved draft so the next report starts with an empty remark.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			WORK_TASK_PROGRESS_REPORT = "";
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn:
			if (dataIsVaild()) {
				// With a photo, the upload runs first and reportWorkTask follows from the 1234869
				// case; without one the report goes straight out with an empty image name.
				if (picPaths.size() > 0) {
					sendFile();
				} else {
					reportWorkTask();
				}
			}
			break;
		case R.id.take_photo_btn:
			// The camera writes into ROOT_PATH, so an SD card is required.
			if (FileUtils.isSDCardExist()) {
				openCamera();
			} else {
				showToastMsg(R.string.sdcard_not_exist);
			}
			break;
		case R.id.select_btn:
		// Both the button and the status text open the status picker.
		case R.id.state_tv:
			showStateDialog();
			break;
		case R.id.left_btn:
			WORK_TASK_PROGRESS_REPORT = "";
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 111 is handled and the result code is not checked; the shot counts when
		// BitmapUtil can build a bitmap from the saved file using the user's photo resolution
		// setting.
		if (requestCode == 111) {
			Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri, EsurfingApplication.ROOT_PATH + PHONTO_NAME, userInfo_.getPhotoResolution());
			// Each new shot replaces the list, so at most one photo is kept; 6012 then rebuilds
			// the thumbnail grid.
			if (bmp != null) {
				// 清空数据
				picPaths.clear();
				// 设置路径
				picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
				handler.sendEmptyMessage(6012);
			}
		}
	}

	private void openCamera() {
		@SuppressWarnings("deprecation")
		String photoName = BitmapUtil._getPhotoFilename(new Date());
		// The remark is saved before the camera covers this screen; onResume writes it back into
		// remark_et on return.
		WORK_TASK_PROGRESS_REPORT = remark_et.getText().toString();
		// PHONTO_NAME keeps the file name so onActivityResult can rebuild the same path.
		PHONTO_NAME = photoName;
		mImageFile = new File(EsurfingApplication.ROOT_PATH, photoName);
		mImageUri = Uri.fromFile(mImageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 111);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, filling the remark with any draft left over.
		remark_et.setText(WORK_TASK_PROGRESS_REPORT);
	}

	private void sendFile() {
		// 显示正在上传第几张
		message = handler.obtainMessage(7013);
		// The dialog title counts from one, so index 0 shows as photo 1.
		message.arg1 = (currentImgNum_ + 1);
		handler.sendMessage(message);

		LogUtil.showPrint(picPaths.get(currentImgNum_));
		uploadPicture(picPaths.get(currentImgNum_));
	}
	
	public void uploadPicture(String fileName) {
		// The dialog must exist before the cancel listener is set and it is shown below.
		customProgressDialog();
		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				// Success needs no error and a non-empty response; otherwise the error is toasted
				// and the dialog closed, and no report is sent.
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					LogUtil.showPrint("upload 图片名: " + result.response);
					// Keeps the name returned by the server, and reportWorkTask then sends
					// that name as the image.
					uploadedImage_ = result.response;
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
				LogUtil.showPrint("上传--进度:" + values[0]);
				// Each progress value goes as arg1 of a 9016 message that updates the bar and
				// percent text.
				message = handler.obtainMessage(9016);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}
		};
		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// Cancelling the dialog stops this task; the listener is replaced on each upload so it
		// targets the latest task.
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
	
	private void customProgressDialog() {
		// The early return keeps one dialog and one set of progress views across uploads.
		if (cProgress_ != null) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		if (cProgress_ == null) {
			cProgress_ = new AlertDialog.Builder(this)
					.setTitle("").setView(layout)
					.create();
			// Back can cancel the dialog, firing the upload cancel listener, while touches outside
			// cannot.
			cProgress_.setCanceledOnTouchOutside(false);
			cProgress_.setCancelable(true);
		}
	}
	
	private void showStateDialog() {
		new AlertDialog.Builder(this).setTitle("请选择任务状态").setItems( 
				stateItems, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) {
						// which indexes stateItems, so the text shown is always one of the three
						// labels.
						state_tv.setText(stateItems[which]);
					} 
		}).setNegativeButton("取消", new 
				DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}}).show();
	}
	
	private boolean dataIsVaild() {
		boolean ret = false;
		
		// The status is required only from the tasker; an empty remark blocks everyone.
		if(isTaskPerson_ && TextUtils.isEmpty(state_tv.getText().toString())) {
			showToastMsg("请选择任务状态");
		} else if(TextUtils.isEmpty(remark_et.getText().toString())) {
			showToastMsg("请输入反馈信息");
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * 设置GridView布局
	 */
	private void initGridView() {
		// One column per image, each 150 px cell plus 5 px spacing minus the trailing gap: 1 image
		// gives 150 px, 3 give 3*155-5 = 460 px, with a fixed height of 170.
		int size = imageList_.size();
		gridView_.setNumColumns(size);
		gridView_.setHorizontalSpacing(5);
		int gridviewWidth = size * (150 + 5) - 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, 170);
		gridView_.setLayoutParams(params);
	}
	
	@SuppressWarnings({ "static-access", "unused" })
	private void reportWorkTask() {
		showProgressDialog("正在提交数据，请稍候");
		// Captured here so the 7000 case sees the status that was actually submitted.
		selState_ = state_tv.getText().toString();
		String _image = "";
		if(picPaths.size() > 0) {
			// Only the uploaded name of the first photo is sent, and an empty string is sent when there is no photo.
			_image = uploadedImage_;
		}
		// An empty expected-time value is always sent.
		String yuji_time = "";
		// The handler passed here is the one whose 7000 and 7001 cases read a submission result
		// and close the progress dialog opened above.
		ServiceRequest.reportWorkTask(handler, userInfo_.getZongji(), userInfo_.getUser_name(), userInfo_.getUser_phone(), 
				state_tv.getText().toString(), yuji_time, _image,workTeamTaskBean_.getId(),remark_et.getText().toString());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets the dialog before an upload: title with photo number and total, bar and
			// percent at 0.
			case 7013:
				// 显示正在上传第几张
				title_tview_.setText("上传第" + msg.arg1 + "张照片(共"
						+ picPaths.size() + "张)...");
				progressBar_.setProgress(0);
				progress_tview_.setText("当前上传进度：" + 0 + "%");
				break;
			// Builds one ImageBean per path, marked as a picture and unselected; the image area is
			// hidden when there are none.
			case 6012:
				// 拍照完成，刷新图片列表
				imageList_.clear();
				for (String path : picPaths) {
					ImageBean image = new ImageBean();
					image.isVideoOrPic = false;
					image.pathName = path;
					image.isSelect = false;
					imageList_.add(image);
				}
				if (imageList_.size() <= 0) {
					imageLayout_.setVisibility(View.GONE);
				} else {
					imageLayout_.setVisibility(View.VISIBLE);
				}

				initGridView();
				imageAdapter_.setData(imageList_);
				imageAdapter_.notifyDataSetChanged();
				break;
			case 9016:
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
				LogUtil.showPrint(String.valueOf(progressBar_.getProgress()));
				break;
			// The report is sent only while the upload dialog is still showing; if it was already
			// closed, nothing is submitted.
			case 1234869:
				// 图片上传完成，提交反馈
				if (progressBar_ != null && cProgress_ != null
				&& cProgress_.isShowing()) {
					cProgress_.dismiss();
					reportWorkTask();
				}
				break;
			// arg1 0 means obj holds a ResultBean: ret_ 0 is success, 2 a login timeout, any other
			// value shows the server message; a non-zero arg1 only closes the progress dialog.
			case 7000:
				// 反馈提交结果
				dismissProgressDialog();
				if (msg.arg1 == 0) {
					ResultBean resp = (ResultBean) msg.obj;
					if(resp.getRet_() == 0) {
						showToastMsg("上报成功");
						// Finished or failed tasks return to the undo-task list, with CLEAR_TOP
						// dropping screens above it; for a pending or empty status the screen just
						// closes.
						if(selState_.equals("完成") || selState_.equals("无法完成")) {
							Intent intent = new Intent();
							intent.setClass(WorkTeamTaskReportActivity.this, WorkTeamUndoTaskListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							if(workTeamTaskBean_.getTasker().equals(userInfo_.getUser_phone())) {
								// For a still-pending task reported by its tasker, the cached task
								// with the same id gets the submitted remark as its progress text.
								for(int i = 0; i < userInfo_.getAllTaskList_().size(); i++) {
									if(workTeamTaskBean_.getId().equals(userInfo_.getAllTaskList_().get(i).getId())) {
										userInfo_.getAllTaskList_().get(i).setProgress_explain(remark_et.getText().toString());
										break;
									}
								}
							}
						}
						// After any success the draft and photo paths are cleared so the next
						// report starts fresh.
						WORK_TASK_PROGRESS_REPORT = "";
						picPaths.clear();
						finish();
					} else if(resp.getRet_() == 2) { // tested 0 twice: the login timeout went unseen
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getRegMag_());
					}
				}
				break;
			// Closes the progress dialog and toasts obj's text when present.
			case 7001:
				dismissProgressDialog();
				if(null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			};
		};
	};
}
