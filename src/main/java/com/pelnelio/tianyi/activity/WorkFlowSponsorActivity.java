/*
 * Screen for starting a workflow item: the user picks a type from a server-loaded list, a
 * receiver, a title and content, and adds photos for types that need them, then submits. All
 * asynchronous results go through one Handler: the type-list and submit responses, upload
 * progress, upload completion and the chosen contact each arrive as a message whose what code
 * selects the branch. Submitting first validates the fields, then uploads the photos one at a time
 * through UploadTask, swapping each local path in temPicPaths_ for the name the server returns.
 * Only after the last upload is the request sent, with those names joined by commas. The photo
 * paths live in the inherited picPaths list; camera and picker results rewrite it and the grid is
 * redrawn from it.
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
import android.view.LayoutInflater;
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
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkFlowTypeBean;
import com.pelnelio.tianyi.bean.WorkFlowTypeResp;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发起流转
 */
public class WorkFlowSponsorActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title_tv = null;		//标题栏
	private Button back_btn = null;			
	
	private TextView receiver_tv = null;		//接收人
	private TextView receiver_img_tv = null;
	
	private TextView type_tv = null;			//上报类型
	private TextView type_img_tv = null;
	
	private EditText title_et = null;			//上报标题
	private EditText content_et = null;			//内容
	
	private Button take_photo_btn = null;		//拍照
	private Button create_btn = null;			//创建
	
	private View image_layout = null;
	
	private GridView gridView_ = null;
	private ImageAdapter  imageAdapter_ = null;
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
	
	private Bitmap mBitmap = null;
	private File mImageFile;		//照片文件
	private Uri mImageUri;			//照片所在路径
	
	/**
	 * Zero-based index into picPaths and temPicPaths_ of the photo now uploading; uploadFinished
	 * advances it, and it returns to 0 when a batch ends, fails or is cancelled.
	 */
	private int currentImgNum_ = 0;		//当前上传的图片序号
	//流转类型数组
	private ArrayList<WorkFlowTypeBean> flowTypeBeanList_ = new ArrayList<WorkFlowTypeBean>();
	/**
	 * Null until a type is picked in the dialog; the camera and submit buttons check it and stop
	 * with a toast while it is null.
	 */
	private WorkFlowTypeBean curFlowBean_ = null;	//当前选择的类型
	
	private ContactInfo contact_ = null;			//接收人
	
	//进度条
	private View layout;
	private TextView title_tview_;
	private TextView progress_tview_;
	private ProgressBar progressBar_;
	private AlertDialog cProgress_;
	private UploadTask task;
	private Message message = null;
	
	//照片上传之后的图片名字
	public List<String> temPicPaths_ = new ArrayList<String>();	//暂时存储拍摄的path路径
	
	
	/**
	 * Type names in the same order as flowTypeBeanList_, so the index clicked in the dialog
	 * selects the matching bean; stays null until a non-empty list arrives.
	 */
	private String[] typeItems = null;		//上报下拉对话框内容
	
	
	//handler
	private static Handler handler = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The handler has to exist before the type-list request below is made, since that request
        // is given the handler.
        initHandler();
        
        initUi();
        
        getWorkFlowTypeList();
	
	
	}
	
	
	private void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					// Code 7000 carries a response; arg1 tells which one, 0 for the type list and
					// 1 for the submit.
					if(msg.arg1 == 0){
						WorkFlowTypeResp resp = (WorkFlowTypeResp)msg.obj;
						if(resp != null){
							// Ret 0 means success, 2 a timed-out login, and anything else a
							// failure toast; the submit branch below uses the same codes.
							if(resp.getResultBean().getRet_() == 0){
								
								flowTypeBeanList_ = resp.getList();
								
								// Rebuilds typeItems so the type dialog can open; until this runs,
								// the dialog only shows a toast.
								getTypeItems();
							}else if(resp.getResultBean().getRet_() == 2){
								showLoginTimeOutDialog();
							}else{
								showToastMsg("读取数据失败");
							}
						}else{
							showToastMsg("读取数据失败！");
						}
					}else if(msg.arg1 == 1){
						
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0){			//成功
							showToastMsg("发起成功");
							
							Intent intent = new Intent();   
				            intent.setClass(WorkFlowSponsorActivity.this, WorkFlowUndoActivity.class);   
				            // CLEAR_TOP brings an existing WorkFlowUndoActivity back to the front
				            // and drops the screens above it, and finish closes this screen as
				            // well.
				            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				            startActivity(intent);
				            finish();
						}else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getRegMag_());
						}
					}
					break;
				// Code 7001 is the failure branch; its obj, when present, is shown as the message.
				case 7001:
					dismissProgressDialog();
					if(msg.obj != null){
						showToastMsg(msg.obj.toString());
					}
					break;
				case 6012:
					// Rebuilds the grid items from picPaths every time, so the camera and picker
					// results only need to update picPaths and post this code.
					imageList_.clear();
					
					for(String path : picPaths){
						ImageBean image = new ImageBean();
						image.isVideoOrPic = false;
						image.pathName = path;
						image.isSelect = false;
						imageList_.add(image);
					}
					
					if(imageList_.size() <= 0){
						image_layout.setVisibility(View.GONE);
					}else{
						image_layout.setVisibility(View.VISIBLE);
					}
					
					// The grid width depends on the item count, so the layout is resized before
					// the new data is set.
					initGridView();
					
					imageAdapter_.setData(imageList_);
					imageAdapter_.notifyDataSetChanged();
					break;
				case 1234869:	//图片上传完成
					// Posted by the upload task after each successful file; uploadFinished decides
					// whether to start the next file or submit.
					uploadFinished();
					break;
				case 9016:	//更新进度条
					LogUtil.showPrint("更新"+currentImgNum_+"进度:"+msg.arg1);
					// arg1 is the percentage posted from the task's onProgressUpdate.
					progressBar_.setProgress(msg.arg1);
					progress_tview_.setText("当前上传进度："+msg.arg1+"%");
					break;
				case 7013://上传数目 start upload
					LogUtil.showPrint("info:"+msg.arg1);
					// arg1 is the 1-based number set by sendFile; for example, the second of three
					// photos shows 2 of 3.
					title_tview_.setText("上传第" + msg.arg1 + "张照片(共"
									+ picPaths.size() + "张)...");
					LogUtil.showPrint(
							"text:" + title_tview_.getText().toString());
					
					progressBar_.setProgress(0);
					progress_tview_.setText("当前上传进度：0%");
					break;
				case 7232638:			//获取联系人，接收人
					// The chosen receiver arrives here as a message rather than through
					// onActivityResult.
					contact_ = (ContactInfo)msg.obj;
					if(contact_ != null){
						receiver_tv.setText(contact_.getXingming());
					}
					break;
				default:
					break;
				}
			}
			
		};
	}
	
	/**
	 * The field is static and reassigned in each onCreate, so this returns the handler of the most
	 * recently created instance.
	 */
	public static Handler getHandler() {
		return handler;
	}
	
	private void initUi(){
		
		this.setContentView(R.layout.activity_sponsor_work_flow);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("发起");
		
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		//拍照
		take_photo_btn = (Button)findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(this);
		//创建
		create_btn = (Button)findViewById(R.id.create_btn);
		create_btn.setOnClickListener(this);
		//接收人
		receiver_tv = (TextView)findViewById(R.id.receiver_tv);
		receiver_tv.setOnClickListener(this);
		receiver_img_tv = (TextView)findViewById(R.id.receiver_img_tv);
		receiver_img_tv.setOnClickListener(this);
		//类型
		type_tv = (TextView)findViewById(R.id.type_tv);
		type_tv.setOnClickListener(this);
		type_img_tv = (TextView)findViewById(R.id.type_img_tv);
		type_img_tv.setOnClickListener(this);
		//标题 内容
		title_et = (EditText)findViewById(R.id.title_et);
		content_et = (EditText)findViewById(R.id.content_et);
		
		image_layout = findViewById(R.id.image_layout);
		//gridview
		gridView_ = (GridView)findViewById(R.id.gridview);
		imageAdapter_ = new ImageAdapter(this, imageList_);
		gridView_.setAdapter(imageAdapter_);
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//跳转	
				Bundle b = new Bundle();
				
				// The template passes the selected type's photo limit to the picker, whose chosen
				// paths come back under request 7005 as "pictures".
				PhotoTemplate template = new PhotoTemplate();
				template.setPhoto_num_(curFlowBean_.getPhotoNum());
				b.putSerializable("template", template);

				jumpToPage(TakePhotoSelectActivity.class, b, true, 7005, false);
				
			}
			
		});
		
		// The progress layout is inflated once here and later becomes the view of the upload
		// dialog, so the handler can update its bar and texts.
		LayoutInflater inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.custom_dialog,
												(ViewGroup)findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:

			finish();

			break;
		case R.id.take_photo_btn:			//打开相机
			// The photo limit belongs to the type, so a type must be chosen before the camera can
			// open.
			if(curFlowBean_ == null){
				showToastMsg("请选择类型");
				break;
			}
			
			if(FileUtils.isSDCardExist()){
				openCamera();
			}else{
				showToastMsg(R.string.sdcard_not_exist);
			}
			break;
		case R.id.type_tv:
		case R.id.type_img_tv:
			showTypeDialog();
			break;
		case R.id.receiver_tv:
		case R.id.receiver_img_tv:
			
			// An empty contact list in userInfo_ leaves no receivers to choose from, so the picker
			// is not opened.
			if(TextUtils.isEmpty(userInfo_.getTongxunlu())){
				showToastMsg("暂无分配可选机构或分组");
				break;
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			jumpToPage(ContactWrokSingleSelectActivity.class, bundle, true, 7005, false);
			break;
		case R.id.create_btn:
			if(curFlowBean_ == null){
				showToastMsg("请选择类型");
				break;
			}
			
			// Types marked as needing photos require at least one and at most getPhotoNum photos;
			// with a limit of 3, for example, four paths stop here with a toast.
			if(curFlowBean_.getIsPhoto().equals("是")){
				if(picPaths.size() <= 0){
					showToastMsg("请拍照");
					break;
				}
				if(picPaths.size() > curFlowBean_.getPhotoNum()){
					showToastMsg("最多只能上传"+curFlowBean_.getPhotoNum()+"张照片");
					break;
				}
				
				reportOrSendFile();
			}else{
				reportOrSendFile();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Camera result: the photo was written to the file named in openCamera, and BitmapUtil
		// reads it back at the user's photo resolution.
		if(requestCode == 9011){			//拍照
			 mBitmap = BitmapUtil.getBitmap(WorkFlowSponsorActivity.this,
						mImageUri,
						EsurfingApplication.TEMP_PIC_PATH + PHONTO_NAME,
						userInfo_.getPhotoResolution());
				
			if(mBitmap != null){
				// With a one-photo limit, a new shot replaces the previous one instead of being
				// appended.
				if(curFlowBean_ != null && curFlowBean_.getPhotoNum() == 1){
					picPaths.clear();
				}
				picPaths.add(EsurfingApplication.TEMP_PIC_PATH + PHONTO_NAME);
				handler.sendEmptyMessage(6012);
			}
			
		}else if(requestCode == 7005){		//选择照片
			// Picker result: the returned list replaces picPaths entirely.
			if(data != null){
				ArrayList<String> _picPaths = data.getStringArrayListExtra("pictures");
				picPaths.clear();
				picPaths.addAll(_picPaths);
				handler.sendEmptyMessage(6012);
			}
			
		}
	}
	
	private void reportOrSendFile() {
		// Cleared first so that uploaded names from an earlier attempt do not carry into this one.
		temPicPaths_.clear();
		if (dataIsVaild()) {
			
			// With photos, the request is sent only after the last upload finishes; without
			// photos, it is sent at once.
			if (picPaths.size() > 0) {
				temPicPaths_.clear();
				temPicPaths_.addAll(picPaths);
				sendFile();
			} else {
				sponsorFlow();
			}
		}
	}
	
	/**
	 *发起工作流 
	 */
	private void sponsorFlow(){
		showProgressDialog("正在处理数据，请稍候");
		String imgs_ = "";
		// Joins the names with commas, so [a.jpg, b.jpg] becomes "a.jpg,b.jpg"; with no photos the
		// string stays empty.
		for(String path : temPicPaths_){
			if(imgs_.equals("")){
				imgs_ = path;
			}else{
				imgs_ = imgs_ + "," + path;
			}
		}
		// contact_ is non-null here because dataIsVaild checks it before either path reaches this
		// call.
		ServiceRequest.sponsorUndoWork(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), 
						userInfo_.getUser_name(), contact_.getXingming(), contact_.getPhone(), 
							type_tv.getText().toString(), title_et.getText().toString(), 
								content_et.getText().toString(), imgs_);
	}
	
	private boolean dataIsVaild() {
		// The checks run in order and stop at the first missing item, so each attempt shows only
		// one toast.
		boolean flag = true;
		
		if(contact_ == null){
			flag = false;
			showToastMsg("请选择接收人");
		}else if(TextUtils.isEmpty(type_tv.getText().toString())){
			flag = false;
			showToastMsg("请选择类型");
		}else if(TextUtils.isEmpty(title_et.getText().toString())){
			flag = false;
			showToastMsg("请输入标题");
		}else if(TextUtils.isEmpty(content_et.getText().toString())){
			flag = false;
			showToastMsg("请输入内容");
		}

		return flag;
	}

	
	private void openCamera() {
		// A new name for each shot keeps earlier photos on disk; onActivityResult reads the same
		// PHONTO_NAME back to find the file.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		LogUtil.showLog(TakePhotoReportActivity.class,
						"Photo filename=" + PHONTO_NAME);
		// 将最原始的图片保存至PATH + PHONTO_NAME
		mImageFile = new File(EsurfingApplication.TEMP_PIC_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		LogUtil.showLog(TakePhotoReportActivity.class,
						"mImageUri=" + mImageUri.getPath());

		Intent i = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
		// thumbnail.
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 9011);
	}
	
	
	/**
	 * 获取工作流类型列表
	 */
	private void getWorkFlowTypeList() {
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getWorkFlowTypeList(handler, userInfo_.getZongji());
	}
	
	private void initGridView(){
		int size = imageList_.size();
		// Puts one column per image in a single row; 3 images, for example, give a width of 150*3
		// + 5*2 = 460 pixels and a fixed height of 170.
		gridView_.setNumColumns(size);
		gridView_.setHorizontalSpacing(5);
		//controll the blank in LEFT of gridview
		int width = 150 * size + (5 * (size - 1));
		LogUtil.showLog(TakePhotoSelectActivity.class, width + "=====");
		LinearLayout.LayoutParams params = 
    			new LinearLayout.LayoutParams(width, 170);
		gridView_.setLayoutParams(params);
	}
	
	
	
	//send--file
		private void sendFile() {
			// new message >send
			message = handler.obtainMessage(7013);
			// The dialog title shows a 1-based number, while currentImgNum_ stays 0-based.
			message.arg1 = currentImgNum_ + 1;
			handler.sendMessage(message);

			LogUtil.showPrint(picPaths.get(currentImgNum_));
			uploadPicture(picPaths.get(currentImgNum_));
		}

		private void customProgressDialog() {
			// Built only once, then reused for every photo of every batch.
			if (cProgress_ == null) {
				LogUtil.showPrint("创建新progress：");
				cProgress_ = new AlertDialog.Builder(this)
										.setTitle("")
										.setView(layout)
										.create();
				cProgress_.setCanceledOnTouchOutside(false);
				cProgress_.setCancelable(true);
			}
		}

		public void uploadPicture(String fileName) {
			customProgressDialog();
			task = new UploadTask() {
				@Override
				protected void onPostExecute(RequestResult result) {
					super.onPostExecute(result);
					// An upload succeeds only when there is no error and the response, the
					// server's name for the file, is non-empty.
					if (result.error == null
									&& !TextUtils.isEmpty(result.response)) {
						LogUtil.showPrint("upload 图片名: " + result.response);
						LogUtil.showPrint(
									"picsize:" + temPicPaths_.size() + ","
													+ "num:"
													+ currentImgNum_);
						// Puts the server name at the same index as the local path; this needs
						// temPicPaths_ to still hold as many entries as picPaths.
						temPicPaths_.set(currentImgNum_, result.response);
						handler.sendEmptyMessage(
									1234869);
					} else {
						// upload error
						showToastMsg(result.error);

						// On failure the batch stops: the index resets and the dialog closes, so
						// nothing is submitted and the next submit starts again from the first
						// photo.
						currentImgNum_ = 0;
						if (cProgress_ != null && cProgress_.isShowing()) {
							cProgress_.dismiss();
						}
					}
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					LogUtil.showPrint(
								"上传--进度:" + values[0]);
					message = handler.obtainMessage(
								9016);
					message.arg1 = values[0];
					handler.sendMessage(message);
				}
			};
			task.path_file = fileName;
			// Cancelling the dialog stops the running task and resets the index; the listener is
			// set again for each file, so it always refers to the current task.
			cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.isUploading_ = false;
					task.cancel(true);
					currentImgNum_ = 0;
				}
			});

			if (!cProgress_.isShowing()) {
				cProgress_.show();
			}
			task.execute();
		}

		private void uploadFinished() {
			// Moves on only while the dialog is showing, so a batch the user cancelled neither
			// continues nor submits.
			if (progressBar_ != null && cProgress_ != null
							&& cProgress_.isShowing()) {

				LogUtil.showPrint("picPaths 的大小" + picPaths.size());

				// With 3 photos, for example, it steps on after index 0 and 1; after index 2 (2 >=
				// 3-1) it resets and submits.
				if (currentImgNum_ >= picPaths.size() - 1) {

					currentImgNum_ = 0;
					progressBar_.setProgress(0);
					progress_tview_.setText("当前上传进度：0%");
					cProgress_.dismiss();
					
					sponsorFlow();
				} else {
					LogUtil.showPrint("第几张：" + currentImgNum_);
					currentImgNum_++;// 上传下一张
					sendFile();
				}
			}
		}
		
		private void getTypeItems(){
			
			// A null or empty list returns without touching typeItems, leaving the dialog to show
			// its "no types" toast.
			if(flowTypeBeanList_ != null && flowTypeBeanList_.size() > 0){
				typeItems = new String[flowTypeBeanList_.size()];
				for(int i = 0; i < flowTypeBeanList_.size(); i++){
					typeItems[i] = flowTypeBeanList_.get(i).getName();
					
				}
			}else{
				return ;
			}
		}
		
		private void showTypeDialog(){
			
			if(typeItems != null && typeItems.length > 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setTitle("请选择类型").setItems(typeItems, new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
	
						// The clicked index matches flowTypeBeanList_ because typeItems was built
						// from that list in the same order.
						curFlowBean_ = flowTypeBeanList_.get(which);
						type_tv.setText(curFlowBean_.getName());
						
						// Types that need no photos hide the camera button and drop any photos
						// already taken, so none are uploaded.
						if(curFlowBean_.getIsPhoto().equals("是")){
							take_photo_btn.setVisibility(View.VISIBLE);
						}else{
							take_photo_btn.setVisibility(View.GONE);
							//清空
							picPaths.clear();
							image_layout.setVisibility(View.GONE);
						}
						
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener(){  
			        public void onClick(DialogInterface dialog, int which){  
			            dialog.dismiss();   
			        }  
			    }).show();
			}else{
				showToastMsg("暂无类型");
				return ;
			}
		}
		
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// Removes the temporary photo files under TEMP_PIC_PATH when the screen is destroyed.
			BitmapUtil.delImageFile(EsurfingApplication.TEMP_PIC_PATH);
			picPaths.clear(); // their paths stayed: the next item sent the deleted photos
			System.gc();
		}

}
