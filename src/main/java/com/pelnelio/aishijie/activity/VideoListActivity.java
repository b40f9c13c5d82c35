/*
 * Shows a scrolling list of videos whose source is chosen by the list type, key, title and link
 * passed in the launching intent. loadData sends a request for the current source to a logic
 * singleton, and results come back as messages to handler_, which appends them to the shared data_
 * list and refreshes the adapter. A footer row serves as "load more": it advances currentPage_
 * before the request, and a failure rolls the page back. Static lists page by following the link
 * returned with each response instead of a page number. Space lists allow long-press deletion, and
 * the city dialog switches the source and reloads from page one.
 */
package com.pelnelio.aishijie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.aishijie.HandlerCode;
import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.VideoListAdapter;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.bean.VideoListBean;
import com.pelnelio.aishijie.logic.UserLogic;
import com.pelnelio.aishijie.logic.VideoLogic;
import com.pelnelio.aishijie.logic.staticinterface.VideoBeanLogic;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.VideoInfoUtil;

import java.util.ArrayList;

/**
 * 视频列表页
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener {
	//列表数据种类
	public static final int	TYPE_COLUMN_LIST			= 101;
	public static final int	TYPE_SEARCH_LIST			= 102;
	public static final int	TYPE_TYPE_LIST				= 103;
	public static final int	TYPE_SPACE_LIST				= 104;
	public static final int	TYPE_CITY_LIST				= 105;
	/**
	 * Unlike the other types, this one pages through link_ from the previous response rather than
	 * through currentPage_ and maxResults_.
	 */
	public static final int	TYPE_STATIC_LIST            = 106;
	
	
	/**
	 * The no-argument Handler binds to the thread creating the activity, so every list update
	 * below runs on the UI thread; each branch first removes dialog 4, the loading dialog shown
	 * before each request.
	 */
	private Handler			handler_					= new Handler() {

															@Override
															public void handleMessage(
																	Message msg) {
																super.handleMessage(msg);
																switch (msg.what) {
																// Paged results: page 1 replaces the list, and later
																// pages append to it.
																case 2002:
																case 5002:
																case 5004:
																case 5006:
																	removeDialog(4);
																	ArrayList<VideoBean> videoList = (ArrayList<VideoBean>) msg.obj;
																	LogUtil.showLog(
																			"---currentPage_---",
																			currentPage_+ "");
																	if (currentPage_ == 1) {
																		data_.clear();
																	}
																	if (videoList != null) {
																		data_.addAll(videoList);
																	}
																	LogUtil.showLog("---videoList---", (videoList == null ? 0 : videoList.size()) + "");
																	// A short page means nothing is left to fetch; with
																	// maxResults_ of 10, a reply of 7 items hides the
																	// footer, while exactly 10 keeps it visible for
																	// another page.
																	if (videoList == null || videoList.size()<maxResults_) {
																		LogUtil.showLog("---footerView---", (videoList == null ? 0 : videoList.size()) + "");
																		footerView_.setVisibility(View.GONE);
																	}else{
																		LogUtil.showLog("---_tempData---", videoList.size() + "");
																		footerView_.setVisibility(View.VISIBLE);
																		progressBar_.setVisibility(View.GONE);
																		nextPage_.setText(txtNextPage_);
																	}
																	LogUtil.showLog("---data_---", data_.size() + "");
																	adapter_.setData(data_);
																	for(int i=0;i<data_.size();i++){
																		LogUtil.showLog("------video-------"+i, data_.get(i).getName_()+" "+data_.get(i).getImgPath_());
																	}
																	
																	adapter_.notifyDataSetChanged();
																	if (data_.size() == 0) {
																		showToastMsg("暂无视频!");
																	}
																	break;
																// Static-link result; data_ is not cleared here
																// because setDataSource already made a fresh list
																// before the first request.
																case 464:
																	removeDialog(4);
																	VideoListBean videoListBean = (VideoListBean) msg.obj;
																	if(videoListBean != null){
																		ArrayList<VideoBean> _temp = videoListBean.getVideoList_();
																		// The response carries the next page's link, so the
																		// footer's next loadData call follows it; an empty
																		// link ends paging.
																		link_ = videoListBean.getLink_();
																		LogUtil.showLog(
																				"---currentPage_---",
																				currentPage_+ "");
																		if (_temp != null) {
																			data_.addAll(_temp);
																		}
																		if (link_ == null || link_.equals("")) {
																			//表示没有其他数据
																			footerView_.setVisibility(View.GONE);
																		}else{
																			footerView_.setVisibility(View.VISIBLE);
																			progressBar_.setVisibility(View.GONE);
																			nextPage_.setText(txtNextPage_);
																		}
																		adapter_.setData(data_);
																		adapter_.notifyDataSetChanged();
																		if (data_.size() == 0) {
																			if(currentTitle_!=null && currentTitle_.equals("企业汇")){
																				showToastMsg("正在建设中");
																			}else
																			    showToastMsg("暂无视频!");
																		}
																	}
																	break;
																	
																// Delete result for the item whose id was stored in
																// videoId_ by the long-press handler.
																case 2004:
																	removeDialog(4);
																	boolean _ret = (Boolean) msg.obj;
																	if(_ret){
																		for(VideoBean video: data_){
																			if(video.getId_().equals(videoId_)){
																				data_.remove(video);
																				// Leaving the for-each right after remove avoids the
																				// ConcurrentModificationException that continuing
																				// the iteration over the changed list would throw.
																				break;
																			}
																		}
																		adapter_.setData(data_);
																		adapter_.notifyDataSetChanged();
																	} else {
																		showToastMsg("删除失败,请稍后再试!");
																	}
																	
																	break;
																case 456:
																case 2003:
																case 2005:
																case 5003:
																case 5005:
																case 5007:
																	removeDialog(4);
																	// For static lists, the first failure retries the
																	// same link once; isFirstFail is not set back to
																	// true anywhere, so later failures only show the
																	// message.
																	if(isFirstFail&&currentListType_==TYPE_STATIC_LIST){
																		showToastMsg("数据加载失败，正在为您重试...");
																		isFirstFail = false;
																		VideoBeanLogic
																		.getInstance()
																		.queryVideoList(handler_, link_);
																	}else{
																		if(msg.obj!=null)
																		    showToastMsg(msg.obj.toString());
																	}
																	// A visible progress bar means a "load more" request
																	// failed, so the page counter that the footer
																	// advanced is undone; a failure while on page 3
																	// returns it to 2, and the next tap asks for page 3
																	// again.
																	if(progressBar_.getVisibility()==View.VISIBLE){
																		currentPage_--;
																		progressBar_.setVisibility(View.GONE);
																		nextPage_.setText(txtNextPage_);
																	}
																	break;
																default:
																	removeDialog(4);
																	break;
																}
															}
														};
	/**
	 * Copy of the intent's first link, kept so that choosing "全部" in the city dialog can restart
	 * the static list from its first page after link_ has moved on.
	 */
	private String firstPageLink_ = "";											

	//数据ListView
	private ListView		list_					= null;
	public View footerView_ = null;
	public TextView nextPage_ = null;
	public ProgressBar progressBar_ = null;
	private TextView		title_					= null;
	/**
	 * Chooses the branch in loadData and whether long-press deletion is allowed; the city dialog
	 * can change it at runtime.
	 */
	private int currentListType_ = 0;
	private String currentSearchKey_ = "";
	private String currentTitle_ = "";
	private ArrayList<VideoBean> data_ = null;
	private VideoListAdapter adapter_ = null;
	/**
	 * Always 1 for a fresh load; only the footer click increments it and only a failed load-more
	 * decrements it.
	 */
	private int currentPage_ = 1;//默认第一页开始
	private final int maxResults_ = 10;//默认一页最多10条记录
	private Button backBtn_ = null;
	private Button cityBtn_ = null;
	/**
	 * Set on long-press so the 2004 result can find which item to drop from data_.
	 */
	private String videoId_ = "";
	private ImageButton btnSearch_ = null;
	/**
	 * For static lists, the URL of the next request; replaced by each 464 response.
	 */
	private String	link_	= "";
	private boolean isFirstFail = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: intent data must be read before findViews sets the title, and the views
		// must exist before setDataSource attaches the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist);
		initPageData(getIntent());
		//初始化相关组件
		findViews();
		setListeners();
		showDialog(4);
		setDataSource();
	}

	/**
	 * 页面数据初始化
	 * @param intent
	 */
	private void initPageData(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// A missing extra yields 0 for listType, which matches no branch in loadData, so
			// nothing is requested.
			int listType = bundle.getInt("listType");
			String listKey = bundle.getString("listKey");
			String listTitle = bundle.getString("listTitle");
			currentListType_ = listType;
			currentSearchKey_ = listKey;
			currentTitle_ = listTitle;
			link_ = bundle.getString("link");
			if(!TextUtils.isEmpty(link_))
				firstPageLink_ = new String(link_);
			
			LogUtil.showPrint(currentSearchKey_);
		}
	}

	/**
	 * 页面组件初始化
	 */
	private void findViews() {
		backBtn_ = (Button) findViewById(R.id.btn_back);
		backBtn_.setOnClickListener(this);
		cityBtn_ = (Button) findViewById(R.id.btn_city);
		cityBtn_.setOnClickListener(this);
		btnSearch_ = (ImageButton) findViewById(R.id.search);
		btnSearch_.setOnClickListener(this);
		title_ = (TextView) findViewById(R.id.text_title);
		list_ = (ListView) findViewById(R.id.list_video);
		LayoutInflater _inflater = LayoutInflater.from(this);
		//动态获取自定义ListView脚步view 
		footerView_ = _inflater.inflate(R.layout.item_footer, null);
		nextPage_ = (TextView)footerView_.findViewById(R.id.nextPage);
		progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
		//添加加载更多布局
		list_.addFooterView(footerView_);
		list_.setFooterDividersEnabled(false);
		footerView_.setVisibility(View.GONE);
		title_.setText(currentTitle_);
	}
	/**
	 * 绑定组件监听事件
	 */
	private void setListeners() {
		//列表点击监听
		list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the footer attached, position equal to data_.size() is the footer row,
				// which has no VideoBean behind it.
				if(position != data_.size())
					VideoInfoUtil.toVideoInfo(VideoListActivity.this, data_.get(position));
			}
		});
		//长按删除视频
		list_.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the user's own video history can be deleted; the size check keeps the
				// footer row out.
				if (currentListType_ == TYPE_SPACE_LIST && position < data_.size()) {
					LogUtil.showPrint("index=" + position);
					videoId_ = data_.get(position).getId_();
					LogUtil.showPrint("id_=" + data_.get(position).getId_());
					delVideo(data_.get(position).getId_());
					return true;
				}
				return false;
			}
		});
		//底部加载更多点击监听
		footerView_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible progress bar marks a request in flight, so repeated taps do not skip
				// pages.
				if(progressBar_.getVisibility()==View.VISIBLE){
					//当处于一种加载状态时不执行 加载事件
				}else{
					LogUtil.showLog("---currentPage_ before---", currentPage_+"");
					// The page is advanced before loadData reads it, and the handler rolls it back
					// on failure.
					currentPage_ ++;
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
					LogUtil.showLog("---currentPage_ after---", currentPage_+"");
					loadData();
				}
			}
		});

	}
	/**
	 * 页面数据源
	 */
	private void setDataSource() {
		// Each call starts with a new list and adapter, so a reload from the city dialog discards
		// old items; the request is sent before setAdapter, and its result reaches the list later
		// through handler_.
		data_ = new ArrayList<VideoBean>();
		adapter_ = new VideoListAdapter(this, data_);
		loadData();
		list_.setAdapter(adapter_);
	}
	/**
	 * 加载
	 */
	private void loadData(){
		switch (currentListType_) {
		case TYPE_COLUMN_LIST:
			VideoLogic.getInstance().queryColumnVideo(handler_,
					currentSearchKey_,
					currentPage_,
					maxResults_);
			break;
		case TYPE_SEARCH_LIST:
			VideoLogic.getInstance().searchVideo(handler_,
					currentSearchKey_,
					currentPage_,
					maxResults_);
			break;
		case TYPE_TYPE_LIST:
			VideoLogic.getInstance().queryTypeVideo(handler_,
					currentSearchKey_,
					currentPage_,
					maxResults_);
			break;
		case TYPE_SPACE_LIST:
			UserLogic.getInstance().
			queryUserVideoHis(handler_,
					currentSearchKey_,
					currentPage_,
					maxResults_);
			break;
		case TYPE_CITY_LIST:
			VideoLogic.getInstance().
			queryCityVideo(handler_,
					currentSearchKey_,
					currentPage_,
					maxResults_);
			break;
		case TYPE_STATIC_LIST: 
			LogUtil.showPrint("请求静态接口："+link_);
			// Without a link there is nothing to request, so the loading dialog shown by the
			// caller is closed here.
			if(link_!=null&&!link_.equals(""))
				   VideoBeanLogic
				  .getInstance()
				  .queryVideoList(handler_, link_);
			else {
				removeDialog(4);
				showToastMsg("暂无视频");
			}
			break;	
		default:
			break;
		}
	}
	
	private void showCityDialog() {
		new AlertDialog.Builder(this).setTitle("地市列表").setIcon(
				android.R.drawable.ic_dialog_info).setSingleChoiceItems(
				HandlerCode.CITYS_LIST, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choosing "全部" returns to the static list at its first link; any other
						// city switches to the city list keyed by the chosen name.
						currentSearchKey_ = HandlerCode.CITYS_LIST[which];
						if(!currentSearchKey_.equals("全部"))
						  currentListType_ = TYPE_CITY_LIST;
						else{
							currentListType_ = TYPE_STATIC_LIST;
							link_ = firstPageLink_;
						}
						// The page is reset before reloading, otherwise a city list would start at
						// the page reached in the previous source.
						currentPage_ = 1;
						showDialog(4);
						setDataSource();
						dialog.dismiss();
					}
				}).setCancelable(false).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	@Override
	public void onClick(View v) {
		// Routes the header buttons by view id; clicks from any other view are ignored.
		int _vId = v.getId();
		if (_vId == backBtn_.getId()) {
			finish();
		} else if (_vId == cityBtn_.getId()) {
			showCityDialog();
		} else if(_vId == btnSearch_.getId()){
			jumpToPage(SearchActivity.class);
		}
	}
	
	private void delVideo(final String videoId){
		new AlertDialog.Builder(this).setTitle("删除提示")
				.setMessage("您确定要删除该视频吗?").setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion runs only after confirmation; the handler gets the outcome as
						// message 2004 and then removes the item whose id is in videoId_.
						showDialog(4);
						UserLogic.getInstance().delUserVideoHis(handler_, currentSearchKey_, videoId);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
