package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkNoticeListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.Notice;
import com.pelnelio.tianyi.bean.NoticeListBean;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作通知: the user's unread work notices ("未读", every month), a page at a time. Opening one reports
 * it read and shows it; the bottom bar leads to the read notices (WorkNoticeReadListActivity, whose
 * 未读 button returns here) and to publishing.
 */
public class WorkNoticeListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button readBtn_ = null;
	private TextView publishTView_ = null;
	private ListView noticeListView_ = null;
	private WorkNoticeListAdapter noticeAdapter_ = null;
	private List<Notice> noticeList_ = new ArrayList<Notice>();
	private Notice notice_ = null;
	private int currentPage_ = 1;
	private String title_name = "工作通知";

	private View footerView_ = null;
	private ProgressBar progressBar_ = null;
	private TextView nextPage_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The company's name for the module, as WorkNoticeReadListActivity shows it.
		if (userInfo_.getCustomInfos_() != null) {
			for (CustomModulesInfo info : userInfo_.getCustomInfos_()) {
				if ("工作通知".equals(info.getModuleName())) {
					title_name = info.getCustomName();
					break;
				}
			}
		}
		setContentView(R.layout.work_notice_list);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(title_name);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		readBtn_ = (Button) findViewById(R.id.read_btn);
		readBtn_.setOnClickListener(this);
		publishTView_ = (TextView) findViewById(R.id.publish_add_tv);
		publishTView_.setOnClickListener(this);

		noticeListView_ = (ListView) findViewById(R.id.notice_list);
		footerView_ = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		footerView_.setOnClickListener(this);
		noticeListView_.addFooterView(footerView_);
		noticeAdapter_ = new WorkNoticeListAdapter(handler, this, noticeList_);
		noticeListView_.setAdapter(noticeAdapter_);
		noticeListView_.setOnItemClickListener(this);
		footerView_.setVisibility(View.GONE);

		showProgressDialog("正在读取数据,请稍候");
		requestServer();
	}

	private void requestServer() {
		ServiceRequest.webGetWorkNoticeList(userInfo_.getZongji(), userInfo_.getUser_phone(), "", "", currentPage_, 0,
				handler, "未读");
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 7000:
				NoticeListBean all = (NoticeListBean) msg.obj;
				progressBar_.setVisibility(View.GONE);
				nextPage_.setText("显示更多");
				if (all != null && all.getNoticeList_() != null) {
					noticeList_.addAll(all.getNoticeList_());
					noticeAdapter_.setData(noticeList_);
					noticeAdapter_.notifyDataSetChanged();
					footerView_.setVisibility("yes".equals(all.getHasNextPage_()) ? View.VISIBLE : View.GONE);
				}
				if (currentPage_ == 1 && noticeList_.size() <= 0) {
					showToastMsg("暂无数据");
				}
				break;
			case 7001:
			case 88414:
				if (msg.what == 7001 && progressBar_.getVisibility() == View.VISIBLE) {
					currentPage_--;
				}
				progressBar_.setVisibility(View.GONE);
				nextPage_.setText("显示更多");
				showToastMsg(msg.obj.toString());
				break;
			case 88413: {
				// The read report of the notice opened: once the server has it, the notice leaves the
				// unread list and is shown.
				ResultBean result = (ResultBean) msg.obj;
				if (result.getRet_() == 0) {
					notice_.setReaded_(true);
					noticeList_.remove(notice_);
					noticeAdapter_.notifyDataSetChanged();
					handler.sendEmptyMessage(7047);
				} else if (result.getRet_() == 2) {
					showLoginTimeOutDialog();
				} else {
					showToastMsg(result.getRegMag_());
				}
				break;
			}
			case 7047: {
				Bundle b = new Bundle();
				b.putSerializable("notice", notice_);
				b.putString("name", title_name);
				jumpToPage(WorkNoticeDetailActivity.class, b, false);
				break;
			}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == backBtn_) {
			finish();
		} else if (v == readBtn_) {
			jumpToPage(WorkNoticeReadListActivity.class);
		} else if (v == publishTView_) {
			jumpToPage(WorkNoticePublishActivity.class);
		} else if (v == footerView_) {
			// A visible progress bar means the next page is already asked for.
			if (progressBar_.getVisibility() != View.VISIBLE) {
				currentPage_++;
				progressBar_.setVisibility(View.VISIBLE);
				nextPage_.setText("加载中...");
				requestServer();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= noticeList_.size()) {
			return; // the footer
		}
		notice_ = noticeList_.get(position);
		showProgressDialog("正在读取数据,请稍候");
		ServiceRequest.updateWorkNoticeState(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), notice_.getId());
	}
}
