package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.MsgNoticeListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.MsgNotice;
import com.pelnelio.tianyi.bean.MsgNoticeListBean;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息公告: the company's announcements, a page at a time, unread ones marked. Opening one reports it
 * read for this user and shows it in MsgNoticeDetailActivity.
 */
public class MsgNoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private MsgNoticeListAdapter adapter_ = null;
	private List<MsgNotice> noticeList_ = new ArrayList<MsgNotice>();
	private MsgNotice notice_ = null;
	private int currentPage_ = 0;
	private View footerView_ = null;
	private ProgressBar progressBar_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_notice_list);
		((TextView) findViewById(R.id.title_tview)).setText("信息公告");
		Button backBtn = (Button) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.notice_list);
		footerView_ = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
		footerView_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (progressBar_.getVisibility() != View.VISIBLE) {
					progressBar_.setVisibility(View.VISIBLE);
					ServiceRequest.getMsgNoticeList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), currentPage_ + 1);
				}
			}
		});
		listView.addFooterView(footerView_);
		adapter_ = new MsgNoticeListAdapter(this);
		adapter_.setData(noticeList_);
		listView.setAdapter(adapter_);
		listView.setOnItemClickListener(this);
		footerView_.setVisibility(View.GONE);
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getMsgNoticeList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), currentPage_ + 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			progressBar_.setVisibility(View.GONE);
			switch (msg.what) {
			case 7000:
				if (msg.arg1 == 0) {
					MsgNoticeListBean all = (MsgNoticeListBean) msg.obj;
					currentPage_++;
					if (all.getNoticeList_() != null) {
						noticeList_.addAll(all.getNoticeList_());
						adapter_.notifyDataSetChanged();
					}
					footerView_.setVisibility("yes".equals(all.getHasNextPage_()) ? View.VISIBLE : View.GONE);
					if (currentPage_ == 1 && noticeList_.size() <= 0) {
						showToastMsg("暂无数据");
					}
				} else {
					// The read report of the announcement opened.
					ResultBean result = (ResultBean) msg.obj;
					if (result.getRet_() == 0) {
						notice_.setReaded_(true);
						adapter_.notifyDataSetChanged();
						Bundle b = new Bundle();
						b.putSerializable("notice", notice_);
						jumpToPage(MsgNoticeDetailActivity.class, b, false);
					} else if (result.getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(result.getRegMag_());
					}
				}
				break;
			case 7001:
				showToastMsg(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= noticeList_.size()) {
			return; // the footer
		}
		notice_ = noticeList_.get(position);
		if (notice_.isReaded_()) {
			Bundle b = new Bundle();
			b.putSerializable("notice", notice_);
			jumpToPage(MsgNoticeDetailActivity.class, b, false);
		} else {
			showProgressDialog("正在读取数据，请稍候");
			ServiceRequest.updateMsgNoticeState(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), notice_.getId());
		}
	}
}
