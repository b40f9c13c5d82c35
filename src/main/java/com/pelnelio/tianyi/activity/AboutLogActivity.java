/*
 * Lists up to three local log files (location, short-number and push) under
 * EsurfingApplication.ROOT_PATH, each with view, upload and delete buttons. onCreate runs
 * initLogFile, then initUi, then updateUi: initLogFile sets the three existence flags and deletes
 * files whose stored timestamp fails DateUtil.IsValid, initUi binds the views, and updateUi shows
 * or hides each row from the flags. Uploads run on a worker thread through
 * ReportUserLog.uploadFile, which receives this activity's handler, whose 7000 and 7001 cases
 * close the progress dialog. Deletes pass through a confirm dialog, then remove the file, reset
 * its timestamp preference to 0, clear its flag and rerun updateUi. Type codes 0, 1 and 2 select
 * the location, short-number and push files.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.exception.ReportUserLog;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

/**
 *@Description 
 *备注:日志查看界面，可查看、上传、删除本地日志文件
 */
public class AboutLogActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv = null;// 标题
	private Button back_btn = null;// 返回按钮
	//定时定位日志文件
	private LinearLayout content_layout = null;
	private RelativeLayout location_layout = null;
	private TextView location_tv = null;
	private Button location_look_btn = null;
	private Button location_report_btn = null;
	private TextView split_tv = null;
	//短号日志文件
	private RelativeLayout short_num_layout = null;
	private TextView short_num_tv = null;
	private Button short_num_look_btn = null;
	private Button short_num_report_btn = null;
	private Button location_delete_btn = null;
	private Button short_num_delete_btn = null;

	private LinearLayout push_log_layout = null;
	private TextView push_tv = null;
	private Button push_look_btn = null;
	private Button push_report_btn = null;
	private Button push_delete_btn = null;
	
	/**
	 * Set by initLogFile and cleared by deleteLocationLog; updateUi reads it to decide whether the
	 * location row is shown.
	 */
	private boolean location_flag_ = false;//定时定位日志文件是否存在
	/**
	 * Set by initLogFile and cleared by deleteShortNumLog; it drives the short-number row in
	 * updateUi.
	 */
	private boolean short_num_flag_ = false;//短号日志文件是否存在

	/**
	 * Existence flag for the push log file, set by initLogFile and cleared by deletePushLog.
	 */
	private boolean push_flag_ = false;

	public static boolean upload_flag_ = false;//当前是否上传
	//上传日志成功或失败提示
	 private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				showToastMsg("上传成功");
				break;
			case 7001:
				dismissProgressDialog();
                // A 7001 message without obj only dismisses the progress dialog, with no toast.
                if(msg.obj != null) {
                    showToastMsg(msg.obj.toString());
                }
				break;
			}
		}
	 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLogFile touches only files and preferences, so it can run before setContentView, and
        // updateUi depends on the flags it sets.
        initLogFile();
        initUi();
        updateUi();
    }

    /**
     *@return  void
     *@Description
     * 初始化界面控件
     */
    private void initUi(){
        setContentView(R.layout.activity_about_log);
        title_tv = (TextView) findViewById(R.id.title_tview);
        title_tv.setText("日志查看");
        back_btn = (Button) findViewById(R.id.left_btn);
        back_btn.setOnClickListener(this);

        back_btn.setVisibility(View.VISIBLE);

        content_layout = (LinearLayout)findViewById(R.id.content_layout);

        //定时定位日志信息
        location_layout = (RelativeLayout)findViewById(R.id.location_layout);
        location_tv = (TextView)findViewById(R.id.location_tv);
        location_tv.setText("定位日志.txt");
        location_look_btn = (Button)findViewById(R.id.location_look_btn);
        location_look_btn.setOnClickListener(this);
        location_report_btn = (Button)findViewById(R.id.location_report_btn);
        location_report_btn.setOnClickListener(this);
        location_delete_btn = (Button)findViewById(R.id.location_delete_btn);
        location_delete_btn.setOnClickListener(this);
        split_tv = (TextView)findViewById(R.id.split_tv);

        //短号日志信息
        short_num_layout = (RelativeLayout)findViewById(R.id.short_num_layout);
        short_num_tv = (TextView)findViewById(R.id.short_num_tv);
        short_num_tv.setText("短号日志.txt");
        short_num_look_btn = (Button)findViewById(R.id.short_num_look_btn);
        short_num_look_btn.setOnClickListener(this);
        short_num_report_btn = (Button)findViewById(R.id.short_num_report_btn);
        short_num_report_btn.setOnClickListener(this);
        short_num_delete_btn = (Button)findViewById(R.id.short_num_delete_btn);
        short_num_delete_btn.setOnClickListener(this);

        //推送相关log
        push_log_layout = (LinearLayout)findViewById(R.id.push_log_layout);
        push_tv = (TextView)findViewById(R.id.push_tv);
        push_tv.setText("推送日志.txt");
        push_look_btn = (Button)findViewById(R.id.push_look_btn);
        push_look_btn.setOnClickListener(this);
        push_report_btn = (Button)findViewById(R.id.push_report_btn);
        push_report_btn.setOnClickListener(this);
        push_delete_btn = (Button)findViewById(R.id.push_delete_btn);
        push_delete_btn.setOnClickListener(this);
    }

    private void updateUi(){
        //进行界面是否显示判断
        if(location_flag_){
            location_layout.setVisibility(View.VISIBLE);
        }else{
            location_layout.setVisibility(View.GONE);
        }
        if(short_num_flag_){
            short_num_layout.setVisibility(View.VISIBLE);
        }else{
            short_num_layout.setVisibility(View.GONE);
        }
        if(push_flag_){
            push_log_layout.setVisibility(View.VISIBLE);
        }else{
            push_log_layout.setVisibility(View.GONE);
        }
        // The divider is shown only when both the location and short-number rows are visible; the
        // push row does not affect it.
        if(location_flag_ && short_num_flag_){
            split_tv.setVisibility(View.VISIBLE);
        }else{
            split_tv.setVisibility(View.GONE);
        }
        // With no file left, for example after the last delete, the whole content block is hidden
        // and a toast is shown.
        if(!location_flag_ && !short_num_flag_ && !push_flag_){
            showToastMsg("暂无日志文件");
            content_layout.setVisibility(View.GONE);
        }else{
            content_layout.setVisibility(View.VISIBLE);
            content_layout.setBackgroundResource(R.drawable.bg_frame);
        }
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_look_btn:
			// Each row's buttons use the same file name that initLogFile checks under ROOT_PATH.
			openFile("logFile.txt");
			break;
		case R.id.location_report_btn:
			// The progress dialog is opened before the upload thread starts and is closed by
			// handler's 7000 or 7001 case.
			showProgressDialog("正在上传定时定位日志文件，请稍候");
			reportLog(0,"logFile.txt");
			break;
		case R.id.location_delete_btn:
			showDeleteDialog(0);
			break;
		case R.id.short_num_look_btn:
			openFile("logNumFile.txt");
			break;
		case R.id.short_num_report_btn:
			showProgressDialog("正在上传短号日志文件，请稍候");
            reportLog(1,"logNumFile.txt");
			break;
		case R.id.short_num_delete_btn:
			showDeleteDialog(1);
			break;
        case R.id.push_look_btn:
            openFile("logPushServiceFile.txt");
            break;
        case R.id.push_report_btn:
            showProgressDialog("正在上传推送日志文件，请稍候");
            reportLog(2,"logPushServiceFile.txt");
            break;
        case R.id.push_delete_btn:
            showDeleteDialog(2);
            break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the location and short-number flags are checked here, not push_flag_, and this runs
		// after onCreate's updateUi each time the screen resumes.
		if(!location_flag_ && !short_num_flag_){
			showToastMsg("暂无日志文件");
			content_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化文件
	 */
	private void initLogFile(){
		//定时定位日志避免暂存过久占空间，过期则删除
		location_flag_ = FileUtils.isExistFile(EsurfingApplication.ROOT_PATH + "logFile.txt");
		// A stored time of 0 means no timestamp was recorded, so the file is kept whatever its
		// age.
		if(location_flag_){
			// The timestamp is read through shareManager_ but reset through
			// PreferencesManager.getInstance(), so both must use the key "logFile_txt_time".
			long location_txt_time = shareManager_.getLong("logFile_txt_time", 0l);
			if(location_txt_time != 0){
				// When IsValid returns false for the stored time and 4320, the file is deleted,
				// the flag is cleared and the stored time is reset to 0.
				boolean location_valid = DateUtil.IsValid(location_txt_time, 4320);
				if(!location_valid){
					FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + "logFile.txt");
					location_flag_ = false;
					PreferencesManager.getInstance().putLong("logFile_txt_time", 0l);
				}
			}
		}
		
		//短号日志避免暂存过久占空间，过期则删除
		short_num_flag_ = FileUtils.isExistFile(EsurfingApplication.ROOT_PATH + "logNumFile.txt");
		if(short_num_flag_){
			long short_num_time = shareManager_.getLong("logNumFile_txt_time", 0l);
			if(short_num_time != 0){
				boolean short_num_valid = DateUtil.IsValid(short_num_time, 4320);
				if(!short_num_valid){
					FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + "logNumFile.txt");
					short_num_flag_ = false;
					PreferencesManager.getInstance().putLong("logNumFile_txt_time", 0l);
				}
			}
		}
		
		// This log line is written before the push check, so it reports only the location and
		// short-number flags.
		LogUtil.showLog(getClass(), "定时定位文件："+location_flag_+"\n短号文件："+short_num_flag_);
		//推送日志避免暂存过久占空间，过期则删除
		push_flag_ = FileUtils.isExistFile(EsurfingApplication.ROOT_PATH+"logPushServiceFile.txt");
		if(push_flag_){
			// The variables reuse the location names but hold the push file's time from the
			// "pushFile_txt_time" key.
			long location_txt_time = shareManager_.getLong("pushFile_txt_time", 0l);
			if(location_txt_time != 0){
                boolean location_valid = DateUtil.IsValid(location_txt_time, 4320);
                if(!location_valid){
                    FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + "logPushServiceFile.txt");
                    push_flag_ = false;
                    PreferencesManager.getInstance().putLong("pushFile_txt_time", 0l);
                }
            }
		}
	}
	
	/**
	 * 上传
	 */
	private void reportLog(final int type,final String file_name){
		new Thread(new Runnable() {
			@Override
			public void run() {
				//上传功能
				ReportUserLog.uploadFile(handler,type,userInfo_.getUser_phone(),file_name);
			}
		}).start();
	}
	
	/**
	 * 删除提示界面
	 */
	private void showDeleteDialog(final int type){
		// Any type other than 0 or 1 is treated as the push log.
		String name = "定时定位日志文件";
		if(type == 0){
			name = "定时定位日志文件";
		}else if(type == 1) {
			name = "短号日志文件";
		}else{
			name = "推送日志文件";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示").setMessage("您确定要删除"+name+"吗？")
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(type == 0){
					deleteLocationLog();
				}else if(type == 1) {
					deleteShortNumLog();
				}else{
					deletePushLog();
				}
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
	
	//删除定时定位日志文件
	private void deleteLocationLog(){
		// If the flag is already false, nothing is deleted and the UI is not refreshed.
		if(location_flag_){
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + "logFile.txt");
			PreferencesManager.getInstance().putLong("logFile_txt_time", 0l);
			location_flag_ = false;
			// Refreshing here hides the removed row and may hide the whole content block.
			updateUi();
		}
	}
	//删除短号日志文件
	private void deleteShortNumLog(){
		if(short_num_flag_){
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + "logNumFile.txt");
			PreferencesManager.getInstance().putLong("logNumFile_txt_time", 0l);
			short_num_flag_ = false;
			updateUi();
		}
	}
	/**
	 * Follows the same steps as the other deletes, for the push file and its "pushFile_txt_time"
	 * key.
	 */
	private void deletePushLog(){
        //推送
        if(push_flag_){
            FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + "logPushServiceFile.txt");
            PreferencesManager.getInstance().putLong("pushFile_txt_time", 0l);
            push_flag_ = false;
            updateUi();
        }
    }
}
