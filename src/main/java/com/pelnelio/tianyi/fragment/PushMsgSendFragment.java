/*
 * Shows one month of the user's pushed messages as a paged list inside PushMsgListActivity. The
 * handler takes commands (101 refresh, 102/103 previous or next month, 100 mark read) and
 * ServiceRequest replies (7000 result, 7001 failure). Each page of results is merged into
 * allData_, which feeds the adapter. Later pages load when the footer is clicked or the list
 * settles at its bottom; each load increments curDataPage_, and a failed load rolls it back.
 * onViewCreated must run before any handler message, because it creates the list, footer and
 * adapter that every case uses.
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
import android.widget.Button;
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

/**
 * Callers share one instance through getInstance, so its fields and handler outlive a single
 * showing of the screen.
 */
public class PushMsgSendFragment extends Fragment implements AbsListView.OnScrollListener,View.OnClickListener {
	/**
	 * 界面tag标记 防止多次创建对象
	 */
	private static PushMsgSendFragment mInstance = null;
	/** 包含本界面的PushMsgListActivity对象 */
	private PushMsgListActivity mainActivity_ = null;
	
	/** 当前页请求返回的数据 */
	private ArrayList<PushInfoBean> adapterData_ = new ArrayList<PushInfoBean>();
	/**
	 * Collects every page loaded for the current month. Entries are deduplicated with contains, so
	 * PushInfoBean equality decides what counts as already present.
	 */
	private ArrayList<PushInfoBean> allData_ = new ArrayList<PushInfoBean>();
	
	private ListView listview = null;
	private PushMsgListAdapter adapter = null;
	
	/** 用于获取当前日历的数据 */
	private Calendar calStartDate = Calendar.getInstance();
	
	TextView dateTView_ = null;
	Button preMonthBtn_ = null;
	Button nextMonth_ = null;
	
	/** 用于控制翻页的标识 1：第1页  */
	private int curDataPage_ = 1;

	/** listview最下面的 显示更多页 */
	private View footerView_ = null;
	/**
	 * The progress bar is visible only while a later page is loading. Click and scroll code test
	 * this to avoid sending a second request at the same time.
	 */
	private ProgressBar progressBar_ = null;
	private TextView nextPage_ = null;
	
	private final String txtNextPage_ = "显示更多";
	private final String txtNextPageDo_ = "加载中...";

	/** 是否有更多页 */
	private boolean hasMore = false;
	
	/** 按钮点击状态 0.默认(初次点击) 1.点击下一页 */
	private int state_ = 0;
	
	/** 当前条目位置 */
	
	private int curPoisition_ = -1;
	
	public PushMsgSendFragment() {
		super();
	}

	/**
	 * 获取该类
	 * 
	 * @return PushMsgSendFragment的单例对象
	 */
	public static PushMsgSendFragment getInstance() {
		// Created lazily on first call. Every later call returns the same object.
		if (null == mInstance) {
			mInstance = new PushMsgSendFragment();
		}

		return mInstance;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each creation starts again from the first page.
		curDataPage_ = 1;
		// 获取所在的PushMsgListActivity页面，便于获取其中的成员变量。
		mainActivity_ = (PushMsgListActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_task_allocate_unover, null);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * Runs on the thread that created the fragment, so the list and adapter can be changed here
	 * directly.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Order matters: move the month, then clear the list and reset to page 1, then
			// request. getTime and curDataPage_ must already hold the new values when the request
			// is built.
			case 102: // 上一月
				getPreMonth();
				updateAdapter();
				getPushMsgList();
				break;
				
			case 103: // 下一月
				
				getNextMonth();
				updateAdapter();
				getPushMsgList();
				break;
				
			case 101: // 刷新列表
				getPushMsgList();
				break;
				
			case 7000: // 网络请求返回
				
				mainActivity_.dismissProgressDialog();

				// arg1 picks how obj is cast: 10 means a PushInfoListResp list reply, and 1 means
				// a plain ResultBean reply.
				if(msg.arg1==10){
					PushInfoListResp pushInfoBeanResp = (PushInfoListResp) msg.obj;

					// Ret 0 is success, ret 2 opens the login-timeout dialog, and any other ret
					// shows the server's message as a toast.
					if (pushInfoBeanResp.getResultBean().getRet_() == 0) {
						adapterData_ = pushInfoBeanResp.getList();
						// The footer stays visible only while the server reports more pages, and
						// its text goes back to the idle label.
						if(pushInfoBeanResp.isHasMore()){
							footerView_.setVisibility(View.VISIBLE);
							progressBar_.setVisibility(View.GONE);
							nextPage_.setText(txtNextPage_);
							hasMore = true;
						}else {
							footerView_.setVisibility(View.GONE);
							hasMore =false;
						}
						// New entries are appended, not replaced. For example, a page of 3 items
						// where 1 is already in allData_ adds 2. An empty reply shows a toast only
						// for page 1.
						if (adapterData_.size() > 0){
							for(int i=0;i<adapterData_.size();i++){
								if(!allData_.contains(adapterData_.get(i))){
									allData_.add(adapterData_.get(i));
								}
							}
							
							adapter.setData(allData_);
							adapter.notifyDataSetChanged();
							
						}else {
							if(curDataPage_==1){
								mainActivity_.showToastMsg("暂无消息");
								footerView_.setVisibility(View.GONE);
							}
						}
					}else if(pushInfoBeanResp.getResultBean().getRet_() == 2){
						mainActivity_.showLoginTimeOutDialog();
					}else {
						mainActivity_.showToastMsg(pushInfoBeanResp.getResultBean().getRegMag_());
					}		
				}else if(msg.arg1==1){
					ResultBean resultBean = (ResultBean) msg.obj;
					if (resultBean!=null&&resultBean.getRet_() == 0) {
						// Marks the entry at the last clicked position as read, but only if that
						// position still lies inside allData_.
						if(curPoisition_>-1){
							if(allData_.size()>curPoisition_){
								allData_.get(curPoisition_).setReaded("已读");
								adapter.setData(allData_);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				
				
				break;
				
			case 7001: // 网络请求失败
				mainActivity_.dismissProgressDialog();
				// A failed later-page load hides the spinner and decrements the page. If page 3
				// fails, curDataPage_ returns to 2, so the next attempt asks for page 3 again.
				if(progressBar_.getVisibility()==View.VISIBLE && curDataPage_ > 1){
					progressBar_.setVisibility(View.GONE);
					nextPage_.setText(txtNextPage_);
					curDataPage_--;
				}
				if(msg.obj!=null){
					mainActivity_.showToastMsg(msg.obj.toString());
				}			
				break;
				
			case 100: // 更新已读状态
				// obj must be a non-null String push id. Only the first entry with that id is
				// marked read.
				String pushId = (String) msg.obj;
				for(PushInfoBean _piBean:allData_){
					if(pushId.equals(_piBean.getPushId())){
						_piBean.setReaded("已读");
						adapter.setData(allData_);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Empties the list and restarts paging at page 1, ready for a new month.
	 */
	private void updateAdapter() {
		curDataPage_=1;
		allData_.clear();
		adapter.setData(allData_);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		
		

		// Sets the month fields and the activity's date label. No request is sent here; loading
		// starts when a 101, 102 or 103 message arrives.
		initCurrentMonth();

		listview = (ListView) view.findViewById(R.id.listview);
		
		footerView_ = LayoutInflater.from(mainActivity_).inflate(R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
		nextPage_ = (TextView)  footerView_.findViewById(R.id.nextPage);
		listview.addFooterView(footerView_);
		
		// The adapter starts on the empty adapterData_. Later replies switch it to allData_
		// through setData.
		adapter = new PushMsgListAdapter(mainActivity_,adapterData_,true);
		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// arg2 is the position in the list. It is kept so that an arg1 == 1 reply can mark
				// that entry read.
				curPoisition_ = arg2;
				PushInfoBean item = (PushInfoBean) adapter.getItem(arg2);
				if(item!=null){
					// Copies the message into a Notice with an empty attachment list, then opens
					// the detail screen with "from" set to 2.
					Notice notice = new Notice();
					ArrayList<NoticeAttach> _list = new ArrayList<NoticeAttach>();
					notice.setAdmin(item.getSender());
					notice.setSender_name_(item.getSender_name());
					notice.setDescription(item.getContent());
					notice.setId(item.getPushId());
					notice.setTitle(item.getTitle());
					notice.setAttachList_(_list);
					notice.setUpdate_time(item.getAdd_time());
					notice.setType(item.getType());
					notice.setReceiver_name(item.getReceiver_name());	
					notice.setReply_content(item.getReply_content());
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("notice", notice);
						mBundle.putString("name", item.getTitle());
						mBundle.putInt("from", 2);
					mainActivity_.jumpToPage(WorkNoticeDetailActivity.class, mBundle, false);	
				}				
			}
			
		});
		// Kept hidden until a reply reports more pages.
		footerView_.setVisibility(View.GONE);
		setOnClickListner();
	}
	

	/**
	 * 请求推送消息列表
	 */
	private void getPushMsgList() {
		// The dialog shown here is dismissed by the 7000 or 7001 case. The request asks for the
		// current month (yyyyMM) and the current page.
		mainActivity_.showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getPushMsgList(handler, PushMsgListActivity.userInfo_.getZongji(), PushMsgListActivity.userInfo_.getUser_phone(),
				getTime(),curDataPage_,1);
	}
	
	private void setOnClickListner(){
		
		footerView_.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Skips the click while a page is already loading.
				if(progressBar_.getVisibility()!=android.view.View.VISIBLE){
					state_ = 1;
					curDataPage_++;
					ServiceRequest.getPushMsgList(handler, PushMsgListActivity.userInfo_.getZongji(), PushMsgListActivity.userInfo_.getUser_phone(),
							getTime(),curDataPage_,1);
	
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// These hold the latest onScroll values, so onScrollStateChanged can tell whether the
			// list bottom is in view.
			int _firstVisibleItem = 0;
			int _visibleItemCount  = 0;
			int _totalItemCount = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The total count includes the footer. The condition is therefore true only when
				// the footer itself is on screen and scrolling has stopped.
				if ((_firstVisibleItem + _visibleItemCount == _totalItemCount) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(progressBar_.getVisibility()!=android.view.View.VISIBLE){
						if(hasMore){
							state_ = 1;
							curDataPage_++;
							ServiceRequest.getPushMsgList(handler, PushMsgListActivity.userInfo_.getZongji(), PushMsgListActivity.userInfo_.getUser_phone(),
									getTime(),curDataPage_,1);

							progressBar_.setVisibility(View.VISIBLE);
							nextPage_.setText(txtNextPageDo_);
						}						
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				_firstVisibleItem = firstVisibleItem;
		        _visibleItemCount = visibleItemCount;
		        _totalItemCount = totalItemCount;
			}

		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.showPrint("scrollState="+scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&state_!=0) { // 空闲状态
				
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The bottom is reached when first plus visible equals total. state_ set to 1 keeps this
		// callback from sending another request.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)&&hasMore&&state_!=1) {
			mainActivity_.showProgressDialog();
			curDataPage_++;
			state_=1;
			ServiceRequest.getPushMsgList(handler, PushMsgListActivity.userInfo_.getZongji(), PushMsgListActivity.userInfo_.getUser_phone(),
					getTime(),curDataPage_,1);
		}
	}

	private String getTime(){
		// Calendar months start at 0, so 1 is added and one-digit months get a leading zero. Month
		// 8 becomes "09" and month 10 becomes "11", each after the four-digit year.
		int iTmpMth = iMonthViewCurrentMonth + 1;
		String tmpMonth = null;
		if (iTmpMth < 10) {
			tmpMonth = "0" + iTmpMth;
		} else {
			tmpMonth = iTmpMth + "";
		}
		return iMonthViewCurrentYear + tmpMonth;
	}
	/** 用于保存日历上显示的年月 */         
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * 进行当年月份的数据初始化
	 */
	private void initCurrentMonth(){		
		// Holds the zero-based month and the year of calStartDate when the view is created.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}
	
	/**
	 * 用于更新年月显示
	 */
	private void UpdateCurrentMonthDisplay() {
		LogUtil.showLog(WorkNoticeListActivity.class, ""+ calStartDate.get(Calendar.YEAR));

		// The label is built from calStartDate, while requests use the int fields. A month change
		// must keep both in step, or the label and the loaded data will show different months.
		String tempDateStr =	(calStartDate.get(Calendar.YEAR)) + "年"+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		mainActivity_.dateTView_.setText(tempDateStr);
	}
	private void getNextMonth() {
		// 移动到下一个月
		int[] tmp = Tools.getNextMonth(calStartDate,iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = tmp[0];
		iMonthViewCurrentYear = tmp[1];

		// 设置日历中月份的显示
		UpdateCurrentMonthDisplay();
	}

	private void getPreMonth() {
		int[] tmp = Tools.getPreMonth(calStartDate,iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = tmp[0];
		iMonthViewCurrentYear = tmp[1];

		UpdateCurrentMonthDisplay();
	}

	/**
	 * Lets the activity post commands 100 to 103 to this fragment.
	 */
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Empties both lists. The shared instance and its handler stay reachable through getInstance.
	 */
	public void onDestroy() {
		super.onDestroy();
		if(adapterData_!=null){
			adapterData_.clear();
		}
		if(allData_!=null){
			allData_.clear();
		}
	};
}
