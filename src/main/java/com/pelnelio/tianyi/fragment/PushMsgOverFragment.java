/*
 * A Fragment that lists push messages for one month at a time in a paged ListView, keeping a
 * calendar month and year that are sent as a yyyyMM string with each page request. The public
 * static Handler is the hub: ServiceRequest replies arrive as what 7000 (success) or 7001
 * (failure), and other code posts 100 to 103 to mark a message read, reload, or move to the
 * previous or next month. Each page from the server is merged into allData_, skipping entries
 * already present, and then pushed to the adapter. Tapping a row copies the bean into a Notice and
 * opens the detail activity, and a later 7000/arg1 1 reply marks that row read.
 */
package com.pelnelio.tianyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.activity.PushMsgListActivity;
import com.pelnelio.tianyi.activity.WorkNoticeDetailActivity;
import com.pelnelio.tianyi.activity.WorkNoticeListActivity;
import com.pelnelio.tianyi.adapter.PushMsgListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Notice;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.PushInfoListResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;
import java.util.Calendar;

public class PushMsgOverFragment extends Fragment implements
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Lazily created by getInstance and held statically, so callers share one fragment object.
	 */
	private static PushMsgOverFragment mInstance = null;
	/**
	 * Replaced on every onCreate, so getHandler returns the handler of the most recently created
	 * instance, or null before any onCreate.
	 */
	public static  Handler handler = null;
	private PushMsgListActivity mainActivity_ = null;
	private ArrayList<PushInfoBean> adapterData_ = new ArrayList<PushInfoBean>();
	private ArrayList<PushInfoBean> allData_ = new ArrayList<PushInfoBean>();
	private ListView listview = null;
	private PushMsgListAdapter adapter = null;
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * One-based page index. The footer and scroll listeners raise it before a request, and a 7001
	 * failure lowers it again.
	 */
	private int curDataPage_ = 1;
	private View footerView_ = null;
	private ProgressBar progressBar_ = null;
	private TextView nextPage_ = null;
	private final String txtNextPage_ = "显示更多";
	private final String txtNextPageDo_ = "加载中...";
	private boolean hasMore = false;
	/**
	 * Set to 1 when a next page is requested.
	 */
	private int state_ = 0;
	/**
	 * ListView position of the last tapped row, used when a 7000/arg1 1 reply arrives to mark that
	 * row read. It is -1 until the first tap.
	 */
	private int curPoisition_ = -1;

	/**
	 * Zero-based, as Calendar.MONTH returns it, so getTime adds one.
	 */
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private int iMonthViewCurrentYear = 0; // 当前视图年

	public static Handler getHandler() {
		return handler;
	}
	
	public static PushMsgOverFragment getInstance() {
		if (mInstance == null) {
			mInstance = new PushMsgOverFragment();
		}
		return mInstance;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curDataPage_ = 1;
		mainActivity_ = (PushMsgListActivity) getActivity();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7001:
					mainActivity_.dismissProgressDialog();
					// The failed request was a next-page load only when the footer spinner is
					// showing. Undoing the increment lets the same page be asked for again. A
					// first-page failure leaves the page count unchanged.
					if (progressBar_.getVisibility() == View.VISIBLE && curDataPage_ > 1) {
						progressBar_.setVisibility(View.GONE);
						nextPage_.setText(txtNextPage_);
						curDataPage_--;
					}
					if (msg.obj != null) {
						mainActivity_.showToastMsg(msg.obj.toString());
					}
					break;
				case 7000:
					mainActivity_.dismissProgressDialog();
					// arg1 10 carries a PushInfoListResp for a page, and arg1 1 carries a
					// ResultBean for a single action.
					if (msg.arg1 == 10) {
						PushInfoListResp resp = (PushInfoListResp) msg.obj;
						// ret 0 is success, 2 opens the login-timeout dialog, and any other value
						// shows the server's message.
						if (resp.getResultBean().getRet_() == 0) {
							adapterData_ = resp.getList();
							// The footer stays visible only while the server reports more pages.
							// The hasMore flag also gates the scroll-triggered load.
							if (resp.isHasMore()) {
								footerView_.setVisibility(View.VISIBLE);
								progressBar_.setVisibility(View.GONE);
								nextPage_.setText(txtNextPage_);
								hasMore = true;
							} else {
								footerView_.setVisibility(View.GONE);
								hasMore = false;
							}
							if (adapterData_.size() > 0) {
								for (int i = 0; i < adapterData_.size(); i++) {
									// Duplicates are found with contains, so they depend on
									// PushInfoBean's equals. If a page overlaps what is already
									// shown, only the new entries are added.
									if (!allData_.contains(adapterData_.get(i))) {
										allData_.add(adapterData_.get(i));
									}
								}
								adapter.setData(allData_);
								adapter.notifyDataSetChanged();
							} else {
								// An empty reply shows the no-messages toast only on page 1. An
								// empty later page changes nothing.
								if (curDataPage_ == 1) {
									mainActivity_.showToastMsg("暂无消息");
									footerView_.setVisibility(View.GONE);
								}
								
							}

						} else if (resp.getResultBean().getRet_() == 2) {
							mainActivity_.showLoginTimeOutDialog();
						} else {
							mainActivity_.showToastMsg(resp.getResultBean()
									.getRegMag_());
						}
					} else if (msg.arg1 == 1) {
						ResultBean _b = (ResultBean) msg.obj;
						if (_b == null) {

						} else {
							if (_b.getRet_() == 0) {
								// The bounds check ignores a reply when no row was tapped (-1) or
								// when the list was cleared after the tap.
								if (curPoisition_ > -1
										&& allData_.size() > curPoisition_) {
									allData_.get(curPoisition_).setReaded(
											"已读");
									adapter.setData(allData_);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
					break;
				case 100:
					// msg.obj must be a push id String. Only the first bean with that id is marked
					// read.
					String _id = (String) msg.obj;
					for (PushInfoBean _b : allData_) {
						if (_id.equals(_b.getPushId())) {
							_b.setReaded("已读");
							adapter.setData(allData_);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				// 102 moves back one month and 103 moves forward one month. Both clear the list
				// and restart at page 1 before requesting.
				case 102:
					getPreMonth();
					updateAdapter();
					getPushMsgList();
					break;
				case 103:
					getNextMonth();
					updateAdapter();
					getPushMsgList();
					break;
				case 101:
					getPushMsgList();
					break;
				default:
					break;
				}
			}
		};
	}

	private void getNextMonth() {
		// Tools returns the new month in [0] and the new year in [1].
		int ss[] = Tools.getNextMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = ss[0];
		iMonthViewCurrentYear = ss[1];
		UpdateCurrentMonthDisplay();
	}

	private void getPreMonth() {
		int aa[] = Tools.getPreMonth(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear);
		iMonthViewCurrentMonth = aa[0];
		iMonthViewCurrentYear = aa[1];
		UpdateCurrentMonthDisplay();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_task_allocate_unover, null);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the viewed month to calStartDate's month and year each time the fragment resumes.
		initCurrentMonth();
	}
	
	private void notifyAdapterClear() {
		this.adapterData_.clear();
		this.allData_.clear();
		this.adapter.setData(this.allData_);
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Unlike notifyAdapterClear, this also resets the page to 1, so the next request starts the
	 * month from its first page.
	 */
	private void updateAdapter() {
		curDataPage_ = 1;
		allData_.clear();
		adapter.setData(allData_);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initCurrentMonth();
		listview = (ListView) view.findViewById(R.id.listview);
		footerView_ = LayoutInflater.from(mainActivity_).inflate(
				R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_
				.findViewById(R.id.progressBar);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		listview.addFooterView(footerView_);
		// The adapter starts with adapterData_. Later updates always pass allData_ through
		// setData.
		adapter = new PushMsgListAdapter(mainActivity_, adapterData_, false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				curPoisition_ = arg2;
				PushInfoBean bean = (PushInfoBean) adapter.getItem(arg2);

				if (bean == null) {

				} else {
					Notice notice = new Notice();
					ArrayList<NoticeAttach> _list = new ArrayList<NoticeAttach>();
					notice.setAdmin(bean.getSender());
					notice.setSender_name_(bean.getSender_name());
					notice.setDescription(bean.getContent());
					notice.setId(bean.getPushId());
					notice.setTitle(bean.getTitle());
					notice.setAttachList_(_list);
					notice.setUpdate_time(bean.getAdd_time());
					notice.setType(bean.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("notice", notice);
					bundle.putString("name", bean.getTitle());
					bundle.putInt("from", 1);
					mainActivity_.jumpToPage(WorkNoticeDetailActivity.class,
							bundle, false);
				}

			}

		});
		// The footer stays hidden until a successful reply reports more pages.
		footerView_.setVisibility(View.GONE);
		setOnClickListner();
	}

	private void getPushMsgList() {
		// Used by handler messages 101 to 103. The footer and scroll paths call ServiceRequest
		// directly, without the blocking dialog.
		mainActivity_.showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getPushMsgList(handler,
				PushMsgListActivity.userInfo_.getZongji(),
				PushMsgListActivity.userInfo_.getUser_phone(), getTime(),
				curDataPage_, 3);
	}

	private void setOnClickListner() {
		footerView_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A visible spinner means a page request is already in flight, so repeated taps do
				// not skip pages.
				if (progressBar_.getVisibility() != View.VISIBLE) {
					state_ = 1;
					curDataPage_++;
					ServiceRequest.getPushMsgList(handler,
							PushMsgListActivity.userInfo_.getZongji(),
							PushMsgListActivity.userInfo_.getUser_phone(),
							getTime(), curDataPage_, 3);
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// These fields cache the latest onScroll values, because onScrollStateChanged does not
			// receive them.
			int _firstVisibleItem = 0;
			int _visibleItemCount = 0;
			int _totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// totalItemCount includes the footer row, so the sum equals the total only when
				// the footer is on screen.
				if (_firstVisibleItem + _visibleItemCount == _totalItemCount) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (progressBar_.getVisibility() != View.VISIBLE
								&& hasMore) {
							state_ = 1;
							curDataPage_++;
							ServiceRequest.getPushMsgList(handler,
									PushMsgListActivity.userInfo_.getZongji(),
									PushMsgListActivity.userInfo_
											.getUser_phone(), getTime(),
									curDataPage_, 3);
							progressBar_.setVisibility(View.VISIBLE);
							nextPage_.setText(txtNextPageDo_);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				_firstVisibleItem = firstVisibleItem;
				_visibleItemCount = visibleItemCount;
				_totalItemCount = totalItemCount;
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.showPrint("scrollState=" + scrollState);
		if (scrollState == 0 && state_ != 0) {

		} else {
			return;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last row is visible, more pages exist, and no load is
		// marked in progress.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && hasMore
				&& state_ != 1) {
			mainActivity_.showProgressDialog();
			curDataPage_++;
			state_ = 1;
			ServiceRequest.getPushMsgList(handler,
					PushMsgListActivity.userInfo_.getZongji(),
					PushMsgListActivity.userInfo_.getUser_phone(), getTime(),
					curDataPage_, 3);
		}
	}

	/**
	 * Builds the year followed by a two-digit month. For a month index of 8, mont_ is 9, and the
	 * result is the year followed by "09". Index 10 gives "11" with no padding.
	 */
	private String getTime() {
		String time = null;
		int mont_ = iMonthViewCurrentMonth + 1;
		String moth_ = null;
		if (mont_ < 10) {
			moth_ = "0" + mont_;
		} else {
			moth_ = mont_ + "";
		}

		time = iMonthViewCurrentYear + moth_;
		return time;
	}

	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	/**
	 * The label is built from calStartDate, not from the two iMonthView fields. It is written into
	 * the owning activity's dateTView_.
	 */
	private void UpdateCurrentMonthDisplay() {
		LogUtil.showLog(WorkNoticeListActivity.class,
				calStartDate.get(Calendar.YEAR) + "");
		String date = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		mainActivity_.dateTView_.setText(date);
	}

	public void onDestroy() {
		super.onDestroy();
		// Empties both lists when the fragment is destroyed. The static mInstance still refers to
		// this object.
		if(adapterData_ != null) {
			adapterData_.clear();
		}
		if (allData_ != null) {
			allData_.clear();
		}
	}

	@Override
	public void onClick(View arg0) {

	}
}
