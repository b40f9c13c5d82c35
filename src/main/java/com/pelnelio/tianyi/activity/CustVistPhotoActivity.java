/*
 * Runs one customer-visit photo step: it reads the visit context from the launching intent, lets
 * the user take a single photo and type a note, uploads the photo, and then reports the visit with
 * the note, customer JSON and location JSON. Control flows from onCreate (location start, initUI,
 * reciveBundle) to the take button (openCamera, then onActivityResult stores the path in picPaths)
 * and then to the post button (sendFile, uploadPicture, UploadTask). Upload progress and success
 * are posted to handler, and its 1234869 case calls requestServer, whose server reply returns
 * through handler as what 7000. The note draft is kept in CUST_VISIT_TAKE_PHOTO across the camera
 * trip and written back in onResume.
 */
package com.pelnelio.tianyi.activity;

import android.annotation.SuppressLint;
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
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.CustVisitBeginResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访拍照页
 */
@SuppressLint("HandlerLeak")
public class CustVistPhotoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Camera output target; mImageUri is passed to the camera and read back in onActivityResult,
	 * so both must stay set between those two calls.
	 */
	private File mImageFile;
	private Uri mImageUri;
	private TextView title_tv = null;
	private Button back_btn = null, take_btn = null, post_btn = null;
	private ImageView photo_img = null;
	private EditText content_et = null;
	private Button right_btn = null;
	private Custom custom_ = null;
	/**
	 * isDefaultVisitFlow_ is sent as "n" unless the extras override it, and visitContent_ "是"
	 * makes the note mandatory on post.
	 */
	private String visitId_ = "", visitName_ = "", visitContent_ = "",isDefaultVisitFlow_="n",visitHint_="",plan_id_="",flowid_="";
	private Message message = null;
	/**
	 * Index into picPaths for sendFile; it stays 0 here, so the first path is uploaded and the
	 * dialog label shows photo 1 (0 + 1).
	 */
	private int currentImgNum_ = 0;
	/**
	 * type_ picks the branch: "1" and "2" load customer data from the server, and any other value,
	 * including "" when the extra is absent, expects a serialized Custom under "cust".
	 */
	private String type_ = "", customerName_ = "",customerId_="";
	private LocationManager lm = null;
	private MyBDLocationListener baiDuLocationListener = null;
	private MyLocationListener myLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 定位
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The Baidu listener is started here, restarted in onResume if stopped, and stopped in
		// onDestroy; getLocationInfo reads both listeners.
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener
				.getBDLocationListener(getApplicationContext());
		if (baiDuLocationListener != null) {
			baiDuLocationListener.startLocation();
		}

		// initUI must run before reciveBundle, because reciveBundle writes into title_tv and
		// content_et.
		initUI();
		reciveBundle();
	}

	private void initUI() {
		setContentView(R.layout.activity_cust_visit_photo);
		title_tv = (TextView) findViewById(R.id.title_tview);
		// Placeholder title; reciveBundle replaces it with the "name" extra whenever a bundle is
		// present.
		title_tv.setText("价格标签");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.rigth_btn);
		right_btn.setBackgroundResource(R.drawable.btn_detail_style);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		take_btn = (Button) findViewById(R.id.take_btn);
		take_btn.setOnClickListener(this);
		post_btn = (Button) findViewById(R.id.post_btn);
		post_btn.setOnClickListener(this);
		photo_img = (ImageView) findViewById(R.id.photo_img);
		content_et = (EditText) findViewById(R.id.content_et);
	}


	private void reciveBundle() {
		Bundle bundle = getIntent().getExtras();
		LogUtil.showPrint("跳转到拍照页visitId_userInfo_.getVisitId()="+userInfo_.getVisitId());
		if (null != bundle) {
			// The hint text drives both the EditText hint and the toast shown when a required note
			// is empty.
			visitHint_=bundle.containsKey("hint") ? bundle.getString("hint") : "";
			customerName_ = bundle.getString("name");
			if(bundle.containsKey("cust_id")){
				customerId_ = bundle.getString("cust_id");
			}
			title_tv.setText(bundle.getString("name"));
			if (bundle.containsKey("type"))
				type_ = bundle.getString("type");
			if (bundle.containsKey("name"))
				visitName_ = bundle.getString("name");
			if (type_.equals("1")) {
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getCustVisitInfoPlan(handler,
						userInfo_.getZongji(), customerName_,customerId_);
			}else if(type_.equals("2")){
				// plan_id_ and flowid_ are sent only in the type "2" report, and plan_id_ "0" also
				// appends the customer id to the shared-preference list after a successful report.
				plan_id_ = bundle.getString("id");
				flowid_ = bundle.getString("flowid");
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getCustVisitInfoPlan(handler,
						userInfo_.getZongji(), customerName_,customerId_);
			}else {
				custom_ = (Custom) bundle.getSerializable("cust");
				if(TextUtils.isEmpty(customerId_)){//计划内才能取custId，计划外要赋值一下
					customerId_=custom_.getId();
				}
				// The extra key is literally "visitId_", trailing underscore included.
				visitId_ = bundle.getString("visitId_");
				LogUtil.showPrint("跳转到拍照页visitId_="+visitId_);
				visitName_ = bundle.getString("name");
				visitContent_ = bundle.getString("content");
				if (bundle.containsKey("isDefaultVisitFlow"))
					isDefaultVisitFlow_ = bundle.getString("isDefaultVisitFlow");
			}
		}
		if(TextUtils.isEmpty(visitHint_)){
			content_et.setHint("请输入备注信息");
		}else {
			// Example: hint "价格" gives the prompt "请输入价格".
			content_et.setHint("请输入"+visitHint_);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Clearing the saved draft means onResume of the next opening of this page starts with
			// an empty note.
			CUST_VISIT_TAKE_PHOTO = "";
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.post_btn:
				String _content = this.content_et.getText().toString();
				// With visitContent_ "是", a note is required unless type_ is "1", and then a photo
				// is required. Example: type "2" with an empty note only shows a prompt toast and
				// uploads nothing. Otherwise only the photo is checked.
				if(visitContent_.equals("是")){
					if(type_.equals("1") || !TextUtils.isEmpty(_content)){
						if (this.picPaths.size() > 0) {
							sendFile();
						} else {
							showToastMsg("请您先拍照");
						}
					}else {
						if(TextUtils.isEmpty(visitHint_)){
							showToastMsg("请输入备注信息");
						}else{
							showToastMsg("请输入"+visitHint_);
						}

					}
				}else {
					if (this.picPaths.size() > 0) {
						sendFile();
					} else {
						showToastMsg("请您先拍照");
					}
				}
				break;
			case R.id.take_btn:
				// The camera writes its output under ROOT_PATH, so it is opened only when external
				// storage exists.
				if (FileUtils.isSDCardExist())
					openCamera();
				else
					showToastMsg(R.string.sdcard_not_exist);
				break;
			case R.id.left_btn:
				CUST_VISIT_TAKE_PHOTO = "";
				finish();
				break;
			case R.id.rigth_btn:
				Bundle _b = new Bundle();
				// custom_ is null for types "1" and "2" until the customer reply arrives, so name
				// and id fall back to the intent values.
				_b.putSerializable("bean", custom_);
				_b.putString("name", custom_ != null ? custom_.getName() : customerName_);
				_b.putString("cust_id", custom_ != null ? custom_.getId() : customerId_);
				jumpToPage(CustomInfoDetailActivity.class, _b, false);
				break;
		}
	}


	// 开启相机
	private void openCamera() {
		// The draft is saved before leaving, because returning from the camera triggers onResume,
		// which resets content_et from this field.
		CUST_VISIT_TAKE_PHOTO = this.content_et.getText().toString();
		// PHONTO_NAME is reused in onActivityResult, which rebuilds the path as ROOT_PATH +
		// PHONTO_NAME; that string equals mImageFile's path only when ROOT_PATH ends with a
		// separator.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		mImageFile = new File(EsurfingApplication.ROOT_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		// Request code 111 must match the case in onActivityResult.
		startActivityForResult(intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 111:// 拍照
				Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri, EsurfingApplication.ROOT_PATH
						+ PHONTO_NAME, userInfo_.getPhotoResolution());
				// Only a non-null bitmap replaces the shown photo and picPaths; otherwise the
				// previous shot stays.
				if (null != bmp) {
					photo_img
							.setBackgroundResource(R.drawable.defult_photo_replace);
					photo_img.setImageBitmap(bmp);
					// Clear-then-add keeps only the latest shot, so picPaths holds zero or one
					// path.
					picPaths.clear();
					picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
					LogUtil.showPrint("EsurfingApplication.ROOT_PATH11"+EsurfingApplication.ROOT_PATH+PHONTO_NAME);
				}
				break;
		}
	}


	// 上传照片
	private void sendFile() {
		message = handler
				.obtainMessage(7013);
		// arg1 is 1-based for the "上传第N张照片" label built in case 7013.
		message.arg1 = currentImgNum_ + 1;
		handler.sendMessage(message);
		LogUtil.showPrint("111picPaths.get(currentImgNum_)11"+picPaths.get(currentImgNum_));
		uploadPicture(picPaths.get(currentImgNum_));
	}

	private UploadTask task;

	public void uploadPicture(String fileName) {
		// The dialog and its progress views must exist before the 7013 and 9016 messages are
		// handled and before cProgress_ is used below.
		customProgressDialog();
		task = new UploadTask() {

			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				// An error or an empty response counts as failure: the dialog is closed and no
				// visit report is sent.
				if (result.error != null || TextUtils.isEmpty(result.response)) {
					showToastMsg(result.error);
					// 关闭进度条
					if (cProgress_ != null && cProgress_.isShowing())
						cProgress_.dismiss();
				} else {
					LogUtil.showPrint("upload 图片名: " + result.response);
					// The local path stays in picPaths and the server's response is kept aside,
					// so the report that follows sends the uploaded name rather than the device path.
					uploadedName_ = result.response;
					// The report is started through handler, on the main thread, from the 1234869
					// case.
					handler.sendEmptyMessage(1234869);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				LogUtil.showPrint("上传--进度:" + values[0]);
				// handler is set to null in onDestroy, so progress stops being forwarded once the
				// activity is gone.
				if (handler == null)
					return;
				message = handler
						.obtainMessage(9016);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}

		};
		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// The listener is replaced on each upload so that cancelling the dialog stops the current
		// task; because case 1234869 reports only while the dialog is showing, a cancelled upload
		// sends no report.
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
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

	private AlertDialog cProgress_;
	/** 服务器返回的图片名 */
	private String uploadedName_ = null;
	private TextView title_tview_, progress_tview_;
	private ProgressBar progressBar_;

	private void customProgressDialog() {
		// The dialog is built once and reused by later uploads.
		if (cProgress_ != null) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		if (null == cProgress_) {
			cProgress_ = new AlertDialog.Builder(this).setTitle("")
					.setView(layout).create();
			// Outside touches are ignored, but back still cancels, which triggers the
			// upload-cancel listener.
			cProgress_.setCanceledOnTouchOutside(false);
			cProgress_.setCancelable(true);
		}
	}

	/**
	 * Serves both server replies and upload progress on the main thread, keyed by what; for what
	 * 7000, arg1 selects the reply kind, and Ret_ 0 means success while 2 shows the login-timeout
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7000:// 上报拜访
					dismissProgressDialog();
					if (msg.arg1 == 0) {
						ResultBean bean = (ResultBean) msg.obj;
						if (bean.getRet_() == 0) {
							CUST_VISIT_TAKE_PHOTO = "";
							showToastMsg(bean.getRegMag_());
							// After a successful report, type "1" just finishes; type "2" sends
							// 1001 to the agenda handler; other types send what 7000, arg1 12 and
							// visitName_ to the visit-begin page.
							if(!type_.equals("1")){

								if(type_.equals("2")){
									Handler _h = CustVisitAgendaInfoActivity.getAgendaInfoHandler();
									if(_h != null){
										_h.sendEmptyMessage(1001);
									}
									if(plan_id_.equals("0")){
										// Example: stored "a" and customerId_ "c9" give "a,c9"; an
										// empty store gives ",c9".
										String _names = shareManager_.getString("extra_visit_cust_name","");
										_names = _names+","+customerId_;
										shareManager_.putString("extra_visit_cust_name", _names);
									}
								}else {
									if (CustVisitBeginActivity
											.getCustVisitBeginActivityHandler() != null) {
										Message message = CustVisitBeginActivity
												.getCustVisitBeginActivityHandler()
												.obtainMessage(
														7000,
														12,
														0, visitName_);
										CustVisitBeginActivity
												.getCustVisitBeginActivityHandler()
												.sendMessage(message);
									}
								}
							}
							finish();
						} else if (bean.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(bean.getRegMag_());
						}
					} else if (msg.arg1 == 1) {// 拜访开始时调用接口返回
						CustVisitBeginResp resp = (CustVisitBeginResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							Handler _h = CustVisitAgendaInfoActivity.getAgendaInfoHandler();
							if(_h != null){
								_h.sendEmptyMessage(1002);
							}
							// The new visit id is stored on userInfo_, which requestServer reads.
							// Setting visitContent_ to "否" makes posting require only a photo.
							visitId_ = resp.getVisitId();
							userInfo_.setVisitId(visitId_);
							visitName_ = "拍照";
							visitContent_ = "否";
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else if (msg.arg1 == 103) {// 计划内获取客户详情
						CustomerResp resp = (CustomerResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							custom_ = resp.getCustomer();
							// An id already taken from the extras is kept; the server customer's
							// id only fills an empty one.
							if(custom_!=null && TextUtils.isEmpty(customerId_)){
								customerId_ = custom_.getId();
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else
							showToastMsg(resp.getResultBean().getRegMag_());
					}
					break;

				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				case 7013:
					// Example: arg1 1 with one path gives "上传第1张照片(共1张)...", and the bar is reset
					// to 0.
					title_tview_.setText("上传第" + msg.arg1 + "张照片(共"
							+ picPaths.size() + "张)...");
					progressBar_.setProgress(0);
					progress_tview_.setText("当前上传进度：0%");
					break;
				case 9016:
					progressBar_.setProgress(msg.arg1);
					progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
					LogUtil.showPrint(progressBar_.getProgress() + "");
					break;
				case 1234869:// 照片上传完成后上报
					// 关闭进度条
					if (null != progressBar_ && null != cProgress_
							&& cProgress_.isShowing()) {
						cProgress_.dismiss();
						requestServer();
					}
					break;
			}
		}
	};

	private void requestServer() {
		String _content = content_et.getText().toString();
		String _image = "";
		if(picPaths.size()>0)
			_image = uploadedName_ != null ? uploadedName_ : picPaths.get(0);
		showProgressDialog("正在上报数据，请稍候");
		// Type "1" uses the extra report; the other types use the V2 report, where type "2" passes
		// "y" with location, customer JSON, user and plan/flow ids, and other types pass "n" with
		// those fields as empty strings.
		if(type_.equals("1"))
			ServiceRequest.reportCustVistExtra(handler, userInfo_.getZongji(),
					userInfo_.getUser_name(),userInfo_.getUser_phone(),getVisitJson(),_content,_image,getLocationInfo());
		else{
			LogUtil.showLog(getClass(), "visitName_="+visitName_+" visitId_="+userInfo_.getVisitId()
					+" _image="+_image);
			if(type_.equals("2"))
				ServiceRequest.reportCustVistPaisheV2(handler,userInfo_.getZongji(),userInfo_.getVisitId(),visitName_,_content,_image,"",isDefaultVisitFlow_,"y",getLocationInfo(),getVisitJson(),userInfo_.getUser_phone(),userInfo_.getUser_name(),plan_id_,flowid_,customerId_);
			else
				ServiceRequest.reportCustVistPaisheV2(handler,userInfo_.getZongji(),userInfo_.getVisitId(),visitName_,_content,_image,"",isDefaultVisitFlow_,"n","","","","","","",customerId_);
		}

	}

	/**
	 * Builds a one-element JSON array for the customer. Example: with custom_ null it gives
	 * [{"name":…,"cust_id":…}]. It returns "" if a put throws.
	 */
	private String getVisitJson() {
		JSONObject visitObj = new JSONObject();
		JSONArray jsoanArray = new JSONArray();
		try {
			visitObj.put("name",customerName_);
			if (custom_ != null) {
				visitObj.put("area",custom_.getArea());
				visitObj.put("code",custom_.getCode());
				visitObj.put("level",custom_.getLevel());
				visitObj.put("property",custom_.getPropertyString());
				visitObj.put("address",custom_.getAddress());
				visitObj.put("linkman",custom_.getLinkman());
				visitObj.put("linkmannum",custom_.getLinkmannuk());
			}
			visitObj.put("cust_id",customerId_);
			jsoanArray.put(visitObj);
			return jsoanArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return "";
	}

	/**
	 * Collects a position through LocationUtil and serializes it with the network cell fields, the
	 * getBeyound result and an upload timestamp in "yyyy-MM-dd HH:mm:ss".
	 */
	private String getLocationInfo() {
		LocationInfo locationInfo_ = LocationUtil.getLocationInfo(myLocationListener,
				baiDuLocationListener, this, lm, userInfo_);
		JSONObject obj = new JSONObject();
		try {
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", locationInfo_.getLongitude());
			obj.put("latitude", locationInfo_.getLatitude());
			obj.put("cid", locationInfo_.getCid());
			obj.put("mnc", locationInfo_.getMnc());
			obj.put("lac", locationInfo_.getLac());

			obj.put("beyond", getBeyound(locationInfo_.getLongitude(),locationInfo_.getLatitude()));
			obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
			obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.showLog(getClass(), "计划外拜访拍照="+obj.toString());
		return obj.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location is restarted on each resume so that getLocationInfo has a running client when
		// the report is built.
		if(!baiDuLocationListener.mLocationClient.isStarted()){
			baiDuLocationListener.mLocationClient.start();
		}
		// Restores the note saved before the camera opened; back, the left button and a successful
		// report clear it to "".
		content_et.setText(CUST_VISIT_TAKE_PHOTO);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown stops location, calls BitmapUtil.delImageFile on ROOT_PATH and cancels any
		// running upload. It then nulls handler so later task callbacks post nothing.
		if (baiDuLocationListener.mLocationClient.isStarted()) {
			baiDuLocationListener.mLocationClient.stop();
		}
		BitmapUtil.delImageFile(EsurfingApplication.ROOT_PATH);
		if (task != null) {
			task.isUploading_ = false;
			task.cancel(true);
		}
		handler = null;
	}
}
