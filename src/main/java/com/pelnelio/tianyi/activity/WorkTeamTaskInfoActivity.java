/*
 * Shows the feedback entries of a single work-team task and opens or downloads their attachments.
 * The task bean comes from the intent extras, is passed to the adapter, and its id is used to
 * fetch the entries. The same handler takes both the server reply and messages about attachments.
 * An attachment already stored under the application root path is opened directly. Otherwise a
 * DownLoadFileAsyncTask fetches it while a horizontal progress dialog tracks it, and a finished
 * download is opened.
 */
package com.pelnelio.tianyi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkTeamTaskInfoAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskInfo;
import com.pelnelio.tianyi.bean.WorkTeamTaskResp;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyi.widgets.MyListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能模块《工作团队》
 * 
 * 页面：任务详情页面
 * 
 * 
 */

public class WorkTeamTaskInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv = null;
	private Button back_btn = null;
	private MyListView listview = null;
	private WorkTeamTaskInfoAdapter adapter = null;
	private ArrayList<WorkTeamTaskInfo> adapterData_ = new ArrayList<WorkTeamTaskInfo>();
	private WorkTeamTaskBean workTeamTaskBean_ = null;
	/**
	 * Taken from the last path segment of attachUrl_ and used as the local file name under the
	 * application root path.
	 */
	private String attachName_ = "";// 附件名称
	private String attachUrl_ = "";// 附件下载路径
	/****************** 下载相关参数 ****************/
	private ProgressDialog pBar;
	private DownLoadFileAsyncTask fileAsync = null;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before initUi because the adapter is built with workTeamTaskBean_. If there are
		// no extras, finish() is called but the views are still built, and loadDate then skips the
		// fetch because the bean stays null.
		receiveBundle();
		initUi();
		loadDate();
	}
	private void initUi(){
		setContentView(R.layout.activity_work_team_task_info);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("任务详情");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.listview);
		// The handler is given to the adapter, so messages sent from list rows are handled by the
		// handler below.
		adapter = new WorkTeamTaskInfoAdapter(this,adapterData_,workTeamTaskBean_,handler);
		listview.setAdapter(adapter);
	}
	
	//接收传过来的Bundle对象数据
	private void receiveBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			workTeamTaskBean_ = (WorkTeamTaskBean) bundle.getSerializable("bean");
		}else{
			finish();
		}
	}
	/** 加载数据 */
	private void loadDate(){
		if(workTeamTaskBean_!=null){
			title_tv.setText(workTeamTaskBean_.getName());
			getDataInfo();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if(msg.arg1==0){
					WorkTeamTaskResp resp = (WorkTeamTaskResp) msg.obj;
					if(resp.getResultBean().getRet_()==0){
						// Replaces the adapter's data only when the list is non-empty; an empty
						// reply leaves the old rows and shows a notice.
						adapterData_ = resp.getList();
						if(adapterData_.size()>0){
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
						}else{
							showToastMsg("暂无反馈信息");
						}
					}else if(resp.getResultBean().getRet_() == 2){
						showLoginTimeOutDialog();
					}else{
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				}
				break;
			case 7001://请求服务器失败
				dismissProgressDialog();
				if(msg.obj!=null){
					showToastMsg(msg.obj.toString());
				}
				break;
				
			// Carries an attachment address. For example, "files/2/report.pdf" yields the name
			// "report.pdf" from the text after the last '/', or the whole string if there is no
			// '/'.
			case 100:
				if(msg.obj!=null){
					attachUrl_ = msg.obj.toString();
					attachName_ = attachUrl_.substring(attachUrl_.lastIndexOf("/")+1,
							attachUrl_.length());
					// 判断是否本地是否存在该下载文件
					if (fileIsExists(attachName_)) {
						openAttachFile(attachName_);
					} else {
						// 判断是否有sdcard
						if (FileUtils.isSDCardExist()) {
							// 获取附件
							startDownload(attachName_, attachUrl_);
						} else {
							showToastMsg(getString(R.string.sdcard_not_exist));
						}
					}
				}
				break;
			
			case 9002://请求服务器失败，提示信息
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			
			case 8005:// 文件下载成功
				// Resets the shared progress dialog so the next download starts from zero.
				pBar.setProgress(0);
				String fileName = (String) msg.obj;
				openFile(fileName);
				break;
				
			case 8011:
				showToastMsg(getString(R.string.sdcard_not_exist));
				break;

			case 8012:// 文件下载失败
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		}	
	};
	
	/** 
	 * 获取任务详情
	 */
	private void getDataInfo(){
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getWorkTeamTaskInfo(handler,userInfo_.getZongji(),workTeamTaskBean_.getId());
	}
	
	/**
	 * 判断文件是否存在
	 * @param name 文件名称
	 * @return
	 */
	private boolean fileIsExists(String name) {
		String path = EsurfingApplication.ROOT_PATH + name;
		return FileUtils.isExistFile(path);
	}

	/**
	 * 打开已经下载的附件信息
	 * @param fileName 文件名
	 */
	public void openAttachFile(String fileName) {
		try {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK and a MIME type taken from the file name let the system
			// choose a viewer. Any exception, such as no app handling the type, is reported as a
			// toast.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			File file = new File(EsurfingApplication.ROOT_PATH + fileName);
			String type = Tools.getMIMEType(fileName);
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);
		} catch (Exception e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}
	/**
	 * 开启线程下载文件
	 * @param fileName 文件名
	 */
	public void startDownload(String fileName, String url) {
		// Showing dialog 9003 first runs onCreateDialog and assigns pBar, which must exist before
		// it is passed to the download task.
		showDialog(9003);
		fileAsync = new DownLoadFileAsyncTask(handler,pBar,fileName);
		fileAsync.execute(url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9003:
			pBar = new ProgressDialog(this);
			pBar.setMessage("正在下载附件...");
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setCanceledOnTouchOutside(false);
			pBar.setCancelable(true);
			pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog sets the stop flag on the running download task.
					fileAsync.setStop_(true);
				}
			});
			dialog = pBar;
			break;
		}
		return dialog;
	}
}
