/*
 * Shows one shared document (title, body, publisher, time) taken from the launching intent, with
 * its attachments listed below. Tapping an attachment checks whether the file already sits under
 * the application's root directory. If it does, the user can re-download, open or delete it; if
 * not, the user is offered a download. Downloads run in DownLoadFileAsyncTask, which reports
 * progress through the ProgressDialog built in onCreateDialog and reports results as messages on
 * the handler. attachPath gates every file operation on an attachment name.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.DataInfoAdapter;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.DataInfoBean;
import com.pelnelio.tianyi.bean.DownloadFile;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DataInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_tv = null;
	private Button back_btn = null;
	
	private ListView listview = null;
	private DataInfoAdapter adapter = null;
	/**
	 * Attachment list taken from the bean. It stays null when the intent carries no bean, and the
	 * adapter is then built with null.
	 */
	private ArrayList<DownloadFile> adapterData_ = null;
	
	private TextView content_tv = null;
	private TextView publisher_tv = null;
	private TextView time_tv = null;
	private DataInfoBean dataInfoBean_ = null;
	
	/**
	 * Task of the most recent download; the progress dialog's cancel listener stops this instance.
	 */
	private DownLoadFileAsyncTask fileAsync = null;
	
	// 下载进度条的对象
	 private ProgressDialog pBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is read before the UI is built, because initUi passes adapterData_ to the
		// adapter.
		receiveBundle();
		initUi();
		loadData();
	}
	
	private void initUi(){
		setContentView(R.layout.activity_data_info);
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("资料详情");
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		//实现列表的显示
		content_tv = (TextView)findViewById(R.id.content_tv);
		publisher_tv = (TextView)findViewById(R.id.publisher_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		listview = (ListView)findViewById(R.id.listview);
		adapter = new DataInfoAdapter(this, adapterData_);
		// Sizes the list from the adapter before it is attached, so the list can sit inside a
		// scrolling layout at its full height.
		setListViewHeightBasedOnChildren(adapter,listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DownloadFile bean = (DownloadFile)adapter.getItem(arg2);
				if (bean != null) {
					// Existence is checked on the name's path under the root directory, and it
					// decides which of the two dialogs opens.
					if(fileIsExists(bean.getFile_name())){
						reDownloadDialog(bean.getFile_name(),bean.getFile_url());
					}else {
						downloadDialog(bean.getFile_name(),bean.getFile_url());
					}
				}				
			}
		});
	}
	
	private void receiveBundle(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dataInfoBean_ = (DataInfoBean) bundle.getSerializable("bean");
			if(dataInfoBean_ != null)
			adapterData_ = dataInfoBean_.getAttachList();
		}
	}
	
	private  void loadData(){
		if(dataInfoBean_ != null){
			title_tv.setText(dataInfoBean_.getTitle());
			// An empty or null body shows a placeholder text instead.
			if(TextUtils.isEmpty(dataInfoBean_.getContent()))
				content_tv.setText("暂无内容");
			else
				content_tv.setText(dataInfoBean_.getContent());
			publisher_tv.setText("上传人："+dataInfoBean_.getPublisher());
			time_tv.setText(dataInfoBean_.getAddTime());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Download finished: the list is refreshed so the downloaded state can change, the bar
			// is reset for the next download, and the file named in the message is opened.
			case 8005:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// 清空进度条的进度
				pBar.setProgress(0);
				String fileName = (String) msg.obj;
				openFile(fileName);
				break;
				
			// These cases only show messages; 7001 also closes any general progress dialog.
			case 9002:
				if (msg.obj != null)
					showToastMsg(msg.obj.toString());
				break;
			
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null)
					showToastMsg(msg.obj.toString());
				break;
				
			case 8012:
				showToastMsg(msg.obj.toString());
				break;
				
			case 8011:
				showToastMsg(getString(R.string.sdcard_not_exist));
				break;
			}
		}
	};
	
	private boolean fileIsExists(String name) {
		String path = attachPath(name);
		// A name rejected by attachPath counts as not downloaded.
		return path != null && FileUtils.isExistFile(path);
	}
	
	/**
	 * Returns ROOT_PATH plus the name only when the canonical form of that path lies strictly
	 * inside the canonical root directory. For example, "a.pdf" passes, while "../x" or a name
	 * resolving to the root itself returns null. A null name or an IOException also gives null.
	 */
	private static String attachPath(String name) {
		if (name == null) {
			return null;
		}
		String path = EsurfingApplication.ROOT_PATH + name;
		try {
			String basePath = new File(EsurfingApplication.ROOT_PATH).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			// The separator is appended so that a sibling directory whose name merely starts with
			// the root's name does not match.
			if (filePath.startsWith(basePath + File.separator)) {
				return path;
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}
	
	public void startDownload(String name, String path) {
		if (attachPath(name) == null) {
			showToastMsg("附件名称无效");
			return;
		}
		// showDialog builds pBar through onCreateDialog the first time, so pBar is set before it
		// is handed to the task below.
		showDialog(9003);
		fileAsync = new DownLoadFileAsyncTask(handler, pBar, name);
		fileAsync.execute(path);
	}
	
	public void openAttachFile(String fileName){
		Intent intent = new Intent();
		// Opens the attachment as a file URI with the MIME type Tools derives from the name. If no
		// application handles that type, a toast is shown instead of a crash.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String attachPath = attachPath(fileName);
		if (attachPath == null) {
			showToastMsg("附件名称无效");
			return;
		}
 		File f = new File(attachPath);
 		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}
	
	private void downloadDialog(final String name, final String path) {

		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您是否要下载该附件？").setCancelable(true)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Download is refused when FileUtils reports no SD card.
						if (FileUtils.isSDCardExist()) {
							 startDownload(name, path);
						} else {
							showToastMsg(getString(R.string.sdcard_not_exist));
						}

					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
	}
	
	private void reDownloadDialog(final String name, final String path) {

		new AlertDialog.Builder(this).setTitle("提示").setMessage("该附件已下载")
				.setCancelable(true)
				.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Re-download deletes the existing file first, so the task writes a fresh
						// copy.
						String attachPath = attachPath(name);
						if (attachPath != null) {
							FileUtils.deleteToFile(attachPath);
						}
						if (FileUtils.isSDCardExist()) {
							 startDownload(name, path);
						} else {
							showToastMsg(getString(R.string.sdcard_not_exist));
						}
					}

				})
				.setNeutralButton("打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAttachFile(name);
					}

				})
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Delete removes the file only for a name that passes the path check, but
						// the success toast is shown in either case. The list is then refreshed.
						String attachPath = attachPath(name);
						if (attachPath != null) {
							FileUtils.deleteToFile(attachPath);
						}
						showToastMsg("删除成功");
						dialog.dismiss();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					}

					

				}).show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9003:
			// The progress bar is horizontal and can be dismissed only with the back key, not by
			// touching outside it.
			pBar = new ProgressDialog(this);
			pBar.setMessage("正在下载附件...");
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setCanceledOnTouchOutside(false);
			pBar.setCancelable(true);
			pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog asks the current task to stop through its stop flag;
					// the handler then receives no completion message from this code.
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
}
