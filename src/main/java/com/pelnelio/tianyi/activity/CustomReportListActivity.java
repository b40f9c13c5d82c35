/*
 * Shows the user's customer reports in a paged list with two tabs, type "0" and type "1", plus a
 * keyword search that temporarily takes the list's place. Every fetch goes through ServiceRequest
 * with handler_ as the callback. handleMessage fills approvedData_ or searchData_ and uses the
 * response's next-page flag to decide whether the footer offers more. A further page is requested
 * from a footer tap, from the list coming to rest at its bottom, or from onScroll; each raises
 * currentPage_ before the call, and cancelPageRequest lowers it again when a pending page request
 * fails. Opening search saves the tab's page, and closing it restores that page and the footer.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustomReportAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomList;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.interfaces.InitUIView;
import com.pelnelio.tianyi.utils.FontColorUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomReportListActivity extends BaseActivity implements InitUIView, AbsListView.OnScrollListener{
    private Button btn_back;
    private Button queryBtn_;
    private TextView titleTView_ = null;
    private EditText content_et;

    private View searchLayout_ = null;
    private CustomReportAdapter adapter_;
    private ImageButton searchBtn_;
    private TextView approved_;
    private TextView noApprove_;
    private ListView listView_;
    private ImageView approveBottom_;
    private ImageView noApprovedBottom_;

    /**
     * Rows of the current search. The list is cleared when the search layout opens and when a
     * page-1 search response arrives, and each later page is appended to it.
     */
    private List<Custom> searchData_ = new ArrayList<Custom>();
    /**
     * Rows of the selected tab, whichever type_ is set; the adapter shows this list whenever
     * search is closed. A page-1 list response (message 7000) clears it before adding rows.
     */
    private List<Custom> approvedData_ = new ArrayList<Custom>();
    /**
     * Tab filter sent with every list request: "0" for the approved tab, "1" for the other one. It
     * also decides which tab setData reloads from onResume.
     */
    private String type_ = "0";

    /**
     * Tab paging saved when the search layout opens, so that closing it resumes at the same page.
     * lastHasMore_ is written only by list (7000) responses, so it keeps the tab's state and not
     * the search's.
     */
    private int lastCurrentPage_ = 1;
    private boolean lastHasMore_ = false;
    /**
     * Set only by the search button, and it makes the paging paths call searchCustomInfoList.
     * Opening the search layout leaves it false but clears hasMore, so no page is fetched until a
     * search runs.
     */
    private boolean isSearch_ = false;
    /**
     * Page being shown or requested, counted from 1. A response that arrives while it is 1
     * replaces the list, and any higher page is appended to it.
     */
    private int currentPage_ = 1;
    /**
     * Page size passed with every request, tab list and search alike.
     */
    private final int maxResults_ = 10;

    public View footerView_ = null;
    public ProgressBar progressBar_ = null;
    public TextView nextPage_ = null;
    /**
     * Footer texts: the idle prompt that invites loading more, and the one shown while a page is
     * loading.
     */
    public final String txtNextPage_ = "显示更多";
    public final String txtNextPageDo_ = "加载中...";
    private View layout_approve_type_;

    /**
     * Copied from the last response's next-page flag. Every paging path checks it before asking
     * for another page.
     */
    public boolean hasMore = false;
    /**
     * Written and logged only by the activity's own onScroll.
     */
    private int visibleLastIndex_ = 0; // 最后的可视项索引
    /**
     * Each paging path sets this to 1 before its request. The activity's onScroll tests it, while
     * the footer-tap and idle-scroll paths test the footer progress bar instead.
     */
    private int state_ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews has to run before setListeners and setData, because both use the views and the
        // footer it looks up and inflates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report_list);
        findViews();
        setListeners();
        setData();
    }
    public void findViews() {
        titleTView_ = (TextView) findViewById(R.id.title_tview);
        btn_back = (Button) findViewById(R.id.left_btn);
        btn_back.setVisibility(View.VISIBLE);
        queryBtn_ = (Button) findViewById(R.id.rigth_btn);
        queryBtn_.setVisibility(View.VISIBLE);

        searchLayout_ = findViewById(R.id.search_layout);
        content_et  = (EditText)findViewById(R.id.scontent);  //搜索内容
        content_et.setHint(R.string.cust_report_list_custom_name);
        searchBtn_ = (ImageButton)findViewById(R.id.search_imgBtn);

        approved_ = (TextView)findViewById(R.id.approved);
        noApprove_ = (TextView)findViewById(R.id.no_approved);
        listView_ = (ListView)findViewById(R.id.approved_list);
        approveBottom_ = (ImageView)findViewById(R.id.approved_bottom);
        noApprovedBottom_ = (ImageView)findViewById(R.id.no_approved_bottom);
        layout_approve_type_ = findViewById(R.id.layout_approve_type);

        //添加底部加载更多提示
        footerView_ = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
        progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
        nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
        // The footer is added once and then only shown or hidden. As a list item it counts in
        // totalItemCount, which the scroll checks compare against.
        listView_.addFooterView(footerView_);
        // Kept hidden until a response reports a next page.
        footerView_.setVisibility(View.GONE);
    }

    public void setData(){
        titleTView_.setText(R.string.cust_report_list_custom_search);

        // The adapter is built on approvedData_, and searching swaps in searchData_ through
        // setData. Because onResume calls this method again, the list goes back to the tab data
        // there.
        adapter_ = new CustomReportAdapter(this, approvedData_);
        listView_.setAdapter(adapter_);

        //加载当前类型的报备列表
        showProgressDialog("正在加载数据,请稍候");
        // The answer arrives in handler_, which also closes the progress dialog opened just above.
        ServiceRequest.getCustomInfoList(userInfo_.getZongji(), userInfo_.getUser_phone(),type_,currentPage_,maxResults_,handler_);
    }

    public void setListeners() {
        // 返回按钮
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomReportListActivity.this.finish();
            }
        });

        queryBtn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button toggles search. A visible search layout means the tap closes
                // search and brings back the tab list.
                if(searchLayout_.getVisibility()==View.VISIBLE){
                    searchLayout_.setVisibility(View.GONE);
                    isSearch_ = false;
                    layout_approve_type_.setVisibility(View.VISIBLE);
                    adapter_.setData(approvedData_);
                    adapter_.notifyDataSetChanged();
                    //恢复到上一次的页面
                    currentPage_ = lastCurrentPage_;
                    hasMore = lastHasMore_;
                    // The footer comes back in its idle form only when the tab's last response
                    // reported a next page.
                    if(lastHasMore_){
                        footerView_.setVisibility(View.VISIBLE);
                        progressBar_.setVisibility(View.GONE);
                        nextPage_.setText(txtNextPage_);
                    }else{
                        footerView_.setVisibility(View.GONE);
                    }
                }else{
                    searchLayout_.setVisibility(View.VISIBLE);
                    layout_approve_type_.setVisibility(View.GONE);

                    //保存上一次的状态
                    lastCurrentPage_ = currentPage_;
                    currentPage_ = 1;
                    // Search starts with an empty list, and paging stays off until the search
                    // button is pressed.
                    searchData_.clear();
                    adapter_.setData(searchData_);
                    adapter_.notifyDataSetChanged();

                    footerView_.setVisibility(View.GONE);
                    hasMore = false;
                }
            }
        });

        //已审列表
        approved_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already selected does nothing; the image under each tab
                // marks which one is selected.
                if (approveBottom_.getVisibility() != View.VISIBLE) {
                    type_ = "0";
                    // Switching tabs starts again at page 1, so the 7000 response clears
                    // approvedData_ before adding the new tab's rows.
                    currentPage_ = 1;
                    showProgressDialog("正在加载,请稍候");
                    ServiceRequest.getCustomInfoList(userInfo_.getZongji(), userInfo_.getUser_phone(),type_,currentPage_,maxResults_,handler_);
                    FontColorUtil.getInstance().changeTextViewColor(approved_,getResources().getColor(R.color.light_blue));
                    FontColorUtil.getInstance().changeTextViewColor(noApprove_,getResources().getColor(R.color.black));
                    approveBottom_.setVisibility(View.VISIBLE);
                    noApprovedBottom_.setVisibility(View.GONE);
                }
            }
        });

        //未审列表
        noApprove_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noApprovedBottom_.getVisibility() != View.VISIBLE) {
                    type_ = "1";
                    currentPage_ = 1;
                    showProgressDialog("正在加载,请稍候");
                    ServiceRequest.getCustomInfoList(userInfo_.getZongji(), userInfo_.getUser_phone(),type_,currentPage_,maxResults_,handler_);

                    FontColorUtil.getInstance().changeTextViewColor(approved_,getResources().getColor(R.color.black));
                    FontColorUtil.getInstance().changeTextViewColor(noApprove_,getResources().getColor(R.color.light_blue));
                    approveBottom_.setVisibility(View.GONE);
                    noApprovedBottom_.setVisibility(View.VISIBLE);
                }
            }
        });

        //报备列表项点击
        listView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                Custom c = (Custom)arg0.getAdapter().getItem(arg2);
                Bundle b = new Bundle();
                b.putSerializable("custom", c);
                // A report whose result is "1" opens the operate screen; any other value opens the
                // detail screen. The whole Custom object is passed in the Bundle.
                if(c.getResult().equals("1")){
                    jumpToPage(CustomReportDetailOperateActivity.class, b, false);
                }else{
                    jumpToPage(CustomReportDetailActivity.class, b, false);
                }

            }
        });

        footerView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible progress bar means a page is still loading, so taps made then are
                // ignored.
                if (progressBar_.getVisibility() != View.VISIBLE) {
                    if (hasMore) {
                        state_ = 1;
                        // The page number is raised before the request. A response hides the
                        // progress bar again, and a failed one takes the page number back.
                        currentPage_ += 1;
                        // Search pages read the search box again, so text edited between pages
                        // becomes the keyword for every later page.
                        if (isSearch_) {
                            String key = content_et.getText().toString();
                            ServiceRequest.searchCustomInfoList(userInfo_.getZongji(),key,currentPage_, maxResults_,userInfo_.getUser_phone(),handler_);
                        } else {
                            ServiceRequest.getCustomInfoList(userInfo_.getZongji(), userInfo_.getUser_phone(), type_, currentPage_, maxResults_,handler_);
                        }
                        // 更新界面
                        progressBar_.setVisibility(View.VISIBLE);
                        nextPage_.setText(txtNextPageDo_);
                    }
                }
            }
        });

        listView_.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest values from onScroll, read when the scroll state changes.
            int _firstVisibleItem = 0;
            int _visibleItemCount = 0;
            int _totalItemCount = 0;

            // 当滚动中跟随变化
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                _firstVisibleItem = firstVisibleItem;
                _visibleItemCount = visibleItemCount;
                _totalItemCount = totalItemCount;
            }
            //滚动状态改变时调用
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                LogUtil.showPrint("_firstVisibleItem="+_firstVisibleItem);
                LogUtil.showPrint("_visibleItemCount="+_visibleItemCount);
                LogUtil.showPrint("_totalItemCount="+_totalItemCount);
                LogUtil.showPrint("scrollState="+scrollState);
//              SCROLL_STATE_FLING相当于最大速度（=2）
//              SCROLL_STATE_TOUCH_SCROLL（=1） 开始触屏移动
//              SCROLL_STATE_IDLE（=0）静止
                if (_firstVisibleItem + _visibleItemCount == _totalItemCount && scrollState == SCROLL_STATE_IDLE)
                {
                    if(progressBar_.getVisibility() != View.VISIBLE){
                        LogUtil.showPrint("!hasMore"+!hasMore);
                        if(hasMore){  //判断是否有更多请求
                            state_ = 1;
                            currentPage_ += 1;
                            if (isSearch_) {
                                String key = content_et.getText().toString();
                                ServiceRequest.searchCustomInfoList(userInfo_.getZongji(),key,currentPage_, maxResults_,userInfo_.getUser_phone(),handler_);
                            } else {
                                ServiceRequest.getCustomInfoList(userInfo_.getZongji(), userInfo_.getUser_phone(), type_, currentPage_, maxResults_,handler_);
                            }
                            // 更新界面
                            progressBar_.setVisibility(View.VISIBLE);
                            nextPage_.setText(txtNextPageDo_);
                        }
                    }

                }
            }
        });

        searchBtn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always starts at page 1, so its response clears searchData_ before
                // adding rows. The tab's page was already saved when the search layout opened.
                String key = content_et.getText().toString();
                isSearch_ = true;
                currentPage_ = 1;
                showProgressDialog("正在加载,请稍候");
                ServiceRequest.searchCustomInfoList(userInfo_.getZongji(),key,currentPage_, maxResults_,userInfo_.getUser_phone(),handler_);
            }
        });
    }


    /**
     * Created as an activity field with no Looper argument, so it is bound to the main thread's
     * Looper and can update the views directly.
     */
    public Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // List response for either tab.
                case 7000:  //所有报备列表
                    dismissProgressDialog();
                    if(msg.obj!=null){
                        CustomList c_ = (CustomList) msg.obj;
                        ResultBean r_ = c_.getResult_();
                        // ret 0 means success, -1 shows the server message, 2 shows the
                        // login-timeout dialog. Any other value dismisses the progress
                        // dialog and ends a pending page request.
                        if (r_.getRet_() != 0) {
                            cancelPageRequest();
                        }
                        if (r_.getRet_() == 0) {
                            // state_ goes back to 0 when a response ends the page request. It is 1
                            // while a page request is pending.
                            state_ = 0;
                            if(currentPage_==1){
                                approvedData_.clear();
                                if((c_.getCustomList_()==null || c_.getCustomList_().size()<=0)){
                                    showToastMsg(getResources().getString(R.string.cust_report_list_custom_info));
                                }
                            }
                            if (type_.equals("0")) {
                                if(c_.getCustomList_()!=null){
                                    approvedData_.addAll(c_.getCustomList_());
                                }

                                adapter_.setData(approvedData_);
                                adapter_.notifyDataSetChanged();
                            } else {
                                if(c_.getCustomList_()!=null){
                                    approvedData_.addAll(c_.getCustomList_());
                                }
                                adapter_.setData(approvedData_);
                                adapter_.notifyDataSetChanged();
                            }
                            // Only the exact string "yes" turns paging on. Any other value, null
                            // included, hides the footer and clears hasMore.
                            if("yes".equals(c_.getHasNextPage_())){
                                footerView_.setVisibility(View.VISIBLE);
                                progressBar_.setVisibility(View.GONE);
                                nextPage_.setText(txtNextPage_);
                                hasMore = true;
                                // Keeps a copy of the flag so that closing search can restore it.
                                lastHasMore_ = true;
                            }else{
                                footerView_.setVisibility(View.GONE);
                                hasMore = false;
                                lastHasMore_ = false;
                            }
                        } else if (r_.getRet_() == -1) { //获取客户信息失败
                            showToastMsg(r_.getRegMag_());
                        }else if (r_.getRet_() == 2) {
                            showLoginTimeOutDialog();
                        }
                    }
                    break;

                // Failure message: it closes the dialog, undoes a pending page step and shows obj
                // as text.
                case 7001:
                    dismissProgressDialog();
                    cancelPageRequest();
                    if(msg.obj!=null){
                        showToastMsg(msg.obj.toString());
                    }
                    break;

                // Search response. It is handled like 7000 but fills searchData_ and leaves
                // lastHasMore_ unchanged.
                case 23154:  //搜索
                    dismissProgressDialog();
                    if(msg.obj!=null){
                        CustomList c_ = (CustomList) msg.obj;
                        ResultBean r_ = c_.getResult_();
                        if (r_.getRet_() != 0) {
                            cancelPageRequest();
                        }
                        if (r_.getRet_() == 0) {
                            state_ = 0;
                            // A page-1 response replaces earlier results, so a new keyword never
                            // mixes with the old rows.
                            if(currentPage_==1){
                                searchData_.clear();
                                if((c_.getCustomList_()==null || c_.getCustomList_().size()<=0)){
                                    showToastMsg(getResources().getString(R.string.cust_report_list_custom_info));
                                    adapter_.setData(searchData_);
                                    adapter_.notifyDataSetChanged();
                                    footerView_.setVisibility(View.GONE);
                                    hasMore = false;
                                    // This break leaves the whole switch, so the list, the footer
                                    // and hasMore are updated here first.
                                    break;
                                }
                            }
                            if(c_.getCustomList_()!=null){
                                searchData_.addAll(c_.getCustomList_());
                            }
                            adapter_.setData(searchData_);
                            adapter_.notifyDataSetChanged();
                            if("yes".equals(c_.getHasNextPage_())){
                                footerView_.setVisibility(View.VISIBLE);
                                progressBar_.setVisibility(View.GONE);
                                nextPage_.setText(txtNextPage_);
                                hasMore = true;
                            }else{
                                footerView_.setVisibility(View.GONE);
                                hasMore = false;
                            }
                        } else if (r_.getRet_() == -1) { //获取客户信息失败
                           showToastMsg(r_.getRegMag_());
                        }else if (r_.getRet_() == 2) {
                            showLoginTimeOutDialog();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.showPrint("scrollState="+scrollState);
//      SCROLL_STATE_FLING相当于最大速度（=2）
//      SCROLL_STATE_TOUCH_SCROLL（=1） 开始触屏移动
//      SCROLL_STATE_IDLE（=0）静止
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && state_ != 0) {

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 计算最后可见条目的索引
        visibleLastIndex_ = firstVisibleItem + visibleItemCount;
        LogUtil.showPrint("visibleLastIndex="+visibleLastIndex_);

        LogUtil.showPrint("firstVisibleItem="+firstVisibleItem+" visibleItemCount="+visibleItemCount+" totalItemCount="+totalItemCount);
        // state_ != 1 keeps this from asking for another page while one is pending. state_ is
        // reset when a response ends the request.
        if(firstVisibleItem+visibleItemCount==totalItemCount && hasMore && state_ != 1){
            // Unlike the footer paths, this one does not show the footer progress bar while its
            // page loads.
            currentPage_ ++;
            state_ = 1;
            if (isSearch_) {
                String key = content_et.getText().toString();
                ServiceRequest.searchCustomInfoList(userInfo_.getZongji(),key,currentPage_, maxResults_,userInfo_.getUser_phone(),handler_);
            } else {
                ServiceRequest.getCustomInfoList(userInfo_.getZongji(), userInfo_.getUser_phone(), type_, currentPage_, maxResults_,handler_);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listView_ is set in onCreate, so this also runs on the first resume, right after
        // onCreate's own setData call. Outside search, the adapter is rebuilt on approvedData_,
        // and page 1 of type_ is requested again.
        if(listView_!=null && searchLayout_.getVisibility()!=View.VISIBLE){
            currentPage_ = 1;
            setData();
        }

    }

    /**
     * Undoes the page step of a pending page request, so the next attempt asks for the same page
     * again. For example, currentPage_ 3 drops back to 2, and the next request asks for 3 again.
     * With state_ at 0 nothing changes, so a failed first load stays on page 1.
     */
    private void cancelPageRequest() {
        if (state_ == 1) {
            state_ = 0;
            currentPage_ -= 1;
            progressBar_.setVisibility(View.GONE);
            nextPage_.setText(txtNextPage_);
        }
    }
}
