/*
 * Lists data types page by page through ServiceRequest.getDataTypeList and opens DataListActivity
 * in one of two ways. A tapped type opens it in mode 0 with the type's name, and the right title
 * button opens it in mode 1 to list all records with a keyword search. The first page is requested
 * in onCreate after a permission check, and later pages come from the footer click or from
 * scrolling to the bottom. handler appends each page to allData_, sets hasMore and the footer, and
 * clears state_; resetNextPage undoes the page increment when a next-page request fails.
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
import com.pelnelio.tianyi.adapter.DataTypeAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.DataTypeBean;
import com.pelnelio.tianyi.bean.DataTypeResp;

import java.util.ArrayList;

public class DataTypeActivity extends BaseActivity implements OnClickListener,
		OnScrollListener {
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button search_btn = null;
	private ListView listview = null;
	private ImageButton search_ = null;
	private EditText content_et = null;

	private DataTypeAdapter adapter = null;
	private ArrayList<DataTypeBean> adapterData_ = null;
	/**
	 * Accumulates every page received; the adapter is rebound to this list on each non-empty
	 * response.
	 */
	private ArrayList<DataTypeBean> allData_ = new ArrayList<DataTypeBean>();
	/**
	 * One-based page counter shared by the first request, the footer click and both scroll paths.
	 */
	private int curDataTypePage_ = 1;

	private View footerView_ = null;
	private ProgressBar progressBar_ = null;
	private TextView nextPage_ = null;
	private final String txtNextPage_ = "显示更多";
	private final String txtNextPageDo_ = "加载中...";
	private boolean hasMore = false;
	/**
	 * 1 while a next-page request is pending; resetNextPage acts only when it is 1.
	 */
	private int state_ = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUi runs first because the response handler for getDataTypeList writes to the footer
		// and adapter that initUi creates.
		initUi();
		getDataTypeList();
	}

	private void initUi() {
		setContentView(R.layout.activity_data_type);

		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("资料查询");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		search_btn = (Button) findViewById(R.id.rigth_btn);
		// This screen shows the right button, which opens the list-all search.
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(this);

		search_ = (ImageButton) findViewById(R.id.search_imgBtn);
		search_.setOnClickListener(this);
		content_et = (EditText) findViewById(R.id.scontent);
		content_et.setHint("请输入资料名称");

		listview = (ListView) findViewById(R.id.listview);
		adapter = new DataTypeAdapter(DataTypeActivity.this, adapterData_);

		// fenYe needs listview already assigned; the footer stays hidden until a response reports
		// more pages.
		fenYe();
		footerView_.setVisibility(View.GONE);

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DataTypeBean bean = (DataTypeBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("from", 0);
					// The type name becomes both the title and the filter in DataListActivity.
					bundle.putString("data_type", bean.getTypeName());
					jumpToPage(DataListActivity.class, bundle, false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:
			Bundle bundle = new Bundle();
			// Mode 1 with an empty type makes DataListActivity show its keyword box and request
			// all records.
			bundle.putInt("from", 1);
			bundle.putString("data_type", "");
			jumpToPage(DataListActivity.class, bundle, false);
			break;
		default:
			break;
		}
	}

	private void fenYe() {
		footerView_ = LayoutInflater.from(DataTypeActivity.this).inflate(
				R.layout.item_footer, null);
		progressBar_ = (ProgressBar) footerView_
				.findViewById(R.id.progressBar);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		footerView_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible progress bar doubles as the pending-request flag, blocking a second
				// increment until a response hides it.
				if (progressBar_.getVisibility() != View.VISIBLE) {

					state_ = 1;
					curDataTypePage_++;
					gettypeList();
					progressBar_.setVisibility(View.VISIBLE);
					nextPage_.setText(txtNextPageDo_);
				}
			}
		});
		listview.addFooterView(footerView_);

		listview.setOnScrollListener(new OnScrollListener() {

			// Cached from onScroll so the idle check can see the last known visible range; the
			// total includes the footer view.
			int _firstVisibleItem = 0;
			int _visibleItemCount = 0;
			int _totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 滚动停止在列表底部时，如果满足加载更多条件，则加载下一页
				if ((_firstVisibleItem + _visibleItemCount == _totalItemCount)
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					// This is the same pending-request guard as the footer click. The bar is
					// hidden again when a response reports more pages or a request fails.
					if (progressBar_.getVisibility() != View.VISIBLE) {
						// 判断是否存在下一页的数据.
						// 如果存在hasMore为true,否则为false
						if (hasMore) {
							// 在翻页过程中显示progressBar,并且更改nextpage
							state_ = 1;
							curDataTypePage_++;
							gettypeList();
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
		// For example, 20 items including the footer, with first visible 14 and 6 visible, gives
		// 14 + 6 = 20, the bottom; the state_ check stops the page from advancing again while a
		// request is pending.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 是否启用下一页
			if (hasMore && (state_ != 1)) {
				// 显示进度条
				showProgressDialog();

				// 更新页码，并加载新数据
				curDataTypePage_++;
				state_ = 1;

				// 查询资料
				gettypeList();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == 0) && (state_ != 0)) {
		}
	}

	/**
	 * Either admin role requests with true; other users need a non-empty dataTypeIds_ and request
	 * with false; with neither, the screen shows a toast and closes without sending a request.
	 */
	private void getDataTypeList() {
		showProgressDialog("正在读取数据，请稍候");
		if (!TextUtils.isEmpty(userInfo_.getRole_name())
				&& (userInfo_.getRole_name().contains("超级管理员")
						|| userInfo_.getRole_name().contains("系统管理员"))) {
			// 超级管理员
			ServiceRequest.getDataTypeList(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataTypePage_, true);

		} else if (!TextUtils.isEmpty(userInfo_.dataTypeIds_)) {
			// 非超级管理员
			ServiceRequest.getDataTypeList(handler,
					userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataTypePage_,
					false);
		} else {
			showToastMsg("您没有查询权限,请联系管理员进行配置.");
			finish();
		}
	}

	/**
	 * Same role split as getDataTypeList but without the empty-ids check, used for pages after the
	 * first.
	 */
	private void gettypeList() {
		if (!TextUtils.isEmpty(userInfo_.getRole_name())
				&& (userInfo_.getRole_name().contains("超级管理员")
						|| userInfo_.getRole_name().contains("系统管理员"))) {
			// 超级管理员
			ServiceRequest.getDataTypeList(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataTypePage_, true);

		} else {
			// 非超级管理员
			ServiceRequest.getDataTypeList(handler, userInfo_.getZongji(),
					userInfo_.getDataTypeIds_(), curDataTypePage_, false);
		}
	}

	/**
	 * Only a pending next-page request is rolled back: with state_ 1 and page 4 failing,
	 * curDataTypePage_ returns to 3 and the footer shows "显示更多" again; a failed first load, where
	 * state_ is 0, changes nothing.
	 */
	private void resetNextPage() {
		if (state_ == 1) {
			state_ = 0;
			curDataTypePage_--;
			progressBar_.setVisibility(View.GONE);
			nextPage_.setText(txtNextPage_);
		}
	}

	/**
	 * Bound to the main looper because it is created along with the activity, so handleMessage
	 * updates views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// Messages with a nonzero arg1 only dismiss the dialog.
				if (msg.arg1 == 0) {
					DataTypeResp resp = (DataTypeResp) msg.obj;
					if (resp != null) {
						if (resp.getResultBean().getRet_() == 0) {
							// state_ returns to 0 after a response. A failed later page also
							// restores the page number and the footer.
							state_ = 0;
							adapterData_ = resp.getList();
							// An empty later page adds nothing; the "暂无资料类型" toast is shown only
							// for page 1.
							if (adapterData_.size() > 0) {
								allData_.addAll(adapterData_);
								adapter.setData(allData_);
								adapter.notifyDataSetChanged();
							} else {
								if (curDataTypePage_ == 1) {
									showToastMsg("暂无资料类型");
									footerView_.setVisibility(View.GONE);
								}
							}

							// The footer is decided after appending, so a last page hides the
							// footer and, through hasMore, blocks further scroll loads.
							if (resp.isHasMore()) {
								// 显示更多
								footerView_.setVisibility(View.VISIBLE);
								progressBar_.setVisibility(View.GONE);
								nextPage_.setText(txtNextPage_);
								hasMore = true;
							} else {
								// 隐藏更多
								footerView_.setVisibility(View.GONE);
								hasMore = false;
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							resetNextPage();
							// session过期,重新登录
							showLoginTimeOutDialog();
						} else {
							// Other ret values roll back the page and show the server's getRegMag_
							// text.
							resetNextPage();
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else {
						resetNextPage();
						showToastMsg("查询失败！");
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				// Rolls back a pending next-page request as for a rejected response, and shows the
				// error text when msg.obj carries one.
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
