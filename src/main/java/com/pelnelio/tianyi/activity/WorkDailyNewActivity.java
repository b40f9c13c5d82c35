/*
 * Screen for composing a new work report of one of four kinds (daily, weekly, monthly, quarterly),
 * with an optional template, one photo and a template attachment. On start it restores any draft
 * from the local database via DbTools and asks the server for the template list. The user can save
 * the form as a draft or submit it. Submitting validates the form into curWorkDialyCacheBean_,
 * uploads each photo in picPaths one at a time, then calls the report service. Every server reply
 * and upload step comes back as a Message to the single Handler, whose cases drive the dialog
 * text, the next upload and the final request. Before the camera opens, the unvalidated form is
 * parked in CUR_WORK_DIALY_CACHE_BEAN so onResume can refill the fields when the camera returns.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachmentAdapter;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkDailyTemplate;
import com.pelnelio.tianyi.bean.WorkDailyTemplateResp;
import com.pelnelio.tianyi.bean.WorkDialyCacheBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.ReflectUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkDailyNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView title_tv;
	private Button back_btn;
	private Button save_btn;// 保存
	private Button save_report_btn;// 保存并上报
	private TextView type_tv;//上报类型
	private LinearLayout day_layout;//日报
	private TextView day_type_tv;//日报类型
	private LinearLayout week_layout;//周报
	private TextView week_stime_tv;//周报开始时间
	private TextView week_etime_tv;//周报结束时间
	private LinearLayout month_layout;//月报
	private TextView month_type_tv;
	private LinearLayout jidu_layout;//季报
	private TextView jidu_year_tv;
	private TextView jidu_num_tv;
	private TextView template_tv;//模板
	
	private TextView week1_tv;
	private TextView week2_tv;
	private TextView jidu1_tv;
	private TextView jidu2_tv;
	private TextView type_img_tv;
	private TextView template_img_tv;
	
	private EditText content_et;
	
	private LinearLayout attach_layout;
	private TextView attach_count;
	private TextView attach_state;
	private ListView listview;
	private AttachmentAdapter attachAdapter_ = null;
	private ArrayList<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>();
	
	// 图片
	private LinearLayout imageLayout_;
	private GridView gridView_ = null;
	private ImageAdapter imageAdapter_ = null;
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();

	private Button take_photo_btn;// 拍照按钮
	private Uri mImageUri;
	private Bitmap mBitmap = null;

	/**
	 * Zero-based index into picPaths of the photo now uploading. It goes back to 0 after the last
	 * photo, after a failed upload and after the progress dialog is cancelled.
	 */
	private int currentImgNum_ = 0;
	/**
	 * Reused holder for the 7013 and 9016 progress messages; sendFile and the upload progress
	 * callback each overwrite it before sending.
	 */
	private Message message = null;
	/**
	 * Copy of picPaths taken at submit time. After each upload, the entry at currentImgNum_ is
	 * replaced by the name the server returned, and entry 0 becomes the pic value in
	 * requestServer.
	 */
	public List<String> temPicPaths_ = new ArrayList<String>();
	
	/**
	 * These labels become type_tv's text, and saveCache, saveCacheData, requestServer and the
	 * layout switching compare against these exact strings.
	 */
	private String[] report_type_items = new String[]{"日报","周报","月报","季报"};
	private Dialog report_type_dialog = null;
	private File mImageFile;
	
	/**
	 * Must match the labels tested in jibaoStimeEtime, or the quarter's start and end stay null.
	 */
	private String[] jiduItems = new String[]{"第一季度","第二季度","第三季度","第四季度"};
	private Calendar calDate_ = Calendar.getInstance();
	
	/**
	 * Five year labels from getYeras, filled in initData and refilled lazily by showYearDialog if
	 * null.
	 */
	private String[] yearsItems = null;
	
	/**
	 * Inflated once in initUi and used as the body of cProgress_; its title, percentage text and
	 * bar are updated by handler cases 7013, 9016 and 1234869.
	 */
	private View layout;
	private AlertDialog cProgress_;
	private TextView progress_tview_;
	private TextView title_tview_;
	private ProgressBar progressBar_;
	
	/**
	 * Tells the shared date picker callback which field receives the chosen date: 0 the week
	 * start, 1 the week end, 2 the daily date.
	 */
	private int week_type = 0;//0：开始时间；1：结束时间；2：日报
	
	/**
	 * The current draft. It is loaded from the database in initData, replaced from
	 * CUR_WORK_DIALY_CACHE_BEAN in onResume and rebuilt by saveCache on valid input. requestServer
	 * reads its type, dates, content and attachment name.
	 */
	private WorkDialyCacheBean curWorkDialyCacheBean_ = null;
	private UploadTask task;
	/**
	 * Replaced by the server's list in handler case 7000; positions line up with templateItems,
	 * which is built from it in the same order.
	 */
	private ArrayList<WorkDailyTemplate> templateList_ = new ArrayList<WorkDailyTemplate>();
	/**
	 * Template picked in showTemplateDialog; while it is null, the template file comes from the
	 * draft instead.
	 */
	private WorkDailyTemplate curTemplate_ = null;
	private String[] templateItems = null;
	
	/**
	 * Name returned by the attachment screen (request code 100). When non-empty it takes priority
	 * over recordAttachList_ when the draft is built.
	 */
	private String attachFileSymbol_ = "";//附件返回文件名
	/**
	 * Each map holds "name" (a template name) and "returnName" (an uploaded attachment name).
	 * Lookups compare "name" with template_tv's text and stop at the first match.
	 */
	private ArrayList<Map<String, String>> recordAttachList_ = new ArrayList<Map<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUi must run first, because initData fills the views it looks up.
		initUi();
		initData();
		// Posted rather than run inline, so the progress dialog and template request start after
		// onCreate has returned. The reply lands in handler case 7000 with arg1 0, or in case
		// 7001.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getWorkDailyTemplate(handler, userInfo_.getZongji());
			}
		});
		
	}

	@SuppressWarnings("deprecation")
	private void initUi() {
		setContentView(R.layout.activity_work_daily_new);
		
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("新建上报");
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		take_photo_btn = (Button)findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(this);
		
		save_btn = (Button)findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		save_report_btn = (Button)findViewById(R.id.save_report_btn);
		save_report_btn.setOnClickListener(this);
		
		type_tv = (TextView)findViewById(R.id.type_tv);
		type_tv.setOnClickListener(this);
		
		day_layout = (LinearLayout)findViewById(R.id.day_layout);
		day_layout.setOnClickListener(this);
		day_type_tv = (TextView)findViewById(R.id.day_type_tv);
		day_type_tv.setOnClickListener(this);
		
		week_layout = (LinearLayout)findViewById(R.id.week_layout);
		week_stime_tv = (TextView)findViewById(R.id.week_stime_tv);
		week_stime_tv.setOnClickListener(this);
		week_etime_tv = (TextView)findViewById(R.id.week_etime_tv);
		week_etime_tv.setOnClickListener(this);
		week1_tv = (TextView)findViewById(R.id.week1_tv);
		week1_tv.setOnClickListener(this);
		week2_tv = (TextView)findViewById(R.id.week2_tv);
		week2_tv.setOnClickListener(this);
		jidu1_tv = (TextView)findViewById(R.id.jidu1_tv);
		jidu1_tv.setOnClickListener(this);
		jidu2_tv = (TextView)findViewById(R.id.jidu2_tv);
		jidu2_tv.setOnClickListener(this);
		type_img_tv = (TextView)findViewById(R.id.type_img_tv);
		type_img_tv.setOnClickListener(this);
		template_img_tv = (TextView)findViewById(R.id.template_img_tv);
		template_img_tv.setOnClickListener(this);
		
		
		month_layout = (LinearLayout)findViewById(R.id.month_layout);
		month_layout.setOnClickListener(this);
		month_type_tv = (TextView)findViewById(R.id.month_type_tv);
		month_type_tv.setOnClickListener(this);
		
		jidu_layout = (LinearLayout)findViewById(R.id.jidu_layout);
		jidu_year_tv = (TextView)findViewById(R.id.jidu_year_tv);
		jidu_year_tv.setOnClickListener(this);
		jidu_num_tv = (TextView)findViewById(R.id.jidu_num_tv);
		jidu_num_tv.setOnClickListener(this);
		
		template_tv = (TextView)findViewById(R.id.template_tv);
		template_tv.setOnClickListener(this);
		
		content_et = (EditText)findViewById(R.id.content_et);
		
		/** 附件 */
		attach_layout = (LinearLayout)findViewById(R.id.attach_layout);
		attach_count = (TextView)findViewById(R.id.attach_count);
		attach_state = (TextView)findViewById(R.id.attach_state);
		listview = (ListView) findViewById(R.id.listview);

		// init 拍照图片列表
		imageLayout_ = (LinearLayout) findViewById(R.id.image_layout);
		gridView_ = (GridView) findViewById(R.id.gridview);
		// imageAdapter_ shares imageList_, which handler case 6012 clears and refills.
		imageAdapter_ = new ImageAdapter(this, imageList_);
		gridView_.setAdapter(imageAdapter_);
		
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			}
		});
		
		/** 自定义进度dialog */
		LayoutInflater inflater1 = getLayoutInflater();
		// Inflated once so that the same view, with the text and bar fields below, is reused each
		// time cProgress_ is shown.
		layout = inflater1.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.dialog));

		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		
	}
	
	private void initData() {
		// Years are computed from calDate_, which is fixed when the activity is created, so the
		// list does not move forward while the screen stays open.
		yearsItems = getYeras();
		// On a fresh start the field is null and the stored draft is read; if the database has
		// none, cacheDataIsNotNull leaves the form blank.
		if(curWorkDialyCacheBean_ == null){
			curWorkDialyCacheBean_ = DbTools.findWorkDialyCache(getApplicationContext());
		}
		cacheDataIsNotNull();
	}

	/** 缓存数据不为空 */
	private void cacheDataIsNotNull(){
		// Fills the form from curWorkDialyCacheBean_. It runs from initData and again on every
		// onResume, so it must not depend on being called once.
		if(curWorkDialyCacheBean_ != null){
			String _type = curWorkDialyCacheBean_.getReport_type();
			content_et.setText(curWorkDialyCacheBean_.getContent());
			template_tv.setText(curWorkDialyCacheBean_.getTemplate_name());
			type_tv.setText(curWorkDialyCacheBean_.getReport_type());
			
			// The draft keeps only the photo's file name (saveCache strips the directory), so the
			// full path is rebuilt under WORK_DAILY_CACHE. The photo is restored only if that file
			// still exists, replacing any photo in picPaths, and message 6012 redraws the grid.
			if(!TextUtils.isEmpty(curWorkDialyCacheBean_.getPic_path())){
				File _file = new File(EsurfingApplication.WORK_DAILY_CACHE+curWorkDialyCacheBean_.getPic_path());
				if(_file.exists()){
					picPaths.clear();
					picPaths.add(EsurfingApplication.WORK_DAILY_CACHE+curWorkDialyCacheBean_.getPic_path());
					handler.sendEmptyMessage(6012);
				}
			}
			
			/** 记录附件 */
			if(!TextUtils.isEmpty(curWorkDialyCacheBean_.getAttach_name())){
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", curWorkDialyCacheBean_.getTemplate_name());
				map.put("returnName", curWorkDialyCacheBean_.getAttach_name());
				recordAttachList_.add(map);
			}
			
			// Rebuilds the single-row attachment list from the template file path and refreshes
			// the attachment header.
			if(!TextUtils.isEmpty(curWorkDialyCacheBean_.getTemplate_file())){
				getTemplateAdapterData(curWorkDialyCacheBean_.getTemplate_file());
				setAttachData();
			}
			
			// stime and etime mean different things per type: week start and end dates, a
			// "yyyy-MM" month in stime, a year and a quarter label for quarterly reports, and a
			// single date for daily reports. The final else handles 日报 and any other label.
			if(_type.equals("周报")){
				day_layout.setVisibility(View.GONE);
				month_layout.setVisibility(View.GONE);
				jidu_layout.setVisibility(View.GONE);
				week_layout.setVisibility(View.VISIBLE);
				week_stime_tv.setText(curWorkDialyCacheBean_.getStime());
				week_etime_tv.setText(curWorkDialyCacheBean_.getEtime());
			}else if(_type.equals("月报")){
				day_layout.setVisibility(View.GONE);
				month_layout.setVisibility(View.VISIBLE);
				jidu_layout.setVisibility(View.GONE);
				week_layout.setVisibility(View.GONE);
				month_type_tv.setText(curWorkDialyCacheBean_.getStime());
			}else if(_type.equals("季报")){
				day_layout.setVisibility(View.GONE);
				month_layout.setVisibility(View.GONE);
				jidu_layout.setVisibility(View.VISIBLE);
				week_layout.setVisibility(View.GONE);
				jidu_year_tv.setText(curWorkDialyCacheBean_.getStime());
				jidu_num_tv.setText(curWorkDialyCacheBean_.getEtime());
			}else{
				day_layout.setVisibility(View.VISIBLE);
				month_layout.setVisibility(View.GONE);
				jidu_layout.setVisibility(View.GONE);
				week_layout.setVisibility(View.GONE);
				day_type_tv.setText(curWorkDialyCacheBean_.getStime());
			}
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the parked form from saveCacheData so it is not restored into the form on a later
        // resume.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//监听物理按键返回键
        	CUR_WORK_DIALY_CACHE_BEAN = null;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the thumbnails from picPaths. The image area is hidden when there are none,
			// and the grid is resized to one column per image before the adapter is refreshed.
			case 6012:// 图片

				imageList_.clear();
				for (String path : picPaths) {
					ImageBean imageBean = new ImageBean();
					imageBean.isVideoOrPic = false;
					imageBean.pathName = path;
					imageBean.isSelect = false;
					imageList_.add(imageBean);
				}
				if (imageList_.size()<=0) {
					imageLayout_.setVisibility(View.GONE);
				}else {
					imageLayout_.setVisibility(View.VISIBLE);
				}

				initGridView();
				imageAdapter_.setData(imageList_);
				imageAdapter_.notifyDataSetChanged();
				
				break;
			case 7000:// 请求结果：arg1 为 0 是模板列表，为 1 是上报结果
				// The dialog is dismissed even when the reply object is null, so the screen is
				// never left blocked.
				dismissProgressDialog();
				if(msg.obj == null){
					return;
				}
				if(msg.arg1 == 0){
					WorkDailyTemplateResp resp = (WorkDailyTemplateResp)msg.obj;
					// Result codes: 0 means success, 2 means the login has expired, and -1 carries
					// a message to show.
					if(resp.getResultBean().getRet_() == 0){
						templateList_ = resp.getList();
						// If the list is empty, templateItems is left as it was (null at first),
						// so showTemplateDialog shows "暂无模板".
						if(templateList_.size()>0){
							templateItems = new String[templateList_.size()];
							for (int i = 0; i < templateList_.size(); i++) {
								// Templates with an attachment get the "（含附件）" suffix;
								// showTemplateDialog strips it again so template_tv matches
								// getName() in requestServer's id lookup.
								if(!TextUtils.isEmpty(templateList_.get(i).getAttach()))
									templateItems[i] = templateList_.get(i).getName()+"（含附件）";
								else
									templateItems[i] = templateList_.get(i).getName();
							}
						}
					}else if(resp.getResultBean().getRet_() == 2){
						showLoginTimeOutDialog();
					}else if(resp.getResultBean().getRet_() == -1){
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				}else if(msg.arg1 == 1){
					ResultBean resp = (ResultBean)msg.obj;
					// On success the stored draft is deleted, and jumpActivity leaves the screen.
					if(resp.getRet_() == 0){
						showToastMsg("新建成功");
						DbTools.delWorkDialyCache(WorkDailyNewActivity.this);
						picPaths.clear(); // the photo stayed: the next report sent it again
						jumpActivity();
					}else if(resp.getRet_() == 2){
						showLoginTimeOutDialog();
					}else if(resp.getRet_() == -1){
						showToastMsg(resp.getRegMag_());
					}
				}
				
				break;
			case 7001:
				// Failure path for either request; msg.obj, when present, is the text shown to the
				// user.
				dismissProgressDialog();
				if(msg.obj != null){
					showToastMsg(msg.obj.toString());
				}
				break;
			case 7013: 
				// arg1 is the one-based photo number from sendFile; the bar restarts at 0 for each
				// photo.
				LogUtil.showPrint("info:" + msg.arg1);
				title_tview_.setText("上传第" + (msg.arg1) + "张照片(共"+ picPaths.size() +"张)...");
				LogUtil.showPrint("text:"+title_tview_.getText().toString());
				progressBar_.setProgress(0);
				progress_tview_.setText("当前上传进度：" + 0 + "%");
				break;
			case 9016:
				// arg1 is the percentage reported by the upload task's progress callback.
				LogUtil.showPrint("更新"+currentImgNum_+"进度:"+msg.arg1);
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
				
				break;
			case 1234869:// 一张图片上传完成
				// Posted after each successful upload. The guard covers a message that arrives
				// before the progress dialog exists.
				if(null == progressBar_ || cProgress_ == null){
					return;
				}
				// The chain moves on only while the dialog is showing, so cancelling it stops
				// further uploads and the report request.
				if(cProgress_.isShowing()){
					// With one photo, size - 1 is 0, so index 0 satisfies the test and the report
					// is sent. With three photos, indices 0 and 1 advance to the next upload, and
					// index 2 sends the report.
					if (currentImgNum_ >= picPaths.size() - 1) {
						currentImgNum_ = 0;
						progressBar_.setProgress(0);
						progress_tview_.setText("当前上传进度：" + 0 + "%");
						cProgress_.dismiss();
						requestServer();//调用上报接口

					} else {
						LogUtil.showPrint("第几张："+ currentImgNum_);
						currentImgNum_++;
						sendFile();
					}
				}
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.type_tv:
		case R.id.type_img_tv:
			showReportTypeDialog();
			break;
		case R.id.save_btn:// 保存
			// Any parked form is dropped, because the validated draft built by saveCache is what
			// gets stored.
			CUR_WORK_DIALY_CACHE_BEAN = null;
			if(saveCache()){
				if(curWorkDialyCacheBean_!= null){
					// The stored draft is deleted before the new one is written, so the screen
					// always reloads the latest save.
					DbTools.delWorkDialyCache(this.getApplicationContext());
					DbTools.createWorkDialyCache(this.getApplicationContext(), curWorkDialyCacheBean_);
					showToastMsg("保存成功");
					finish();
				}
			}
			break;
		case R.id.take_photo_btn:// 拍照
			// openCamera writes into the cache directory, so the camera is opened only when
			// FileUtils reports storage present.
			if (FileUtils.isSDCardExist()) {
				openCamera();
			}else {
				showToastMsg(R.string.sdcard_not_exist);
			}
			break;
		case R.id.template_tv:
		case R.id.template_img_tv:
			showTemplateDialog();
			break;
		case R.id.save_report_btn:// 保存并上报
			// saveCache validates the form and rebuilds curWorkDialyCacheBean_; nothing is
			// uploaded or sent when it returns false.
			CUR_WORK_DIALY_CACHE_BEAN = null;
				if(saveCache()){
					if(curWorkDialyCacheBean_!= null){
						temPicPaths_.clear();
						// Snapshot of picPaths whose entries uploadPicture later replaces with
						// server-side names.
						temPicPaths_.addAll(picPaths);
						if(temPicPaths_.size()>0){
							// Uploads start from currentImgNum_, which is 0 initially and again
							// after a finished, failed or cancelled run.
							sendFile();
						}else {
							requestServer();
						}
					}
				}
			break;
		case R.id.day_layout:
		case R.id.day_type_tv:
			// The date picker's callback reads week_type, so it has to be set before the dialog
			// opens.
			week_type = 2;
			showYearMonthDayDailog();
			break;
		case R.id.week_stime_tv:
		case R.id.week1_tv:
			week_type = 0;
			showYearMonthDayDailog();
			break;
		case R.id.week_etime_tv:
		case R.id.week2_tv:
			week_type = 1;
			showYearMonthDayDailog();
			break;
		case R.id.month_layout:
		case R.id.month_type_tv:
			showYearMonthDialog();
			break;
		case R.id.jidu_year_tv:
		case R.id.jidu1_tv:
			showYearDialog();
			break;
		case R.id.jidu_num_tv:
		case R.id.jidu2_tv:
			showJiduDialog();
			break;
		case R.id.left_btn:// 返回
			CUR_WORK_DIALY_CACHE_BEAN = null;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener is set only on listview in setAttachData; the id check keeps other sources
		// out.
		if (parent.getId() == listview.getId()) {
			NoticeAttach bean = (NoticeAttach) attachAdapter_.getItem(position);
			Bundle _b = new Bundle();
			_b.putSerializable("bean", bean);
			_b.putString("isOwnApp", "isOwnApp");
			// Request code 100 sends the attachment screen's result to the second branch of
			// onActivityResult.
			jumpToPage(WorkDailyAttachDealActivity.class, _b, true,
					100, false);

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// openCamera told the camera to write to WORK_DAILY_CACHE + PHONTO_NAME. The bitmap is
		// loaded from there at the user's photo resolution, and only a non-null bitmap replaces
		// the single photo in picPaths.
		if (requestCode == 9011) {// 拍照返回
			mBitmap = BitmapUtil.getBitmap(this, mImageUri,EsurfingApplication.WORK_DAILY_CACHE + PHONTO_NAME,
							userInfo_.getPhotoResolution());
			if (mBitmap != null) {
				picPaths.clear();
				picPaths.add(EsurfingApplication.WORK_DAILY_CACHE + PHONTO_NAME);
				handler.sendEmptyMessage(6012);
			}
		}else if(requestCode == 100){// 附件处理返回
			// data is null when the attachment screen closes without setting a result, and then
			// the form is left unchanged.
			if(data!=null){
				attachFileSymbol_ = data.getStringExtra("attachFileSymbol_");
				attach_count.setText("附件：");
				attach_state.setText("（已上传）");
				
				Map<String, String> map = new HashMap<String, String>();
				// The record is keyed by the chosen template's name so saveCache can match it
				// against template_tv; without a chosen template it falls back to the draft's
				// attachment name.
				if(curTemplate_!= null){
					map.put("name", curTemplate_.getName());
				}else if(curWorkDialyCacheBean_!= null){
					map.put("name", curWorkDialyCacheBean_.getAttach_name());
				}
				map.put("returnName", attachFileSymbol_);
				recordAttachList_.add(map);
				
			}
		}
	}
	
	/** 保存缓存数据 */
	private void saveCacheData(){
		// Same mapping as saveCache, but with no validation and no photo name. It runs before the
		// camera opens so onResume can refill the fields.
		WorkDialyCacheBean bean = new WorkDialyCacheBean();
		String _type = type_tv.getText().toString();
		bean.setReport_type(_type);
		
		if(_type.equals("日报")){
			bean.setStime(day_type_tv.getText().toString());
			bean.setEtime("");
		}else if(_type.equals("周报")){
			bean.setStime(week_stime_tv.getText().toString());
			bean.setEtime(week_etime_tv.getText().toString());
		}else if(_type.equals("月报")){
			bean.setStime(month_type_tv.getText().toString());
			bean.setEtime("");
		}else if(_type.equals("季报")){
			bean.setStime(jidu_year_tv.getText().toString());
			bean.setEtime(jidu_num_tv.getText().toString());
		}
		
		bean.setTemplate_name(template_tv.getText().toString());
		bean.setContent(content_et.getText().toString());
		
		if(!TextUtils.isEmpty(attachFileSymbol_)){
			bean.setAttach_name(attachFileSymbol_);;
		}else if(attach_layout.getVisibility() == View.VISIBLE && attach_state.getText().toString().contains("已上传")){
			String _name = "";
			for (int i = 0; i < recordAttachList_.size(); i++) {
				if(template_tv.getText().toString().equals(recordAttachList_.get(i).get("name"))){
					_name = recordAttachList_.get(i).get("returnName");
					break;
				}
			}
			bean.setAttach_name(_name);
		}else {
			bean.setAttach_name("");
		}
		
		if(curTemplate_ != null){
			bean.setTemplate_file(curTemplate_.getAttach());
		}else if(curWorkDialyCacheBean_!= null){
			bean.setTemplate_file(curWorkDialyCacheBean_.getTemplate_file());
		}else {
			bean.setTemplate_file("");
		}
		bean.setPic_path("");
		
		// An unknown type label leaves stime and etime unset on this bean.
		CUR_WORK_DIALY_CACHE_BEAN = bean;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both branches refill the form. When a parked form exists, it first replaces the current
		// draft. Because onActivityResult runs before onResume, the camera's new photo is already
		// in picPaths and is not cleared here.
		if(CUR_WORK_DIALY_CACHE_BEAN != null){
			curWorkDialyCacheBean_ = CUR_WORK_DIALY_CACHE_BEAN;
			cacheDataIsNotNull();
		}else {
			cacheDataIsNotNull();
		}
	}

	/** 缓存本地数据  */
	private boolean saveCache(){
		// Returns true only when type, content and every date field the chosen type needs are
		// filled. curWorkDialyCacheBean_ is replaced only on that path; the date checks return
		// false before it is touched.
		boolean flag = false;
		String _type = type_tv.getText().toString();
		String _content = content_et.getText().toString();
		
		if(TextUtils.isEmpty(_type)){
			flag = false;
			showToastMsg("请选择上报类型");
		}else if(TextUtils.isEmpty(_content)){
			flag = false;
			showToastMsg("请输入上报内容");
		}else {
			flag = true;
			WorkDialyCacheBean bean = new WorkDialyCacheBean();
			bean.setReport_type(_type);
			
			if(_type.equals("日报")){
				if(TextUtils.isEmpty(day_type_tv.getText().toString())){
					showToastMsg("请选择日期");
					return false;
				}else {
					bean.setStime(day_type_tv.getText().toString());
					bean.setEtime("");
				}
			}else if(_type.equals("周报")){
				if(TextUtils.isEmpty(week_stime_tv.getText().toString())){
					showToastMsg("请选择开始日期");
					return false;
				}else if(TextUtils.isEmpty(week_etime_tv.getText().toString())){
					showToastMsg("请选择结束日期");
					return false;
				}else {
					bean.setStime(week_stime_tv.getText().toString());
					bean.setEtime(week_etime_tv.getText().toString());
				}
			}else if(_type.equals("月报")){
				if(TextUtils.isEmpty(month_type_tv.getText().toString())){
					showToastMsg("请选择日期");
					return false;
				}else {
					bean.setStime(month_type_tv.getText().toString());
					bean.setEtime("");
				}
			}else if(_type.equals("季报")){
				if(TextUtils.isEmpty(jidu_year_tv.getText().toString())){
					showToastMsg("请选择年份");
					return false;
				}else if(TextUtils.isEmpty(jidu_num_tv.getText().toString())){
					showToastMsg("请选择季度");
					return false;
				}else {
					bean.setStime(jidu_year_tv.getText().toString());
					bean.setEtime(jidu_num_tv.getText().toString());
				}
			}
			
			bean.setTemplate_name(template_tv.getText().toString());
			bean.setContent(content_et.getText().toString());
			// Attachment name priority: the name just returned by the attachment screen; else, if
			// the header shows uploaded, the recorded name for the current template; else empty.
			if(!TextUtils.isEmpty(attachFileSymbol_)){
				bean.setAttach_name(attachFileSymbol_);;
			}else if(attach_layout.getVisibility() == View.VISIBLE && attach_state.getText().toString().contains("已上传")){
				String _name = "";
				for (int i = 0; i < recordAttachList_.size(); i++) {
					if(template_tv.getText().toString().equals(recordAttachList_.get(i).get("name"))){
						_name = recordAttachList_.get(i).get("returnName");
						break;
					}
				}
				bean.setAttach_name(_name);
			}else {
				bean.setAttach_name("");
			}
			
			// A newly picked template's file path wins over the path stored in the earlier draft.
			if(curTemplate_ != null){
				bean.setTemplate_file(curTemplate_.getAttach());
			}else if(curWorkDialyCacheBean_!= null){
				bean.setTemplate_file(curWorkDialyCacheBean_.getTemplate_file());
			}else {
				bean.setTemplate_file("");
			}
			
			// Only the first image is kept, stored as the part after the last "/". For example,
			// "dir/IMG.jpg" becomes "IMG.jpg", and cacheDataIsNotNull adds the cache directory
			// back.
			if(imageList_.size() > 0){
				bean.setPic_path(imageList_.get(0).pathName.substring(imageList_.get(0).pathName.lastIndexOf("/")+1, 
						imageList_.get(0).pathName.length()));
			}else {
				bean.setPic_path("");
			}
			curWorkDialyCacheBean_ = bean;
		}
		
		return flag;
	}
	
	/** 请求上报接口 */
	private void requestServer(){
		showProgressDialog("正在上报数据,请稍候");
		// After uploads, entry 0 holds the server's file name; with no photo an empty string is
		// sent.
		String pic = "";
		if(temPicPaths_.size()>0){
			pic = temPicPaths_.get(0);
		}
		
		// "0" is sent when no template is chosen or none of templateList_ has the displayed name.
		String template_id = "0";
		if(templateList_.size() > 0 && !TextUtils.isEmpty(template_tv.getText().toString())){
			for (int i = 0; i < templateList_.size(); i++) {
				if(template_tv.getText().toString().equals(templateList_.get(i).getName())){
					template_id = templateList_.get(i).getId();
					break;
				}
			}
		}
		String stime = "" , etime = "";
		// Weekly reports send both picked dates, monthly and quarterly ones are expanded to their
		// first and last day, and daily reports send the same date as start and end.
		if(curWorkDialyCacheBean_.getReport_type().equals("周报")){
			stime = curWorkDialyCacheBean_.getStime();
			etime = curWorkDialyCacheBean_.getEtime();
		}else if(curWorkDialyCacheBean_.getReport_type().equals("月报")){
			if(!TextUtils.isEmpty(curWorkDialyCacheBean_.getStime())){
				String[] ss = getMonthStimeEtime(curWorkDialyCacheBean_.getStime());
				 stime = ss[0];
				 etime = ss[1];
			}
			
		}else if(curWorkDialyCacheBean_.getReport_type().equals("季报")){
			if(!TextUtils.isEmpty(curWorkDialyCacheBean_.getStime()) && !TextUtils.isEmpty(curWorkDialyCacheBean_.getEtime())){
				String[] ss = jibaoStimeEtime(curWorkDialyCacheBean_.getStime(),curWorkDialyCacheBean_.getEtime());
				 stime = ss[0];
				 etime = ss[1];
			}
		}else {
			stime = curWorkDialyCacheBean_.getStime();
			etime = curWorkDialyCacheBean_.getStime();
		}
		// The reply comes back to the handler as case 7000 with arg1 1.
		ServiceRequest.reportNewWorkDaily(handler, userInfo_.getZongji(), userInfo_.getUser_phone(),
				curWorkDialyCacheBean_.getReport_type(), stime, etime, template_id, 
				curWorkDialyCacheBean_.getContent(), pic, curWorkDialyCacheBean_.getAttach_name());
	}
	
	/** 获取月报开始结束时间 */
	private String[] getMonthStimeEtime(String time){
		String[] ss = new String[2];
		// time is "yyyy-MM" from showYearMonthDialog; s is the two-digit month. For month "04" the
		// end is "-30". For February, year 2000 is divisible by 400 and gets "-29", while year
		// 1900 is divisible by 100 but not 400 and gets "-28".
		String s = time.substring(time.indexOf("-")+1, time.length());
		
		ss[0] = time+"-01";
		if(s.equals("02")){
			int y = Integer.parseInt(time.substring(0, time.indexOf("-")));
			ss[1] = time+(((y%4 == 0 && y%100 != 0) || y%400 == 0) ? "-29" : "-28");
		}else if(s.equals("04") || s.equals("06") || s.equals("09") || s.equals("11")){
			ss[1] = time+"-30";
		}else {
			ss[1] = time+"-31";
		}
		
		return ss;
	}
	
	private String[] jibaoStimeEtime(String year, String jidu){
		// Maps a quarter label to its first and last day in year; a label outside jiduItems leaves
		// both entries null.
		String[] ss = new String[2];
		if(jidu.equals("第一季度")){
			ss[0] = year+"-01-01";
			ss[1] = year+"-03-31";
		}else if(jidu.equals("第二季度")){
			ss[0] = year+"-04-01";
			ss[1] = year+"-06-30";
		}else if(jidu.equals("第三季度")){
			ss[0] = year+"-07-01";
			ss[1] = year+"-09-30";
		}else if(jidu.equals("第四季度")){
			ss[0] = year+"-10-01";
			ss[1] = year+"-12-31";
		}
		
		return ss;
	}

	/** 上报类型 */
	private void initReportTypelayout() {
		// Shows only the date panel for the chosen type. Values typed in hidden panels remain, but
		// saveCache reads only the current type's fields.
		String _type = type_tv.getText().toString();
		if(_type.equals("周报")){
			day_layout.setVisibility(View.GONE);
			month_layout.setVisibility(View.GONE);
			jidu_layout.setVisibility(View.GONE);
			week_layout.setVisibility(View.VISIBLE);
		}else if(_type.equals("月报")){
			day_layout.setVisibility(View.GONE);
			month_layout.setVisibility(View.VISIBLE);
			jidu_layout.setVisibility(View.GONE);
			week_layout.setVisibility(View.GONE);
		}else if(_type.equals("季报")){
			day_layout.setVisibility(View.GONE);
			month_layout.setVisibility(View.GONE);
			jidu_layout.setVisibility(View.VISIBLE);
			week_layout.setVisibility(View.GONE);
		}else {
			day_layout.setVisibility(View.VISIBLE);
			month_layout.setVisibility(View.GONE);
			jidu_layout.setVisibility(View.GONE);
			week_layout.setVisibility(View.GONE);
		}
		
	}

	/** 选择模板 */
	private void showTemplateDialog(){
		// templateItems and templateList_ share indexes, so which selects the matching template.
		if(templateItems != null && templateItems.length >0){
			new AlertDialog.Builder(this).setTitle("请选择模板")
	    	.setItems(templateItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					template_tv.setText(templateItems[which].replace("（含附件）", ""));
					
					curTemplate_ = templateList_.get(which);
					// Choosing a template overwrites whatever content was already typed.
					content_et.setText(curTemplate_.getContent());
					
					// A template without an attachment hides the attachment area, but the earlier
					// attachmentList_ is left as it was.
					if(!TextUtils.isEmpty(curTemplate_.getAttach())){
						getTemplateAdapterData(curTemplate_.getAttach());
						setAttachData();
					}else {
						attach_layout.setVisibility(View.GONE);
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
				}
			})
			.show();
		}else {
			showToastMsg("暂无模板");
		}
	}
	
	private void setAttachData() {
		// The header reads "（已上传）" only when the draft has an attachment name and
		// recordAttachList_ has an entry for the template now shown; otherwise it is a plain
		// label.
		if (attachmentList_.size() > 0) {
			if(curWorkDialyCacheBean_ != null){
				if(!TextUtils.isEmpty(curWorkDialyCacheBean_.getAttach_name())){
					boolean flag = false;
					for (int i = 0; i < recordAttachList_.size(); i++) {
						if(template_tv.getText().toString().equals(recordAttachList_.get(i).get("name"))){
							flag = true;
							break;
						}
					}
					
					if(flag){
						attach_count.setText("附件：");
						attach_state.setText("（已上传）");
					}else {
						attach_count.setText("附件");
						attach_state.setText("");
					}
				}else {
					attach_count.setText("附件");
					attach_state.setText("");
				}
			}else {
				attach_count.setText("附件");
				attach_state.setText("");
			}
			
			
			attach_layout.setVisibility(View.VISIBLE);
			// A new adapter is built on each call. The list height is set from its rows before the
			// adapter is attached.
			attachAdapter_ = new AttachmentAdapter(handler, this, attachmentList_);
			setListViewHeightBasedOnChildren(attachAdapter_, listview);
			listview.setAdapter(attachAdapter_);
			listview.setOnItemClickListener(this);
		} else {
			attach_layout.setVisibility(View.GONE);
		}
	}
	
	private void getTemplateAdapterData(String attachPath){
		// The list holds at most one row. A path without "/" leaves it empty, and setAttachData
		// then hides the attachment area.
		attachmentList_.clear();
		NoticeAttach bean = new NoticeAttach();
		if(attachPath.contains("/")){
			bean.setName_(attachPath.substring(attachPath.lastIndexOf("/")+1, attachPath.length()));
			bean.setUrl_(attachPath);
			attachmentList_.add(bean);
		}
	}

	// Image
	private void initGridView() {
		// The grid gets one column per image, 150 wide with 5 between, and a fixed height of 170:
		// one image gives width 150, two give 305.
		int size = imageList_.size();
		gridView_.setNumColumns(size);
		gridView_.setHorizontalSpacing(5);
		LogUtil.showLog(TakePhotoSelectActivity.class, (size * 150 + (size - 1)* 5)+"=====");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(size * 150 + (size - 1) * 5), 170);
		gridView_.setLayoutParams(params);
	}
	
	private void openCamera() {
		// Parks the current form first, so onResume can refill it after the camera activity
		// returns.
		saveCacheData();
		// The file name is derived from the current time, and EXTRA_OUTPUT makes the camera write
		// the full image to that file. Request code 9011 is handled in onActivityResult.
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		mImageFile = new File(EsurfingApplication.WORK_DAILY_CACHE,
				PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);

		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 9011);
	}
	
	/** 选择类型 */
	private void showReportTypeDialog(){
		// Built once and reused, so later opens keep the same item and cancel listeners.
		if(report_type_dialog == null){
			report_type_dialog = new AlertDialog.Builder(this).setTitle("请选择上报类型")
					.setItems(report_type_items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							report_type_dialog.dismiss();
							type_tv.setText(report_type_items[which]);
							initReportTypelayout();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							report_type_dialog.dismiss();
						}
					})
					.show();
		}else {
			report_type_dialog.show();
		}
		
	}
	
	/** 选择季度 */
	private void showJiduDialog(){
		// Tapping an item sets the label and closes the list dialog; the label must be one of
		// jiduItems for jibaoStimeEtime.
		new AlertDialog.Builder(this).setTitle("请选择上报季度")
    	.setItems(jiduItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jidu_num_tv.setText(jiduItems[which]);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
			}
		})
		.show();
	}

	/** 选择年 */
	private void showYearDialog(){
		// Rebuilds the list if it was lost, using the same fixed calDate_.
		if(yearsItems == null){
			yearsItems = getYeras();
		}
		new AlertDialog.Builder(this).setTitle("请选择上报年份")
    	.setItems(yearsItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jidu_year_tv.setText(yearsItems[which]);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
			}
		})
		.show();
	}
	
	/** 从当前年开始返回5年， 前1年 + 当前年 + 后3年 */
	private String[] getYeras(){
		if(calDate_ == null){
			calDate_=Calendar.getInstance();
		}
		// For a current year Y this gives Y-1, Y, Y+1, Y+2 and Y+3.
		String[] items = {calDate_.get(Calendar.YEAR)-1+"", calDate_.get(Calendar.YEAR)+"",
				calDate_.get(Calendar.YEAR)+1+"",calDate_.get(Calendar.YEAR)+2+"",
				calDate_.get(Calendar.YEAR)+3+""};
		return items;
	}
	
	private void showYearMonthDayDailog(){

		// The picker opens on calDate_, the moment the activity was created, not on the last date
		// picked.
		int _year = calDate_.get(Calendar.YEAR);
		int _month = calDate_.get(Calendar.MONTH);// 这里获取到的月份，实际显示时候应该多+1
		int _day = calDate_.get(Calendar.DAY_OF_MONTH);
		
		CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(WorkDailyNewActivity.this, new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				String _m;
				// monthOfYear is zero-based, so 1 is added and single digits are zero-padded:
				// monthOfYear 2 with day 5 gives "-03-05".
				if(monthOfYear+1 < 10){
					_m = "0"+(monthOfYear+1);
				}else {
					_m = ""+(monthOfYear+1);
				}
				
				String _d;
				if(dayOfMonth < 10){
					_d = "0"+dayOfMonth;
				}else {
					_d = ""+dayOfMonth;
				}
				
				if(week_type == 0){
					week_stime_tv.setText(year+"-"+_m+"-"+_d);
				}else if(week_type == 1) {
					week_etime_tv.setText(year+"-"+_m+"-"+_d);
				}else if(week_type == 2){
					day_type_tv.setText(year+"-"+_m+"-"+_d);
				}
			}
		}
		, _year, _month, _day, "yyyymmdd");
		
		dialog.show();
	}
	
	private void showYearMonthDialog(){

		int _year = calDate_.get(Calendar.YEAR);
		int _month = calDate_.get(Calendar.MONTH);// 这里获取到的月份，实际显示时候应该多+1
		int _day = calDate_.get(Calendar.DAY_OF_MONTH);
		
		CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(WorkDailyNewActivity.this, new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				String s ;
				if(monthOfYear+1 < 10){
					s = "0"+(monthOfYear+1);
				}else {
					s = ""+(monthOfYear+1);
				}
				// Produces "yyyy-MM", the form getMonthStimeEtime splits on "-".
				month_type_tv.setText(year+"-"+s);
			}
		}
		, _year, _month, _day, "yyyymmdd");
		
		dialog.show();
		
		// 隐藏日选择控件，只保留年月
		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
        if (dp != null) {
            String[] fieldNames = { "mDaySpinner", "mDayPicker" };
            for (int i = 0; i < fieldNames.length; i++) {
                // Field names are tried one by one, and a null value is skipped, so only fields
                // that return a view are hidden.
                View view = (View) ReflectUtil.getDeclaredFieldValue(DatePicker.class, dp,fieldNames[i]);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
	}
	
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            // Depth-first search that returns the first DatePicker found in child order, or null.
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

	/**
	 * 发送图片
	 */
	private void sendFile() {
		message = handler.obtainMessage(7013);
		// The title shows a one-based number, while the upload itself uses the zero-based index.
		message.arg1 = currentImgNum_ + 1;
		handler.sendMessage(message);
		LogUtil.showPrint(picPaths.get(currentImgNum_));
		// Reads picPaths, not temPicPaths_, so upload sources are never the server names written
		// back into the copy.
		uploadPicture(picPaths.get(currentImgNum_));
	}
	
	/**
	 * 自定义进度
	 */
	private void customProgressDialog() {
		// Built once and reused for every photo. The back key can cancel it, but touching outside
		// cannot.
		if (cProgress_ == null) {
			LogUtil.showPrint("创建新progress：");
			cProgress_ = new AlertDialog.Builder(this).setTitle("")
					.setView(layout).create();
			cProgress_.setCanceledOnTouchOutside(false);
			cProgress_.setCancelable(true);
		}
	}

	public void uploadPicture(final String fileName) {
		customProgressDialog();
		// A new task per photo. On success, the returned name replaces this photo's entry in
		// temPicPaths_ and message 1234869 moves the chain on. On failure, the error is shown, the
		// index reset and the dialog closed, so no report is sent.
		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (null == result.error &&!TextUtils.isEmpty(result.response)) {
					LogUtil.showPrint("upload 图片名: " + result.response);
					temPicPaths_.set(currentImgNum_, result.response);
					handler.sendEmptyMessage(1234869);
				}else {
					showToastMsg(result.error);
					currentImgNum_ = 0;
					if (null != cProgress_ && cProgress_.isShowing()) {
						cProgress_.dismiss();
					}
				}
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				LogUtil.showPrint("上传--进度:" + values[0]);
				message = handler.obtainMessage(9016);
				message.arg1 = values[0];
				handler.sendMessage(message);
			}
		};
		LogUtil.showPrint("图片名称:" + fileName);
		task.path_file = fileName;
		// Replaced for each photo, so cancelling stops the task now running and resets the index
		// for the next attempt.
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
		LogUtil.showPrint("路径:" + task.path_file);
	}
	
	
	private void jumpActivity(){
		Intent intent = new Intent();
		// Only users with isWorkDailyOrgOrUser set are sent to the count screen, brought to the
		// top of the stack; every user leaves this screen.
		if(userInfo_.isWorkDailyOrgOrUser()){
			intent.setClass(this, WorkDailyCountActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
