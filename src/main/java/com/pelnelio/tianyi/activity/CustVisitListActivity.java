/*
 * Shows one month's customer-visit plans as a list and drives starting a visit or reporting an
 * exception for one customer of a plan. Every ServiceRequest call gets the static handler and is
 * answered as what 7000 (arg1 picks the request kind) or 7001, and customer taps and the flow
 * chooser post what 100 and 1000 into the same handler. A customer tap sets position_,
 * curCustomerId_ and curCustomerName_, which the popup buttons, flow selection and exception
 * report all read later, so those fields must be set before the buttons act. Plans and
 * per-customer states are also stored on userInfo_ and reused when the page reopens, while the
 * month buttons clear that cache and refetch.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustPropertyBean;
import com.pelnelio.tianyi.bean.CustVisitAttendanceBean;
import com.pelnelio.tianyi.bean.CustVisitAttendanceResp;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访日程主页面
 */
public class CustVisitListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static handler for server replies and UI events, replaced in each onCreate and cleared in
	 * onDestroy. For what 7000, arg1 0 is plan history, 100 is customer flows, 101 is a flow
	 * switch, 102 is an exception report and 103 is customer details.
	 */
	private static Handler handler;

	/**
	 * Results of isShunXuVisit, recomputed on every call: whether the selected plan enforces
	 * order, whether the selected customer may go now, and the id of an earlier customer still in
	 * state "0" that blocks it.
	 */
	private boolean isShunxuVisit_ = false;
	private boolean isCanShunxuVisit_ = true;
	private String mustVisitCustName_ = "";

	private TextView titleTView = null;
	private Button backBtn = null;
	private TextView userNameTview_ = null;
	private ListView listView = null;
	private CustVisitListAdapter adapter = null;
	/**
	 * Plans of the shown month, indexed by position_. After a successful non-empty load the list
	 * is also stored on userInfo_ through setCustVisitAttendanceList.
	 */
	private ArrayList<CustVisitAttendanceBean> data_ = null;
	private ArrayList<CustVisitStateBean> custVisitStateList_ = null;

	private String curCustomerName_ = "";
	private String curCustomerId_ = "";

	private Custom custom_ = null;

	private Button chatBtn_ = null;
	private Button listBtn_ = null;
	/**
	 * Public static, so the shown month persists across instances of this activity in the process.
	 * The two int fields below mirror it as a 0-based month (as Calendar.MONTH) and a full year.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;

	private PopupWindow pop;
	/**
	 * popFlagId_ is the customer last tapped and popFlagPosition_ counts repeat taps on that same
	 * customer. Its parity decides whether the popup opens or closes.
	 */
	private String popFlagId_ = "";
	private int popFlagPosition_ = 0;
	private LinearLayout view;
	/**
	 * Index into data_ of the plan whose customer was last tapped. Every popup button and every
	 * jump reads data_.get(position_).
	 */
	private int position_ = 0;

	/**
	 * Parallel arrays filled by setTypeData from custVisitFlowList_. The chooser shows typeNames_,
	 * and the picked index is mapped through typeId_.
	 */
	private String[] typeNames_ = null;
	private String[] typeId_ = null;

	private String curTypeId_ = "";

	/**
	 * Text typed in the exception dialog, kept after a failed report so the dialog reopens with
	 * it. It is cleared on success, login timeout, cancel and the back key.
	 */
	private String feedBackContent_ = "";
	private AlertDialog dialog = null;

	/**
	 * One map per plan, built by setListData. The row click listener toggles its "ishide" entry in
	 * place.
	 */
	private ArrayList<HashMap<String, Object>> adapterData_ = new ArrayList<HashMap<String, Object>>();

	private ArrayList<CustVisitFlowBean> custVisitFlowList_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Created in onCreate, so the no-argument Handler binds to the main looper and every
		// branch below runs on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					// Ret 0 stores the plans and per-customer states both here and on userInfo_.
					// Ret 2 means the login expired. Any other ret shows the server's message.
					if (msg.arg1 == 0) {// 读取拜访日程历史记录
						CustVisitAttendanceResp resp = (CustVisitAttendanceResp) msg.obj;

						if (resp.getReslutBean_().getRet_() == 0) {
							data_ = resp.getCustVisitAttendanceList_();
							custVisitStateList_ = resp.getCustVisitStateList();
							userInfo_
									.setCustVisitStateList(custVisitStateList_);

							// With an empty list nothing is cached and no popup is created; only
							// the no-schedule notice is shown.
							if (data_.size() > 0) {
								userInfo_.setCustVisitAttendanceList(data_);

								adapterData_ = setListData(data_);
								adapter.setData(adapterData_,
										custVisitStateList_);
								adapter.notifyDataSetChanged();

								initPopupWindow();
							} else {
								// 提示没有拜访日程的对话框
								DialogUtil.showAlertDialog(
										1, "",
										getResources().getString(
												R.string.cust_visit_no_schedule),
										CustVisitListActivity.this);

							}

						} else if (resp.getReslutBean_().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							// 提示拜访日历获取失败，具体原因
							showToastMsg(resp.getReslutBean_().getRegMag_());
						}
					} else if (msg.arg1 == 100) {// 获取当前客户的流程状态
						// Reply to getCustVistFlow, which the popup's start button sends.
						CustVisitFlowBeanResp resp = (CustVisitFlowBeanResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {// 获取当前客户的流程状态信息成功
							if (resp.getCustVisitFlowList() != null
									&& resp.getCustVisitFlowList().size() > 0) {

								custVisitFlowList_ = resp
										.getCustVisitFlowList();

								// 如果客户仅有一个流程，就不显示流程选择对话框
								if (custVisitFlowList_.size() == 1) {
									// Same five extras as every jump to CustVisitBeginActivity
									// here: flow id, customer name and id, plan id from data_ at
									// position_, and flag "0".
									Bundle bundle = new Bundle();
									bundle.putString("flowid",
											custVisitFlowList_.get(0)
													.getFlowid());
									bundle.putString("name", curCustomerName_);
									bundle.putString("cust_id",
											curCustomerId_);
									bundle.putString("id", data_
											.get(position_).getId());
									bundle.putString("flag", "0");
									jumpToPage(CustVisitBeginActivity.class,
											bundle, false);
								} else {
									setTypeData();
									showDialog(typeNames_);
								}
							} else {
								// 提示当前客户没有拜访流程，请确认客户信息
								showToastMsg(R.string.cust_visit_flow);
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							// 获取当前客户的流程状态信息失败，具体原因
							showToastMsg(resp.getResultBean().getRegMag_());
						}

					} else if (msg.arg1 == 101) {// 切换流程
						// Reply to confirmToChangeFlow from showDifferentDialog. Success starts
						// the visit with the newly chosen curTypeId_; failure shows the message
						// and reopens the chooser.
						ResultBean bean = (ResultBean) msg.obj;

						if (bean.getRet_() == 0) {// 成功切换流程
							Bundle bundle = new Bundle();
							bundle.putString("flowid", curTypeId_);
							bundle.putString("name", curCustomerName_);
							bundle.putString("cust_id", curCustomerId_);
							bundle.putString("id", data_.get(position_)
									.getId());
							bundle.putString("flag", "0");
							jumpToPage(CustVisitBeginActivity.class, bundle,
									false);
						} else if (bean.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(bean.getRegMag_());
							showDialog(typeNames_);
						}
					} else if (msg.arg1 == 102) {// 异常处理阶段上报信息
						// Last step of the report chain: report button, then the arg1 103 branch,
						// then reportExceptionCustVisitV3, then here.
						ResultBean resp = (ResultBean) msg.obj;

						if (resp.getRet_() == 0) {
							if (dialog != null) {
								dialog.dismiss();
							}
							feedBackContent_ = "";

							showToastMsg(resp.getRegMag_());

							// Marks the state entry whose plan id and customer id both match as
							// "2". Both popup buttons then stop with a toast for this customer
							// instead of proceeding, and the rows are rebuilt so the adapter gets
							// the new state.
							for (int i = 0; i < userInfo_
									.getCustVisitStateList().size(); i++) {
								if (data_
										.get(position_)
										.getId()
										.equals(userInfo_
												.getCustVisitStateList()
												.get(i).getPlanId())) {

									if (curCustomerId_
											.equals(userInfo_
													.getCustVisitStateList()
													.get(i).getCust_id())) {

										userInfo_.getCustVisitStateList()
												.get(i).setState("2");
										break;
									}

								}
							}

							adapterData_ = setListData(data_);
							adapter.setData(adapterData_, custVisitStateList_);
							adapter.notifyDataSetChanged();

						} else if (resp.getRet_() == 2) {
							feedBackContent_ = "";
							if (dialog != null) {
								dialog.dismiss();
							}
							showLoginTimeOutDialog();
						} else {
							// The dialog is rebuilt, and because feedBackContent_ still holds the
							// typed text, it is refilled.
							showChangeExceptionDialog();
							showToastMsg(resp.getRegMag_());
						}
					} else if (msg.arg1 == 103) {// 取得客户详细信息
						// Reply to getCustVisitInfoPlan from the report button. The customer's
						// details become the JSON payload of the report.
						CustomerResp resp = (CustomerResp) msg.obj;

						if (resp.getResultBean().getRet_() == 0) {
							custom_ = resp.getCustomer();

							if (custom_ != null) {
								String visitJson = getVisitJson();
								// getVisitJson returns "" after a JSONException; in that case
								// nothing is sent and only a toast appears.
								if (TextUtils.isEmpty(visitJson)) {
									showToastMsg(R.string.cust_visit_custom_info);
								} else {
									showProgressDialog(getResources()
											.getString(
													R.string.cust_visit_exception_record));
									ServiceRequest.reportExceptionCustVisitV3(handler,
											userInfo_.getZongji(), data_.get(position_).getId(),
											userInfo_.getUser_phone(), userInfo_.getUser_name(),
											visitJson, feedBackContent_, "", "y");
								}
							}

						} else if (resp.getResultBean().getRet_() == 2) {
							if (dialog != null) {
								dialog.dismiss();
							}
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}

					break;

				// Failure carrying a message object: only the progress dialog is closed and the
				// text shown.
				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;

				case 7048:// 拜访开始
					// On arg1 0 the selected plan's planstate becomes "1" locally, which the
					// popup's start button later checks.
					if (msg.arg1 == 0) {
						data_.get(position_).setPlanstate("1");
					}
					break;

				// Posted by the chooser in showDialog with arg1 0 and arg2 set to the picked index
				// into typeId_.
				case 1000:// 流程选择
					if (msg.arg1 == 0) {
						curTypeId_ = typeId_[msg.arg2];

						String _flowId = "";
						String _flowName = "";
						// A flow with state "1" is the one already confirmed for this customer,
						// and the first such flow is taken. Example: flows A (state "1") and B;
						// picking B asks to switch away from A, while picking A, or having no
						// state "1" flow, starts the visit directly.
						for (int i = 0; i < custVisitFlowList_.size(); i++) {
							if (custVisitFlowList_.get(i).getState()
									.equals("1")) {
								_flowId = custVisitFlowList_.get(i).getFlowid();
								_flowName = custVisitFlowList_.get(i)
										.getFlowname();
								break;
							}
						}

						// 该客户已经确认过拜访流程
						if (!_flowId.equals("")) {
							// 用户所选择的流程与上次所选流程不一致，提示用户是否切换流程
							if (!curTypeId_.equals(_flowId)) {
								showDifferentDialog(_flowName);
								// 相同
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("flowid", curTypeId_);
								bundle.putString("name", curCustomerName_);
								bundle.putString("cust_id", curCustomerId_);
								bundle.putString("id", data_.get(position_)
										.getId());
								bundle.putString("flag", "0");
								jumpToPage(CustVisitBeginActivity.class, bundle,
										false);
							}
							// 没确认过
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("flowid", curTypeId_);
							bundle.putString("name", curCustomerName_);
							bundle.putString("cust_id", curCustomerId_);
							bundle.putString("id", data_.get(position_)
									.getId());
							bundle.putString("flag", "0");
							jumpToPage(CustVisitBeginActivity.class, bundle,
									false);
						}
					}
					break;

				// Customer tap. obj carries the anchor view, name, cust_id and the plan's position
				// in data_.
				case 100:// 点击客户，显示或关闭弹出窗口

					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					View view = (View) map.get("view");
					curCustomerName_ = map.get("name").toString();
					curCustomerId_ = map.get("cust_id").toString();
					position_ = (Integer) map.get("position");

					// Example: the first tap on customer X resets the count to 0 and shows the
					// popup. A second tap on X makes it 1 and closes the popup, and a third makes
					// it 2 and shows it again. Tapping another customer restarts at 0 and shows.
					if (popFlagId_.equals(curCustomerId_)) {
						popFlagPosition_++;
						if (popFlagPosition_ % 2 == 0) {
							isShowTypeWidow(view);
						} else {
							if (pop.isShowing()) {
								pop.dismiss();
							}
						}
					} else {
						popFlagId_ = curCustomerId_;
						popFlagPosition_ = 0;
						isShowTypeWidow(view);
					}

					break;

				default:
					break;
				}
			}

		};

		// initUI must run first, because receiveData writes into Top_Date and into the adapter
		// created there.
		initUI();
		receiveData();
	}

	/**
	 * 初始化相关控件
	 */
	private void initUI() {
		setContentView(R.layout.activity_cust_visit_list);

		titleTView = (TextView) findViewById(R.id.title_tview);
		titleTView.setText(R.string.cust_visit_schedule);

		backBtn = (Button) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		userNameTview_.setText(new StringBuilder(String.valueOf(userInfo_.getDepartment()))
				.append("-").append(userInfo_.getUser_name()).toString());

		chatBtn_ = (Button) findViewById(R.id.chat_btn);
		chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);

		chatBtn_.setOnClickListener(this);

		listBtn_ = (Button) findViewById(R.id.list_btn);
		// The list tab is drawn pressed and the chat tab normal, marking this page as the list
		// side.
		listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
		listBtn_.setOnClickListener(this);

		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);
		// Sets the month fields from the static calStartDate and writes the label; receiveData may
		// then override the fields from the intent.
		initCurrentMonth();

		listView = (ListView) findViewById(R.id.listView);
		// The adapter starts without rows and with a still-null state list, since receiveData has
		// not run yet. Rows arrive later through setData.
		adapter = new CustVisitListAdapter(handler, this, null, false,
				custVisitStateList_);

		setListViewHeightBasedOnChildren(adapter, listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (pop.isShowing()) {
					pop.dismiss();
				}

				// Rows whose map has "ishide" flip between "" and "nothide" on each tap.
				// setListData gives today's plans "nothide" to begin with.
				if (adapterData_.get(arg2).get("ishide") != null) {
					if (adapterData_.get(arg2).get("ishide").toString()
							.equals("")) {
						adapterData_.get(arg2).put("ishide", "nothide");
					} else {
						adapterData_.get(arg2).put("ishide", "");
					}

					adapter.setData(adapterData_, custVisitStateList_);
					adapter.notifyDataSetChanged();

				}

			}
		});

		// Any scroll state change closes the popup, whose anchor row may scroll away.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (pop.isShowing()) {
					pop.dismiss();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 获取数据
	 */
	private void receiveData() {
		// Extras "year" and "month" (0-based, the same keys onClick passes to the chat page)
		// replace the month taken from calStartDate.
		Bundle _bundle = getIntent().getExtras();
		custVisitStateList_ = userInfo_.getCustVisitStateList();
		if (_bundle != null) {
			iMonthViewCurrentMonth = _bundle.getInt("month");
			iMonthViewCurrentYear = _bundle.getInt("year");

			String date = new StringBuilder(String.valueOf(iMonthViewCurrentYear))
					.append("年").append(iMonthViewCurrentMonth + 1).append("月").toString();

			Top_Date.setText(date);

			// A plan list cached on userInfo_ is shown without a request. Otherwise the month is
			// fetched, and the arg1 0 branch fills the list.
			if (userInfo_.getCustVisitAttendanceList() != null) {
				data_ = userInfo_.getCustVisitAttendanceList();

				adapterData_ = setListData(data_);
				adapter.setData(adapterData_, custVisitStateList_);

				adapter.notifyDataSetChanged();
				initPopupWindow();
			} else {
				showProgressDialog("正在读取数据，请稍候");
				// The query is the year followed by a two-digit, 1-based month: month index 2
				// appends "03", and index 10 appends "11".
				ServiceRequest.getCustVisitPlanHis(handler,
						userInfo_.getZongji(), userInfo_.getUser_phone(),
						new StringBuilder(String.valueOf(iMonthViewCurrentYear))
								.append(
										iMonthViewCurrentMonth + 1 >= 10 ? iMonthViewCurrentMonth + 1
												: "0"
														+ (iMonthViewCurrentMonth + 1))
								.toString());
			}
		} else {
			// Without extras, the fields set by initCurrentMonth are used and the month is
			// fetched.
			showProgressDialog("正在读取数据，请稍候");
			ServiceRequest.getCustVisitPlanHis(handler,
					userInfo_.getZongji(), userInfo_.getUser_phone(),
					new StringBuilder(String.valueOf(iMonthViewCurrentYear))
							.append(
									iMonthViewCurrentMonth + 1 >= 10 ? iMonthViewCurrentMonth + 1
											: "0" + (iMonthViewCurrentMonth + 1))
							.toString());
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.chat_btn:
			// Hands the current year and 0-based month to the chat page.
			Bundle bundle = new Bundle();
			bundle.putInt("year", iMonthViewCurrentYear);
			bundle.putInt("month", iMonthViewCurrentMonth);
			jumpToPage(CustomVisitCollectChatListActivity.class, bundle, true);
			break;

		case R.id.left_btn:
			finish();
			break;

		case R.id.btn_pre_month:
			closePop();

			// Today's year and 1-based month are cut from the "yyyy-MM-dd" text. Because the
			// view's month field is 0-based, _queryMonth1 is the 1-based number of the month
			// before the one shown; index 0 wraps to December of the prior year.
			String _nowRiqi1 = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");

			int _nowYeay1 = Integer.parseInt(_nowRiqi1.substring(0, 4));
			int _nowMonth1 = Integer.parseInt(_nowRiqi1.substring(5, 7));

			int _queryYear1 = iMonthViewCurrentYear;
			int _queryMonth1 = iMonthViewCurrentMonth;

			if (_queryMonth1 == 0) {
				_queryYear1 = _queryYear1 - 1;
				_queryMonth1 = 12;
			}

			// Example, same year with today in month 5: viewing month 6 (index 5) gives query 5
			// and difference 0, so the view moves back. Viewing month 5 gives query 4 and
			// difference 1, so only the toast naming month 5 appears. With a query year before
			// this year, only December moves back; a later query year does nothing.
			if (_nowYeay1 > _queryYear1) {
				if (_queryMonth1 == 12) {
					getPreMonth();
					requestService();
				} else {
					showToastMsg(new StringBuilder(getResources().getString(
							R.string.cust_visit_see_schedule_first)).append(
							iMonthViewCurrentMonth + 1).append(
							getResources().getString(
									R.string.cust_visit_see_schedule_last))
							.toString());
				}

			} else if (_nowYeay1 == _queryYear1) {
				if (Math.abs(_nowMonth1 - _queryMonth1) >= 1) {
					showToastMsg(new StringBuilder(getResources().getString(
							R.string.cust_visit_see_schedule_first)).append(
							iMonthViewCurrentMonth + 1).append(
							getResources().getString(
									R.string.cust_visit_see_schedule_last))
							.toString());
				} else {
					getPreMonth();
					requestService();
				}
			}
			break;

		case R.id.btn_next_month:
			closePop();

			// _queryMonth is the 1-based number of the shown month, except that December becomes
			// January of the next year.
			String _nowRiqi = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");

			int _nowYeay = Integer.parseInt(_nowRiqi.substring(0, 4));
			int _nowMonth = Integer.parseInt(_nowRiqi.substring(5, 7));

			int _queryYear = iMonthViewCurrentYear;
			int _queryMonth = iMonthViewCurrentMonth + 1;

			if (_queryMonth == 12) {
				_queryYear = _queryYear + 1;
				_queryMonth = 1;
			}

			// Example, same year with today in month 5: viewing month 5 gives difference 0 and
			// moves forward to month 6, while viewing month 6 gives difference 1 and a toast. With
			// a later query year, only the December-to-January wrap moves; an earlier one does
			// nothing.
			if (_nowYeay == _queryYear) {
				if (Math.abs(_nowMonth - _queryMonth) >= 1) {
					showToastMsg(new StringBuilder(getResources().getString(
							R.string.cust_visit_see_schedule_first)).append(
							iMonthViewCurrentMonth + 1).append(
							getResources().getString(
									R.string.cust_visit_see_schedule_last))
							.toString());
				} else {
					getNextMonth();
					requestService();
				}

			} else if (_nowYeay < _queryYear) {
				if (_queryMonth == 1) {
					getNextMonth();
					requestService();
				} else {
					showToastMsg(new StringBuilder(getResources().getString(
							R.string.cust_visit_see_schedule_first)).append(
							iMonthViewCurrentMonth + 1).append(
							getResources().getString(
									R.string.cust_visit_see_schedule_last))
							.toString());
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 获取拜访日程历史信息
	 */

	private void requestService() {
		showProgressDialog(getResources().getString(
				R.string.cust_visit_read_schedule));

		// Empties the shown rows and drops the cached list before the request, so the old month is
		// not shown while the new one loads and is not reused by a later receiveData.
		if (data_ != null) {
			data_.clear();
			userInfo_.setCustVisitAttendanceList(null);
			adapterData_ = setListData(data_);
			adapter.setData(adapterData_, custVisitStateList_);
			adapter.notifyDataSetChanged();
		}

		// Same year-plus-two-digit-month query as in receiveData, now for the month just set by
		// getPreMonth or getNextMonth.
		ServiceRequest.getCustVisitPlanHis(handler, userInfo_.getZongji(),
				userInfo_.getUser_phone(),
				new StringBuilder(String.valueOf(iMonthViewCurrentYear))
						.append(
								iMonthViewCurrentMonth + 1 >= 10 ? iMonthViewCurrentMonth + 1
										: "0" + (iMonthViewCurrentMonth + 1))
						.toString());
	}

	/**
	 * Built only while pop is null: on the first non-empty plan list, or on demand from
	 * isShowTypeWidow. Its three buttons act on the plan and customer set by the last what 100
	 * message.
	 */
	private void initPopupWindow() {
		if (pop == null) {
			// 用于PopupWindow的View
			view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.pop_layout, null, false);
			// Alpha 220 out of 255 leaves the popup background slightly translucent.
			view.getBackground().setAlpha(220);
			// 创建PopupWindow对象，其中：
			// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
			// 第三个参数是PopupWindow的高度
			pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 80);
			// 设置PopupWindow外部区域是否可触摸
			pop.setOutsideTouchable(true);
			// 根据ID来寻找该View中的Button，并为其设置点击事件

			Button b1 = (Button) view.findViewById(R.id.btn1);

			Button b2 = (Button) view.findViewById(R.id.btn2);
			Button btnCenter = (Button) view.findViewById(R.id.btnCenter);

			// Start-visit button. Order of checks: plan state "1" or "2" stops with a toast. Next,
			// the customer's own state for this plan (default "0" when no entry matches) stops on
			// "1" or "2". Then the ordered-visit rule applies, and only after that are the
			// customer's flows requested, answered in the arg1 100 branch.
			b1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String _visitAttendanceState = data_.get(position_)
							.getPlanstate();
					String _visitCust = "0";

					if (_visitAttendanceState.equals("1")) {
						showToastMsg(getResources().getString(
								R.string.cust_visit_not_start));
					} else if (_visitAttendanceState.equals("2")) {
						showToastMsg(getResources().getString(
								R.string.cust_visit_over_time));
					} else {

						// An entry counts only when both its plan id and its customer id match the
						// selection; the first match ends the search.
						if (userInfo_.getCustVisitStateList() != null
								&& userInfo_.getCustVisitStateList().size() > 0) {
							for (int i = 0; i < userInfo_
									.getCustVisitStateList().size(); i++) {
								if (data_
										.get(position_)
										.getId()
										.equals(userInfo_
												.getCustVisitStateList()
												.get(i).getPlanId())) {

									if (curCustomerId_
											.equals(userInfo_
													.getCustVisitStateList()
													.get(i).getCust_id())) {

										_visitCust = userInfo_
												.getCustVisitStateList()
												.get(i).getState();
										break;
									}

								}
							}
						}
						
						LogUtil.showLog(getClass(), "拜访截止--_visitCust--"+_visitCust);

						//异常处理
						if (_visitCust.equals("1")) {
							
							showToastMsg(getResources().getString(
									R.string.cust_visit_over));

						} else if (_visitCust.equals("2")) {
							showToastMsg(getResources().getString(
									R.string.cust_visit_turn_exception));

						} else {
							
							//无论何种顺序拜访，先判断有无第一拜访拜访完成
							
							isShunXuVisit();

							// 判断是否已经完成今日前面的拜访----顺序拜访
							if (isShunxuVisit_) {
								if (!isCanShunxuVisit_) {
									showToastMsg(new StringBuilder(getResources()
											.getString(
													R.string.cust_visit_toast_first))
											.append(mustVisitCustName_)
											.append(getResources().getString(
													R.string.cust_visit_toast_last))
											.toString());
								} else {

									// 读取当前客户的流程信息
									showProgressDialog("正在读取数据，请稍候");
									ServiceRequest.getCustVistFlow(handler,
											userInfo_.getZongji(),
											data_.get(position_).getId(),
											curCustomerName_,
											userInfo_.getUser_phone(),
											curCustomerId_);
								}

							} else {// 非顺序拜访

								// 读取当前客户的流程信息
								showProgressDialog("正在读取数据，请稍候");
								ServiceRequest.getCustVistFlow(handler,
										userInfo_.getZongji(),
										data_.get(position_).getId(),
										curCustomerName_,
										userInfo_.getUser_phone(),
										curCustomerId_);
							}
						}
					}
				}
			});

			// Opens the detail page of the selected customer without any plan checks.
			b2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("name", curCustomerName_);
					bundle.putString("cust_id", curCustomerId_);
					jumpToPage(CustomInfoDetailActivity.class, bundle, false);
				}
			});

			// Exception-report button. It runs the same kinds of checks as the start button, but
			// the ordered-visit rule comes first and each check has its own toast; passing all of
			// them opens the exception dialog.
			btnCenter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					isShunXuVisit();
					// 读取顺序拜访信息
					if (isShunxuVisit_) {
						if (!isCanShunxuVisit_) {
							showToastMsg(new StringBuilder(getResources()
									.getString(
											R.string.cust_visit_toast_first))
									.append(mustVisitCustName_)
									.append(getResources().getString(
											R.string.cust_visit_toast_last))
									.toString());
						} else {
							String _visitAttendanceState = data_.get(position_)
									.getPlanstate();
							String _visitCust = "0";

							if (_visitAttendanceState.equals("2")) {
								showToastMsg(getResources().getString(
										R.string.cust_visit_turn_exception_fail1));
							} else if (_visitAttendanceState.equals("1")) {
								showToastMsg(getResources().getString(
										R.string.cust_visit_turn_exception_fail2));
							} else {

								if (userInfo_.getCustVisitStateList() != null
										&& userInfo_.getCustVisitStateList()
												.size() > 0) {
									for (int i = 0; i < userInfo_
											.getCustVisitStateList().size(); i++) {
										if (data_
												.get(position_)
												.getId()
												.equals(userInfo_
														.getCustVisitStateList()
														.get(i).getPlanId())) {

											if (curCustomerId_
													.equals(userInfo_
															.getCustVisitStateList()
															.get(i).getCust_id())) {

												_visitCust = userInfo_
														.getCustVisitStateList()
														.get(i).getState();
												break;
											}

										}
									}
								}

								if (_visitCust.equals("1")) {
									showToastMsg(getResources().getString(
											R.string.cust_visit_turn_exception_fail3));

								} else if (_visitCust.equals("2")) {
									showToastMsg(getResources().getString(
											R.string.cust_visit_turn_exception_true));
								} else {
									showChangeExceptionDialog();
								}
							}
						}
					} else {
						String _visitAttendanceState = data_.get(position_)
								.getPlanstate();
						String _visitCust = "0";

						if (_visitAttendanceState.equals("2")) {
							showToastMsg(getResources().getString(
									R.string.cust_visit_turn_exception_fail1));
						} else if (_visitAttendanceState.equals("1")) {
							showToastMsg(getResources().getString(
									R.string.cust_visit_turn_exception_fail2));
						} else {

							if (userInfo_.getCustVisitStateList() != null
									&& userInfo_.getCustVisitStateList().size() > 0) {
								for (int i = 0; i < userInfo_
										.getCustVisitStateList().size(); i++) {
									if (data_
											.get(position_)
											.getId()
											.equals(userInfo_
													.getCustVisitStateList()
													.get(i).getPlanId())) {

										if (curCustomerId_
												.equals(userInfo_
														.getCustVisitStateList()
														.get(i).getCust_id())) {

											_visitCust = userInfo_
													.getCustVisitStateList()
													.get(i).getState();
											break;
										}

									}
								}
							}

							if (_visitCust.equals("1")) {
								showToastMsg(getResources().getString(
										R.string.cust_visit_turn_exception_fail3));

							} else if (_visitCust.equals("2")) {
								showToastMsg(getResources().getString(
										R.string.cust_visit_turn_exception_true));
							} else {
								showChangeExceptionDialog();
							}
						}

					}

				}
			});
		}

	}

	/**
	 * 判断拜访顺序
	 */
	private void isShunXuVisit() {
		// Flags are reset first so a result for an earlier plan or customer does not carry over.
		isShunxuVisit_ = false;
		isCanShunxuVisit_ = true;
		mustVisitCustName_ = "";
		CustVisitAttendanceBean _attBean = data_.get(position_);
		// Only plans whose getIsorder() equals "是" enforce order; the others leave the defaults
		// set above.
		if (_attBean.getIsorder().equals("是")) {
			isShunxuVisit_ = true;

			// getCust_ids() is a comma-separated list, and the text before the current customer's
			// id lists the customers that come earlier. Example: "a,b,c" with current "c" gives
			// "a,b,", which split turns into a and b (the trailing empty piece is dropped). If b's
			// entry for this plan is "0", mustVisitCustName_ becomes "b" and the visit is blocked.
			String __custName = _attBean.getCust_ids();

			if (!__custName.equals("")) {
				__custName = __custName.substring(0,
						__custName.indexOf(curCustomerId_));
				if (!__custName.equals("")) {
					String[] _items = __custName.split(",");
					if (_items.length > 0) {

						if (userInfo_.getCustVisitStateList() != null
								&& userInfo_.getCustVisitStateList().size() > 0) {

							for (String str : _items) {
								for (int i = 0; i < userInfo_
										.getCustVisitStateList().size(); i++) {

									if (str.equals(userInfo_
											.getCustVisitStateList().get(i)
											.getCust_id())) {
										// An entry counts only when both its customer id and its
										// plan id match. The first "0" found ends both loops
										// through the flag check below.
										if (data_
												.get(position_)
												.getId()
												.equals(userInfo_
														.getCustVisitStateList()
														.get(i).getPlanId())) {

											if (userInfo_
													.getCustVisitStateList()
													.get(i).getState()
													.equals("0")) {
												mustVisitCustName_ = str;
												isCanShunxuVisit_ = false;
												break;
											}

										}
									}
								}

								if (!isCanShunxuVisit_) {
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 异常情况上报
	 */
	private void showChangeExceptionDialog() {
		dialog = new AlertDialog.Builder(this).create();

		View v = LayoutInflater.from(this).inflate(
				R.layout.cust_visit_change_exception_dialog, null);

		dialog.setView(v);
		dialog.show();

		Window window = dialog.getWindow();
		// The layout is set on the window after show(), since the dialog installs its own layout
		// when first shown. That is why the buttons and the field are found through the window,
		// not through v.
		window.setContentView(R.layout.cust_visit_change_exception_dialog);

		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		Button report_btn = (Button) window.findViewById(R.id.report_btn);

		final EditText content_et = (EditText) window
				.findViewById(R.id.content_et);
		// Refills text kept from a failed report.
		if (!feedBackContent_.equals("")) {
			content_et.setText(feedBackContent_);
		}

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedBackContent_ = "";
				dialog.dismiss();
			}
		});

		report_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty text only shows a toast. Otherwise the customer's details are fetched
				// first (arg1 103 branch), and that branch sends the report carrying this text.
				feedBackContent_ = content_et.getText().toString();
				if (TextUtils.isEmpty(feedBackContent_)) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_exception_reason));
				} else {
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest.getCustVisitInfoPlan(handler,
							userInfo_.getZongji(), curCustomerName_,
							curCustomerId_);
				}
			}
		});

	}

	/**
	 * 显示popupwindow窗口
	 */
	private void isShowTypeWidow(View view) {
		// When the popup is already showing, it is dismissed and reopened so it anchors under the
		// newly tapped view.
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
				pop.showAsDropDown(view);
			} else {
				pop.showAsDropDown(view);
			}
		} else {
			// Covers taps that arrive before initPopupWindow has run.
			initPopupWindow();
			pop.showAsDropDown(view);
		}
	}

	/**
	 * 关闭popupwindow窗口
	 */
	private void closePop() {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Leaving with the back key drops unsent exception text.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			feedBackContent_ = "";
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (pop != null) {
			pop.dismiss();
		}

		// Clears the static field so it no longer refers to this finished activity's handler.
		handler = null;
	}

	/**
	 * 设置拜访历史列表的数据
	 */
	private ArrayList<HashMap<String, Object>> setListData(
			ArrayList<CustVisitAttendanceBean> list) {

		String _lastDate = "";
		ArrayList<HashMap<String, Object>> _maps = new ArrayList<HashMap<String, Object>>();

		String _now_date = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> _map = new HashMap<String, Object>();
			_map.put("bean", list.get(i));

			// The first ten characters are the yyyy-MM-dd part, the same form used for today's
			// date, so every start time must be at least that long.
			String _date = list.get(i).getStart_time().substring(0, 10);
			String _line = list.get(i).getLine();

			// Only the first of consecutive entries sharing a day carries the day in "date"; later
			// ones get "". Example: days D1, D1, D2 give D1, "", D2.
			if (!_date.equals(_lastDate)) {
				_lastDate = _date;
				_map.put("date", _date);
			} else {
				_map.put("date", "");
			}

			_map.put("line", _line);
			_map.put("eTime", list.get(i).getEnd_time());
			_map.put("sTime", list.get(i).getStart_time());

			// Today's entries start as "nothide" and the others as "", the two values the row
			// click toggles between.
			if (_now_date
					.equals(list.get(i).getStart_time().substring(0, 10))) {
				_map.put("ishide", "nothide");
			} else {
				_map.put("ishide", "");
			}

			_maps.add(_map);
		}

		return _maps;
	}

	/**
	 * 初始化日历
	 */
	private void initCurrentMonth() {
		// 获取当前月
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		// The month stays 0-based as Calendar.MONTH returns it; the label adds 1.
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	/**
	 * 更新时间显示
	 */
	private void UpdateCurrentMonthDisplay() {
		// The label reads calStartDate, not the int fields, so getNextMonth and getPreMonth update
		// calStartDate before calling this.
		String date = new StringBuilder(String.valueOf(calStartDate
				.get(Calendar.YEAR))).append("年")
				.append(calStartDate.get(Calendar.MONTH) + 1).append("月")
				.toString();
		Top_Date.setText(date);
	}

	/**
	 * 获取下一个月
	 */
	private void getNextMonth() {
		// 0-based index: 11 plus one wraps to 0 and the year increases.
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		// The day is set to 1 before the month so a lenient Calendar never rolls, for example, day
		// 31 past the end of a shorter month.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

		UpdateCurrentMonthDisplay();
	}

	/**
	 * 获取上一个月
	 */
	private void getPreMonth() {
		iMonthViewCurrentMonth--;
		// Index 0 minus one wraps to 11 of the previous year.
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		// 设为当月1日的0时0分0秒
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);
		UpdateCurrentMonthDisplay();
	}

	/**
	 * 拜访流程选择
	 */
	private void showDialog(String[] items) {
		// Not cancelable with back. Picking an item posts what 1000 with arg1 0 and arg2 the
		// index, which the handler maps through typeId_; the negative button only closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.cust_visit_flow_select)
				.setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = handler.obtainMessage(1000, 0, which);
						handler.sendMessage(msg);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
	}

	/**
	 * 设置流程选择弹出框的数据
	 */
	private void setTypeData() {
		// With a null or empty flow list, both arrays keep their earlier contents.
		if (custVisitFlowList_ != null && custVisitFlowList_.size() > 0) {
			typeNames_ = new String[custVisitFlowList_.size()];
			typeId_ = new String[custVisitFlowList_.size()];
			for (int i = 0; i < custVisitFlowList_.size(); i++) {
				typeNames_[i] = custVisitFlowList_.get(i).getFlowname();
				typeId_[i] = custVisitFlowList_.get(i).getFlowid();
			}
		}
	}

	/**
	 * 所选流程与已确认流程不同时，提示是否切换流程
	 */
	private void showDifferentDialog(final String _flowName) {

		// _flowName is the flow already confirmed. Confirming sends confirmToChangeFlow with
		// curTypeId_, answered in the arg1 101 branch; cancelling reopens the chooser.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						new StringBuilder(getResources().getString(
								R.string.cust_visit_flow_select_first))
								.append(_flowName)
								.append(getResources()
										.getString(
												R.string.cust_visit_flow_select_last))
								.toString())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgressDialog("正在读取数据，请稍候");

						ServiceRequest.confirmToChangeFlow(handler, userInfo_
								.getZongji(), data_.get(position_).getId(),
								userInfo_.getUser_phone(), curCustomerName_,
								curTypeId_, curCustomerId_);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialog(typeNames_);
					}
				}).show();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * 获取上传的json字符串
	 */
	private String getVisitJson() {

		// Builds a one-element JSON array from custom_'s fields and returns "" if any put throws a
		// JSONException.
		String visitJson = "";
		JSONObject obj1 = new JSONObject();
		JSONArray jsoanArray = new JSONArray();

		try {
			obj1.put("name", custom_.getName());
			obj1.put("area", custom_.getArea());
			obj1.put("code", custom_.getCode());
			obj1.put("level", custom_.getLevel());

			String _property = "";

			// Properties are joined as name$content, separated by "/": (A, x) and (B, y) give
			// "A$x/B$y", and a null or empty list gives "".
			if (custom_.getPropertyList() != null) {
				if (custom_.getPropertyList().size() > 0) {
					for (CustPropertyBean bean : custom_.getPropertyList()) {
						if (_property.equals("")) {
							_property = new StringBuilder()
									.append(bean.getName()).append("$")
									.append(bean.getContent()).toString();
						} else {
							_property = new StringBuilder(_property)
									.append("/").append(bean.getName())
									.append("$").append(bean.getContent())
									.toString();
						}

					}
				}
			}

			obj1.put("property", _property);
			obj1.put("address", custom_.getAddress());
			obj1.put("linkman", custom_.getLinkman());
			// The value from getLinkmannuk() is sent under the key "linkmannum".
			obj1.put("linkmannum", custom_.getLinkmannuk());
			jsoanArray.put(obj1);
			visitJson = jsoanArray.toString();

		} catch (JSONException e) {
			visitJson = "";
			e.printStackTrace();
		}

		return visitJson;
	}

	@Override
	public void finish() {
		super.finish();
	}
}
