/*
 * Runs one screen for creating, editing or viewing a work-team task, chosen by the "from" extra: 0
 * creates, 1 edits, 2 views. onCreate reads the extras, builds the form and asks the server for
 * the team list. Server replies, upload progress, download results and options-menu choices all
 * come back through the one Handler, which switches on message codes. Submitting validates the
 * form, uploads the pending camera photo first if there is one, then posts the JSON built by
 * getReportData. The WORK_* fields keep a copy of the form across the camera round trip:
 * openCamera fills them, onResume reads them back, and clearData empties them.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachmentAdapter;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamInfo;
import com.pelnelio.tianyi.bean.WorkTeamPerson;
import com.pelnelio.tianyi.bean.WorkTeamResp;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTeamTaskCreateTaskActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView attachListView;
	private TextView attachment_count;
	/**
	 * Target file for the camera output; mImageUri points to the same file and is decoded again in
	 * onActivityResult.
	 */
	private File mImageFile;
	private Uri mImageUri;
	private UploadTask task;
	
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button create_btn = null;
	private Button take_photo_btn = null;
	private Button info_btn = null;
	
	private EditText task_name_et = null;
	private RelativeLayout team_layout = null;
	private TextView team_name_et = null;
	private RelativeLayout task_person_layout = null;
	private TextView task_person_et = null;
	private RelativeLayout complate_time_layout = null;
	private TextView complate_etime_et = null;
	private RelativeLayout import_layout = null;
	private TextView import_et = null;
	private RelativeLayout instance_layout = null;
	private TextView instance_et = null;
	private EditText remark_et = null;
	private LinearLayout take_photo_layout = null;
	private Button person_report_btn = null;
	private Button opt_btn = null;
	private LinearLayout attachment_layout = null;
	/**
	 * Download of the attachment being fetched; the cancel listener on pBar stops it through
	 * setStop_.
	 */
	private DownLoadFileAsyncTask fileAsync = null;
	
	private Button select_btn = null;
	private Button zeren_select_btn = null;
	private Button etime_select_btn = null;
	private Button task1_select_btn = null;
	private Button task2_select_btn = null;
	private GridView gridView_ = null;
	private ImageAdapter imageAdapter_ = null;
	/**
	 * Rebuilt from picPaths on message 6012 and handed to the grid adapter, so it holds one entry
	 * per photo path.
	 */
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
	
	/**
	 * Reused holder for upload start and progress messages; a fresh Message is obtained from the
	 * handler each time before it is sent.
	 */
	private Message message = null;
	/**
	 * Index into picPaths of the photo being uploaded; nothing in this class changes it, so the
	 * upload always uses entry 0.
	 */
	private int currentImgNum_ = 0;
	/**
	 * True once the picPaths entry has been swapped for the server's file name; a new photo resets
	 * it, and it stops a second tap on submit from uploading the photo again.
	 */
	private boolean picUploaded_ = false;
	
	private ArrayList<WorkTeamInfo> workTeamList = new ArrayList<WorkTeamInfo>();
	private WorkTeamInfo curWorkTeamInfo_ = null;
	/**
	 * Team names in the same order as workTeamList, so the index picked in the dialog also selects
	 * the team object.
	 */
	private String[] teamItems = null;
	/**
	 * Member names of curWorkTeamInfo_, in the order of its list, so a dialog index maps straight
	 * to a WorkTeamPerson.
	 */
	private String[] personItems = null;
	private WorkTeamPerson curPerson_ = null;
	/**
	 * getTaskLevel compares against these exact texts, so changing a label here also changes which
	 * level digit it maps to.
	 */
	private String[] importanceItems = {"普通", "重要", "非常重要"};
	private String[] instanceItems = {"一般", "紧急", "非常紧急"};
	/**
	 * Taken once when the activity is built and never moved; both pickers start from it.
	 */
	private Calendar calDate_ = Calendar.getInstance();
	/**
	 * Holds the "yyyy-MM-dd" date from the date picker until the time picker returns and the two
	 * are joined.
	 */
	private String year_month_day_ = "";
	private TimePickerDialog timePickerDialog = null;
	/**
	 * Screen mode; getInt gives 0 when the extra is missing, so a bare launch opens in create
	 * mode.
	 */
	private int from_ = 0;
	private WorkTeamTaskBean curWorkTeamTaskBean_ = null;
	private AttachmentAdapter attachAdapter_ = null;
	private ArrayList<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>();
	private String[] optItems_ = {"修改", "删除", "取消"};
	/**
	 * True when this screen was opened from its own options-menu edit entry; initUi then keeps the
	 * options button hidden.
	 */
	private boolean flag_ = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initUi, which reads from_, the bean and flag_ to decide titles, buttons
		// and prefilled text.
		receiveBundle();
		initUi();
		showProgressDialog("正在获取团队信息，请稍候");
		// The reply arrives as message 7000 with arg1 0 and fills workTeamList and teamItems;
		// until then the team picker only shows the "no team" toast.
		ServiceRequest.getWorkTeam(handler, 0);
	}

	/**
	 * Modes 1 and 2 display an existing task, so they need the serialized bean; without it the
	 * screen is closed.
	 */
	private void receiveBundle(){
		Bundle bundle= this.getIntent().getExtras();
		if(bundle != null){
			from_ = bundle.getInt("from");
			if(bundle.containsKey("bean")){
				curWorkTeamTaskBean_ = (WorkTeamTaskBean)bundle.getSerializable("bean");
			}
			if(bundle.containsKey("flag")){
				flag_ = bundle.getBoolean("flag");
			}
		}
		if(from_!= 0 && curWorkTeamTaskBean_ == null){
			// finish does not stop onCreate, so initUi still runs afterwards; its uses of the bean
			// are behind null checks.
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the form saved by openCamera. Only creation mode saves it, and clearData
		// empties it on back and after a successful submit.
		// from_ too: once a creation had saved the form, every task opened later (view, edit) was blanked by it
		if(WORK_TASK_CREATE_FROM == 0 && from_ == 0){
			task_name_et.setText(WORK_TASK_NAME);
			// The team object can only be re-linked by id once workTeamList has arrived; when the
			// list is still empty, neither the name nor curWorkTeamInfo_ is restored.
			if(!TextUtils.isEmpty(WORK_TEAM_NAME) && workTeamList != null && workTeamList.size() > 0){
				team_name_et.setText(WORK_TEAM_NAME);
				for (int i = 0; i < workTeamList.size(); i++) {
					if(WORK_TEAM_ID.equals(workTeamList.get(i).getId())){
						curWorkTeamInfo_ = workTeamList.get(i);
						break;
					}
				}
			}
			if(!TextUtils.isEmpty(WORK_TASKER_NAME)){
				task_person_et.setText(WORK_TASKER_NAME);
				// The rebuilt person carries only name and phone, which are the only two values
				// getReportData reads from curPerson_.
				curPerson_ = new WorkTeamPerson();
				curPerson_.setName(WORK_TASKER_NAME);
				curPerson_.setPhone(WORK_TASKER_PHONE);
			}
			complate_etime_et.setText(WORK_TASK_CPMPLATE_TIME);
			import_et.setText(WORK_TASK_IMPORTANCE);
			instance_et.setText(WORK_TASK_INSTANCE);
			remark_et.setText(WORK_TASK_REMARK);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for ACTION_DOWN clears the cache once per press; super still gets the key and
		// handles the back navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			clearData();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Empties the cached form and the pending photo. It runs on the hardware back key, on the
	 * title-bar back button and after a successful reply, so no later screen restores stale input.
	 */
	private void clearData(){
		WORK_TASK_NAME = "";
		WORK_TEAM_NAME = "";
		WORK_TEAM_ID = "";

		WORK_TASKER_NAME = "";
		WORK_TASKER_PHONE = "";
		WORK_TASK_CPMPLATE_TIME = "";
		WORK_TASK_IMPORTANCE = "";
		WORK_TASK_INSTANCE = "";
		WORK_TASK_REMARK = "";
		picPaths.clear(); // the photo was kept too: the next task sent the uploaded name again as a file
	}
	
	/**
	 * Team and person are copied only when one has been chosen, so otherwise the cached values
	 * from an earlier save stay in place.
	 */
	private void saveCacheData(){
		WORK_TASK_NAME = task_name_et.getText().toString();
		if(curWorkTeamInfo_ != null){
			WORK_TEAM_NAME = curWorkTeamInfo_.getTeam_name();
			WORK_TEAM_ID = curWorkTeamInfo_.getId();
		}
		if(curPerson_ != null){
			WORK_TASKER_NAME = curPerson_.getName();
			WORK_TASKER_PHONE = curPerson_.getPhone();
		}
		WORK_TASK_CPMPLATE_TIME = complate_etime_et.getText().toString();
		WORK_TASK_IMPORTANCE = import_et.getText().toString();
		WORK_TASK_INSTANCE = instance_et.getText().toString();
		WORK_TASK_REMARK = remark_et.getText().toString();
	}
	
	private void initUi(){
		setContentView(R.layout.activity_work_team_task_create_task);
		create_btn = (Button)findViewById(R.id.create_btn);
		create_btn.setOnClickListener(this);
		take_photo_btn = (Button)findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(this);
		info_btn = (Button)findViewById(R.id.info_btn);
		info_btn.setOnClickListener(this);
		person_report_btn = (Button)findViewById(R.id.person_report_btn);
		person_report_btn.setOnClickListener(this);
		opt_btn = (Button)findViewById(R.id.rigth_btn);
		// The options button (edit, delete, cancel) appears only for the founder or a user whose
		// phone text occurs anywhere in the manager JSON string (plain substring match), and never
		// when flag_ is set.
		if(curWorkTeamTaskBean_ != null){
			if((userInfo_.getUser_phone().equals(curWorkTeamTaskBean_.getFounder_phone()) 
					|| (curWorkTeamTaskBean_.getManager_json().contains(userInfo_.getUser_phone())))
					&& !flag_){
				opt_btn.setBackgroundResource(R.drawable.btn_work_team_task_style);
				opt_btn.setVisibility(View.VISIBLE);
				opt_btn.setOnClickListener(this);
			}
		}
		title_tv = (TextView)findViewById(R.id.title_tview);
		// Mode 0 shows the photo button, mode 1 renames the submit button and shows details, mode
		// 2 hides submit and adds the report button.
		if(from_ == 0){
			title_tv.setText("创建任务");
			take_photo_btn.setVisibility(View.VISIBLE);
		}else if(from_ == 1){
			title_tv.setText("修改任务");
			create_btn.setText("修改任务");
			info_btn.setVisibility(View.VISIBLE);
			take_photo_btn.setVisibility(View.GONE);
		}else if(from_ == 2){
			title_tv.setText("查看任务");
			person_report_btn.setVisibility(View.VISIBLE);
			info_btn.setVisibility(View.VISIBLE);
			create_btn.setVisibility(View.GONE);
			take_photo_btn.setVisibility(View.GONE);
		}
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		task_name_et = (EditText)findViewById(R.id.task_name_et);
		team_layout = (RelativeLayout)findViewById(R.id.team_layout);
		team_name_et = (TextView)findViewById(R.id.team_name_et);
		task_person_layout = (RelativeLayout)findViewById(R.id.task_person_layout);
		task_person_et = (TextView)findViewById(R.id.task_person_et);
		complate_time_layout = (RelativeLayout)findViewById(R.id.complate_time_layout);
		complate_etime_et = (TextView)findViewById(R.id.complate_etime_et);
		import_layout  = (RelativeLayout)findViewById(R.id.import_layout);
		import_et = (TextView)findViewById(R.id.import_et);
		instance_layout = (RelativeLayout)findViewById(R.id.instance_layout);
		instance_et = (TextView)findViewById(R.id.instance_et);
		remark_et = (EditText)findViewById(R.id.remark_et);
		take_photo_layout = (LinearLayout)findViewById(R.id.take_photo_layout);
		take_photo_layout.setOnClickListener(this);
		imageLayout_ = (LinearLayout)findViewById(R.id.image_layout);
		gridView_ = (GridView)findViewById(R.id.gridview);
		imageAdapter_ = new ImageAdapter(this, imageList_);
		gridView_.setAdapter(imageAdapter_);
		// Clicks on a photo thumbnail do nothing.
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				
			}
			
		});
		select_btn = (Button)findViewById(R.id.select_btn);
		zeren_select_btn = (Button)findViewById(R.id.zeren_select_btn);
		etime_select_btn = (Button)findViewById(R.id.etime_select_btn);
		task1_select_btn = (Button)findViewById(R.id.task1_select_btn);
		task2_select_btn = (Button)findViewById(R.id.task2_select_btn);
		attachment_layout = (LinearLayout)findViewById(R.id.attachment_layout);
		attachment_count = (TextView)findViewById(R.id.attachment_count);
		attachListView = (ListView)findViewById(R.id.attachListView);
		// Only create and edit modes attach the picker listeners, so in view mode the rows and
		// select buttons do not respond.
		if(from_ == 0 || from_ == 1){
			if(from_ != 0){
				take_photo_btn.setVisibility(View.GONE);
			}
			team_layout.setOnClickListener(this);
			task_person_layout.setOnClickListener(this);
			complate_time_layout.setOnClickListener(this);
			import_layout.setOnClickListener(this);
			instance_layout.setOnClickListener(this);
			select_btn.setOnClickListener(this);
			zeren_select_btn.setOnClickListener(this);
			etime_select_btn.setOnClickListener(this);
			task1_select_btn.setOnClickListener(this);
			task2_select_btn.setOnClickListener(this);
		}
		if(from_ == 1 || from_ == 2){
			if(curWorkTeamTaskBean_ != null){
				task_name_et.setText(curWorkTeamTaskBean_.getName());
				team_name_et.setText(curWorkTeamTaskBean_.getTeam_name());
				task_person_et.setText(curWorkTeamTaskBean_.getTasker_name());
				complate_etime_et.setText(curWorkTeamTaskBean_.getEtime());
				import_et.setText(curWorkTeamTaskBean_.getTask_level_importance());
				instance_et.setText(curWorkTeamTaskBean_.getTask_level_instancy());
				remark_et.setText(curWorkTeamTaskBean_.getRemark());
				if(from_ == 2){
					// View mode also makes every field non-focusable, so the prefilled text cannot
					// be edited.
					task_name_et.setFocusable(false);
					team_name_et.setFocusable(false);
					task_person_et.setFocusable(false);
					complate_etime_et.setFocusable(false);
					import_et.setFocusable(false);
					instance_et.setFocusable(false);
					remark_et.setFocusable(false);
				}
				
				// File attachments and the task image both go into this one list, and the count
				// shown below includes both.
				attachmentList_.clear();
				if(!TextUtils.isEmpty(curWorkTeamTaskBean_.getAttach())){
					getAttachData(curWorkTeamTaskBean_.getAttach());
				}
				if(!TextUtils.isEmpty(curWorkTeamTaskBean_.getImg())){
					getPicAttach(curWorkTeamTaskBean_.getImg());
				}
				if(attachmentList_.size() > 0){
					attachAdapter_ = new AttachmentAdapter(handler, this, attachmentList_);
					setListViewHeightBasedOnChildren(attachAdapter_, attachListView);
					attachListView.setAdapter(attachAdapter_);
					attachListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							NoticeAttach bean = (NoticeAttach)attachAdapter_.getItem(arg2);
							// A file already saved under ROOT_PATH opens at once; otherwise it is
							// downloaded first.
							if(FileUtils.isSDCardExist()){
								File f = new File(EsurfingApplication.ROOT_PATH,bean.getName_());
								if(f.exists()){
									openAttachFile(bean.getName_());
								}else{
									String url = bean.getUrl_();
									// The first showDialog(9003) runs onCreateDialog synchronously
									// and creates pBar, so it exists before it is passed to the
									// download task; when the download finishes, message 8005
									// opens the file.
									showDialog(9003);
									fileAsync = new DownLoadFileAsyncTask(handler, pBar,bean.getName_());
									fileAsync.execute(url);
								}
							}else{
								showToastMsg(getString(R.string.sdcard_not_exist));
							}
						}
						
					});
					attachment_count.setText("附件：共"+attachmentList_.size()+"个");
					attachment_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Splits on a literal '|' (escaped because split takes a regex) and skips empty pieces. Each
	 * name is the text after the last '/': "a/b/x.doc|c/y.pdf" gives x.doc and y.pdf, and a piece
	 * with no '/' keeps its whole text.
	 */
	private void getAttachData(String str){
		String[] ss = str.split("\\|");
		if(ss.length > 0){
			for(String s : ss){
				if(!s.equals("")){
					NoticeAttach bean  = new NoticeAttach();
					bean.setUrl_(s);
					bean.setName_(s.substring(s.lastIndexOf("/") + 1, s.length()));
					attachmentList_.add(bean);
				}
			}
		}
	}
	
	/**
	 * Adds the task image as one extra attachment, named the same way as in getAttachData.
	 */
	private void getPicAttach(String str){
		if(!str.equals("")){
			NoticeAttach bean  = new NoticeAttach();
			bean.setUrl_(str);
			bean.setName_(str.substring(str.lastIndexOf("/") + 1, str.length()));
			attachmentList_.add(bean);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_btn:
			// If a photo is waiting, the upload goes first and its success message 1234869 submits
			// the task; otherwise the task is submitted directly.
			if(dataIsValid()){
				if(picPaths.size() > 0 && !picUploaded_){
					sendFile();
				}else{
					createWorkTask(1);
				}
			}
			break;
		case R.id.take_photo_btn:
			if(FileUtils.isSDCardExist()){
				openCamera();
			}else{
				showToastMsg(R.string.sdcard_not_exist);
			}
			break;
		case R.id.team_layout:
		case R.id.select_btn:
			// teamItems stays null until the team list reply has been handled, and it also stays
			// null when the list comes back empty.
			if(teamItems != null && teamItems.length > 0){
				showTeamSelectDialog();
			}else{
				showToastMsg("暂无可选团队");
			}
			break;
		case R.id.info_btn:
			if(from_ == 1 || from_ == 2){
				if(curWorkTeamTaskBean_ != null){
					Bundle bundle  = new Bundle();
					bundle.putSerializable("bean", curWorkTeamTaskBean_);
					jumpToPage(WorkTeamTaskInfoActivity.class,bundle , false);
				}
			}
			break;
		case R.id.person_report_btn:
			if(curWorkTeamTaskBean_ != null){
				Bundle bundle  = new Bundle();
				bundle.putSerializable("bean", curWorkTeamTaskBean_);
				jumpToPage(WorkTeamTaskReportActivity.class, bundle, false);
			}
			break;
		case R.id.task_person_layout:
		case R.id.zeren_select_btn:
			// Members belong to a team, so a team has to be chosen before a person can be picked.
			if(TextUtils.isEmpty(team_name_et.getText().toString())){
				showToastMsg("请先选择执行团队");
				break;
			}
			// In edit mode the team name came from the bean, so the team object is looked up by
			// the bean's team_id. If nothing matches, getPersonItems leaves personItems null and
			// the toast is shown.
			if(from_ == 1 && curWorkTeamInfo_ == null){
				for(int i = 0; i<workTeamList.size();i++){
					if(curWorkTeamTaskBean_.getTeam_id().equals(workTeamList.get(i).getId())){
						curWorkTeamInfo_ = workTeamList.get(i);
						break;
					}
				}
				getPersonItems();
			}
			if(personItems != null && personItems.length > 0){
				showPersonSelectDialog();
			}else{
				showToastMsg("暂无可选成员");
			}
			break;
		case R.id.complate_time_layout:
		case R.id.etime_select_btn:
			showYearMonthDayDailog();
			break;
		case R.id.instance_layout:
		case R.id.task2_select_btn:
			showTypeDialog(1);
			break;
		case R.id.import_layout:
		case R.id.task1_select_btn:
			showTypeDialog(0);
			break;
		case R.id.left_btn:
			// Clears the cache before closing so the next create screen starts empty.
			clearData();
			finish();
			break;
		case R.id.rigth_btn:
			showOptDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives each image its own column at 150 px with 5 px spacing: one photo gives a width of 150,
	 * three give 150*3 + 2*5 = 460, always at a height of 170.
	 */
	private void initGridView(){
		int size = imageList_.size();
		gridView_.setNumColumns(size);
		gridView_.setHorizontalSpacing(5);
		int w = 150;
		int width = w*size + (size-1)*5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,170);
		gridView_.setLayoutParams(params);
	}
	
	/**
	 * Fields are checked in form order and only the first empty one is reported; the remark is
	 * optional.
	 */
	private boolean dataIsValid(){
		boolean flag = false;
		if(TextUtils.isEmpty(task_name_et.getText().toString())){
			showToastMsg("请输入任务名称");
		}else if(TextUtils.isEmpty(team_name_et.getText().toString())){
			showToastMsg("请选择执行团队");
		}else if(TextUtils.isEmpty(task_person_et.getText().toString())){
			showToastMsg("请指派负责人");
		}else if(TextUtils.isEmpty(complate_etime_et.getText().toString())){
			showToastMsg("请选择完成时间");
		}else if(TextUtils.isEmpty(import_et.getText().toString())){
			showToastMsg("请选择任务重要程度");
		}else if(TextUtils.isEmpty(instance_et.getText().toString())){
			showToastMsg("请选择任务紧急程度");
		}else{
			flag = true;
		}
		return flag;
	}
	
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only the request code is checked. Whether a photo was taken depends on
		// BitmapUtil.getBitmap returning a bitmap; when it returns null, the photo state is left
		// unchanged.
		if (arg0 == 111) {
			Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri, EsurfingApplication.ROOT_PATH+PHONTO_NAME, userInfo_.getPhotoResolution());
			if(bmp != null){
				// Only the newest photo is kept, and picUploaded_ is reset so the next submit
				// uploads it.
				picPaths.clear();
				picPaths.add(EsurfingApplication.ROOT_PATH+PHONTO_NAME);
				picUploaded_ = false;
				handler.sendEmptyMessage(6012);
			}
		}
	}
	
	private void openCamera(){
		// Records the mode and saves the form before the camera opens, so onResume can refill the
		// fields later; it refills them only in create mode.
		WORK_TASK_CREATE_FROM = from_;
		saveCacheData();
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		mImageFile = new File(EsurfingApplication.ROOT_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 111);
	}
	
	/**
	 * sendMessage only queues 7013, and uploadPicture builds the dialog views synchronously right
	 * after, so title_tview_ and progressBar_ exist by the time the handler runs 7013.
	 */
	private void sendFile(){
		message = handler.obtainMessage(7013);
		message.arg1 = currentImgNum_ + 1;
		handler.sendMessage(message);
		LogUtil.showPrint(picPaths.get(currentImgNum_));
		uploadPicture(picPaths.get(currentImgNum_));
	}
	
	@SuppressWarnings("unchecked")
	public void uploadPicture(String fileName) {
		customProgressDialog();
		task = new UploadTask(){
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if(result.error == null && !TextUtils.isEmpty(result.response)){
					LogUtil.showPrint("upload 图片名: "+result.response);
					// getReportData sends picPaths.get(0) as "img", so this swap makes the request
					// carry the server's returned name rather than the local file path.
					picPaths.set(currentImgNum_, result.response);
					picUploaded_ = true;
					handler.sendEmptyMessage(1234869);
				}else{
					// picUploaded_ stays false here, so the next tap on submit tries the upload
					// again.
					showToastMsg(result.error);
					if(cProgress_ != null && cProgress_.isShowing()){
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
		LogUtil.showPrint("图片名称:"+fileName);
		task.path_file = fileName;
		// Cancelling the dialog with back marks the task as not uploading and cancels it, so
		// onPostExecute does not run and no submit follows.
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
		task.execute();
		LogUtil.showPrint("路径:"+task.path_file);
	}
	
	private AlertDialog cProgress_;
	private ProgressBar progressBar_;
	private LinearLayout imageLayout_;
	private TextView title_tview_, progress_tview_;
	/**
	 * Built only once and reused for later uploads; it can be closed with back but not by touching
	 * outside it.
	 */
	private void customProgressDialog() {
		if (cProgress_ != null) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		if (cProgress_ == null) {
			cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout).create();
			cProgress_.setCanceledOnTouchOutside(false);
			cProgress_.setCancelable(true);
		}
	}
	
	/**
	 * One handler for every event on this screen; msg.what selects the kind of event and, for
	 * 7000, arg1 selects how msg.obj is read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				int index = msg.arg1;
				// The choice is matched by item text rather than by index, so reordering optItems_
				// keeps each action tied to its label.
				if(optItems_[index].equals("取消")){
					if(curWorkTeamTaskBean_ != null){
						cancelWorkTask(0, curWorkTeamTaskBean_.getId());
					}
				}else if(optItems_[index].equals("删除")){
					if(curWorkTeamTaskBean_ != null){
						cancelWorkTask(1, curWorkTeamTaskBean_.getId());
					}
				}else if(optItems_[index].equals("修改")){
					// Opens this screen again in edit mode with flag set, so the new copy shows no
					// options button.
					Bundle bundle  = new Bundle();
					bundle.putInt("from", 1);
					bundle.putBoolean("flag", true);
					bundle.putSerializable("bean", curWorkTeamTaskBean_);
					jumpToPage(WorkTeamTaskCreateTaskActivity.class, bundle, true);
				}
				break;
			case 6012:
				// Rebuilds the thumbnails from picPaths; after a new photo this gives exactly one
				// entry.
				imageList_.clear();
				for(String path : picPaths){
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
			case 7000:
				dismissProgressDialog();
				// arg1 0 reads a team list, 1 the create or edit result, and 2 the cancel or
				// delete result. For each of them Ret_ 0 means success and 2 shows the
				// login-timeout dialog; any other value shows the server message.
				if(msg.arg1 == 0){
					WorkTeamResp resp = (WorkTeamResp)msg.obj;
					if(resp.getResultBean().getRet_() == 0){
						workTeamList = resp.getList();
						getTeamItems();
					}else{
						if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}
				}else if(msg.arg1 == 1){
					ResultBean resp = (ResultBean)msg.obj;
					if(resp.getRet_() == 0){
						// On success the cache is cleared, the undo-task list is brought to the
						// front with CLEAR_TOP, and this screen closes.
						clearData();
						showToastMsg("发布成功");
						Intent intent = new Intent();
						intent.setClass(WorkTeamTaskCreateTaskActivity.this,WorkTeamUndoTaskListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getRegMag_());
						}
					}
				}else if(msg.arg1 == 2){
					ResultBean resp = (ResultBean)msg.obj;
					if(resp.getRet_() == 0){
						clearData();
						showToastMsg(resp.getRegMag_());
						Intent intent = new Intent();
						intent.setClass(WorkTeamTaskCreateTaskActivity.this,WorkTeamUndoTaskListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getRegMag_());
						}
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				if(msg.obj != null){
					showToastMsg(msg.obj.toString());
				}
				break;
			case 7013:
				// For example, arg1 1 with one path gives "上传第1张照片(共1张)...", and the bar restarts
				// at 0%.
				title_tview_.setText("上传第" + msg.arg1 + "张照片" + "(共" + picPaths.size() + "张)...");
				progressBar_.setProgress(0);
				progress_tview_.setText("当前上传进度：" + 0 + "%");
				break;
			case 8005:
				// Resets the download bar and opens the file named in msg.obj once the download
				// has finished.
				pBar.setProgress(0);
				String fileName = (String)msg.obj;
				openFile(fileName);
				break;
			case 8011:
				showToastMsg(getString(R.string.sdcard_not_exist));
				break;
			case 8012:
				showToastMsg(msg.obj.toString());
				break;
			case 9002:
				showToastMsg(msg.obj.toString());
				break;
			case 9016:
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
				LogUtil.showPrint(progressBar_.getProgress()+"");
				break;
			case 1234869:
				// The task is submitted only while the upload dialog is still showing, so a dialog
				// that has already been dismissed does not send the request.
				if (progressBar_ != null && cProgress_ != null && cProgress_.isShowing()) {
					cProgress_.dismiss();
					createWorkTask(0);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * An empty list leaves teamItems as it was, which at start-up is null.
	 */
	private void getTeamItems(){
		if(workTeamList.size() > 0){
			teamItems = new String[workTeamList.size()];
			for(int i = 0; i<workTeamList.size();i++){
				teamItems[i] = workTeamList.get(i).getTeam_name();
			}
		}
	}
	
	private void showTeamSelectDialog(){
		new AlertDialog.Builder(this)  
        .setTitle("请选择执行团队")  
        .setItems(teamItems, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog,int which) {  
            	// The chosen person belongs to the old team's list, so it is cleared whenever the
            	// team changes.
            	task_person_et.setText("");
            	curPerson_ = null;
            	team_name_et.setText(teamItems[which]);
            	curWorkTeamInfo_ = workTeamList.get(which);
            	getPersonItems();
            }  
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	dialog.dismiss();     
            }  
        })
        .show();  
	}
	
	private void getPersonItems(){
		// Reset to null first, so a team without members or no team at all leads to the "no
		// member" toast.
		personItems = null;
		if(curWorkTeamInfo_ != null && curWorkTeamInfo_.getList().size() > 0){
			personItems = new String[curWorkTeamInfo_.getList().size()];
			for(int i = 0; i<curWorkTeamInfo_.getList().size();i++){
				personItems[i] = curWorkTeamInfo_.getList().get(i).getName();
			}
		}
	}
	
	private void showPersonSelectDialog(){
		new AlertDialog.Builder(this)  
        .setTitle("请选择责任人")  
        .setItems(personItems, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog,int which) {  
            	task_person_et.setText(personItems[which]);
            	curPerson_ = curWorkTeamInfo_.getList().get(which);
            }  
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	dialog.dismiss();     
            }  
        })
        .show();  
	}
	
	/**
	 * type 0 picks importance and fills import_et; any other value picks urgency and fills
	 * instance_et.
	 */
	private void showTypeDialog(final int type){
		String title = "";
		String[] items;
		if(type == 0){
			title = "请选择任务的重要程度";
			items = importanceItems;
		}else{
			title = "请选择任务的紧急程度";
			items = instanceItems;
		}
		final String[] ss = items;
		new AlertDialog.Builder(this)  
        .setTitle(title)  
        .setItems(ss, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog,int which) {  
            	if(type == 0){
            		import_et.setText(ss[which]);
            	}else{
            		instance_et.setText(ss[which]);
            	}
            }  
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	dialog.dismiss();     
            }  
        })
        .show();  
	}
	
	/**
	 * The date picker starts on the day after calDate_. Picking a date stores it in
	 * year_month_day_ and then opens the time picker.
	 */
	private void showYearMonthDayDailog() {
        int _year = calDate_.get(Calendar.YEAR);
        int _month = calDate_.get(Calendar.MONTH);
        int _day = calDate_.get(Calendar.DAY_OF_MONTH);  
        int[] ss= getYearMonthDayAfterOneDay(_year, _month, _day);
        CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker arg0, int arg1, int arg2,
                        int arg3) { 
                    	String _m;
                    	// The month arrives zero-based, so index 8 and day 5 become "-09-05".
                    	if(arg2+1< 10){
                    		_m = "0"+(arg2+1);
                    	}else{
                    		_m = ""+(arg2+1);
                    	}
                    	String s;
                    	if(arg3 < 10){
                    		s = "0"+arg3;
                    	}else{
                    		s = ""+arg3;
                    	}
                    	year_month_day_ = arg1 +"-"+_m+"-"+s;
                    	showTimeDialog();
                    }
                }, 
                ss[0], ss[1], ss[2],"yyyymmdd");
        dialog.show();
    }
	
	// month is zero-based; returns {year, month, day} of the following day
	private int[] getYearMonthDayAfterOneDay(int year, int month, int day){
		int[] selectDay = new int[3];
		// Switches on the 1-based month. For example, January 31 gives {year, 1, 1} (February 1),
		// February 28 gives {year, 2, 1}, and December 31 rolls over to {year+1, 0, 1}.
		switch(month + 1){
			case 1 :
				case 3 : case 5: case 7 : case 8: case 10 :
					if(day + 1 > 31){
						selectDay[0] = year ;
						selectDay[1] = month+1 ;
						selectDay[2] = 1;
					}else{
						selectDay[0] = year ;
						selectDay[1] = month ;
						selectDay[2] = day + 1;
					}
				break;
			case 2 : 
				if(day + 1 > 28){
					selectDay[0] = year ;
					selectDay[1] = 2;
					selectDay[2] = 1;
				}else{
					selectDay[0] = year ;
					selectDay[1] = month ;
					selectDay[2] = day + 1;
				}
				break;
				case 4 : case 6: case 9 : case 11:
					if(day + 1 > 30){
						selectDay[0] = year ;
						selectDay[1] = month+1 ;
						selectDay[2] = 1;
					}else{
						selectDay[0] = year ;
						selectDay[1] = month ;
						selectDay[2] = day + 1;
					}
					break;
			case 12 : 
				if(day + 1 > 31){
					selectDay[0] = year+1 ;
					selectDay[1] = 0 ;
					selectDay[2] = 1;
				}else{
					selectDay[0] = year ;
					selectDay[1] = month ;
					selectDay[2] = day + 1;
				}
				break;
			default:
				selectDay[0] = year ;
				selectDay[1] = month ;
				selectDay[2] = day ;
		}
		return selectDay;
	}
	
	/**
	 * Built once; later calls reopen the same dialog, which keeps the last chosen time. The first
	 * default is calDate_'s hour with the minute plus 5, wrapped without changing the hour: minute
	 * 57 gives 2.
	 */
	private void showTimeDialog(){
		if(timePickerDialog == null){
			int i;
			if(calDate_.get(Calendar.MINUTE)+5 > 59){
				i = calDate_.get(Calendar.MINUTE)+5 - 60;
			}else{
				i = calDate_.get(Calendar.MINUTE)+5;
			}
			timePickerDialog = new TimePickerDialog(this,timeListener,calDate_.get(Calendar.HOUR_OF_DAY),i,true);
			timePickerDialog.show();
		}else{
			timePickerDialog.show();
		}
	}
	
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String _h;
			String _m;
			if(hourOfDay < 10){
				_h = "0"+hourOfDay;
			}else{
				_h = ""+hourOfDay;
			}
			if(minute < 10){
				_m = "0"+minute;
			}else{
				_m = ""+minute;
			}
			// Seconds are fixed at 59 for the check, so the current minute still counts as future:
			// at 14:30:20, picking 14:30 tests 14:30:59 and passes, while the field shows only
			// "14:30".
			String _str = year_month_day_+" "+_h + ":"+_m+":"+59;
			if(!isVaildData(_str)){
				showToastMsg("完成时间不能小于当前时间");
			}else{
				complate_etime_et.setText(year_month_day_+" "+_h + ":"+_m);
			}
		}
		
	};
	
	/**
	 * Valid only when the parsed time is strictly later than the clock at the moment of checking.
	 */
	private boolean isVaildData(String str){
		long now_time = System.currentTimeMillis();
		long sel_time = DateUtil.stringToDate(str);
		return now_time < sel_time ? true : false;
	}

	private void createWorkTask(int type){
		showProgressDialog("正在提交数据，请稍候");
		// The request carries from_, so the same call creates or edits; the reply comes back as
		// message 7000.
		ServiceRequest.createWorkTask(handler, getReportData(),from_);
	}
	
	/**
	 * Team and person prefer the values picked on this screen, then fall back to the bean, then to
	 * empty strings. State and attachments always come from the bean when there is one.
	 */
	private String getReportData(){
		JSONObject obj = new JSONObject();
		String _image = "";
		if(picPaths.size() > 0){
			_image = picPaths.get(0);
		}
		try {
			obj.put("zongji", userInfo_.getZongji());
			if(curWorkTeamInfo_ != null){
				obj.put("team_id", curWorkTeamInfo_.getId());
			}else if (curWorkTeamTaskBean_ != null){
				obj.put("team_id", curWorkTeamTaskBean_.getTeam_id());
			}else{
				obj.put("team_id", "");
			}
			if(curPerson_ != null){
				obj.put("tasker", curPerson_.getPhone());
				obj.put("tasker_name", curPerson_.getName());
			}else if(curWorkTeamTaskBean_ != null){
				obj.put("tasker", curWorkTeamTaskBean_.getTasker());
				obj.put("tasker_name", curWorkTeamTaskBean_.getTasker_name());
			}else{
				obj.put("tasker", "");
				obj.put("tasker_name", "");
			}
			if(from_ == 1){
				// Edit mode sends an empty image and the id of the task being replaced.
				obj.put("img", "");
				obj.put("old_task_id", curWorkTeamTaskBean_.getId());
			}else{
				obj.put("img", _image);
			}
			if(curWorkTeamTaskBean_ != null){
				obj.put("state", curWorkTeamTaskBean_.getState());
				obj.put("attachment", curWorkTeamTaskBean_.getAttach());
			}else{
				obj.put("state", "");
				obj.put("attachment", "");
			}
			obj.put("team_name", team_name_et.getText().toString());
			obj.put("name", task_name_et.getText().toString());
			obj.put("remark", remark_et.getText().toString());
			obj.put("founder", userInfo_.getUser_name());
			obj.put("founder_phone", userInfo_.getUser_phone());
			obj.put("task_level", getTaskLevel());
			obj.put("etime", complate_etime_et.getText().toString());
		} catch (JSONException e) {
			// A JSONException is only printed, and whatever was put before it is still returned.
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	// two digits: urgency level then importance level, each 1-3
	private String getTaskLevel(){
		String imp = import_et.getText().toString();
		String ins = instance_et.getText().toString();
		String str = "";
		if(ins.equals("非常紧急")){
			str = "3";
		}else if(ins.equals("紧急")){
			str = "2";
		}else{
			str = "1";
		}
		
		if(imp.equals("非常重要")){
			str += "3";
		}else if(imp.equals("重要")){
			str += "2";
		}else{
			str += "1";
		}
		return str;
	}
	
	/**
	 * Hands the file to any app that can view its MIME type and shows a toast when none is
	 * installed.
	 */
	public void openAttachFile(String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File f = new File(EsurfingApplication.ROOT_PATH + fileName);
		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}

	private ProgressDialog pBar;
	/**
	 * Only id 9003 is built here; it is the download progress dialog, and cancelling it stops
	 * fileAsync.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case 9003:
				pBar = new ProgressDialog(this);
				pBar.setMessage("正在下载附件...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCanceledOnTouchOutside(false);
				pBar.setCancelable(true);
				pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						fileAsync.setStop_(true);
					}
				});
				dialog = pBar;
				break;
			default:
				break;
		}
		return dialog;
	}
	
	/**
	 * The choice is posted to the handler as message 100 with the item index in arg1.
	 */
	private void showOptDialog(){
		new AlertDialog.Builder(this)  
        .setTitle("提示")  
        .setItems(optItems_, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog,int which) {  
            	Message msg = handler.obtainMessage(100,which, 0);
				handler.sendMessage(msg);
            }  
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	dialog.dismiss();     
            }  
        })
        .show();  
	}
	
	/**
	 * type 0 cancels and 1 deletes; the same value is passed to the request, and the reply arrives
	 * as message 7000.
	 */
	private void cancelWorkTask(int type, String task_id){
		String str = "";
		if(type == 0){
			str = "正在取消任务，请稍候";
		}else{
			str = "正在删除任务，请稍候";
		}
		showProgressDialog(str);
		ServiceRequest.cancelWorkTask(handler, task_id, type);
	}
	
}
