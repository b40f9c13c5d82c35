/*
 * An Android screen that shows one existing work report passed in through the launching intent,
 * lets the user edit and resubmit its text, and lists its attachments so they can be viewed or
 * downloaded. onCreate works out the screen title, then reads the report, builds the views and
 * fills them, in that order, since loadData writes into views that initUi looks up. A single
 * Handler receives results from the modify request, the attachment adapter and the download task,
 * each by message code. Submitting successfully returns to WorkDailyCountActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachmentAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkDailyBean;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WorkDailyModifyActivity extends BaseActivity implements
		View.OnClickListener {

	private Button back_btn, modify_btn;
	private TextView title_tv, type_tv, time_tv, attachment_count, replyer_tv;
	private LinearLayout bottom_layout, attachment_layout,
			reply_content_layout;
	private EditText content_et, reply_content_et;
	private RelativeLayout replyer_layout;
	private FinalBitmap fb_;
	private ListView attachListView;
	private AttachmentAdapter attachAdapter_ = null;
	private ArrayList<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>();
	private ProgressDialog pBar;
	private WorkDailyBean workDailyBean_ = null;
	private DownLoadFileAsyncTask fileAsync = null;
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title comes from the user's custom module whose module name matches the work-report
		// label, using that module's custom name; the break keeps a match from being overwritten,
		// and every other path falls back to the default label.
		if (null != userInfo_) {
			customInfos = userInfo_.getCustomInfos_();
			if (null != customInfos && customInfos.size() > 0) {
				for (int i = 0; i < customInfos.size(); i++) {
					if ("工作上报".equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					}else{
						title_name = "工作上报";
					}
				}
			} else {
				title_name = "工作上报";
			}
		} else {
			title_name = "工作上报";
		}
		receiveBundle();
		initUi();
		loadData();
		// fb_ is created after loadData, but it is only used by showImgDialog, which runs from an
		// item click after onCreate has returned.
		fb_ = FinalBitmap.create(this);
	}

	private void receiveBundle() {
		// The report is read from the "bean" extra; without extras workDailyBean_ stays null and
		// loadData leaves every view unfilled.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			workDailyBean_ = (WorkDailyBean) bundle.getSerializable("bean");
		}
	}

	private void loadData() {
		if (null != workDailyBean_) {
			type_tv.setText(workDailyBean_.getReport_type());

			// Weekly reports show stime, "~", then etime from index 5 on, so a "YYYY-MM-DD" end
			// drops its year. Monthly reports keep the first 7 characters ("YYYY-MM"), and
			// quarterly reports use getJuduString. Any other type leaves time_tv empty.
			if (workDailyBean_.getReport_type().equals("日报")) {
				time_tv.setText(workDailyBean_.getStime());
			} else if (workDailyBean_.getReport_type().equals("周报")) {
				time_tv.setText(workDailyBean_.getStime() + "~"
						+ workDailyBean_.getEtime().substring(5,workDailyBean_.getEtime().length()));
			} else if (workDailyBean_.getReport_type().equals("月报")) {
				time_tv.setText(workDailyBean_.getStime().substring(0,7));
			}else if (workDailyBean_.getReport_type().equals("季报")) {
				time_tv.setText(getJuduString());
			}
			content_et.setText(workDailyBean_.getContent());

			// The list is cleared first so it holds only this report's files; the single pic entry
			// is appended after the split attachments.
			attachmentList_.clear();
			// 如果视图附件数据不为空则需要更新附件列表
			if (!TextUtils.isEmpty(workDailyBean_.getAttachment())) {
				getAttachData(workDailyBean_.getAttachment());
			}
			if (!TextUtils.isEmpty(workDailyBean_.getPic())) {
				getPicAttach(workDailyBean_.getPic());
			}

			if (attachmentList_.size() > 0) {
				attachAdapter_ = new AttachmentAdapter(handler,
						WorkDailyModifyActivity.this, attachmentList_);
				// The list view is sized from the adapter's rows before the adapter is attached.
				setListViewHeightBasedOnChildren(attachAdapter_, attachListView);
				attachListView.setAdapter(attachAdapter_);
				attachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						NoticeAttach bean = (NoticeAttach) attachAdapter_
								.getItem(arg2);

						// Names ending in .jpg or .jpeg open in the image dialog straight from
						// their URL. Other files open from ROOT_PATH if already saved there. If
						// not, they are downloaded. showDialog(9003) runs first so that
						// onCreateDialog has assigned pBar before the task receives it.
						if (null != bean
								&& (bean.getName_().endsWith(".jpg") || bean
										.getName_().endsWith(".jpeg"))) {
							showImgDialog(bean.getUrl_());
						} else {
							if (FileUtils.isSDCardExist()) {
								File f = new File(EsurfingApplication.ROOT_PATH,
										bean.getName_());
								if (f.exists()) {
									openAttachFile(bean.getName_());
								} else {
									String url = bean.getUrl_();
									showDialog(9003);
									fileAsync = new DownLoadFileAsyncTask(handler,pBar,bean.getName_());
									fileAsync.execute(new String[]{url});
								}
							} else {
								showToastMsg(getString(R.string.sdcard_not_exist));
							}
						}

					}
				});
				attachment_count.setText("附件：共" + attachmentList_.size() + "个");
				attachment_layout.setVisibility(View.VISIBLE);
			}

			// An empty reply time keeps the report editable and shows the modify bar; once
			// replied, the content is locked and the reply fields are shown instead.
			if (TextUtils.isEmpty(workDailyBean_.getReply_time())) {
				bottom_layout.setVisibility(View.VISIBLE);
			} else {
				content_et.setEnabled(false);
				replyer_tv.setText(workDailyBean_.getReply_name());
				reply_content_et.setText(workDailyBean_.getReply_content());
				reply_content_layout.setVisibility(View.VISIBLE);
				replyer_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds "<year>年<quarter>" from stime: the year is its first four characters, and the text
	 * after the first '-' is matched against the quarter start days. For example, "YYYY-07-01"
	 * gives the third-quarter label. Any other start day yields an empty quarter part.
	 */
	private String getJuduString()
	{
		String year = workDailyBean_.getStime().substring(0,4);
		String jidu = "";
		String _time = workDailyBean_.getStime();
		_time = _time.substring(_time.indexOf("-")+1,_time.length());
		if(_time.equals("01-01"))
		{
			jidu = "第一季度";
		}else if(_time.equals("04-01"))
		{
			jidu = "第二季度";
		}else if(_time.equals("07-01"))
		{
			jidu = "第三季度";
		}else if(_time.equals("10-01"))
		{
			jidu = "第四季度";
		}
		return year+"年"+jidu;
	}
	
	private void initUi() {
		setContentView(R.layout.activity_work_daily_modify);

		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name+"修改");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		modify_btn = (Button) findViewById(R.id.modify_btn);
		modify_btn.setOnClickListener(this);

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		type_tv = (TextView) findViewById(R.id.type_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		attachment_layout = (LinearLayout) findViewById(R.id.attachment_layout);
		attachment_count = (TextView) findViewById(R.id.attachment_count);
		attachListView = (ListView) findViewById(R.id.attachListView);

		replyer_layout = (RelativeLayout) findViewById(R.id.replyer_layout);
		replyer_tv = (TextView) findViewById(R.id.replyer_tv);
		reply_content_layout = (LinearLayout) findViewById(R.id.reply_content_layout);
		reply_content_et = (EditText) findViewById(R.id.reply_content_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_btn:
			// Only non-empty content is sent; otherwise a prompt is shown and no request is made.
			if (TextUtils.isEmpty(content_et.getText().toString())) {
				showToastMsg("请输入上报内容");
			} else {
				requestServer();
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/**
	 * 
	 * @Title:getAttachData
	 * @Description:(获取附件的信息)
	 */
	private void getAttachData(String str) {
		// The pipe is escaped because split takes a regular expression. Each piece becomes an
		// attachment named by the text after its last '/', and a piece with no '/' keeps its whole
		// string, since lastIndexOf returns -1.
		String[] ss = str.split("\\|");
		if (ss.length > 0) {
			for (String s : ss) {
				NoticeAttach bean = new NoticeAttach();
				bean.setUrl_(s);
				bean.setName_(s.substring(s.lastIndexOf("/") + 1, s.length()));
				attachmentList_.add(bean);
			}
		}
	}

	private void getPicAttach(String str) {
		NoticeAttach bean = new NoticeAttach();
		bean.setUrl_(str);
		bean.setName_(str.substring(str.lastIndexOf("/") + 1, str.length()));
		attachmentList_.add(bean);
	}

	private void requestServer() {
		// The progress dialog shown here is dismissed by the handler on code 7000 or 7001.
		showProgressDialog("正在提交数据，请稍候");
		ServiceRequest.modifyWorkDailyReport(handler, userInfo_.getZongji(),
				userInfo_.getUser_phone(), workDailyBean_.getId(), content_et
						.getText().toString(), "", "0");
	}

	/**
	 * A single Handler serves the submit request, the adapter and the download task. On 7000 with
	 * arg1 0, a ResultBean ret of 0 means success, 2 shows the login-timeout dialog, -1 shows the
	 * server's message and any other value shows a generic failure. 8005 resets the download bar
	 * and opens the saved file by name.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if (msg.arg1 == 0) {
					ResultBean resp = (ResultBean) msg.obj;
					if (resp.getRet_() == 0) {
						showToastMsg("修改成功");
						jumpActivity();
					} else if (resp.getRet_() == 2) {
						showLoginTimeOutDialog();
					} else if (resp.getRet_() == -1) {
						showToastMsg(resp.getRegMag_());
					} else {
						showToastMsg("修改失败！");
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			case 8005:
				pBar.setProgress(0);
				String fileName = (String) msg.obj;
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
			}
		}
	};

	private void jumpActivity() {
		Intent intent = new Intent();
		intent.setClass(this, WorkDailyCountActivity.class);
		// CLEAR_TOP brings back an existing WorkDailyCountActivity by removing the activities
		// above it, and finish also drops this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * The loading and failure placeholders are configured before display so they apply to this
	 * image, and a tap anywhere on the inflated view cancels the dialog.
	 */
	private void showImgDialog(String url) {
		LogUtil.showLog(getClass(), "url========" + url);
		View imgEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		ImageView img = (ImageView) imgEntryView
				.findViewById(R.id.large_image);
		fb_.configLoadfailImage(R.drawable.img_load_fail);
		fb_.configLoadingImage(R.drawable.img_load_ing);
		fb_.display(img, url);

		dialog.setView(imgEntryView); // 自定义dialog
		dialog.show();
		// 点击布局文件（也可以理解为窗口）任意位置dialog消失
		imgEntryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				dialog.cancel();
			}
		});
	}

	/**
	 * NEW_TASK is added to the ACTION_VIEW intent, and the MIME type comes from the file name. If
	 * no installed app handles that type, a toast is shown instead of crashing.
	 */
	public void openAttachFile(String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		File f = new File(EsurfingApplication.ROOT_PATH + fileName);
		String type = Tools.getMIMEType(fileName);
		/* 调用getMIMEType()来取得MimeType */
		/* 设置intent的file与MimeType */
		intent.setDataAndType(Uri.fromFile(f), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 9003:
			pBar = new ProgressDialog(WorkDailyModifyActivity.this);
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
			return pBar;
		}
		return null;
	}
}
