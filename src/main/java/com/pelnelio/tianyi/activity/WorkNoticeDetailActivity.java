/*
 * Shows one notice passed in the intent extras: its title, sender, time, description and
 * attachments. The "from" extra adds extra UI. With 1, the feedback bar is shown unless the notice
 * type is a reply. With 2, a row stating the receiver's reply, or that there is none yet, is
 * inflated. Tapping an attachment posts message 1 to the handler, which opens the file under
 * ROOT_PATH or downloads it with DownLoadFileAsyncTask behind progress dialog 9003, then opens it
 * on 8005. The feedback dialog sends text through ServiceRequest.feedbackPushMsg, and on success
 * both push-message fragments are told by message 100 with the notice id.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachmentAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.Notice;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.fragment.PushMsgOverFragment;
import com.pelnelio.tianyi.fragment.PushMsgUnOverFragment;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyiguanjia.PushInfoBean;
import com.pelnelio.tianyiguanjia.PushResultResp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情
 */
public class WorkNoticeDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView ntitleTView_;
    public TextView nameTView_;
    public TextView timeTView_;
    private TextView contentTView_;
    private ProgressDialog pBar;
    private ListView attachListView_ = null;
    private TextView titleTView_ = null;
    private Button backBtn_ = null;
    private Notice notice_ = null;
    private View attachmentLayout_ = null;
    private TextView attacthmentCountTView_ = null;
    private List<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>();
    private RelativeLayout bottom_layout = null;
    private Button feedback_btn = null;
    private AlertDialog dialog = null;
    /**
     * Stays 0 when the intent has no "from" extra, and then neither extra section is shown.
     */
    private int from_ = 0;
    private LinearLayout reply_layout = null;
    private LayoutInflater inflater_ = null;
    private LinearLayout layout_ = null;
    // 下载附件的异步任务
    private DownLoadFileAsyncTask fileAsync = null;
    private AttachmentAdapter attachAdapter_ = null;
    /**
     * Reused for each attachment click to carry the tapped position to the handler.
     */
    private Message message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before initUi because the from == 2 branch inflates the reply row with it.
        inflater_ = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        initUi();
    }

    private void initUi() {
        setContentView(R.layout.work_notice_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("from")) {
            from_ = bundle.getInt("from");
        }
        notice_ = (Notice) bundle.getSerializable("notice");

        reply_layout = (LinearLayout) findViewById(R.id.reply_layout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        feedback_btn = (Button) findViewById(R.id.feedback_btn);
        feedback_btn.setOnClickListener(this);
        if (from_ == 1) {
        	if (notice_ != null) {
				// For notices of the reply type the bottom feedback layout is left as the layout
				// file sets it.
				if (notice_.getType().equals("回复")) {
				}else{
        			bottom_layout.setVisibility(View.VISIBLE);
				}
			}
        }else if(from_ == 2){
        	layout_ = (LinearLayout) inflater_.inflate(R.layout.push_msg_reply, null);
			TextView tv = (TextView) layout_.findViewById(R.id.reply_content_tv);
			// The receiver's reply content is shown when present, otherwise a not-yet-replied text
			// follows the receiver's name.
			if (notice_ != null && !TextUtils.isEmpty(notice_.getReply_content())) {
				tv.setText("回复人：" + notice_.getReceiver_name() + "，回复内容:" + notice_.getReply_content());
			}else{
				tv.setText("回复人：" + notice_.getReceiver_name() + "，暂未回复");
			}
			reply_layout.addView(layout_);
			reply_layout.setVisibility(View.VISIBLE);
        }
        LogUtil.showLog(WorkNoticeDetailActivity.class, notice_.getDescription());

        titleTView_ = (TextView) findViewById(R.id.title_tview);
        titleTView_.setText("详情");
        backBtn_ = (Button) findViewById(R.id.left_btn);
        backBtn_.setVisibility(View.VISIBLE);
        backBtn_.setOnClickListener(this);
        ntitleTView_ = (TextView) findViewById(R.id.title_item_tview);
        ntitleTView_.setTextSize(20);
        nameTView_ = (TextView) findViewById(R.id.name_tview);
        timeTView_ = (TextView) findViewById(R.id.time_tview);
        contentTView_ = (TextView) findViewById(R.id.detail_description);

        // 初始化数据
        if (!TextUtils.isEmpty(notice_.getTitle())) {
            ntitleTView_.setText(notice_.getTitle());
        } else {
            ntitleTView_.setText("无标题");
        }
        String sender_ = "";
        if (TextUtils.isEmpty(notice_.getSender_name_())) {
            sender_ = "发布人：未知";
        } else {
            sender_ = "发布人：" + notice_.getSender_name_();
        }

        nameTView_.setText(sender_);
        timeTView_.setText("时间：" + notice_.getUpdate_time());
        contentTView_.setText(notice_.getDescription());

        attachmentLayout_ = findViewById(R.id.attachment_layout);
        attacthmentCountTView_ = (TextView) findViewById(R.id.attachment_count);
        attachListView_ = (ListView) findViewById(R.id.listview);

        setAttachData();
        // The adapter gets the handler so that it can post to the same message switch this
        // activity handles.
        attachAdapter_ = new AttachmentAdapter(handler, WorkNoticeDetailActivity.this, notice_.getAttachList_());
        // Runs before setAdapter because it reads rows straight from attachAdapter_, fixing the
        // list's height so that the ListView sits inside the scrolling detail layout at full
        // length.
        setListViewHeightBasedOnChildren();
        attachListView_.setAdapter(attachAdapter_);
        attachListView_.setOnItemClickListener(this);
    }

    /**
     * Copies the notice's attachments into attachmentList_. The count text and attachment section
     * are only made visible when there is at least one attachment, so an empty list leaves the
     * section as the layout defines it.
     */
    private void setAttachData() {
        // 获取并赋值附件
        attachmentList_ = notice_.getAttachList_();
        if (attachmentList_.size() > 0) {
            attacthmentCountTView_.setText("附件：共" + attachmentList_.size() + "个");
            attachmentLayout_.setVisibility(View.VISIBLE);
        }

    }

    public void onClick(View v) {
        int _vId = v.getId();
        if (_vId == backBtn_.getId()) {
            finish();

        } else if (_vId == feedback_btn.getId()) {
            showFeedbackDialog();
        }
    }

    /**
     * 消息反馈
     */
    private void showFeedbackDialog() {
    	// The dialog is not cancelable, so only its cancel button or a successful reply (7000
    	// handling) closes it. It is kept in a field for that reason.
    	dialog = new AlertDialog.Builder(this).setCancelable(false).create();
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_push_msg_feedback, null);
        dialog.setView(v);
        // show() must come before the window content is replaced, because the custom layout is set
        // on the dialog's window and the buttons are looked up from it.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_push_msg_feedback);

        Button dialog_feedback_btn = (Button) window.findViewById(R.id.dialog_feedback_btn);
        Button dialog_cancel_btn = (Button) window.findViewById(R.id.dialog_cancel_btn);
        final EditText dialog_note_et = (EditText) window.findViewById(R.id.dialog_note_et);
        dialog_feedback_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast and keeps the dialog open for another try.
				if (TextUtils.isEmpty(dialog_note_et.getText().toString())) {
					showToastMsg("请输入回复内容");
				}else{
					feedbackPushMsg(dialog_note_et.getText().toString());
				}
			}
		});
        dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    }
    
    /**
     * 回复消息
     */
    private void feedbackPushMsg(String content){
    	if (notice_ != null) {
			showProgressDialog("正在上报数据，请稍候");
			// The topic is built from zongji, phone and notice id. For example, zongji "A", phone
			// "139" and id 5 give "/msg/A/139/5". The reply arrives as message 7000 with arg1 0.
			String topic = "/msg/" + userInfo_.getZongji() + "/" + userInfo_.getUser_phone() + "/" + notice_.getId();
			ServiceRequest.feedbackPushMsg(handler, topic, content);
		}
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The click is turned into message 1 with the tapped position in arg1, so clicks and
        // adapter-posted events share one code path.
        message = handler.obtainMessage(1);
        message.arg1 = arg2;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7001:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        showToastMsg(msg.obj.toString());
                    }
                    break;
                case 8011:
                    showToastMsg(getString(R.string.sdcard_not_exist));
                    break;
                case 1:
                    // Resolves the attachment name under ROOT_PATH. The path is refused before any
                    // file access if it escapes that directory. An existing file is opened at
                    // once. Otherwise it is downloaded when the SD card exists, or message 8011
                    // shows the missing-card toast.
                    String fName = notice_.getAttachList_().get(msg.arg1).getName_();
                    LogUtil.showLog(WorkNoticeDetailActivity.class, fName);
                    File f = new File(EsurfingApplication.ROOT_PATH + fName);
                    if (!isUnderRootPath(f)) {
                        showToastMsg("附件名称无效");
                        break;
                    }
                    if (f.exists()) {
                        openFile(fName);
                    } else {
                        // sd卡不存在，提示用户
                        if (FileUtils.isSDCardExist()) {
                            String url = notice_.getAttachList_().get(msg.arg1).getUrl_();
                            // The first showDialog(9003) calls onCreateDialog, which creates pBar.
                            // That has to happen before pBar is passed to the task. Later calls
                            // reuse the same dialog, so pBar stays valid.
                            showDialog(9003);
                            fileAsync = new DownLoadFileAsyncTask(handler, pBar, fName);
                            fileAsync.execute(url);
                        } else {
                            handler.sendEmptyMessage(8011);
                        }
                    }
                    break;
                case 9002:
                    showToastMsg(msg.obj.toString());
                    break;
                // Both kinds of 7000 replies dismiss the progress dialog first. arg1 0 carries the
                // ResultBean of a feedback send, and arg1 1 carries a PushResultResp with reply
                // entries. In both, ret 2 means the login timed out and any other nonzero ret
                // shows the server message.
                case 7000:
                	dismissProgressDialog();
                	if (msg.arg1 == 0) {
                		ResultBean bean = (ResultBean) msg.obj;
                		if (bean != null) {
    						if (bean.getRet_() == 0) {
    							showToastMsg("回复成功");
    							dialog.dismiss();
    							// A fragment's static handler is null when it is not active, and
    							// then it is skipped. Each active fragment receives what 100 with
    							// the notice id.
    							if (PushMsgUnOverFragment.getHandler() != null) {
									Message _msg = PushMsgUnOverFragment.getHandler().obtainMessage(100, notice_.getId());
									PushMsgUnOverFragment.getHandler().sendMessage(_msg);
								}
    							if (PushMsgOverFragment.getHandler() != null) {
									Message _msg = PushMsgOverFragment.getHandler().obtainMessage(100, notice_.getId());
									PushMsgOverFragment.getHandler().sendMessage(_msg);
								}
    						}else{
    							if (bean.getRet_() == 2) {
    								showLoginTimeOutDialog();
    							}else{
    								showToastMsg(bean.getRegMag_());
    							}
    						}
    					}else{
    						showToastMsg("回复失败！");
    					}
					}else if(msg.arg1 == 1){
						PushResultResp resp = (PushResultResp) msg.obj;
						if (resp != null) {
							if (resp.getResultBean().getRet_() == 0) {
								// Reply rows are only added and the section only shown when the
								// list has entries.
								if (resp.getPushInfoBeanList().size()>0) {
									addReplyView(resp.getPushInfoBeanList());
									reply_layout.setVisibility(View.VISIBLE);
								}
							}else{
								if (resp.getResultBean().getRet_() == 2) {
									showLoginTimeOutDialog();
								}else{
									showToastMsg(resp.getResultBean().getRegMag_());
								}
							}
						}else{
							showToastMsg("读取数据失败！");
						}
					}
                	break;
                case 8012:
                    showToastMsg(msg.obj.toString());
                    break;
                case 8005:
                    // 8005 signals a finished download. The bar is reset for the next download and
                    // the file named in msg.obj is opened.
                    pBar.setProgress(0);
                    String fileName_ = (String) msg.obj;
                    openFile(fileName_);
                    break;
            }
        }
    };

    /**
     * Canonical paths resolve ".." and links before comparing, and the trailing separator stops a
     * sibling directory from matching. For example, with root "/sdcard/app" the prefix is
     * "/sdcard/app/". Then "/sdcard/app/../etc" becomes "/sdcard/etc" and fails, "/sdcard/appx/f"
     * fails, and an empty name resolves to the root itself and fails too. An IOException counts as
     * outside.
     */
    private boolean isUnderRootPath(File file) {
        try {
            String base = new File(EsurfingApplication.ROOT_PATH).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back on key down by finishing at once, so the default back handling is not
        // reached.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {// 根据dialog演示的不同，定义不同的ID
            case 9003:
                pBar = new ProgressDialog(this);
                pBar.setMessage("正在下载附件...");
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                /**下载过程中触摸外部不能取消对话框**/
                pBar.setCanceledOnTouchOutside(false);
                // Touching outside does not cancel, but the back key does. Cancelling sets the
                // stop flag on the running download task.
                pBar.setCancelable(true);

                pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        // fileAsync is assigned right after showDialog(9003) in case 1, so a
                        // cancel made while the dialog is showing reaches the current task.
                        fileAsync.setStop_(true);
                    }
                });
                return pBar;
        }
        return null;
    }


    /**
     * 动态设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren() {

        if (attachAdapter_ != null) {

            int totalHeight = 0;
            // measure(0, 0) passes an unspecified MeasureSpec in both directions, so each row
            // reports its natural height. The total is the sum of the rows plus divider height
            // times (list count - 1).
            for (int i = 0; i < attachAdapter_.getCount(); i++) {
                View listItem = attachAdapter_.getView(i, null, attachListView_);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = attachListView_.getLayoutParams();
            params.height = totalHeight + (attachListView_.getDividerHeight() * (attachListView_.getCount() - 1));
            attachListView_.setLayoutParams(params);
        }
    }

    /**
     * 添加回复内容
     */
    private void addReplyView(List<PushInfoBean> list) {
    	// One reply row is inflated and appended per bean. layout_ is overwritten each time, so it
    	// only refers to the last row added.
    	for (PushInfoBean bean : list) {
			layout_ = (LinearLayout) inflater_.inflate(R.layout.push_msg_reply, null);
			TextView tv = (TextView) layout_.findViewById(R.id.reply_content_tv);
			tv.setText(bean.getContent());
			reply_layout.addView(layout_);
		}
    }
}
