/*
 * Shows one month of push messages for the current user in a paged list. Pages come from
 * ServiceRequest and are merged into allData_, which the list adapter displays. Replies arrive
 * through the static handler built in onCreate: code 7000 with arg1 10 carries a page, 7000 with
 * arg1 1 carries the read-report result, and 7001 signals a failure. Tapping an unread item
 * reports it read, then opens its detail page and drops it from the list. The month buttons reset
 * paging and reload, and reaching the list end or tapping the footer requests the next page while
 * the footer's progress bar marks a load in flight.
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
import com.pelnelio.tianyi.bean.UnReadBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;
import java.util.Calendar;

public class PushMsgUnOverFragment extends Fragment implements
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * One shared fragment, created lazily by the first getInstance call.
	 */
	private static PushMsgUnOverFragment mInstance = null;

	private PushMsgListActivity mainActivity_ = null;
	/**
	 * Holds only the most recent page from the server and is replaced on each successful list
	 * reply.
	 */
	private ArrayList<PushInfoBean> adapterData_ = new ArrayList<PushInfoBean>();

	/**
	 * Every item loaded so far for the chosen month, without duplicates. The adapter shows this
	 * list, and the click position indexes it.
	 */
	private ArrayList<PushInfoBean> allData_ = new ArrayList<PushInfoBean>();

	private ListView listview = null;
	private PushMsgListAdapter adapter = null;

	private Calendar calStartDate = Calendar.getInstance();

	/**
	 * One-based page number sent with each list request. It is raised before a next-page request
	 * and lowered again by restoreNextPage if that request fails.
	 */
	private int curDataPage_ = 1;

	private View footerView_ = null;
	private ProgressBar progressBar_ = null;
	private TextView nextPage_ = null;
	/**
	 * Footer text shown while more pages can be loaded; the next field is the text shown while a
	 * page is loading.
	 */
	private final String txtNextPage_ = "显示更多";
	private final String txtNextPageDo_ = "加载中...";
	/**
	 * Copied from the server's has-more flag; scroll-driven loading runs only while it is true.
	 */
	private boolean hasMore = false;
	/**
	 * Set to 1 when a next-page request starts; onScroll skips loading while it equals 1.
	 */
	private int state_ = 0;

	/**
	 * Adapter position of the last tapped item, used to index allData_ when the read report
	 * succeeds; it stays -1 until a tap.
	 */
	private int curPoisition_ = -1;
	public static Handler getHandler() {
		return handler;
	}

	/**
	 * Static so other code can post to this fragment through getHandler; it is null until onCreate
	 * runs.
	 */
	public static Handler handler = null;

	/**
	 * Zero-based month (0 to 11, as in Calendar) and the year of the month being shown; getTime
	 * builds the request period from these two fields.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;

	public static PushMsgUnOverFragment getInstance() {
		if (mInstance == null) {
			mInstance = new PushMsgUnOverFragment();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		curDataPage_ = 1;
		mainActivity_ = (PushMsgListActivity) getActivity();

		// Created here with the default constructor, so its messages and the UI updates they make
		// run on the thread that ran onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj is a push id; the first loaded item with that id is marked read and the
				// list redrawn, and an id that is not loaded is ignored.
				case 100:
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
				case 101:
					// Reloads with the current page number and month.
					getPushMsgList();
					break;
				case 7000:
					mainActivity_.dismissProgressDialog();
					if (msg.arg1 == 10) {
						PushInfoListResp resp = (PushInfoListResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							adapterData_ = resp.getList();

							// A has-more reply shows the footer in its idle state; otherwise the
							// footer is hidden so no further pages can be requested from it.
							if (resp.isHasMore()) {
								footerView_.setVisibility(View.VISIBLE);
								progressBar_.setVisibility(View.GONE);
								nextPage_.setText(txtNextPage_);
								hasMore = true;
							} else {
								footerView_.setVisibility(View.GONE);
								hasMore = false;
							}

							// New items are appended in reply order, skipping any that contains
							// (the bean's equals) finds already present, so a page fetched twice
							// adds no duplicate rows.
							if (adapterData_.size() > 0) {
								for (int i = 0; i < adapterData_.size(); i++) {
									if (!allData_.contains(adapterData_.get(i)))
										allData_.add(adapterData_.get(i));
								}

								adapter.setData(allData_);
								adapter.notifyDataSetChanged();
							} else {
								// An empty first page means the month has no messages; an empty
								// later page leaves the list as it is.
								if (curDataPage_ == 1) {
									mainActivity_.showToastMsg("暂无消息");
									footerView_.setVisibility(View.GONE);
								}
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							// Return code 2 opens the login-timeout dialog. Both this and any
							// other failure roll back a pending next-page counter.
							restoreNextPage();
							mainActivity_.showLoginTimeOutDialog();
						} else {
							restoreNextPage();
							mainActivity_
									.showToastMsg(resp.getResultBean()
											.getRegMag_());
						}
					} else if (msg.arg1 == 1) {
						ResultBean resp = (ResultBean) msg.obj;
						if (resp.getRet_() == 0) {
							// 改变未读消息的数据
							UnReadBean _bean = mainActivity_.getUnRead_();
							if (_bean != null) {
								// Lowers the host's unread push-message count by one for the
								// message just reported read.
								_bean.setTsxxNum_(_bean.getTsxxNum_() - 1);
								mainActivity_.setUnRead_(_bean);
							}
							
							// Builds a Notice from the tapped item, with an empty attachment list,
							// for the detail page. This assumes allData_ has not changed since the
							// tap, so curPoisition_ still points at the same item.
							PushInfoBean pib = allData_.get(curPoisition_);
							Notice notice = new Notice();
							ArrayList<NoticeAttach> _list = new ArrayList<NoticeAttach>();
							notice.setAdmin(pib.getSender());
							notice.setSender_name_(pib.getSender_name());
							notice.setDescription(pib.getContent());
							notice.setId(pib.getPushId());
							notice.setTitle(pib.getTitle());
							notice.setAttachList_(_list);
							notice.setUpdate_time(pib.getAdd_time());
							notice.setType(pib.getType());
							Bundle bundle = new Bundle();
							bundle.putSerializable("notice", notice);
							bundle.putString("name", notice.getTitle());
							bundle.putInt("from", 1);
							mainActivity_.jumpToPage(WorkNoticeDetailActivity.class, bundle, false);
							// After the detail page opens, the read item is removed from this list
							// and the adapter redrawn.
							allData_.remove(curPoisition_);
							adapter.setData(allData_);
							adapter.notifyDataSetChanged();
						} else if (resp.getRet_() == 2) {
							// Shows only the login-timeout dialog; no item is removed and nothing
							// opens.
							mainActivity_.showLoginTimeOutDialog();
						} else {
							mainActivity_.showToastMsg("操作失败，请稍候再试");
						}
					}
					break;
				case 7001:

					mainActivity_.dismissProgressDialog();
					// A failed request also undoes the page increment of an in-flight next-page
					// load, so a retry asks for the same page.
					restoreNextPage();

					if (msg.obj != null)
						mainActivity_.showToastMsg(msg.obj.toString());
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frag_task_allocate_unover, null);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_pre_month:
			// Steps back one month, and going below January wraps to December of the previous
			// year: month 0 becomes -1, which is reset to 11 with the year lowered by one.
			iMonthViewCurrentMonth--; // Current month subtract one for
										// previous
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}
			// Moves the calendar to the first day of the chosen month at midnight, so the label
			// from UpdateCurrentMonthDisplay matches the chosen month.
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);// 天
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);// 月份
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);// 年
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);// 时
			calStartDate.set(Calendar.MINUTE, 0);// 分
			calStartDate.set(Calendar.SECOND, 0);// 秒
			calStartDate.set(Calendar.MILLISECOND, 0);// 毫秒
			UpdateCurrentMonthDisplay();

			// Clears the loaded data and resets to page 1 before requesting the new month.
			updateAdapter();
			getPushMsgList();
			break;

		case R.id.btn_next_month:
			iMonthViewCurrentMonth++; // Current month plus one for next
			// Going past December (12) wraps to January (0) of the next year.
			if (iMonthViewCurrentMonth == 12) {
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}
			// The day is set to 1 before the month so the change cannot overflow into a later
			// month, as it would when moving from the 31st into a 30-day month.
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);// 天
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);// 月份
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);// 年

			UpdateCurrentMonthDisplay();
			updateAdapter();
			getPushMsgList();
			break;
		}
	}

	private void restoreNextPage() {
		// Acts only while a next-page load is showing (progress bar visible) and the page is above
		// 1, so a failed first-page load leaves curDataPage_ at 1.
		if (progressBar_ != null && progressBar_.getVisibility() == View.VISIBLE
				&& curDataPage_ > 1) {
			progressBar_.setVisibility(View.GONE);
			nextPage_.setText(txtNextPage_);
			// Undoes the increment made when the next-page request started.
			curDataPage_--;
		}
	}

	private void updateAdapter() {
		// Starts paging over for a new month; the cleared list empties the screen until the reply
		// arrives.
		curDataPage_ = 1;
		allData_.clear();
		adapter.setData(allData_);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The month is read first so that getTime and the date label are valid before the first
		// request below.
		initCurrentMonth();
		listview = (ListView) view.findViewById(R.id.listview);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		footerView_ = LayoutInflater.from(mainActivity_).inflate(
				R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_
				.findViewById(R.id.progressBar);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		listview.addFooterView(footerView_);

		// The adapter starts with adapterData_ and is switched to allData_ through setData once a
		// page arrives.
		adapter = new PushMsgListAdapter(mainActivity_, adapterData_, false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Saved for the read-report reply, which uses it as an index into allData_.
				curPoisition_ = arg2;
				PushInfoBean bean = (PushInfoBean) adapter.getItem(arg2);
				if(bean == null) return;
				
				// Only unread items are reported; tapping a read item does nothing here.
				if(bean.getReaded().equals("未读")){
					mainActivity_.showProgressDialog("正在读取数据，请稍候");
					reportPushMsgReadState(bean.getPushId());
				}

			}
		});

		// Stays hidden until a list reply says more pages exist.
		footerView_.setVisibility(View.GONE);
		setOnClickListner();
		getPushMsgList();
	}
	
	/**
	 * 上报推送信息阅读状态
	 * @param msg_id
	 */
	private void reportPushMsgReadState(String msg_id) {
		// The handler is passed so the reply is posted back to it.
		ServiceRequest.reportPushMsgReadState(handler,PushMsgListActivity.userInfo_.getZongji(), msg_id);
	}

	private void getPushMsgList() {
		// This dialog is dismissed in the handler's 7000 or 7001 branch.
		mainActivity_.showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getPushMsgList( handler,PushMsgListActivity.userInfo_.getZongji(),PushMsgListActivity.userInfo_.getUser_phone(),getTime(),curDataPage_,4);
	}

	private void setOnClickListner() {
		footerView_.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The visible progress bar marks a load in flight, so repeated taps do not request
				// the same page twice.
				if (progressBar_.getVisibility() != progressBar_.VISIBLE) {
					state_ = 1;
					curDataPage_++;
					ServiceRequest.getPushMsgList(handler,PushMsgListActivity.userInfo_.getZongji(),PushMsgListActivity.userInfo_.getUser_phone(),getTime(),curDataPage_,4);
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Latest positions from onScroll, read when scrolling stops.
			int _firstVisibleItem = 0;
			int _visibleItemCount = 0;
			int _totalItemCount = 0;

			@SuppressWarnings("static-access")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row in view, the next page is requested if
				// more exist and none is loading. For example, first row 10 plus 5 visible rows
				// equals 15 total rows.
				if (((_firstVisibleItem + _visibleItemCount) == _totalItemCount)
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (progressBar_.getVisibility() != progressBar_.VISIBLE
							&& hasMore) {
						state_ = 1;

						curDataPage_++;
						ServiceRequest.getPushMsgList(handler,PushMsgListActivity.userInfo_.getZongji(),PushMsgListActivity.userInfo_.getUser_phone(),getTime(),curDataPage_,4);
						progressBar_.setVisibility(View.VISIBLE);
						nextPage_.setText(txtNextPageDo_);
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
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || state_ == 0) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Applies the same end-of-list test as the listener above, but it is guarded by state_
		// instead of the progress bar and shows the progress dialog.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && hasMore
				&& state_ != 1) {
			mainActivity_.showProgressDialog();
			curDataPage_++;
			state_ = 1;
			ServiceRequest.getPushMsgList(handler,PushMsgListActivity.userInfo_.getZongji(),PushMsgListActivity.userInfo_.getUser_phone(),getTime(),curDataPage_,4);
		}
	}

	private String getTime() {
		int mont_ = 0;
		String moth_ = "";
		mont_ = iMonthViewCurrentMonth + 1;

		// Zero-pads the month to two digits and appends it after the year: month index 8 gives 9
		// and "09", and index 11 gives "12".
		if (mont_ < 10) {
			moth_ = "0" + mont_;
		} else {
			moth_ = "" + mont_;
		}

		return "" + iMonthViewCurrentYear + moth_;
	}

	// 历史记录、切换处理
	private void initCurrentMonth() {
		// Copies the month and year from calStartDate, which starts at the current time.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	private void UpdateCurrentMonthDisplay() {
		LogUtil.showLog(WorkNoticeListActivity.class,""+calStartDate.get(Calendar.YEAR));
		// The label is the year, then 年, then the one-based month, then 月; Calendar month 0 shows
		// as 1月.
		String date = calStartDate.get(Calendar.YEAR)+ "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		mainActivity_.dateTView_
				.setText(date);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both lists are emptied, so an instance reused through getInstance starts without old
		// items.
		if (adapterData_ != null)
			adapterData_.clear();
		if (allData_ != null)
			allData_.clear();
	}
}
