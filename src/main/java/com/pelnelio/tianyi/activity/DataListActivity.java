/*
 * Shows a paged list of data records fetched through ServiceRequest.searchDataByKey, and opens
 * DataInfoActivity for a tapped row. The launching bundle picks the mode: with "from" 0 the list
 * is filtered by the passed type name, and with "from" 1 it lists all records and shows a keyword
 * search box. Each page arrives in handler, which appends it to allData_ and rebinds the adapter.
 * curDataPage_, hasMore, state_ and the footer's progress bar together track which page to ask for
 * next and whether a request is pending. Page requests come from the footer click, from scrolling
 * to the bottom, or from a new search, which restarts at page 1.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.pelnelio.tianyi.adapter.AdapterDataList;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.DataInfoBean;
import com.pelnelio.tianyi.bean.DataInfoResp;

import java.util.ArrayList;

public class DataListActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {
	private TextView title_tv = null;
	private Button back_btn = null;
	private ListView listview = null;
	private Button search_btn = null;

	private View searchLayout_ = null;
	private ImageButton search_ = null;
	private EditText content_et = null;

	private AdapterDataList adapter = null;
	/**
	 * Every page received so far, in arrival order; the adapter is pointed at this list after the
	 * first non-empty response, and a new search clears it.
	 */
	private ArrayList<DataInfoBean> allData_ = new ArrayList<DataInfoBean>();
	/**
	 * Once a response arrives this holds only the latest page, because the handler replaces it
	 * with resp.getList().
	 */
	private ArrayList<DataInfoBean> adapterData_ = new ArrayList<DataInfoBean>();
	/**
	 * One-based page number; it is incremented before a next-page request is sent and stepped back
	 * by resetNextPage when that request fails.
	 */
	private int curDataPage_ = 1;

	private View footerView_ = null;
	private ProgressBar progressBar_ = null;
	private TextView nextPage_ = null;
	private final String txtNextPage_ = "显示更多";
	private final String txtNextPageDo_ = "加载中...";
	private boolean hasMore = false;
	/**
	 * Set to 1 when a next-page request is issued and back to 0 by resetNextPage.
	 */
	private int state_ = 0;

	private int from_ = 0;// 0.按资料类型查询，1.查询所有
	private String selDataType_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// receiveBundle must run before initUi, because initUi uses selDataType_ as the title and
		// searchUi shows the search box only when from_ is 1.
		receiveBundle();

		initUi();

		// Any other "from" value sends no first request, so the list stays empty.
		if (from_ == 0) {
			searchDataByKey();
		} else if (from_ == 1) {
			searchAllData();
		}
	}

	private void initUi() {
		setContentView(R.layout.activity_data_list);

		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("资料列表");

		if (!TextUtils.isEmpty(selDataType_)) {
			title_tv.setText(selDataType_);
		}

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		search_btn = (Button) findViewById(R.id.rigth_btn);
		search_btn.setOnClickListener(this);

		searchUi();

		listview = (ListView) findViewById(R.id.listview);
		adapter = new AdapterDataList(DataListActivity.this, adapterData_);

		// fenYe adds the footer to listview, so listview must be looked up first; the footer is
		// added before setAdapter and stays hidden until a response reports more pages.
		fenYe();
		footerView_.setVisibility(View.GONE);

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The whole record travels to DataInfoActivity as a serializable extra under
				// "bean".
				DataInfoBean bean = (DataInfoBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					jumpToPage(DataInfoActivity.class, bundle, false);
				}
			}
		});
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when "from" is absent, so a bundle without it selects the
			// type-filtered mode; a missing "data_type" gives null, which the isEmpty title check
			// tolerates.
			from_ = bundle.getInt("from");
			selDataType_ = bundle.getString("data_type");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.search_imgBtn:
			showProgressDialog();
			// Restarting at page 1 and clearing both lists before the request means the response
			// is appended to an empty list instead of to the previous results, and the old rows
			// vanish at once.
			curDataPage_ = 1;
			allData_.clear();
			adapterData_.clear();
			adapter.setData(adapterData_);
			adapter.notifyDataSetChanged();

			// 查询资料
			getDataInfo();
			break;
		default:
			break;
		}
	}

	private void searchUi() {
		searchLayout_ = findViewById(R.id.search_layout);
		search_ = (ImageButton) findViewById(R.id.search_imgBtn);
		search_.setOnClickListener(this);
		content_et = (EditText) findViewById(R.id.scontent);
		content_et.setHint("请输入资料名称");

		// Only the list-all mode shows the keyword box; in type mode getDataInfo sends an empty
		// keyword anyway.
		if (from_ == 1) {
			searchLayout_.setVisibility(View.VISIBLE);
			search_.setVisibility(View.VISIBLE);
		}
	}

	private void fenYe() {
		footerView_ = LayoutInflater.from(DataListActivity.this).inflate(
				R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_
				.findViewById(R.id.progressBar);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		footerView_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible progress bar marks a pending page request, so a second tap cannot
				// advance curDataPage_ twice before the first response.
				if (progressBar_.getVisibility() != View.VISIBLE) {

					state_ = 1;
					curDataPage_++;
					getDataInfo();
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
				}
			}
		});
		listview.addFooterView(footerView_);

		// 监听listview的翻页
		listview.setOnScrollListener(new OnScrollListener() {

			// These hold the latest onScroll values so that onScrollStateChanged can tell, once
			// scrolling stops, whether the last item is on screen.
			int _firstVisibleItem = 0;
			int _visibleItemCount = 0;
			int _totalItemCount = 0;

			// Loads the next page only when scrolling settles with the last item, footer included,
			// in view: for 15 rows plus the footer the total is 16, so first visible 10 with 6
			// visible gives 10 + 6 = 16.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 滚动停止在列表底部时，如果满足加载更多条件，则加载下一页
				if ((_firstVisibleItem + _visibleItemCount == _totalItemCount)
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					if (progressBar_.getVisibility() != View.VISIBLE) {
						// 判断是否存在下一页的数据.
						// 如果存在hasMore为true,否则为false
						if (hasMore) {
							// 在翻页过程中显示progressBar,并且更改nextpage
							state_ = 1;
							curDataPage_++;
							getDataInfo();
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This path uses state_ rather than the progress bar as its pending-request guard, and
		// shows the progress dialog instead of the footer spinner.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 是否启用下一页
			if (hasMore && (state_ != 1)) {
				// 显示进度条
				showProgressDialog();

				// 更新页码，并加载新数据
				curDataPage_++;
				state_ = 1;

				// 查询资料
				getDataInfo();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == 0) && (state_ == 0)) {
			if (searchLayout_.getVisibility() == View.VISIBLE) {
				if (!TextUtils.isEmpty(content_et.getText().toString())) {
				}
			}
		}
	}

	private void searchDataByKey() {
		showProgressDialog("正在读取数据，请稍候");
		// Either admin role name selects true as the final argument, which the other branch sends
		// as false; an empty or null role name counts as non-admin.
		if (!TextUtils.isEmpty(userInfo_.getRole_name())
				&& (userInfo_.getRole_name().contains("超级管理员")
						|| userInfo_.getRole_name().contains("系统管理员"))) {

			// Searches by type: an empty keyword with selDataType_ as the type filter.
			ServiceRequest.searchDataByKey(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataPage_, "",
					selDataType_, true);

		} else {
			ServiceRequest.searchDataByKey(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataPage_, "",
					selDataType_, false);
		}
	}

	/**
	 * Same as searchDataByKey but with both keyword and type empty, for the first page of the
	 * list-all mode.
	 */
	private void searchAllData() {
		showProgressDialog("正在读取数据，请稍候");
		if (!TextUtils.isEmpty(userInfo_.getRole_name())
				&& (userInfo_.getRole_name().contains("超级管理员")
						|| userInfo_.getRole_name().contains("系统管理员"))) {
			// 超级管理员
			ServiceRequest.searchDataByKey(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataPage_, "", "",
					true);

		} else {
			// 非超级管理员
			ServiceRequest.searchDataByKey(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataPage_, "", "",
					false);
		}
	}

	/**
	 * Requests curDataPage_ for the current mode: mode 0 repeats the type filter with an empty
	 * keyword, and mode 1 reads the search box text on every call and sends an empty type.
	 */
	private void getDataInfo() {
		if (!TextUtils.isEmpty(userInfo_.getRole_name())
				&& (userInfo_.getRole_name().contains("超级管理员")
						|| userInfo_.getRole_name().contains("系统管理员"))) {
			// 超级管理员/系统管理员
			if (from_ == 0) {
				ServiceRequest.searchDataByKey(handler,
						userInfo_.getZongji(),
						userInfo_.getDataTypeIds_(), curDataPage_,
						"", selDataType_, true);
			} else {
				ServiceRequest.searchDataByKey(handler,
						userInfo_.getZongji(),
						userInfo_.getDataTypeIds_(), curDataPage_,
						content_et.getText().toString(), "", true);
			}
		} else {
			if (from_ == 0) {
				ServiceRequest.searchDataByKey(handler,
						userInfo_.getZongji(),
						userInfo_.getDataTypeIds_(), curDataPage_,
						"", selDataType_, false);
			} else {
				ServiceRequest.searchDataByKey(handler,
						userInfo_.getZongji(),
						userInfo_.getDataTypeIds_(), curDataPage_,
						content_et.getText().toString(), "", false);
			}
		}

	}

	/**
	 * Undoes a failed next-page request. If the footer spinner is showing and the page is above 1,
	 * curDataPage_ steps back; for example, a failed request for page 3 leaves it at 2, so the
	 * next attempt asks for page 3 again. It then clears state_ and restores the footer text.
	 */
	private void resetNextPage() {
		if (progressBar_.getVisibility() == View.VISIBLE && curDataPage_ > 1) {
			curDataPage_--;
		}
		state_ = 0;
		progressBar_.setVisibility(View.GONE);
		nextPage_.setText(txtNextPage_);
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it is bound
	 * to the main thread's looper and handleMessage can update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// Only an arg1 of 0 is processed; any other arg1 just dismisses the dialog.
				if (msg.arg1 == 0) {
					DataInfoResp resp = (DataInfoResp) msg.obj;
					if (resp != null) {
						if (resp.getResultBean().getRet_() == 0) {
							adapterData_ = resp.getList();
							if (resp.isHasMore()) {
								// 存在下一页数据
								// 显示更多
								footerView_.setVisibility(View.VISIBLE);
								progressBar_.setVisibility(View.GONE);
								nextPage_.setText(txtNextPage_);
								hasMore = true;
							} else {
								// 隐藏更多控件
								footerView_.setVisibility(View.GONE);
								hasMore = false;
							}

							// An empty page after page 1 leaves the footer as set above; the
							// "暂无资料" toast appears only when the first page is empty.
							if (adapterData_.size() > 0) {
								allData_.addAll(adapterData_);
								adapter.setData(allData_);
								adapter.notifyDataSetChanged();
							} else {
								if (curDataPage_ == 1) {
									showToastMsg("暂无资料");
									footerView_.setVisibility(View.GONE);
								}
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							// session过期,重新登录
							resetNextPage();
							showLoginTimeOutDialog();
						} else {
							// Any other ret value rolls back the page and shows the server's
							// getRegMag_ text.
							resetNextPage();
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else {
						resetNextPage();
						showToastMsg("查询失败！");
						footerView_.setVisibility(View.GONE);
					}
				}
				break;
			case 7001:
				// Rolls back the page number as for a rejected response, and shows the error text
				// when msg.obj carries one.
				dismissProgressDialog();
				resetNextPage();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		};
	};
}
