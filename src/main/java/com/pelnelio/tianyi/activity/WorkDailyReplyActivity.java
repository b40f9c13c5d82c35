/*
 * Shows one work report passed in under the "bean" extra and lets the user reply to it. onCreate
 * reads the bean, binds the views and then fills them: the period label depends on the report
 * type, attachment and picture URLs become list rows, and the reply area depends on whether a
 * reply time is already set. Tapping a JPEG row shows it in a dialog. Other rows open a local copy
 * under the application root path, or are downloaded behind progress dialog 9003. Submitting
 * copies the reply into the bean and sends it; on result code 0 the bean goes back to the caller
 * with result code 1000.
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
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkDailyBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 *
 * <b>功能描述:</b>&nbsp;工作上报批复<br>
 *
 */
public class WorkDailyReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private Button back_btn; //返回
	private Button reply_btn;//批复

	//工作上报
	private LinearLayout bottom_layout;//未批复出现的底部布局
	private TextView type_tv ;//日周月报类型
	private TextView time_tv ;//时间
	private EditText content_et;//工作上报内容
	private LinearLayout attachment_layout;//附件布局
	private TextView attachment_count;//附件数量提示
	private ListView attachListView;//附件列表

	//我的批复
	private LinearLayout replay_layout ;//我的批复布局
	private EditText reply_content_et;//批复内容
	private RelativeLayout replyer_layout;//批复人标示布局
	private TextView replyer_tv;
	private LinearLayout replyer_content_layout;//批复人批复内容布局
	private EditText replyer_content_et;//批复人批复内容

	/**
	 * Created only when at least one attachment or picture row exists; the item click listener
	 * reads rows back through it.
	 */
	private AttachmentAdapter attachAdapter_ = null;//附件适配器
	/**
	 * Filled by getAttachData and then getPicAttach, so a picture row always follows the
	 * attachment rows.
	 */
	private ArrayList<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>();//附件数据

	/**
	 * Stays null when the intent has no extras, and loadData then leaves every view as laid out.
	 * requestServer updates it in place, so the bean handed back by jumpActivity carries the
	 * reply.
	 */
	private WorkDailyBean workDailyBean_ = null;
	/**
	 * Created by onCreateDialog the first time dialog 9003 is shown and reused after that; both
	 * the download task and message 8005 use it.
	 */
	private ProgressDialog pBar;
	/**
	 * Kept so that cancelling the download dialog can tell the running task to stop.
	 */
	private DownLoadFileAsyncTask fileAsync = null;
	private FinalBitmap fb_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle(); //接受传递过来的数据
		initUi(); //初始化
		loadData(); //加载数据
		// The image loader is first used when a picture row is tapped, so creating it after
		// loadData is enough.
		fb_ = FinalBitmap.create(this);
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The report must arrive as a Serializable WorkDailyBean under the key "bean", the
			// same key jumpActivity uses for the result.
			workDailyBean_ = (WorkDailyBean)bundle.getSerializable("bean");
		}
	}

	/**加载数据*/
	private void loadData(){
		if(workDailyBean_ != null){
			//日周月报类型
			type_tv.setText(workDailyBean_.getReport_type());

			//时间
			if(workDailyBean_.getReport_type().equals("日报")){
				time_tv.setText(workDailyBean_.getStime());
			}
			else if(workDailyBean_.getReport_type().equals("周报")){
				time_tv.setText(workDailyBean_.getStime()+"~"+workDailyBean_.getEtime().substring(5, workDailyBean_.getEtime().length()));
			}else if(workDailyBean_.getReport_type().equals("月报")){
				time_tv.setText(workDailyBean_.getStime().substring(0,7));
			}else if(workDailyBean_.getReport_type().equals("季报")){
				time_tv.setText(getJuduString());
			}

			//工作上报内容
			content_et.setText(workDailyBean_.getContent());

			// Both parsers below only append to this list, so it is emptied first.
			attachmentList_.clear();

			//附件
			if(!TextUtils.isEmpty(workDailyBean_.getAttachment())){
				getAttachData(workDailyBean_.getAttachment());
			}
			//图片
			if(!TextUtils.isEmpty(workDailyBean_.getPic())){
				getPicAttach(workDailyBean_.getPic());
			}
			// The adapter, click handling and attachment section are set up only when there is at
			// least one row; otherwise the attachment layout keeps its laid-out visibility.
			if(attachmentList_.size()>0){ //是否有附件
				attachAdapter_ = new AttachmentAdapter(handler,this,attachmentList_);
				setListViewHeightBasedOnChildren(attachAdapter_,attachListView);
				attachListView.setAdapter(attachAdapter_);
				attachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						NoticeAttach bean = (NoticeAttach) attachAdapter_.getItem(arg2);
						//如果是图片，则打开图片
						if(bean != null && (bean.getName_().endsWith(".jpg") || bean.getName_().endsWith(".jpeg"))){
							showImgDialog(bean.getUrl_());
						}else{
							if (FileUtils.isSDCardExist()) {
								// A copy from an earlier download is looked up by file name
								// directly under the application root path.
								File f = new File(EsurfingApplication.ROOT_PATH, bean.getName_());
								if (f.exists()) {
									openAttachFile(bean.getName_()); //本地文件已存在打开文件
								} else {

									String url = bean.getUrl_();
									// showDialog has to run before the task is built: its first
									// call creates pBar in onCreateDialog, and the task receives
									// that dialog to show progress.
									showDialog(9003);
									fileAsync = new DownLoadFileAsyncTask(handler, pBar,
											bean.getName_());
									fileAsync.execute(new String[] { url });
								}
							} else {
								showToastMsg(getString(R.string.sdcard_not_exist));
							}
						}
					}

				});
				attachment_count.setText("附件：共"+attachmentList_.size()+"个");
				attachment_layout.setVisibility(View.VISIBLE);
			}

			// An empty reply time means no reply yet, so only the bottom reply bar is shown.
			// Otherwise the stored replier and reply text are shown and the reply input layout is
			// hidden.
			if(TextUtils.isEmpty(workDailyBean_.getReply_time())){//未批复
				bottom_layout.setVisibility(View.VISIBLE);
			}else{//已批复，显示我的批复
				replyer_tv.setText(workDailyBean_.getReply_name());
				replyer_content_et.setText(workDailyBean_.getReply_content());

				replay_layout.setVisibility(View.GONE);
				replyer_layout.setVisibility(View.VISIBLE);
				replyer_content_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**UI初始化*/
	private void initUi(){
		setContentView(R.layout.activity_work_daily_reply);

		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("工作上报批复");

		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);

		reply_btn = (Button)findViewById(R.id.reply_btn);
		reply_btn.setOnClickListener(this);

		bottom_layout =(LinearLayout)findViewById(R.id.bottom_layout);
		type_tv = (TextView)findViewById(R.id.type_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		content_et = (EditText)findViewById(R.id.content_et);
		attachment_layout = (LinearLayout)findViewById(R.id.attachment_layout);
		attachment_count = (TextView)findViewById(R.id.attachment_count);
		attachListView = (ListView)findViewById(R.id.attachListView);
		replay_layout = (LinearLayout)findViewById(R.id.replay_layout);
		reply_content_et = (EditText)findViewById(R.id.reply_content_et);

		replyer_layout = (RelativeLayout)findViewById(R.id.replyer_layout);
		replyer_tv = (TextView)findViewById(R.id.replyer_tv);
		replyer_content_layout = (LinearLayout)findViewById(R.id.replyer_content_layout);
		replyer_content_et = (EditText)findViewById(R.id.replyer_content_et);
		attachment_layout = (LinearLayout)findViewById(R.id.attachment_layout);
		attachment_count = (TextView)findViewById(R.id.attachment_count);
		attachListView = (ListView)findViewById(R.id.attachListView);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.reply_btn:
			// Blank replies are rejected here; only non-empty text is sent to the server.
			if(TextUtils.isEmpty(reply_content_et.getText().toString())){
				showToastMsg("请输入批复内容");
			}else{
				requestServer();
			}
			break;
		}
	}

	/**获取季报时间*/
	private String getJuduString() {
		// Expects a "yyyy-MM-dd" start date. The year is the first four characters, and the text
		// after the first dash picks the quarter: for example "04-01" gives the second quarter.
		// Any other start day yields the year with an empty quarter name.
		String year = workDailyBean_.getStime().substring(0, 4);
		String jidu = "";
		String _time = workDailyBean_.getStime();
		_time = _time.substring(_time.indexOf("-") + 1, _time.length());
		if (_time.equals("01-01")) {
			jidu = "第一季度";
		} else if (_time.equals("04-01")) {
			jidu = "第二季度";
		} else if (_time.equals("07-01")) {
			jidu = "第三季度";
		} else if (_time.equals("10-01")) {
			jidu = "第四季度";
		}
		return year + "年" + jidu;
	}

	/** 解析附件数据 */
	private void getAttachData(String str) {
		// The pipe is escaped because split takes a regular expression. Each entry is a URL whose
		// display name is the text after its last slash, or the whole entry if it has no slash.
		String[] ss = str.split("\\|");
		// A string made only of separators splits into an empty array, so no rows are added.
		if(ss.length>0){
			for (String s : ss) {

				NoticeAttach bean = new NoticeAttach();
				bean.setUrl_(s);
				bean.setName_(s.substring(s.lastIndexOf("/") + 1,
						s.length()));
				attachmentList_.add(bean);
			}
		}else{
			return ;
		}

	}

	/**获取图片数据*/
	private void getPicAttach(String str) {

		// The picture field holds a single URL, so it becomes exactly one row, named the same way
		// as the attachments.
		NoticeAttach bean = new NoticeAttach();
		bean.setUrl_(str);
		bean.setName_(str.substring(str.lastIndexOf("/") + 1,
				str.length()));
		attachmentList_.add(bean);

	}

	/**跳出当页的方法,用于页面回传数据*/
	private void jumpActivity(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", workDailyBean_);
		intent.putExtras(bundle);
		// The caller receives the updated bean under "bean" with result code 1000.
		setResult(1000, intent);
		this.finish();
	}

	/**显示图片*/
	private void showImgDialog(final String url) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View DialogView = factory.inflate(
				R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final ImageView img = (ImageView) DialogView
				.findViewById(R.id.large_image);
		// The placeholder images are configured before display so that this request's loading and
		// failure states use them.
		fb_.configLoadfailImage(R.drawable.img_load_fail);
		fb_.configLoadingImage(R.drawable.img_load_ing);
		fb_.display(img, url);

		dialog.setView(DialogView);
		dialog.show();

		// Tapping anywhere on the dialog content closes it.
		DialogView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				dialog.cancel();
			}
		});
	}

	/**请求服务器*/
	private void requestServer(){
		showProgressDialog("正在提交数据，请稍候");
		// Before the request is sent, the bean gets the reply text, the current user's name and
		// phone, and the current time formatted as "yyyy-MM-dd HH:mm", so the copy returned on
		// success already shows the reply.
		workDailyBean_.setReply_content(reply_content_et.getText().toString());
		workDailyBean_.setReply_name(userInfo_.getUser_name());
		workDailyBean_.setReply_phone(userInfo_.getUser_phone());
		workDailyBean_.setReply_time(DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm"));
		ServiceRequest.modifyWorkDailyReport(handler, userInfo_.getZongji(), userInfo_.getUser_phone(),
				workDailyBean_.getId(), workDailyBean_.getContent(), reply_content_et.getText().toString(), "1");
	}

	/**
	 * 打开本地已存在的附件
	 */
	public void openAttachFile(String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File f = new File(EsurfingApplication.ROOT_PATH + fileName);
		// The MIME type is taken from the file name. If no installed app can view it, a toast is
		// shown instead of an uncaught exception.
		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}

	/**
	 * 数据处理 自己的服务器 手机客户端 自定义了一个Handler 来实现Activity与线程之间的通信
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 7000: {// 请求服务器成功，获取到跟服务器端的数据一致
					dismissProgressDialog();
					// Only arg1 equal to 0 is decoded. Result code 0 means success, 2 a login
					// timeout, and -1 a server message shown as it is; any other code gives a
					// generic failure toast.
					if (msg.arg1 == 0) {
						ResultBean resp = (ResultBean) msg.obj;
						if (resp.getRet_() == 0) { // 返回正常数据
							showToastMsg("批复成功");
							jumpActivity(); //跳出当页
						} else if(resp.getRet_() == 2){//登陆超时的情况，返回登陆界面
							showLoginTimeOutDialog();
						}else if (resp.getRet_() == -1) { // 请求服务器失败，自定义的消息反馈
							showToastMsg(resp.getRegMag_());
						}else{
							showToastMsg("批复失败！");
						}
					}
					break;
				}
				case 7001:{ // 请求服务器失败，自定义的消息反馈
					dismissProgressDialog();
					if(msg.obj != null){
						showToastMsg(msg.obj.toString());
					}
					break;
				}
				// The download has finished, so the bar is reset for the next download and the
				// saved file named in msg.obj is opened.
				case 8005: // 附件下载完成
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
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 9003: // 附件下载进度
				// The back key cancels the dialog but a touch outside it does not; cancelling sets
				// the running task's stop flag.
				pBar = new ProgressDialog(this);
				pBar.setMessage("正在下载附件...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCanceledOnTouchOutside(false); // 点击对话框之外的区域,对话框不会消失
				pBar.setCancelable(true); // 点击返回键 对话框会消失
				pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						fileAsync.setStop_(true);
					}
				});
				dialog = pBar;
				break;
		}
		// Any other id returns null.
		return dialog;
	}

}
