/*
 * Shows the user's already-read work notices for one selected month as a paged list, with a
 * keyword search box and previous/next month buttons. The title comes from the user's custom
 * module names, and the list starts from cached notices on userInfo_ or else from a server
 * request. Every request sends the user's ids, the keyword, a year-month string and currentPage_
 * to ServiceRequest together with the handler field. The handler turns a 7000 message into
 * appended rows and footer state, and a 7001 message into a toast plus page rollback.
 * currentPage_, state_, hasMore and the footer's progress bar together decide when another page
 * may be requested.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the scroll interfaces itself, but setOnClickListner installs a separate anonymous
 * scroll listener on the list.
 */
public class WorkNoticeReadListActivity extends BaseActivity implements OnClickListener,OnItemClickListener,OnScrollListener{
	
	
	private ListView noticeListView_=null;
	private WorkNoticeListAdapter noticeAdapter_=null;
	private TextView titleTView_=null;
	private Button backBtn_=null;
	private Button searchBtn_=null;
	private ImageButton searchImgBtn_=null;
	TextView dateTView_ = null;
	Button preMonthBtn_ = null;
	Button nextMonth_ = null;
	/**
	 * Zero-based month index (Calendar.MONTH) and year; every request adds 1 to the month and
	 * zero-pads it, so index 2 sends "03" after the year.
	 */
	private int iMonthViewCurrentMonth=0;
	private int iMonthViewCurrentYear=0;
	/**
	 * Static, so the month shown is kept across instances of this screen; the date label is read
	 * from this Calendar, not from the int fields.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	private View searchLayout_=null;
	private EditText content_et;
	private List<Notice> noticeList_ = new ArrayList<Notice>();
	
	private Notice notice_=null;
	
	/**
	 * One-based page number; it is raised before a paging request and lowered again on a 7001
	 * error, so a failed page is asked for again next time.
	 */
	private int currentPage_=1;

	private Button unread_btn;				// 未读
	
	public View footerView_=null;
	public ProgressBar progressBar_=null;
	public TextView nextPage_=null;
	public final String txtNextPage_="显示更多";
	public final String txtNextPageDo_="加载中...";
	/**
	 * Set only from the hasNextPage_ flag of the last 7000 reply; it gates loading more on scroll.
	 */
	public boolean hasMore = false;

	private int visibleLastIndex_ = 0;   //最后的可视项索引
	/**
	 * 1 while a paging request is in flight, reset to 0 by the 7000 and 7001 handler cases; the
	 * activity's onScroll uses it to avoid firing repeatedly.
	 */
	private int state_ = 0;         //滑动状态值
	
	/**
	 * Set by a month change so the old month's rows stay until the new reply arrives, then are
	 * cleared in case 7000 before the new rows are appended.
	 */
	private boolean isListNeedClear_ = false;

	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customInfos = userInfo_.getCustomInfos_();
		// The title stays the default unless a module named 工作通知 is found, in which case its
		// custom name is used.
		if(customInfos != null && customInfos.size() > 0){
			for(int i = 0;i < customInfos.size();i ++){
				if("工作通知".equals(customInfos.get(i).getModuleName())){
					title_name = customInfos.get(i).getCustomName();
					break;
				}
				title_name = "工作通知";
			}
		} else{
			title_name = "工作通知";
		}
		// initUi must run before setOnClickListner, which uses unread_btn, footerView_ and
		// noticeListView_ created there; initData then fills the list.
		initUi();
		setOnClickListner();
		initData();
	}

	
	private void initUi(){
		setContentView(R.layout.activity_read_work_notice_list);
		titleTView_ =(TextView)findViewById(R.id.title_tview);
		titleTView_.setText(title_name);
		backBtn_=(Button)findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		searchBtn_=(Button)findViewById(R.id.rigth_btn);
		searchBtn_.setVisibility(View.VISIBLE);
		searchBtn_.setOnClickListener(this);
		unread_btn = (Button) findViewById(R.id.unread_btn);
		
		
		searchImgBtn_ = (ImageButton)findViewById(R.id.search_imgBtn);
		searchImgBtn_.setVisibility(View.VISIBLE);
		searchImgBtn_.setOnClickListener(this);
		
		dateTView_ = (TextView) findViewById(R.id.date_tview);
		initCurrentMonth();
		preMonthBtn_ = (Button) findViewById(R.id.btn_pre_month);
		preMonthBtn_.setOnClickListener(this);
		nextMonth_ = (Button) findViewById(R.id.btn_next_month);
		nextMonth_.setOnClickListener(this);
		
		searchLayout_ =findViewById(R.id.search_layout);
		content_et = (EditText) findViewById(R.id.scontent);
		
		
		noticeListView_ = (ListView)findViewById(R.id.notice_list);
		noticeAdapter_ = new WorkNoticeListAdapter(handler,this,noticeList_);
		
		// The footer must be added before setAdapter so the list shows it; it stays GONE until a
		// reply says another page exists.
		footerView_=LayoutInflater.from(this).inflate(R.layout.item_footer, null);
		progressBar_=(ProgressBar)footerView_.findViewById(R.id.progressBar);
		nextPage_=(TextView)footerView_.findViewById(R.id.nextPage);
		noticeListView_.addFooterView(footerView_);
		noticeListView_.setAdapter(noticeAdapter_);
		noticeListView_.setOnItemClickListener(this);
		footerView_.setVisibility(View.GONE);
	}
	
	private void setOnClickListner(){
		unread_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this read-list screen, returning to whatever screen started it.
				WorkNoticeReadListActivity.this.finish();
			}
		});
		footerView_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A visible progress bar means a paging request is already running, so further
				// clicks are ignored until the handler hides it again.
				if(progressBar_.getVisibility()!=View.VISIBLE){
					state_=1;
					currentPage_=currentPage_+1;
                    int month = iMonthViewCurrentMonth+1;
                    String monthStr = "";
                    if(month < 10){
                    	monthStr = "0"+month;
                    } else{
                    	monthStr = month+"";
                    }
                    String time = iMonthViewCurrentYear+""+monthStr;
                    LogUtil.showPrint("time"+time);
                    String keyword = content_et.getText().toString();
					ServiceRequest.webGetWorkNoticeList(userInfo_.getZongji(),userInfo_.getUser_phone(),keyword,time,currentPage_,0,handler,"已读");
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
				}
			}
		});
		
		noticeListView_.setOnScrollListener(new OnScrollListener() {  
	        int _firstVisibleItem = 0;
	        int _visibleItemCount = 0;
	        int _totalItemCount = 0 ;
	  
	        @Override  
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            // Fires only when scrolling stops with the last row (the footer included in the
	            // counts) on screen, using the positions cached by onScroll below.
	            if(_firstVisibleItem + _visibleItemCount == _totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
                    if(progressBar_.getVisibility()!=View.VISIBLE){
                    	LogUtil.showPrint("!hasMore"+!hasMore);
                    	// Without hasMore the last reply had no next page, so nothing is
                    	// requested.
                    	if(hasMore){
                    		state_=1;
                    		currentPage_=currentPage_+1;
                    		
                    		int month = iMonthViewCurrentMonth+1;
                            String monthStr = "";
                            if(month < 10){
                            	monthStr = "0"+month;
                            } else{
                            	monthStr = month+"";
                            }
                            String time = iMonthViewCurrentYear+""+monthStr;
                            LogUtil.showPrint("time"+time);
                            String keyword = content_et.getText().toString();
    						ServiceRequest.webGetWorkNoticeList(userInfo_.getZongji(),userInfo_.getUser_phone(),keyword,time,currentPage_,0,handler,"已读");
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
	            _visibleItemCount = visibleItemCount ;
	            _totalItemCount = totalItemCount ;
	        }  
	        
	    });
	}
	
	private void initData(){
		// Cached notices are shown without a server call; a cached but empty list only shows a
		// toast, while a null cache triggers requestServer(0).
		if(userInfo_.getNotices()!=null){
			for(Notice noticeL : userInfo_.getNotices()){
				noticeList_.add(noticeL);
			}
			
			if(noticeList_.size()>0){
				// Goes through the handler so the adapter refresh runs in case 7005, the same path
				// used for server data.
				handler.sendEmptyMessage(7005);
			}
			else{
				if(title_name.equals("工作通知")){
					showToastMsg("暂无通知");
				}else{
					showToastMsg("暂无"+title_name+"信息");
				}
				
			}
		}
		else{
			requestServer(0);
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog first, whichever case follows.
			dismissProgressDialog();
			switch(msg.what){
				case 7000:
					if(msg.arg1 == 0 && msg.obj != null){
						// A search click clears the list itself, but a month change clears it only
						// here, when the new month's first page has arrived.
						if(noticeList_ != null  && isListNeedClear_){
							noticeList_.clear();
							isListNeedClear_ = false;
							currentPage_ = 1;
						}
						state_=0;
						NoticeListBean allNotice_=((NoticeListBean)msg.obj);
						if(allNotice_!=null&&allNotice_.getNoticeList_()!=null){
							if (noticeList_ != null) {
								noticeList_.addAll(allNotice_.getNoticeList_());
							}
							// An empty-data toast is shown only for the first page, so an empty
							// later page shows none.
							if(currentPage_==1){
								if(noticeList_.size() <= 0){
									showToastMsg("暂无数据");
								}
							}
							noticeAdapter_.setData(noticeList_);
							noticeAdapter_.notifyDataSetChanged();
							// The server's "yes" flag is the only thing that shows the footer and
							// enables more loading; any other value hides it.
							if("yes".equals(allNotice_.getHasNextPage_())){
								footerView_.setVisibility(View.VISIBLE);
								progressBar_.setVisibility(View.GONE);
								nextPage_.setText(txtNextPage_);
								hasMore=true;
							}else{
								footerView_.setVisibility(View.GONE);
								hasMore=false;
							}
						}else{
							if(currentPage_==1){
								showToastMsg("暂无数据");
							}
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					state_=0;
					showToastMsg(msg.obj.toString());
					// A visible progress bar means the error belongs to a paging request, so the
					// footer is reset and the page number rolled back; errors on a first-page load
					// leave currentPage_ alone.
					if(progressBar_.getVisibility() == View.VISIBLE){
						progressBar_.setVisibility(View.GONE);
						nextPage_.setText(txtNextPage_);
						currentPage_=currentPage_-1;
					}
					break;
				case 7005:
					noticeAdapter_.setData(noticeList_);
					noticeAdapter_.notifyDataSetChanged();
					break;
				// Opens the detail screen for notice_, the notice last stored by onItemClick.
				case 7047:{
					Bundle b = new Bundle();
					b.putSerializable("notice", notice_);
					b.putString("name", title_name);
					jumpToPage(WorkNoticeDetailActivity.class, b, false);
					break;
				}
				case 88413:{
					dismissProgressDialog();
					if(msg.obj != null){
						ResultBean result = (ResultBean) msg.obj;
						if(result.getRet_() != 0 && result.getRet_() != 2){
							result.getRet_();
						}
					}
				}break;
				case 88414:{
					dismissProgressDialog();
					break;
				}
				
			}
		};
	};
	
	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
    }
	
	// Update month/year display
    private void UpdateCurrentMonthDisplay() {
		// The label is built from calStartDate, so it shows that Calendar's month plus 1, e.g.
		// index 11 shows 12月.
		LogUtil.showLog(WorkNoticeListActivity.class,calStartDate.get(Calendar.YEAR)+"");
        String date = (calStartDate.get(Calendar.YEAR) + "年"
                + (calStartDate.get(Calendar.MONTH) + 1) + "月");
        dateTView_.setText(date);
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == backBtn_.getId()){
			finish();
		} else if(id == searchBtn_.getId()){
			if(searchLayout_.getVisibility()==View.GONE){
				searchLayout_.setVisibility(View.VISIBLE);
			}
			else{
				content_et.setText("");
				searchLayout_.setVisibility(View.GONE);
			}
		} else if(id == searchImgBtn_.getId()){
			// Search restarts at page 1 and clears rows right away, before the reply comes.
			currentPage_ = 1;
			if(noticeList_ != null){
				noticeList_.clear();
			}
			requestServer(0);
		}else if(id == preMonthBtn_.getId()){
			getPreMonth();
			// Page 1 with a deferred clear, so the old month stays visible until the new month's
			// reply comes in.
			isListNeedClear_ = true;
			currentPage_ = 1;
			requestServer(0);
		}else if(id == nextMonth_.getId()){
			getNextMonth();
			isListNeedClear_ = true;
			currentPage_ = 1;
			requestServer(0);
		}else if(id == titleTView_.getId()){
			
		} 
	}
	
	// 获取下一个月
    private void getNextMonth() {
		// Tools returns the new month index at [0] and year at [1]; the label is then rebuilt from
		// calStartDate.
		int[] data=Tools.getNextMonth(calStartDate,iMonthViewCurrentMonth,iMonthViewCurrentYear);
		iMonthViewCurrentMonth=data[0];
		iMonthViewCurrentYear=data[1];
		UpdateCurrentMonthDisplay();
	}
	
	// 获取前一个月
	private void getPreMonth() {
		int[] data=Tools.getPreMonth(calStartDate,iMonthViewCurrentMonth,iMonthViewCurrentYear);
		iMonthViewCurrentMonth=data[0];
		iMonthViewCurrentYear=data[1];
		UpdateCurrentMonthDisplay();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes noticeList_ directly, matching the adapter's rows, which come from
		// the same list.
		notice_ = noticeList_.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", notice_);
		bundle.putString("name", title_name);
		jumpToPage(WorkNoticeDetailActivity.class, bundle, false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is consumed on key-down and simply finishes, like the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	
	private void requestServer(int jiazai){
		// The dialog is shown for any argument, but a request is sent only when jiazai is 0; the
		// handler dismisses the dialog when a message arrives.
		showProgressDialog("正在读取数据,请稍候");
		if(jiazai==0){
			int month = iMonthViewCurrentMonth+1;
            String monthStr = "";
            if(month < 10){
            	monthStr = "0"+month;
            } else{
            	monthStr = month+"";
            }
            String time = iMonthViewCurrentYear+""+monthStr;
            LogUtil.showPrint("time"+time);
            String keyword = content_et.getText().toString();
        	ServiceRequest.webGetWorkNoticeList(userInfo_.getZongji(),userInfo_.getUser_phone(),keyword,time,currentPage_,jiazai,handler,"已读");
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.showPrint("scrollState="+scrollState);
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && state_!=0){
        	
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //计算最后可视项索引
        visibleLastIndex_ = firstVisibleItem +visibleItemCount;
        LogUtil.showPrint("visibleLastIndex="+visibleLastIndex_);
        LogUtil.showPrint("firstVisibleItem="+firstVisibleItem+" visibleItemCount="+visibleItemCount+" totalItemCount="+totalItemCount);
        // Requests the next page when the last row is on screen, the server reported more, and no
        // paging request is marked in flight; state_ = 1 blocks repeats until the handler resets
        // it.
        boolean bool=(firstVisibleItem +visibleItemCount==totalItemCount)&& hasMore && state_ != 1;
        if(bool){
        	showProgressDialog();
        	currentPage_=currentPage_+1;
    		state_=1;
    		
    		int month = iMonthViewCurrentMonth+1;
            String monthStr = "";
            if(month < 10){
            	monthStr = "0"+month;
            } else{
            	monthStr = month+"";
            }
            String time = iMonthViewCurrentYear+""+monthStr;
            LogUtil.showPrint("time"+time);
            String keyword = content_et.getText().toString();
			ServiceRequest.webGetWorkNoticeList(userInfo_.getZongji(),userInfo_.getUser_phone(),keyword,time,currentPage_,0,handler,"已读");
        }
    }

}
