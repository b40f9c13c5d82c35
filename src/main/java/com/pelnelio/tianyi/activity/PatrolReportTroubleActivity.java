/*
 * Collects a hazard report (checkpoint, hazard type, receiver, remarks, one to three photos and a
 * position), uploads the photos one by one and then posts the report. The static handler is the
 * hub: server replies, dialog picks, upload progress and upload completion all arrive as messages
 * told apart by their what code. onCreate starts positioning and requests the checkpoint list,
 * which comes back as 7000 with arg1 0. The report button validates input, copies picPaths into
 * temPicPaths_ and starts sendFile. Each finished upload posts 1234869, which uploads the next
 * photo or calls requestServer, whose reply (7000, arg1 1) returns to PatrolUnnormalActivity.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.PatrolPoint;
import com.pelnelio.tianyi.bean.PatrolPointResp;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatrolReportTroubleActivity extends BaseActivity implements
View.OnClickListener{
	
	/**
	 * Static so other code can post to this screen through getPatrolTroublePointHandler; it is set
	 * to null in onDestroy, and the upload progress callback checks for that before posting.
	 */
	public static Handler handler = null;
	
	//返回按钮
	private Button  back_btn;
	//进度条对话框
	private AlertDialog cProgress_;
	//任务类
	private UploadTask task;
	//进度条对话框中的布局
	private View layout;
	private ProgressBar progressBar_;
	private TextView title_tv,title_tview_,progress_tview_;
	//上报按钮
	private Button report_btn,take_photo_btn;
	//拍照布局与GridView
	private View  imageLayout_ = null;
	private GridView gridView_ = null;
	private ImageAdapter imageAdapter_ = null;
	//GridView数据集
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
	//位置布局
	private LinearLayout location_layout;
	//定位信息
	private TextView location_tv;
	private LocationInfo locationInfo_ = null;
	private MyBDLocationListener baiDuLocationListener = null;
	private MyLocationListener myLocationListener = null;
	//选取的联系人
	private ContactInfo selContact_ = null;
	
	private EditText content_et;
	private TextView point_item_tv,trouble_type_tv,trouble_receiver_tv;
	
	//巡检点的数据源
	private ArrayList<PatrolPoint> patrol_point_list_ = new ArrayList<PatrolPoint>();
	
	/**
	 * Checkpoint names in the same order as patrol_point_list_; stays null until a non-empty list
	 * arrives, and message 100 uses its arg1 as an index into it.
	 */
	private String[] items_ = null;
	
	private Message msg = null;
	private LocationManager lm = null;
	private Message message = null;
	
	private PhotoTemplate photoTemplate_;
	//当前上传的图片序号
	private int currentImgNum_ = 0;
	/**
	 * Filled from picPaths when the report starts; each entry is then overwritten with the name
	 * the server returns for that upload, and requestServer sends these names.
	 */
	public List<String> temPicPaths_ = new ArrayList<String>();
	private Uri mImageUri;
	private File mImageFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras();
		// Empties the photo list so the screen starts with no photos.
		picPaths.clear();
		
		lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// arg1 is the index picked in showPatrolPointDialog; the bounds check ignores an
				// index that no longer fits items_.
				case 100:
					int result = msg.arg1;
					if(items_!=null&&items_.length>result)
					   point_item_tv.setText(items_[result]);
					break;
				// Rebuilds the thumbnails from picPaths, hides the photo area when there are none,
				// and resizes the grid before the adapter gets the new data.
				case 6012:
					imageList_.clear();
					for(String path:picPaths){
						ImageBean image = new ImageBean();
						image.isVideoOrPic = false;
						image.pathName = path;
						image.isSelect = false;
						imageList_.add(image);
					}
					if(imageList_.size()<=0){
						imageLayout_.setVisibility(View.GONE);
					}else{
						imageLayout_.setVisibility(View.VISIBLE);
					}
					initGridView();
					imageAdapter_.setData(imageList_);
					imageAdapter_.notifyDataSetChanged();
					break;
				case 9005:
					location_layout.setVisibility(View.VISIBLE);
					location_tv.setText("GPS定位中...");
					break;
				// Only replaces the "locating" text, so a later 9008 does not overwrite it; a
				// satellite count of 0 shows success without a count.
				case 9008:
					if(location_tv.getText().toString().equals("GPS定位中...")){
						int _count = LocationUtil.getGpsStateCout(lm);
						if(_count==0)
						    location_tv.setText("GPS定位成功");
						else
						    location_tv.setText("GPS定位成功(卫星个数:"+_count+")"); 
					}
					break;
				// arg1 is the percentage passed by the upload task's onProgressUpdate.
				case 9016:
					LogUtil.showPrint("更新"+currentImgNum_+ "进度:"+msg.arg1);
		    		progressBar_.setProgress( msg.arg1);
		    		progress_tview_.setText("当前上传进度："+msg.arg1+"%");
					break;
				// arg1 0 is the checkpoint reply and arg1 1 the report reply; in both, ret 0 is
				// success, 2 a login timeout and -1 an error whose message the server supplies.
				case 7000:
					dismissProgressDialog();
					if(msg.arg1==0){
						PatrolPointResp resp = (PatrolPointResp)msg.obj;
						if(resp.getResultBean().getRet_()==0){
							patrol_point_list_ = resp.getList();
							// Points are stored and items_ rebuilt only for a non-empty list, so
							// an empty reply leaves the point picker showing "no checkpoints".
							if(patrol_point_list_.size()>0){
								DbTools.createPatrolPoint(PatrolReportTroubleActivity.this, patrol_point_list_);
								initItemPoint();
							}
						}else if(resp.getResultBean().getRet_()==2){
							showLoginTimeOutDialog();
						}else if(resp.getResultBean().getRet_()==-1){
							showToastMsg(resp.getResultBean().getRegMag_());
						}else{
							showToastMsg("获取检查点失败,请退出本模块重新进入");
						}
					}else if(msg.arg1==1){
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_()==0){
							showToastMsg(resp.getRegMag_());
							Intent intent = new Intent();
							intent.setClass(PatrolReportTroubleActivity.this, PatrolUnnormalActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// CLEAR_TOP returns to an existing PatrolUnnormalActivity instead of
							// stacking a new one, and finish closes this form.
							startActivity(intent);
							finish();
						}else if(resp.getRet_()==2){
							showLoginTimeOutDialog();
						}else if(resp.getRet_()==-1){
							showToastMsg(resp.getRegMag_());
						}else{
							showToastMsg("上报失败");
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					if(msg.obj!=null)
						showToastMsg(msg.obj.toString());
					break;
				// Carries the chosen ContactInfo; requestServer later reads its phone and name,
				// and the receiver label is set only for a non-null contact.
				case 7232638:
					selContact_ = (ContactInfo)msg.obj;
					if(selContact_!=null)
					    trouble_receiver_tv.setText(selContact_.getXingming());
					break;
				// arg1 is the one-based photo number sent by sendFile; the bar restarts at 0 for
				// each photo.
				case 7013:
					LogUtil.showPrint("info:"+msg.arg1);
					title_tview_.setText("上传第"+msg.arg1+"张照片(共"+picPaths.size()+"张)...");
					LogUtil.showPrint("text:"+title_tview_.getText().toString());
        			progressBar_.setProgress(0);
		    		progress_tview_.setText("当前上传进度：0%");
					break;
				// One photo has uploaded. With three photos, after index 0 and 1 the check 0>=2 or
				// 1>=2 fails, so the index grows and the next upload starts; after index 2, 2>=2
				// holds, so the dialog closes and requestServer sends the report. If the dialog is
				// no longer showing, nothing happens and the chain stops.
				case 1234869:
					if(progressBar_ != null && cProgress_ != null && cProgress_.isShowing()){
						LogUtil.showPrint("picPaths 的大小"+picPaths.size());
						if(currentImgNum_>=picPaths.size()-1){
							currentImgNum_ = 0;
							progressBar_.setProgress(0);
				    		progress_tview_.setText("当前上传进度：0%");
				    		cProgress_.dismiss();
				    		requestServer();
						}else{
							LogUtil.showPrint("第几张："+currentImgNum_);
							currentImgNum_ += 1;
							sendFile();
						}
					}
					break;
				default:
					break;
				}
			}
			
		};
		initUi();

		// Positioning, which the first commit never started on this screen, so that locationInfo_ stayed null
		// and every report was refused: started as on the other report screens (TaskAllocateReportActivity).
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		// Started before the report button can be pressed, since the report reads bdlocation_ from
		// this listener.
		baiDuLocationListener.startLocation();
		if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
			handler.sendEmptyMessage(9005);
		} else {
			// Request code 10003 makes onActivityResult check GPS again when the user returns from
			// the settings screen.
			DialogUtil.showOpenGPSAlertDialog("需要GPS定位成功后才能上报,当前手机GPS已关闭，请打开GPS获取位置信息!", this, 10003);
		}
		// Posted to the message queue so the request runs after onCreate has returned.
		handler.post(new Runnable() {

			@Override
			public void run() {
				getCheckPoint();
			}
		});
	}
    
	/**
	 * 获取Handler
	 */
	public static Handler getPatrolTroublePointHandler(){
		return handler;
	}
	
	
	private void initUi(){
		setContentView(R.layout.activity_report_trouble);
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("隐患上报");
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		report_btn = (Button)findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		
		point_item_tv = (TextView)findViewById(R.id.point_item_tv);
		point_item_tv.setOnClickListener(this);
		
		trouble_type_tv = (TextView)findViewById(R.id.trouble_type_tv);
		trouble_type_tv.setOnClickListener(this);
		
		trouble_receiver_tv = (TextView)findViewById(R.id.trouble_receiver_tv);
		trouble_receiver_tv.setOnClickListener(this);
		
		content_et = (EditText)findViewById(R.id.content_et);
		content_et.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// While the view with id content_etext is touched, the parent may not intercept
				// the gesture, so the text can scroll; ACTION_UP releases it, and returning false
				// lets the field handle the touch.
				if ((v.getId() == R.id.content_etext)) // 只有id为edittxt的是多行模式才使用此代码
				{
					v.getParent()
							.requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(
								false);
						break;
					}
				}
				return false;
			}
		});
		take_photo_btn = (Button)findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(this);
		
		location_layout = (LinearLayout)findViewById(R.id.location_layout);
		location_tv = (TextView)findViewById(R.id.location_tv); 
		
		imageLayout_ = findViewById(R.id.image_layout);
		gridView_ = (GridView)findViewById(R.id.gridview);
		imageAdapter_ = new ImageAdapter(this,imageList_);
		gridView_.setAdapter(imageAdapter_);
		// Tapping any thumbnail opens the photo picker with a three-photo GPS template; its result
		// comes back under request code 7005.
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
	    		photoTemplate_ = new PhotoTemplate();
	    		photoTemplate_.setGPS_(true);
	    		photoTemplate_.setType_("拍照");
	    		photoTemplate_.setPhoto_num_(3);
	    		bundle.putSerializable("template", photoTemplate_);
	    		jumpToPage(TakePhotoSelectActivity.class,bundle,true,7005,false);
			}
		 });
		
		// Inflated once; every upload dialog built by customProgressDialog shows these same title,
		// text and bar views.
		LayoutInflater inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.custom_dialog,
		        (ViewGroup) findViewById(R.id.dialog));
		 title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		 progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		 progressBar_ =  (ProgressBar) layout.findViewById(R.id.progreesbar);	 
	}

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.trouble_type_tv:
			showTroubleTypeDialog();
			break;
		case R.id.report_btn:
			// The position the location client has by now (none before its first fix).
			if (baiDuLocationListener.bdlocation_ != null) {
				locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, baiDuLocationListener, this, lm, userInfo_);
			}
			// If the location client has no fix now, the position from an earlier press is kept,
			// so only a press with no fix so far is refused.
			if(locationInfo_==null){
				showToastMsg("定位成功后才能上报");
				break;
			}
			if(picPaths.size()<=0){
				showToastMsg("请您先拍照");
				break;
			}
			if(picPaths.size()>3){
				showToastMsg("最多只能上传3张照片");
				break;
			}
			// Photos are sent only after every form field passes, so a rejected report uploads
			// nothing.
			if(dataIsValid()){
				temPicPaths_.clear();
				temPicPaths_.addAll(picPaths);
			    sendFile();
			}
			break;
		case R.id.trouble_receiver_tv:
			Bundle bundle = new Bundle();
			bundle.putInt("from", 51);
			jumpToPage(ContactWrokSingleSelectActivity.class, bundle, false);
			break;
		case R.id.take_photo_btn: //拍照
			// The camera writes into the temporary picture folder, so it opens only when an SD
			// card is present.
			if(FileUtils.isSDCardExist()){
				openCamera();
     		}else{
     			showToastMsg(R.string.sdcard_not_exist);
     		}
			break;
		case R.id.point_item_tv:
			if(items_!=null&&items_.length>0)
			    showPatrolPointDialog();
			else
				showToastMsg("暂无检查点");
			break;
		default:
			break;
		}
	}
    
    @Override
	protected void onDestroy() {		
		super.onDestroy();
		// 删除图片文件夹所有缓存图片
		BitmapUtil
				.delImageFile(EsurfingApplication.TEMP_PIC_PATH);
		System.gc();
		// Stops a running upload so its onPostExecute does not post to this screen after it
		// closes.
		if (task != null) {
			task.isUploading_ = false;
			task.cancel(true);
		}
		handler = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the shot is read from the file named in openCamera at the user's photo
		// resolution, and its path is added only when a bitmap could be read.
		if(requestCode == 111){
			Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri,
					EsurfingApplication.TEMP_PIC_PATH+ PHONTO_NAME, userInfo_.getPhotoResolution());
			if (bmp != null) {
				picPaths.add(EsurfingApplication.TEMP_PIC_PATH + PHONTO_NAME);
				handler.sendEmptyMessage(6012);
			}
		}else if(requestCode == 7005){
			if (data != null) {
				ArrayList<String> _picPaths = data
						.getStringArrayListExtra("pictures");
				picPaths.clear();
				picPaths.addAll(_picPaths);
				handler.sendEmptyMessage(6012);
			}
		}else if(requestCode == 10003){
			// Back from GPS settings; the "locating" status is shown only if GPS is now on.
			if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
				Message message = handler.obtainMessage(9005);
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Checks the fields in order and toasts only the first empty one; the checkpoint, receiver and
	 * type labels are filled only by their pickers, so empty means never picked.
	 */
	private boolean dataIsValid(){
		boolean flag = false;
		if(TextUtils.isEmpty(point_item_tv.getText().toString())){
			showToastMsg("请先选择检查点");
		}else if(TextUtils.isEmpty(trouble_receiver_tv.getText().toString())){
			showToastMsg("请先选择接收人");
		}else if(TextUtils.isEmpty(trouble_type_tv.getText().toString())){
			showToastMsg("请先选择隐患类型");
		}else if(TextUtils.isEmpty(content_et.getText().toString())){
			showToastMsg("请先输入备注信息");
		}else{
			flag = true;
		}
		return  flag;
	}
	
	private void requestServer() {
		showProgressDialog("正在上报数据，请稍候");
		// Each path is preceded by a comma, so ["a","b"] gives ",a,b" with a leading comma.
		String imgs_ = "";
		for (String path : temPicPaths_) {
			imgs_ = imgs_ + ",";
			LogUtil.showPrint("图片路径:" + path);
			imgs_ = imgs_ + path;
		}

		// "重大" maps to "2"; "轻微" or any other label maps to "1".
		String trouble_type = "1";
		if (trouble_type_tv.getText().toString().equals("重大"))
			trouble_type = "2";
		ServiceRequest.uploadDangerPolling(
				handler, 
				userInfo_.getZongji(),
				userInfo_.getUser_phone(), 
				userInfo_.getUser_name(), 
				selContact_.getPhone(), 
				selContact_.getXingming(), 
				content_et.getText().toString(),
				imgs_,
				trouble_type,
				"已上报",
				LocationUtil.getLocationJson(this, locationInfo_),
				point_item_tv.getText().toString());
	}
	
	/**
	 * Posts the photo number before starting the upload; it reads the local file from picPaths, so
	 * currentImgNum_ must be below picPaths.size().
	 */
	private void sendFile() {
		message = handler.obtainMessage(7013);
		message.arg1 = currentImgNum_ + 1;
		handler.sendMessage(message);
		LogUtil.showPrint(picPaths.get(currentImgNum_));
		uploadPicture(picPaths.get(currentImgNum_));
	}
	
	/**
	 * Builds a new task for each photo. Success stores the server's name in temPicPaths_ and posts
	 * 1234869; an error toasts the message, resets the index and closes the dialog, which ends the
	 * chain.
	 */
	public void uploadPicture(String fileName) {
		customProgressDialog();
		task = new UploadTask() {
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					LogUtil.showPrint("upload 图片名: " + result.response);
					temPicPaths_.set(currentImgNum_, result.response);
					PatrolReportTroubleActivity.handler.sendEmptyMessage(1234869);
				} else {
					showToastMsg(result.error);
					currentImgNum_ = 0;
					if (cProgress_ != null && cProgress_.isShowing())
						cProgress_.dismiss();
				}
			}

			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				LogUtil.showPrint("上传--进度:" + progress[0]);
				if (PatrolReportTroubleActivity.handler == null)
					return;
				// Reuses the activity's message field, but every progress update still gets a new
				// message from obtainMessage.
				PatrolReportTroubleActivity.this.message = PatrolReportTroubleActivity.handler.obtainMessage(9016);
				PatrolReportTroubleActivity.this.message.arg1 = progress[0];
				PatrolReportTroubleActivity.handler.sendMessage(PatrolReportTroubleActivity.this.message);
			}
		};
		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// Replaced for every photo so that cancelling through the back key stops the current task
		// and the next report starts again at the first photo.
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				task.isUploading_ = false;
				task.cancel(true);
				currentImgNum_ = 0;
			}
		});
		if (!cProgress_.isShowing())
			cProgress_.show();
		task.execute();
		LogUtil.showPrint("路径:" + task.path_file);
	}
    
    /**
     * The dialog is built once and reused for every photo; the back key can cancel it, but a touch
     * outside cannot.
     */
    private void customProgressDialog() {
    	if (cProgress_ == null) {
    		LogUtil.showPrint("创建新progress：");
    		cProgress_ = new AlertDialog.Builder(this).setTitle("")
    				.setView(layout).create();
    		cProgress_.setCanceledOnTouchOutside(false);
    		cProgress_.setCancelable(true);
    	}
    	
    }
    
	private void initGridView() {
		int size = imageList_.size();
		int length = 150;
		// Each thumbnail is 150 wide with 5 between them, so 3 images give 3*150 + 2*5 = 460; one
		// column per image lays them out in a single row.
		int gridviewWidth = size * (length) + (size - 1) * 5;
		LogUtil.showLog(TakePhotoSelectActivity.class, gridviewWidth + "=====");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, 170);
		gridView_.setLayoutParams(params);
		gridView_.setNumColumns(size);
		gridView_.setHorizontalSpacing(5);
	}
	
	private void openCamera(){
    	
		// A new date-based name for each shot, so photos do not overwrite each other in the
		// temporary folder.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		mImageFile = new File(EsurfingApplication.TEMP_PIC_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		// With EXTRA_OUTPUT the camera writes the full-size image to mImageUri, which
		// onActivityResult reads back under request code 111.
		startActivityForResult(intent, 111);
    }
	
	private void showTroubleTypeDialog() {
		final String[] items = { "轻微", "重大" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("请选择隐患类型")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The label text set here is what requestServer maps to the hazard type
						// code.
						trouble_type_tv.setText(items[item]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
    
	/*获取检查点列表*/
	private void getCheckPoint(){
		// Clears stored points before the request; the reply is message 7000 with arg1 0, which
		// stores the new list.
		DbTools.delPatrolPoint(this);
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.get_polling_point(handler, userInfo_.getZongji());
	}
	
	private void initItemPoint(){
		// Names are kept in list order, so a picker index maps straight back to
		// patrol_point_list_.
		items_ =  new String[patrol_point_list_.size()];
		for(int i=0;i<patrol_point_list_.size();i++){
			items_[i] = patrol_point_list_.get(i).getName();
		}
	}
	
	/*选择检查点*/
	private void showPatrolPointDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("请选择检查地点")
				.setItems(items_, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The pick goes through the handler as message 100 with the index in arg1,
						// which sets the checkpoint label.
						msg = handler.obtainMessage(100, item,0);
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
