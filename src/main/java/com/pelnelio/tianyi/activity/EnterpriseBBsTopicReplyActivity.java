/*
 * Shows one forum topic with its replies and lets the user post a reply. onCreate reads the
 * current topic from userInfo_, builds the list with a header holding the topic text, fills that
 * header, then requests the replies. Every server call reports to the shared handler: what 7000
 * carries a result, with arg1 picking fetch (0), publish (1) or delete (2), and what 7001 carries
 * an error text. replyList_ is shared by the handler and the adapter, and tmp_content_ carries the
 * typed reply from the dialog to the publish result.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.BBSTopicReplyAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.BBSTopicBean;
import com.pelnelio.tianyi.bean.BBSTopicReplyBean;
import com.pelnelio.tianyi.bean.BBSTopicReplyResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.util.ArrayList;

public class EnterpriseBBsTopicReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button create_btn = null;
	private TextView topic_tv = null, publisher_tv = null, time_tv = null,
			list_layout = null;
	private ListView listview = null;
	private RelativeLayout bottom_layout = null;
	private BBSTopicReplyAdapter adapter = null;
	private BBSTopicBean bbsTopicBean_ = null;
	private ArrayList<BBSTopicReplyBean> replyList_ = new ArrayList<BBSTopicReplyBean>();
	private String tmp_content_ = "";
	private AlertDialog createNewTopicDialog = null;
	private int delPosition_ = 0;
	private View headView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The topic must be read before initData, and initUi must run before initData, because the
		// header TextViews initData writes are created in getHeadView.
		receiveBundle();
		initUi();
		initData();
		getReplyContent();
	}

	private void initUi() {
		setContentView(R.layout.activity_bbs_topic_reply);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("话题评论");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		create_btn = (Button) findViewById(R.id.create_btn);
		create_btn.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		headView = getHeadView();
		listview.addHeaderView(headView);
		initListView();
	}

	private void initData() {
		if (bbsTopicBean_ != null) {
			topic_tv.setText(bbsTopicBean_.getContent());
			publisher_tv.setText("发布人：" + bbsTopicBean_.getPublisher());
			time_tv.setText(bbsTopicBean_.getAddTime());
			// A topic in state "0" shows the bottom bar with the reply button; any other state
			// hides it, so no reply can be posted.
			if (bbsTopicBean_.getState().equals("0")) {
				bottom_layout.setVisibility(View.VISIBLE);
			} else {
				bottom_layout.setVisibility(View.GONE);
			}
		}
	}

	private void initListView() {
		adapter = new BBSTopicReplyAdapter(this, replyList_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void receiveBundle() {
		bbsTopicBean_ = userInfo_.getCurBBSTopicBean_();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_btn:
			showNewTopicDialog();
			break;
		case R.id.left_btn:
			this.finish();
			break;
		}
	}

	private void showNewTopicDialog() {
		// The dialog is built only once and reused, so later calls just show it again and the same
		// EditText keeps any text left in it.
		if (createNewTopicDialog == null) {
			createNewTopicDialog = new AlertDialog.Builder(this)
					.setCancelable(false).create();
			View v = LayoutInflater.from(this).inflate(R.layout.topic_dialog,
					null);
			createNewTopicDialog.setView(v);
			createNewTopicDialog.show();
			Window window = createNewTopicDialog.getWindow();
			// After show(), the window content is replaced with the layout, so the buttons and
			// input are looked up through the window rather than through v.
			window.setContentView(R.layout.topic_dialog);

			Button report_btn = (Button) window.findViewById(R.id.report_btn);
			Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
			final EditText content_et = (EditText) window
					.findViewById(R.id.content_et);
			TextView type_tv = (TextView) window.findViewById(R.id.type_tv);
			type_tv.setText("发表评论");
			content_et.setHint("请输入评论内容");
			report_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Kept in a field because the publish result (arg1 == 1) builds the local
					// reply entry from this text.
					tmp_content_ = content_et.getText().toString();
					if (TextUtils.isEmpty(tmp_content_)) {
						showToastMsg("请输入评论内容");
					} else {
						createNewTopic(tmp_content_);
					}
					// The dialog closes in both branches, so empty input shows the toast and still
					// dismisses it.
					createNewTopicDialog.dismiss();
				}
			});
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createNewTopicDialog.dismiss();
				}
			});
		} else {
			createNewTopicDialog.show();
		}
	}

	private void createNewTopic(String content) {
		showProgressDialog("正在提交数据，请稍候");
		// The result arrives on handler as what 7000 with arg1 == 1.
		ServiceRequest.bbsPublishTopicReply(handler, userInfo_.getZongji(),
				bbsTopicBean_.getId(), userInfo_.getUser_name(),
				userInfo_.getUser_phone(), content, userInfo_.getDepartment());
	}

	private void getReplyContent() {
		// With no current topic, no request is made and the list stays empty.
		if (bbsTopicBean_ == null) {
			showToastMsg("数据加载异常");
			return;
		}
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getBBSTopicReply(handler, userInfo_.getZongji(),
				bbsTopicBean_.getId());
	}

	/**
	 * Ret codes are read the same way in every branch: 0 is success, 2 shows the login timeout
	 * dialog, -1 shows the server's message, and anything else shows a generic failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if (msg.arg1 == 0) {
					BBSTopicReplyResp resp = (BBSTopicReplyResp) msg.obj;
					if (resp != null) {
						if (resp.getResultBean().getRet_() == 0) {
							// The field is replaced by the response's list and then passed to the
							// adapter, so later adds and removes on replyList_ act on the list the
							// adapter shows.
							replyList_ = resp.getList();
							if (replyList_.size() > 0) {
								if (replyList_.size() > 0) {
									list_layout.setText("评论列表：");
								} else {
									list_layout.setText("评论列表：暂无评论");
								}
								adapter.setData(replyList_);
								adapter.notifyDataSetChanged();
							} else {
								showToastMsg("暂无评论");
								list_layout.setText("评论列表：暂无评论");
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getResultBean().getRet_() == -1) {
							showToastMsg(resp.getResultBean().getRegMag_());
						} else {
							showToastMsg("查询失败");
						}
					} else {
						showToastMsg("查询失败！");
					}
				} else if (msg.arg1 == 1) {
					ResultBean resp = (ResultBean) msg.obj;
					if (resp != null) {
						if (resp.getRet_() == 0) {
							// The new reply is built locally instead of refetching the list: its
							// id comes from the result's getRegMag_ and its time from the device
							// clock.
							BBSTopicReplyBean bean = new BBSTopicReplyBean();
							bean.setId(resp.getRegMag_());
							bean.setAddTime(DateUtil.getNowTime());
							bean.setContent(tmp_content_);
							bean.setOrg_name(userInfo_.getDepartment());
							bean.setPhone(userInfo_.getUser_phone());
							bean.setPublisher(userInfo_.getUser_name());
							// Inserting at index 0 puts the new reply at the top of the list.
							replyList_.add(0, bean);
							showToastMsg("评论发表成功");
							if (replyList_.size() > 0) {
								list_layout.setText("评论列表：");
							} else {
								list_layout.setText("评论列表：暂无评论");
							}
							adapter.setData(replyList_);
							adapter.notifyDataSetChanged();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getRet_() == -1) {
							showToastMsg(resp.getRegMag_());
						} else {
							showToastMsg("发表失败");
						}
					} else {
						showToastMsg("发表失败！");
					}
				} else if (msg.arg1 == 2) {
					ResultBean resp = (ResultBean) msg.obj;
					if (resp != null) {
						if (resp.getRet_() == 0) {
							// The entry at delPosition_ in replyList_ is removed only after the
							// server confirms the delete.
							replyList_.remove(delPosition_);
							if (replyList_.size() > 0) {
								list_layout.setText("评论列表：");
							} else {
								list_layout.setText("评论列表：暂无评论");
							}
							adapter.setData(replyList_);
							adapter.notifyDataSetChanged();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getRet_() == -1) {
							showToastMsg(resp.getRegMag_());
						} else {
							showToastMsg("删除失败");
						}
					} else {
						showToastMsg("删除失败！");
					}
				}
				break;
			// On a request failure, the progress dialog is hidden and the message is shown when
			// one is present.
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The activity finishes, and the super call below still runs afterwards.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Assigns the four header TextView fields as a side effect, which initData then relies on.
	 */
	private View getHeadView() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bbs_topic_reply_head, null);
		topic_tv = (TextView) layout.findViewById(R.id.topic_tv);
		publisher_tv = (TextView) layout.findViewById(R.id.publisher_tv);
		time_tv = (TextView) layout.findViewById(R.id.time_tv);
		list_layout = (TextView) layout.findViewById(R.id.list_layout);
		return layout;
	}
}
