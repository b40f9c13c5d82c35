/*
 * Shows the details of one task that arrives in the intent extras under the key "bean", and lets
 * the user void it or open the report page. Which buttons show depends on the task state and on
 * whether the logged-in user's phone matches the task's receiver or creator. Attachment URLs come
 * from a '|'-separated string; each one is opened from local storage if already present, or else
 * downloaded first. Server calls and the download task post their results back to the shared
 * handler, which routes them by msg.what.
 */
package com.pelnelio.tianyi.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachmentAdapter;
import com.pelnelio.tianyi.adapter.TaskAllocateRecordAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.TaskAllocateBean;
import com.pelnelio.tianyi.bean.TaskAllocateRecordBean;
import com.pelnelio.tianyi.bean.TaskAllocateRecordResp;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyi.widgets.MyListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情页面
 */
public class TaskAllocateDetailActivity extends BaseActivity implements View.OnClickListener
{
	private TextView title_tv = null;
	
	private Button back_btn = null;
	private Button del_btn = null;
	private Button report_btn = null;

	private TextView task_title_tv = null;
	private TextView publisher_tv = null;
	private TextView etime_tv = null;
	private TextView isLocation_tv = null;
	
	private LinearLayout attachment_layout = null;
	private ListView file_listview = null;
	private MyListView record_listview = null;
	private TextView content_tv = null;
	private LinearLayout bottom_layout = null;
	
	
	/**
	 * Holds the most recent download task so the progress dialog's cancel listener can tell it to
	 * stop.
	 */
	private DownLoadFileAsyncTask fileAsync = null;
	private AttachmentAdapter attachAdapter_ = null;
	/**
	 * Filled only by getAttachData, which must run before the adapter is built from this list.
	 */
	private ArrayList<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>();
	/**
	 * Set once in receivedBundle; onCreate stops when it is null, so every later method reads it
	 * without a null check.
	 */
	private TaskAllocateBean curTaskAllocateBean_ = null;
	
	/**
	 * Replaced by the server's list when the history request succeeds.
	 */
	private ArrayList<TaskAllocateRecordBean> recordList_ = new ArrayList<TaskAllocateRecordBean>();
	private TaskAllocateRecordAdapter recordAdapter = null;
	
	/**
	 * Created in onCreateDialog for dialog id 9003 and shared with the download task so the task
	 * can report progress.
	 */
	private ProgressDialog pBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// receivedBundle calls finish() when the bean is missing, but finish() does not end
		// onCreate, so this return is what keeps initUi and initData from reading a null bean.
		receivedBundle();
		if(curTaskAllocateBean_ == null)
		{
			return;
		}
		initUi();
		initData();
		// Runs after initData; the reply comes back to the handler as msg.what 7000 with arg1 0.
		clientTaskReportHis();
	}
	
	private void receivedBundle()
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			curTaskAllocateBean_ = (TaskAllocateBean)bundle.getSerializable("bean");
		}
		
		if(curTaskAllocateBean_ == null)
		{
			finish();
		}
	}
	
	private void initUi()
	{
		setContentView(R.layout.activity_task_allocate_detail);
		
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("任务详情");
		
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		del_btn = (Button)findViewById(R.id.del_btn);
		del_btn.setOnClickListener(this);
		
		report_btn = (Button)findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		
		task_title_tv = (TextView)findViewById(R.id.task_title_tv);
		publisher_tv = (TextView)findViewById(R.id.publisher_tv);
		etime_tv = (TextView)findViewById(R.id.etime_tv);
		isLocation_tv = (TextView)findViewById(R.id.isLocation_tv);
		attachment_layout = (LinearLayout)findViewById(R.id.attachment_layout);
		file_listview = (ListView)findViewById(R.id.file_listview);
		record_listview = (MyListView)findViewById(R.id.record_listview);
		content_tv = (TextView)findViewById(R.id.content_tv);
		bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_btn:
				this.finish();
				break;
				
			case R.id.del_btn:
				//删除任务  给任务的发布人操作
				clientTaskReport();
				break;
				
			case R.id.report_btn:
				//任务上报 给任务分派接收到人操作
				Bundle bundle = new Bundle();
				// Uses the same "bean" key that receivedBundle reads, so the report page gets the
				// task the same way this page does.
				bundle.putSerializable("bean", curTaskAllocateBean_);
				jumpToPage(TaskAllocateReportActivity.class, bundle, false);
				break;
				
			default:
				break;
		}
	}
	
	private void initData()
	{
		task_title_tv.setText(curTaskAllocateBean_.getTitle());
		publisher_tv.setText(curTaskAllocateBean_.getAdd_name());
		etime_tv.setText(curTaskAllocateBean_.getDeadline());
		content_tv.setText(curTaskAllocateBean_.getContent());
		isLocation_tv.setText(curTaskAllocateBean_.getIs_loc());
		
		//如果当前接收人不是自己 不能上报任务
		if(curTaskAllocateBean_.getPerson_phone().equals(userInfo_.getUser_phone()))
		{
			report_btn.setVisibility(View.VISIBLE); 
		}
		else
		{
			report_btn.setVisibility(View.GONE);
		}
		
		//如果任务状态是已派发或者在办  给任务用户添加作废任务功能
		if(curTaskAllocateBean_.getState().equals("已派发") || curTaskAllocateBean_.getState().equals("在办"))
		{
			if(curTaskAllocateBean_.getAdd_phone().equals(userInfo_.getUser_phone()))  //用户如果是任务创建人可以做作废任务操作
			{
				del_btn.setVisibility(View.VISIBLE);
				del_btn.setOnClickListener(this);
			}
		}
		
		//如果当前任务状态已经是完成  无法完成，作废之后 不能任务上报 也不能作废
		if(curTaskAllocateBean_.getState().equals("完成") || curTaskAllocateBean_.getState().equals("无法完成") 
				|| curTaskAllocateBean_.getState().equals("作废"))
		{
			report_btn.setVisibility(View.GONE);
		}

		// The bottom bar is hidden only when both buttons ended up GONE after the checks above.
		if(del_btn.getVisibility() == View.GONE && report_btn.getVisibility() == View.GONE)
		{
			bottom_layout.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(curTaskAllocateBean_.getAttachment()))
		{
			getAttachData(curTaskAllocateBean_.getAttachment());
		}
		
		// No adapter or click handling is set up when the task has no usable attachment entries.
		if(attachmentList_.size() > 0)
		{
			attachment_layout.setVisibility(View.VISIBLE);
			
			attachAdapter_ = new AttachmentAdapter(handler, this, attachmentList_);
			// The list height is set from this adapter's items before the adapter is attached.
			setListViewHeightBasedOnChildren(attachAdapter_, file_listview);
			file_listview.setAdapter(attachAdapter_);
			file_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					NoticeAttach bean = (NoticeAttach)attachAdapter_.getItem(arg2);
					if(bean != null)
					{
						if(FileUtils.isSDCardExist())
						{
							// 打开文件
							File f = new File(
									EsurfingApplication.ROOT_PATH,
									bean.getName_());
							// The local file name is the last path segment of the URL (from
							// getAttachData), so a file already downloaded under ROOT_PATH is
							// opened directly without downloading it again.
							if (f.exists())
							{
								openAttachFile(bean.getName_());
							}
							else
							{
								String url = bean.getUrl_();

								// 下载进度对话框
								showDialog(9003);
								fileAsync = new DownLoadFileAsyncTask(handler,
										pBar, bean.getName_());
								fileAsync.execute(url);
							}
						}
						else
						{
							showToastMsg(getString(R.string.sdcard_not_exist));
						}
					}
				}
				
			});
		}
	}
	
	private void getAttachData(String str)
	{
		// For example, "a/x.doc||b/y.pdf" splits into "a/x.doc", "" and "b/y.pdf"; the empty piece
		// is skipped and the names become x.doc and y.pdf. A piece with no "/" keeps its whole
		// text as the name, because lastIndexOf gives -1 and +1 makes 0.
		if(str.split("\\|").length > 0)
		{
			for(String s : str.split("\\|"))
			{
				if(!s.equals(""))
				{
					NoticeAttach bean = new NoticeAttach();
					bean.setUrl_(s);
					bean.setName_(s.substring(s.lastIndexOf("/") + 1, s.length()));
					
					attachmentList_.add(bean);
				}
			}
		}
	}
	
	/**
	 * 打开文件
	 * 
	 * @param fileName
	 */
	public void openAttachFile(String fileName)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		File f = new File(EsurfingApplication.ROOT_PATH + fileName);

		// The MIME type is worked out from the file name alone.
		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// Reached when no installed app can handle the ACTION_VIEW intent for this type.
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			// 下载进度对话框
			case 9003:
				pBar = new ProgressDialog(this);
				pBar.setMessage("正在下载附件...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCanceledOnTouchOutside(false);
				// Back can cancel the dialog but a touch outside cannot; cancelling sets the
				// task's stop flag.
				pBar.setCancelable(true);
				pBar.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						fileAsync.setStop_(true);
					}
				});
				dialog = pBar;
				break;

			default:
				break;
		}
		// Any id other than 9003 returns null.
		return dialog;
	}
	
	/**
	 * 获取任务上报历史纪录
	 */
	private void clientTaskReportHis()
	{
		showProgressDialog("正在获取上报记录，请稍候");
		ServiceRequest.clientTaskReportHis(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), getRecordJson());
	}
	
	private String getRecordJson()
	{
		JSONObject obj = new JSONObject();
		try
		{
			// The request body is just {"id": task id}.
			obj.put("id", curTaskAllocateBean_.getId());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * 作废任务
	 */
	private void clientTaskReport()
	{
		showProgressDialog("正在处理数据，请稍候");
		ServiceRequest.clientTaskReport(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), getDelJson());
	}
	
	private String getDelJson()
	{
		JSONObject obj = new JSONObject();
		try
		{
			// Voiding is sent as a report with state "作废" and the task id, with every other field
			// empty; the result comes back as msg.what 7000 with arg1 1.
			obj.put("content", "");
			obj.put("state", "作废");
			obj.put("task_id", curTaskAllocateBean_.getId());

			obj.put("lot", "");
			obj.put("lat", "");
			obj.put("location", "");
			obj.put("pattern", "");
		    obj.put("locationJson", "");
			obj.put("attachment", "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so messages are handled
	 * on the UI thread and can touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 附件下载完成
				case 8005:
				{
					// The bar is reset to zero so the next download starts from an empty bar.
					pBar.setProgress(0);
					String fileName = (String) msg.obj;
					openFile(fileName);
					break;
				}
				// Shows the text in msg.obj.
				case 8012:
				{
					showToastMsg(msg.obj.toString());
					break;
				}
				
				//上报记录获取及作废任务结果
				case 7000:
				{
					// Both replies that share code 7000 close the progress dialog first.
					dismissProgressDialog();
					
					// arg1 tells the two replies apart: 0 carries a TaskAllocateRecordResp for the
					// report history, and 1 carries a ResultBean for the void request.
					if(msg.arg1 == 0)
					{
						TaskAllocateRecordResp resp = (TaskAllocateRecordResp)msg.obj;
						
						// A ret of 0 means success, 2 brings up the login-timeout dialog, and any
						// other value shows the server's message.
						if(resp.getResultBean().getRet_() == 0)
						{
							recordList_ = resp.getList();
							
							// An empty history list leaves the record list without an adapter.
							if(recordList_.size() > 0)
							{
								recordAdapter = new TaskAllocateRecordAdapter(TaskAllocateDetailActivity.this, recordList_);
								record_listview.setAdapter(recordAdapter);
							}
						}
						else if (resp.getResultBean().getRet_() == 2)
						{
							showLoginTimeOutDialog();
						}
						else
						{
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}
					
					if(msg.arg1 == 1)
					{
						ResultBean bean = (ResultBean)msg.obj;
						if(bean.getRet_() == 0)
						{
							showToastMsg("操作成功");
							Intent intent = new Intent();
							intent.setClass(TaskAllocateDetailActivity.this,TaskAllacateActivity.class);
							// CLEAR_TOP brings back an existing task list activity instead of
							// stacking a new one, and finish() then closes this page.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						else if (bean.getRet_() == 2)
						{
							showLoginTimeOutDialog();
						}
						else
						{
							showToastMsg(bean.getRegMag_());
						}
					}

					break;
				}
				// 请求失败
				case 7001:
				{
					dismissProgressDialog();
					
					// On failure the message text is shown only when one was sent.
					if(msg.obj != null)
					{
						showToastMsg(msg.obj.toString());
					}
					break;
				}
				case 9002:
				{
					// Shows the text in msg.obj.
					showToastMsg(msg.obj.toString());
					break;
				}
				// SD卡不存在
				case 8011:
				{
					showToastMsg(getString(R.string.sdcard_not_exist));
					break;
				}

				default:
					break;
			}
		}
	};
}
