/*
 * Runs one customer visit as a series of steps: begin or enter shop, custom flow items, sales data
 * report, leave shop and complete or cancel. onCreate loads the customer, and the customer reply
 * either asks for the flow content or builds the visit bean locally from the flow passed in the
 * extras when isRepeat_ is "y". Every request is handed the static handler, and each reply arrives
 * as a message whose what code (and, for 7000, arg1 sub-code) selects a branch that updates
 * custVisitBeginBean_ and redraws through updateUi. Most steps are gated by
 * checkEnterShopDataReport, so the entry step must be recorded first. The handler is exposed to
 * other screens through a static getter and cleared in onDestroy, and on success it notifies the
 * agenda and line-customer screens through their own handlers.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustPropertyBean;
import com.pelnelio.tianyi.bean.CustVisitBeginBean;
import com.pelnelio.tianyi.bean.CustVisitBeginItem;
import com.pelnelio.tianyi.bean.CustVisitBeginResp;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访客户记录页面
 * 
 */
public class CustVisitBeginActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button right_btn = null;

	private LinearLayout visit_begin_layout = null;
	private TextView visit_begin_state_tv = null;

	private LinearLayout enter_shop_layout = null;
	private LinearLayout auto_create_layout = null;
	private LinearLayout out_shop_layout = null;
	private LinearLayout data_report_layout = null;
	private LinearLayout location_layout = null;
	private TextView location_text = null;
	private Button complete_btn = null;
	private Button cancel_btn = null;

	private TextView out_shop_splite = null;
	private TextView auto_splite_tv = null;
	private TextView enter_shop_state_tv = null;
	private TextView out_shop_state_tv = null;
	private TextView data_report_state_tv = null;
	private View center_layout = null;

	private String cust_name_ = "";
	private String cust_id_ = "";
	private String plan_id_ = "";
	private Custom custom_ = null;
	private String visitId_ = "";
	/**
	 * Chooses which timestamp the arg1 2 reply writes: true after an enter-shop click, false after
	 * an out-shop click.
	 */
	private boolean enterOrOutShop = false;
	/**
	 * Sales-report setting copied from the visit bean in updateUi and passed on to the report
	 * screens.
	 */
	private String shangbao_ = "";

	/**
	 * Current visit state: which steps the flow has, their recorded times and the item list. It
	 * stays null until a reply or the extras provide it.
	 */
	private CustVisitBeginBean custVisitBeginBean_ = null;
	/**
	 * Passed unchanged to the photo and video screens.
	 */
	private String isDefaultVisitFlow_ = "n";

	private LocationManager lm = null;// GPS适配器
	private MyBDLocationListener baiDuLocationListener = null;
	private MyLocationListener myLocationListener = null; // 定位地址对象
	/**
	 * Latest location snapshot, refreshed on each begin or enter-shop click and read by
	 * reportLocation.
	 */
	private LocationInfo locationInfo_ = null;
	private String flowid_ = "";
	/**
	 * Flow passed in by the caller; it is the fallback source for building the visit bean when no
	 * bean arrives from the server.
	 */
	private CustVisitFlowBean curCustVisitFlowBean_ = null;
	/**
	 * Location JSON from the extras, replaced by the JSON built in requestServer before each
	 * location report.
	 */
	private String curLocationInfo_ = "";
	/**
	 * "y" makes the customer reply build the visit bean from curCustVisitFlowBean_ instead of
	 * asking the server for the flow content.
	 */
	private String isRepeat_ = "n";
	private String isShowComplete_ = "n";
	/**
	 * When "1", the local visit-state record and the shared customer id list are left untouched.
	 */
	private String from_ = "";
	/**
	 * Item name remembered when a text-note dialog opens, so the 1006 success branch can tick that
	 * item.
	 */
	private String visitName_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The literal string is the value of Context.LOCATION_SERVICE. The GPS checks and
		// satellite counts below use this manager.
		lm = ((LocationManager) getSystemService("location"));
		// 开启定位功能
		myLocationListener = MyLocationListener
				.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener
				.getBDLocationListener(getApplicationContext());

		// Baidu location is started here so a fix may already exist by the time the user taps a
		// step; onResume restarts it if it has stopped.
		if (baiDuLocationListener != null) {
			baiDuLocationListener.startLocation();
		}

		// Order matters: initData writes into views that initUI finds, and getCustInfo needs the
		// handler and customer fields that initData sets.
		initUI();
		initData();
		getCustInfo();
	}

	private void initUI() {
		setContentView(R.layout.activity_cust_visit_begin);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(R.string.cust_visit_begin_custom_name);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		right_btn = (Button) findViewById(R.id.rigth_btn);
		right_btn.setBackgroundResource(R.drawable.btn_detail_style);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		location_text = (TextView) findViewById(R.id.location_text);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);

		complete_btn = (Button) findViewById(R.id.complete_btn);
		complete_btn.setOnClickListener(this);
		visit_begin_layout = (LinearLayout) findViewById(R.id.visit_begin_layout);
		visit_begin_layout.setOnClickListener(this);
		visit_begin_state_tv = (TextView) findViewById(R.id.visit_begin_state_tv);
		enter_shop_layout = (LinearLayout) findViewById(R.id.enter_shop_layout);
		enter_shop_layout.setOnClickListener(this);
		enter_shop_state_tv = (TextView) findViewById(R.id.enter_shop_state_tv);
		out_shop_state_tv = (TextView) findViewById(R.id.out_shop_state_tv);
		data_report_state_tv = (TextView) findViewById(R.id.data_report_state_tv);
		auto_create_layout = (LinearLayout) findViewById(R.id.auto_create_layout);
		auto_create_layout.setOnClickListener(this);
		out_shop_layout = (LinearLayout) findViewById(R.id.out_shop_layout);
		out_shop_layout.setOnClickListener(this);
		data_report_layout = (LinearLayout) findViewById(R.id.data_report_layout);
		data_report_layout.setOnClickListener(this);
		auto_splite_tv = (TextView) findViewById(R.id.auto_splite_tv);
		out_shop_splite = (TextView) findViewById(R.id.out_shop_splite);
		center_layout = findViewById(R.id.center_layout);
	}

	/**
	 * Static so other activities can post to this screen. It is non-null only between initData and
	 * onDestroy.
	 */
	private static Handler handler;

	/**
	 * Returns null when no instance of this screen is live, so callers must check before sending.
	 */
	public static Handler getCustVisitBeginActivityHandler() {
		return handler;
	}

	/**
	 * Reads the extras passed by the caller and creates the handler. Only "from" is checked with
	 * containsKey, so from_ keeps "" when it is absent. The other fields take whatever getString
	 * returns for their keys.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cust_name_ = bundle.getString("name");
			cust_id_ = bundle.getString("cust_id");
			LogUtil.showLog(getClass(), "cust_id_===" + cust_id_);
			plan_id_ = bundle.getString("id");
			title_tv.setText(cust_name_);
			flowid_ = bundle.getString("flowid");
			curCustVisitFlowBean_ = (CustVisitFlowBean) bundle
					.getSerializable("flow");
			curLocationInfo_ = bundle.getString("location");
			isRepeat_ = bundle.getString("isRepeat");
			isShowComplete_ = bundle.getString("isShowComplete");
			isDefaultVisitFlow_ = bundle.getString("isDefaultVisitFlow");

			if (bundle.containsKey("from")) {
				from_ = bundle.getString("from");
			}

		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Marks the sales data report as done, both in the bean and on screen.
				case 1005:
					custVisitBeginBean_.setShangbaostate("1");
					data_report_state_tv.setVisibility(View.VISIBLE);
					break;
				// Result of a text-note item upload. On ret 0 it posts a 7000/12 message carrying
				// visitName_, so the shared tick-mark branch below marks that item. Ret 2 means
				// the login has expired.
				case 1006:
					dismissProgressDialog();

					ResultBean _bean = (ResultBean) msg.obj;
					if (_bean.getRet_() == 0) {
						showToastMsg(_bean.getRegMag_());
						Message m1 = obtainMessage(
								7000, 12, 0,
								visitName_);
						sendMessage(m1);
					} else if (_bean.getRet_() == 2) {
						showLoginTimeOutDialog();
					} else if (_bean.getRet_() == -1) {
						showToastMsg(_bean.getRegMag_());
					} else
						showToastMsg("提交失败");

					break;

				case 7000:
					dismissProgressDialog();
					// Customer info reply. With ret 0 and a customer, it either requests the flow
					// content (not a repeat) or builds the bean locally from the passed flow
					// (repeat).
					if (msg.arg1 == 103) {// 获取客户信息回执
						CustomerResp resp = (CustomerResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							custom_ = resp.getCustomer();
							if (custom_ != null) {
								if (!isRepeat_.equals("y")) {
									getFlowContentInfo();
								} else {
									if (curCustVisitFlowBean_ != null) {
										// Builds a fresh visit from the flow template: step times
										// are empty, the report state is "0", and each
										// "/"-separated item becomes an unticked item. For
										// example, item text "A/B" yields two items, A and B, both
										// with state "0".
										custVisitBeginBean_ = new CustVisitBeginBean();
										custVisitBeginBean_
												.setCust_type(curCustVisitFlowBean_
														.getCust_type());
										custVisitBeginBean_
												.setFlowname(curCustVisitFlowBean_
														.getFlowname());
										custVisitBeginBean_
												.setGPS(curCustVisitFlowBean_
														.isGps());
										custVisitBeginBean_
												.setIsindoor(curCustVisitFlowBean_
														.getIsindoor());
										custVisitBeginBean_.setIsindoorstate("");
										custVisitBeginBean_
												.setIsoutside(curCustVisitFlowBean_
														.getIsoutside());
										custVisitBeginBean_
												.setIsoutsidestate("");
										custVisitBeginBean_
												.setShangbao(curCustVisitFlowBean_
														.getShangbao());
										custVisitBeginBean_
												.setShangbaostate("0");
										ArrayList<CustVisitBeginItem> custVisitItemList = new ArrayList<CustVisitBeginItem>();
										if (!TextUtils
												.isEmpty(curCustVisitFlowBean_
														.getItem())) {
											String[] items = curCustVisitFlowBean_
													.getItem().split("/");
											for (String s : items) {
												CustVisitBeginItem bean = new CustVisitBeginItem();
												bean.setItemname(s);
												bean.setItemstate("0");
												custVisitItemList.add(bean);
											}
										}
										custVisitBeginBean_
												.setCustVisitItemList(custVisitItemList);
										updateUi();

										// GPS-required flows warn at once when GPS is off, because
										// location reports will refuse non-GPS modes.
										if (custVisitBeginBean_.isGPS()) {
											if (!GpsBaseStationLocationUtil
													.isGPSAvalible(lm)) {
												DialogUtil
														.showOpenGPSAlertDialog(
																"需要GPS定位成功后才能上传,当前手机GPS已关闭，请打开GPS获取位置信息!",
																CustVisitBeginActivity.this,
																-1);
											}
										}
									}
								}
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else
							showToastMsg(resp.getResultBean().getRegMag_());
					} else if (msg.arg1 == 1) {// 获取客户计划返回
						// Visit-start reply from the server. On success it records the visit
						// locally and tells the agenda screen (1002, with the customer id) to
						// refresh. It then stores the visit id in the shared user info for the
						// report screens.
						CustVisitBeginResp resp = (CustVisitBeginResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							createRecord();
							Handler _h = CustVisitAgendaInfoActivity
									.getAgendaInfoHandler();
							if (_h != null) {
								Message _msg = _h.obtainMessage(
										1002,
										0, 0,
										cust_id_);
								_h.sendMessage(_msg);
							}
							visitId_ = resp.getVisitId();
							userInfo_.setVisitId(visitId_);
							custVisitBeginBean_ = resp.getCustVisitBegin();
							// Flows without an enter-shop step count as begun now: upload_time is
							// set so checkEnterShopDataReport and the cancel button accept later
							// actions.
							if (!custVisitBeginBean_.getIsindoor()
									.equals("是")) {
								custVisitBeginBean_
										.setUpload_time(DateUtil
												.getNowTimeWithFormat("yyyy-MM-dd HH:mm"));
							}
							// The redraw goes through the 7048 message so it runs on a later pass
							// of the message loop; updateUi is called directly only when no
							// handler exists.
							if (handler != null) {
								handler.sendEmptyMessage(7048);
							} else
								updateUi();
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else
							showToastMsg(resp.getResultBean().getRegMag_());
					} else if (msg.arg1 == 2) {// 进店/出店上报回执
						// Reply to an enter- or out-shop report. enterOrOutShop, set by the click
						// that sent it, decides which row gets the current time stamp.
						ResultBean resp = (ResultBean) msg.obj;
						if (resp.getRet_() == 0) {
							if (enterOrOutShop) {
								custVisitBeginBean_
										.setIsindoorstate(DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm"));
								enter_shop_state_tv
										.setText(custVisitBeginBean_
												.getIsindoorstate());
								enter_shop_state_tv.setVisibility(View.VISIBLE);
								showToastMsg(getResources().getString(
										R.string.cust_visit_begin_into_store));
							} else {
								custVisitBeginBean_
										.setIsoutsidestate(DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm"));
								out_shop_state_tv.setText(custVisitBeginBean_
										.getIsoutsidestate());
								out_shop_state_tv.setVisibility(View.VISIBLE);
								showToastMsg(getResources().getString(
										R.string.cust_visit_begin_out_store));
							}
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else
							showToastMsg(resp.getRegMag_());
					} else if (msg.arg1 == 3) {// 完成拜访
						// Completes the visit. Unless from_ is "1", it deletes the local state
						// record and appends the customer id to the comma list in shared
						// preferences. For example, "" becomes ",42" for id 42.
						ResultBean resp = (ResultBean) msg.obj;
						if (resp.getRet_() == 0) {
							showToastMsg(resp.getRegMag_());
							if (!from_.equals("1")) {
								DbTools.delVisitStateRecord(
										CustVisitBeginActivity.this, "1",
										cust_name_, "", cust_id_);
								String _names = shareManager_
										.getString(
												"extra_visit_cust_name",
												"");
								_names = _names + "," + custom_.getId();
								shareManager_
										.putString(
												"extra_visit_cust_name",
												_names);
							}

							// Tells the line-customer list (7048) and the agenda screen (1001,
							// arg1 1) to refresh before this screen closes.
							Handler lineCustHandler = CustVisitLineCustListActivity
									.getCustVisitLineCustHandler();
							if (lineCustHandler != null) {
								lineCustHandler
										.sendEmptyMessage(7048);
							}

							Handler _h = CustVisitAgendaInfoActivity
									.getAgendaInfoHandler();
							if (_h != null) {
								Message _msg = _h.obtainMessage(
										1001,
										1, 0,
										cust_id_);
								_h.sendMessage(_msg);
							}

							finish();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else
							showToastMsg(resp.getRegMag_());
					} else if (msg.arg1 == 10) {
						data_report_state_tv.setVisibility(View.VISIBLE);
						custVisitBeginBean_.setShangbaostate("1");
					} else if (msg.arg1 == 12) {// 上传项需要绘制状态标识

						// Ticks the first item, and the first row, whose name equals the name
						// carried in msg.obj. Rows are matched by the text shown in item_name_tv,
						// so item names are expected to be unique.
						String __item_name = "";
						if (msg.obj.toString() != null) {
							__item_name = msg.obj.toString();
						}

						for (CustVisitBeginItem item : custVisitBeginBean_
								.getCustVisitItemList()) {
							if (item.getItemname().equals(__item_name)) {
								item.setItemstate("1");
								break;
							}
						}

						if (auto_create_layout.getChildCount() > 0) {
							for (int i = 0; i < auto_create_layout
									.getChildCount(); i++) {
								View _view = auto_create_layout.getChildAt(i);
								TextView _tv = (TextView) _view
										.findViewById(R.id.item_name_tv);
								if (__item_name.equals(_tv.getText().toString())) {
									_view.findViewById(R.id.item_state_tv)
											.setVisibility(View.VISIBLE);
									break;
								}
							}
						}

					} else if (msg.arg1 == 13) {// 获取客户计划回执----直接进入拜访流程执行

						// Same visit-start reply as arg1 1. When the server sends no bean, it
						// falls back to the passed flow; in that case no local record is created
						// and visitId_ is not updated.
						CustVisitBeginResp resp = (CustVisitBeginResp) msg.obj;
						if (resp.getResultBean().getRet_() == 0) {
							if (resp.getCustVisitBegin() != null) {
								createRecord();
								custVisitBeginBean_ = resp.getCustVisitBegin();
								visitId_ = resp.getVisitId();
								userInfo_.setVisitId(visitId_);
							} else {
								if (curCustVisitFlowBean_ != null) {
									custVisitBeginBean_ = new CustVisitBeginBean();
									custVisitBeginBean_
											.setCust_type(curCustVisitFlowBean_
													.getCust_type());
									custVisitBeginBean_
											.setFlowname(curCustVisitFlowBean_
													.getFlowname());
									custVisitBeginBean_
											.setGPS(curCustVisitFlowBean_
													.isGps());
									custVisitBeginBean_
											.setIsindoor(curCustVisitFlowBean_
													.getIsindoor());
									custVisitBeginBean_.setIsindoorstate("");
									custVisitBeginBean_
											.setIsoutside(curCustVisitFlowBean_
													.getIsoutside());
									custVisitBeginBean_.setIsoutsidestate("");
									custVisitBeginBean_
											.setShangbao(curCustVisitFlowBean_
													.getShangbao());
									custVisitBeginBean_.setShangbaostate("0");
									ArrayList<CustVisitBeginItem> custVisitItemList = new ArrayList<CustVisitBeginItem>();
									if (!TextUtils
											.isEmpty(curCustVisitFlowBean_
													.getItem())) {
										String[] items = curCustVisitFlowBean_
												.getItem().split("/");
										for (String s : items) {
											CustVisitBeginItem bean = new CustVisitBeginItem();
											bean.setItemname(s);
											bean.setItemstate("0");
											custVisitItemList.add(bean);
										}
									}
									custVisitBeginBean_
											.setCustVisitItemList(custVisitItemList);
								}
							}

							if (custVisitBeginBean_ != null) {
								updateUi();
							}
							if (custVisitBeginBean_ != null) {
								if (custVisitBeginBean_.isGPS()) {
									if (!GpsBaseStationLocationUtil
											.isGPSAvalible(lm)) {
										DialogUtil
												.showOpenGPSAlertDialog(
														"需要GPS定位成功后才能上传,当前手机GPS已关闭，请打开GPS获取位置信息!",
														CustVisitBeginActivity.this,
														-1);
									}
								}
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else
							showToastMsg(resp.getResultBean().getRegMag_());
					}

					break;
				// Failure path: closes the progress dialog and shows the text carried in msg.obj.
				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				case 7048:
					updateUi();
					break;
				// Shows the locating bar. When Baidu already reports location type 61, it posts
				// 9008 to upgrade the text.
				case 9005:
					location_text.setText("GPS定位中...");
					location_layout.setVisibility(View.VISIBLE);
					if (baiDuLocationListener != null
							&& baiDuLocationListener.bdlocation_ != null) {
						// 61: GPS fix
						if (baiDuLocationListener.bdlocation_.getLocType() == 61) {
							handler.sendEmptyMessage(9008);
						}
					}
					break;
				case 9008:
					// The text is upgraded only while it still reads as locating, so a later 9005
					// resets it first. A satellite count of 0 shows the plain success text; a
					// count of 5 shows the success text with 5 appended.
					if (location_text.getText().toString().equals("GPS定位中...")) {
						int _count = LocationUtil.getGpsStateCout(lm);
						if (_count == 0) {
							location_text.setText("GPS定位成功");
						} else {
							location_text.setText("GPS定位成功(卫星个数:" + _count
									+ ")");
						}

					}

					break;
				// On ret 0 it notifies the agenda screen (1001, arg1 2). If plan_id_ is "0", it
				// also removes the local record and this customer's id from the shared list. For
				// example, "7,42,9" with id 42 becomes "7,9", and ",42" becomes "".
				case 93528186:
					dismissProgressDialog();
					ResultBean resp = (ResultBean) msg.obj;

					if (resp.getRet_() == 0) {
						showToastMsg(resp.getRegMag_());

						Handler _h = CustVisitAgendaInfoActivity
								.getAgendaInfoHandler();
						if (_h != null) {
							Message _msg = _h.obtainMessage(
									1001,
									2, 0,
									cust_id_);
							_h.sendMessage(_msg);
						}
						if (plan_id_.equals("0")) {
							DbTools.delVisitStateRecord(
									CustVisitBeginActivity.this, "1",
									cust_name_, "", cust_id_);
							String _names = shareManager_
									.getString(
											"extra_visit_cust_name",
											"");
							String _str = "";
							if (!TextUtils.isEmpty(_names)) {
								String[] ss = _names.split(",");
								for (int i = 0; i < ss.length; i++) {
									if (!ss[i].equals(cust_id_)) {
										if (_str.equals("")) {
											_str = ss[i];
										} else {
											_str = _str + "," + ss[i];
										}

									}
								}

							}

							shareManager_.putString(
									"extra_visit_cust_name", _str);
						}
						finish();

					} else if (resp.getRet_() == 2) {
						showLoginTimeOutDialog();
					} else
						showToastMsg(resp.getRegMag_());
					break;

				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Button and row clicks; every step that reads custVisitBeginBean_ assumes a visit bean
		// has been loaded.
		switch (v.getId()) {
		// Cancel is accepted only after the entry step is recorded: the enter-shop time for flows
		// with that step, otherwise the begin time or the enter-shop time.
		case R.id.cancel_btn:
			if (custVisitBeginBean_.getIsindoor().equals("是")) {
				if (TextUtils.isEmpty(custVisitBeginBean_.getIsindoorstate())) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_begin_cancel));
				} else {
					showCancelCisitDialog();
				}
			} else {
				if (TextUtils.isEmpty(custVisitBeginBean_.getUpload_time())
						&& TextUtils.isEmpty(custVisitBeginBean_
								.getIsindoorstate())) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_begin_cancel));
				} else {
					showCancelCisitDialog();
				}
			}

			break;
		case R.id.complete_btn:
			// Completing requires the same entry step; the dialog then sends the end-of-visit
			// request.
			if (checkEnterShopDataReport()) {
				hintCompleteDialog();
			}
			break;
		// Begin step for flows without enter-shop. GPS flows report only when the status text
		// shows a GPS success and the location mode is 20 or 21; otherwise the text is reset to
		// locating.
		case R.id.visit_begin_layout:
			if (visit_begin_state_tv.getVisibility() == View.VISIBLE) {
				showToastMsg(getResources().getString(
						R.string.cust_visit_begin_done));
			} else {
				locationInfo_ = LocationUtil.getLocationInfo(
						myLocationListener, baiDuLocationListener, this, lm,
						userInfo_);
				if (custVisitBeginBean_.isGPS()) {
					if (locationInfo_ != null
							&& location_text.getText().toString()
									.contains("GPS定位成功")
							&& (locationInfo_.getMoshi().equals("20")
									|| locationInfo_.getMoshi().equals("21"))) {
						reportLocation(0);
					} else {
						location_text.setText("GPS定位中...");
						showToastMsg(getResources().getString(
								R.string.cust_visit_begin_gps_done));
					}

				} else {
					reportLocation(0);
				}
			}
			break;
		case R.id.enter_shop_layout:
			// Same GPS gate as the begin step, but it reports with type 1, which adds the
			// coordinate checks in reportLocation.
			if (enter_shop_state_tv.getVisibility() == View.VISIBLE) {
				showToastMsg(getResources().getString(
						R.string.cust_visit_begin_into_store_done));
			} else {
				locationInfo_ = LocationUtil.getLocationInfo(
						myLocationListener, baiDuLocationListener, this, lm,
						userInfo_);
				if (custVisitBeginBean_.isGPS()) {
					if (locationInfo_ != null
							&& location_text.getText().toString()
									.contains("GPS定位成功")
							&& (locationInfo_.getMoshi().equals("20")
									|| locationInfo_.getMoshi().equals("21"))) {
						reportLocation(1);
					} else {
						location_text.setText("GPS定位中...");
						showToastMsg(getResources().getString(
								R.string.cust_visit_begin_into_store_gps_done));
					}

				} else {
					reportLocation(1);
				}
				// Set even when reportLocation returned without sending; the arg1 2 reply branch
				// reads it.
				enterOrOutShop = true;
			}
			break;
		case R.id.data_report_layout:
			// If cached sales records exist for this visit and customer, it opens the cache list
			// (from "0"). Otherwise it opens a new report for result code 10, which
			// onActivityResult handles.
			if (checkEnterShopDataReport()) {
				userInfo_.setCurCustom(custom_);
				userInfo_.setShangbao_(shangbao_);
				int count = DbTools.findSalesRecordCount(
						CustVisitBeginActivity.this,
						userInfo_.getVisitId(),
						userInfo_.getCurCustom().getId());
				Bundle bundle = new Bundle();
				if (count > 0) {
					userInfo_.setFrom("0");
					userInfo_.setShowMutReport(true);
					jumpToPage(CustVisitSalesCacheActivity.class);
				} else {
					userInfo_.setFrom("1");
					userInfo_.setShowMutReport(false);
					bundle.putSerializable("cust", custom_);
					bundle.putString("shangbao", shangbao_);
					bundle.putString("moreReportFlag", "moreReportFlag");
					jumpToPage(CustVisitSalesReportActivity.class, bundle,
							true, 10, false);
				}
			}
			break;

		case R.id.out_shop_layout:
			// Out-shop is allowed once, after the entry step; the reply sets its time stamp.
			if (checkEnterShopDataReport()) {

				if (out_shop_state_tv.getVisibility() == View.VISIBLE) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_begin_out_store_done));
				} else {
					enterOrOutShop = false;
					reportOutShop();
				}
			}

			break;

		case R.id.left_btn:
			finish();
			break;

		// Opens the customer detail screen with the loaded customer.
		case R.id.rigth_btn:
			Bundle _b = new Bundle();
			_b.putSerializable("bean", custom_);
			_b.putString("name", custom_.getName());
			jumpToPage(CustomInfoDetailActivity.class, _b, false);
			break;

		}
	}

	/**
	 * The confirm text depends on isShowComplete_. Confirming sends the end-visit request with the
	 * stored visit id, and its reply is handled by the arg1 3 branch.
	 */
	private void hintCompleteDialog() {
		String _msg = "";
		if (isShowComplete_.equals("y")) {
			_msg = getResources().getString(R.string.cust_visit_begin_done_visit);
		} else {
			_msg = getResources().getString(R.string.cust_visit_begin_done_visit_prompt);
		}
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(_msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgressDialog("正在提交数据，请稍候");
								ServiceRequest.reportEndCustVisit(handler,
										userInfo_.getZongji(),
										userInfo_.getVisitId());

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request 10 is the sales report opened from the data report row; result 11 marks the
		// report as done on screen only.
		if (arg0 == 10) {
			if (arg1 == 11) {
				data_report_state_tv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The progress dialog is shown before the check, and the request goes out only while no
	 * customer has been loaded. The reply is expected in the 7000/103 branch.
	 */
	private void getCustInfo() {
		showProgressDialog("正在读取数据，请稍候");
		if (custom_ == null)
			ServiceRequest.getCustVisitInfoPlan(handler, userInfo_.getZongji(),
					cust_name_, cust_id_);
	}

	/**
	 * Inflates one item row. The tick mark is visible only for item state "1"; the click handling
	 * is attached by updateUi.
	 */
	private LinearLayout createLayout(final CustVisitBeginItem item) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_cust_visit_begin_item, null);

		TextView item_name_tv = (TextView) layout
				.findViewById(R.id.item_name_tv);
		TextView item_state_tv = (TextView) layout
				.findViewById(R.id.item_state_tv);
		if (item.getItemstate().equals("1")) {
			item_state_tv.setVisibility(View.VISIBLE);
		}
		item_name_tv.setText(item.getItemname());

		return layout;
	}

	/**
	 * Clearing the static handler makes the getter return null, so other screens stop posting
	 * here. The sales-report setting in the shared user info is reset, and the Baidu client is
	 * stopped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		userInfo_.setShangbao_("");
		handler = null;

		if (baiDuLocationListener.mLocationClient.isStarted()) {
			baiDuLocationListener.mLocationClient.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restarts Baidu location after a pause and shows the location bar while GPS is available.
	 */
	@Override
	protected void onResume() {

		if (!baiDuLocationListener.mLocationClient.isStarted()) {
			baiDuLocationListener.mLocationClient.start();

		}
		if (GpsBaseStationLocationUtil.isGPSAvalible(lm))
			location_layout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * 上报客户地址轨迹
	 */
	private void reportLocation(int reportType) {
		if (!Tools.mockIsOpen(this)) {
			LocationInfo locationInfo = locationInfo_;
			String moshi = locationInfo.getMoshi();
			String longitude = locationInfo.getLongitude();
			String latitude = locationInfo.getLatitude();
			boolean isGetGps = true;

			// Enter-shop needs both coordinates to be non-empty. For a GPS-required flow that has
			// the enter-shop step, it also needs mode 20 or 21; otherwise it resets the status
			// text and returns.
			if (reportType == 1) {// 进入
				if (latitude.equals("") || longitude.equals("")) {
					showToastMsg("尚未获取到位置，请稍候再试");
					location_text.setText("GPS定位中...");
					return;
				} else {
					if ((custVisitBeginBean_ != null && custVisitBeginBean_
							.getIsindoor().equals("是")
							&& custVisitBeginBean_.isGPS() && !(moshi.equals("20") || moshi
								.equals("21")))) {
						showToastMsg(getResources().getString(
								R.string.cust_visit_begin_record_gps_done));
						location_text.setText("GPS定位中...");
						return;
					}
				}
			}

			// Both branches send the same fields; cid, lac and mnc come from the location
			// snapshot.
			if (custVisitBeginBean_.isGPS()) {
				if (isGetGps) {
					String _reportWeiZhiInfo = locationInfo.getDescribe();
					LogUtil.showLog(getClass(), "上报模式信息:"
							+ _reportWeiZhiInfo);
					requestServer(reportType, moshi, longitude, latitude,
							locationInfo.getCid(), locationInfo.getLac(),
							locationInfo.getMnc(), locationInfo.getDescribe(),
							"", "");
				}
			} else {
				String _reportWeiZhiInfo = locationInfo.getDescribe();
				LogUtil.showLog(getClass(), "上报模式信息:" + _reportWeiZhiInfo);
				requestServer(reportType, moshi, longitude, latitude,
						locationInfo.getCid(), locationInfo.getLac(),
						locationInfo.getMnc(), locationInfo.getDescribe(), "",
						"");
			}
		} else {
			showOpenDevelopmentAlertDialog();
		}

	}

	/**
	 * Builds two JSON payloads and sends a visit report. The location object replaces
	 * curLocationInfo_; empty coordinates are given to getBeyound as "0". The customer array holds
	 * one object, and the last request argument is "y" only for enter-shop.
	 */
	private void requestServer(int reportType, String moshi, String longitude,
			String latitude, String cid, String loc, String mnc,
			String reportWeiZhiInfo, String beyond, String gpsrun) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("moshi", moshi);
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			obj.put("cid", cid + "");
			obj.put("mnc", mnc + "");
			obj.put("lac", loc + "");
			obj.put("beyond", getBeyound(longitude.equals("") ? "0" : longitude,
					latitude.equals("") ? "0" : latitude));
			obj.put("reportWeiZhiInfo", reportWeiZhiInfo);
			obj.put("time_upload",
					DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		curLocationInfo_ = obj.toString();

		showProgressDialog("正在读取数据，请稍候");

		JSONObject obj1 = new JSONObject();
		JSONArray jsoanArray = new JSONArray();
		try {
			obj1.put("name", custom_.getName());
			obj1.put("area", custom_.getArea());
			obj1.put("code", custom_.getCode());
			obj1.put("level", custom_.getLevel());

			// Properties are joined as name$content separated by "/". For example, colour/red and
			// size/L give "colour$red/size$L", and no properties give "".
			String _property = "";
			if (custom_.getPropertyList() != null
					&& custom_.getPropertyList().size() > 0) {
				for (CustPropertyBean bean : custom_.getPropertyList()) {
					if (_property.equals("")) {
						_property = bean.getName() + "$" + bean.getContent();
					} else {
						_property = _property + "/" + bean.getName() + "$"
								+ bean.getContent();
					}
				}
			}

			obj1.put("property", _property);
			obj1.put("address", custom_.getAddress());
			obj1.put("linkman", custom_.getLinkman());
			obj1.put("linkmannum", custom_.getLinkmannuk());
			obj1.put("cust_id", custom_.getId());
			jsoanArray.put(obj1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (reportType == 1) {// 进入
			ServiceRequest.reportCustVisitV2(handler, userInfo_.getZongji(),
					plan_id_, userInfo_.getUser_phone(),
					userInfo_.getUser_name(), jsoanArray.toString(), flowid_,
					curLocationInfo_, isRepeat_, "y");
		} else
			ServiceRequest.reportCustVisitV2(handler, userInfo_.getZongji(),
					plan_id_, userInfo_.getUser_phone(),
					userInfo_.getUser_name(), jsoanArray.toString(), flowid_,
					curLocationInfo_, isRepeat_, "n");
	}

	/**
	 * Out-shop report: sends the "出店" action with an upload time in a JSON object, for the visit
	 * id stored in the shared user info.
	 */
	private void reportOutShop() {
		showProgressDialog(getResources().getString(
				R.string.cust_visit_begin_out_store_record));
		JSONObject obj = new JSONObject();
		try {
			obj.put("time_upload",
					DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceRequest.reportCustVisitInOrOut(handler, userInfo_.getZongji(),
				userInfo_.getVisitId(), userInfo_.getUser_phone(), "出店",
				obj.toString());
	}

	/**
	 * Returns true when no visit bean exists yet. Otherwise, flows whose isindoor is "是" need the
	 * enter-shop time, and other flows need the begin upload_time; a toast explains what is
	 * missing.
	 */
	private boolean checkEnterShopDataReport() {
		if (custVisitBeginBean_ != null) {
			if (custVisitBeginBean_.getIsindoor().equals("是")) {

				if (TextUtils.isEmpty(custVisitBeginBean_.getIsindoorstate())) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_begin_into_store_operation));
					return false;
				}
			} else {
				if (TextUtils.isEmpty(custVisitBeginBean_.getUpload_time())) {
					showToastMsg(getResources().getString(
							R.string.cust_visit_begin_operation));
					return false;
				}

			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Redraws the step rows from custVisitBeginBean_. It can run several times, so item rows are
	 * rebuilt each time. Visibility is only ever turned on here, except for the separator lines.
	 */
	private void updateUi() {
		if (custVisitBeginBean_ != null) {
			boolean flag = false;
			if (custVisitBeginBean_.getIsindoor().equals("是")) {
				flag = true;
				enter_shop_layout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(custVisitBeginBean_.getIsindoorstate())) {
					// Times are cut to 16 characters, the length of a yyyy-MM-dd HH:mm stamp, so
					// stamps with seconds lose them.
					if (custVisitBeginBean_.getIsindoorstate().length() >= 16) {
						enter_shop_state_tv.setText(custVisitBeginBean_
								.getIsindoorstate().substring(0, 16));
					} else
						enter_shop_state_tv.setText(custVisitBeginBean_
								.getIsindoorstate());
					enter_shop_state_tv.setVisibility(View.VISIBLE);
				}
			} else {
				flag = true;
				visit_begin_layout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(custVisitBeginBean_.getUpload_time())) {
					visit_begin_state_tv.setVisibility(View.VISIBLE);
					if (custVisitBeginBean_.getUpload_time().length() >= 16)
						visit_begin_state_tv.setText(custVisitBeginBean_
								.getUpload_time().substring(0, 16));
				}
			}

			if (custVisitBeginBean_.getCustVisitItemList() != null
					&& custVisitBeginBean_.getCustVisitItemList().size() > 0) {
				flag = true;
				auto_splite_tv.setVisibility(View.VISIBLE);
				// Clearing first keeps repeated redraws from adding duplicate item rows.
				if (auto_create_layout != null)
					auto_create_layout.removeAllViews();
				for (final CustVisitBeginItem item : custVisitBeginBean_
						.getCustVisitItemList()) {
					LinearLayout layout = createLayout(item);
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (checkEnterShopDataReport()) {
								Bundle bundle = new Bundle();
								bundle.putString("name", item.getItemname());
								bundle.putString("content",
										item.getItemcontent());
								bundle.putSerializable("cust", custom_);
								bundle.putString("visitId_", visitId_);
								bundle.putString("isDefaultVisitFlow",
										isDefaultVisitFlow_);
								bundle.putString("hint", item.getHint());
								bundle.putInt("video_length",
										item.getVideo_length());
								// The item's image field routes the tap: "摄像" opens the video
								// screen, "拍照" opens the photo screen, and anything else opens a
								// text-note dialog. The 1006 reply then ticks that note item by
								// visitName_.
								if (item.getItemimage().equals("摄像")) {
									LogUtil.showPrint("摄像跳转时visitId_="
											+ visitId_);
									jumpToPage(CustVistVideoActivity.class,
											bundle, false);
								} else if (item.getItemimage().equals("拍照")) {
									LogUtil.showPrint("摄像跳转时visitId_="
											+ visitId_);
									jumpToPage(CustVistPhotoActivity.class,
											bundle, false);
								} else {
									visitName_ = item.getItemname();
									reportVisitItemDialog(item.getItemname());

								}
							}
						}
					});
					auto_create_layout.addView(layout);
				}
			}
			// The sales report row appears only when the feature is on in the user info and the
			// visit has a non-empty report setting; the setting is also copied into the user info.
			if (userInfo_.isOpenSalesReport_()) {
				if (!TextUtils.isEmpty(custVisitBeginBean_.getShangbao())) {
					shangbao_ = custVisitBeginBean_.getShangbao();
					userInfo_.setShangbao_(shangbao_);
					data_report_layout.setVisibility(View.VISIBLE);
					if (custVisitBeginBean_.getShangbaostate().equals("1")) {
						data_report_state_tv.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (auto_create_layout.getChildCount() > 0) {
					auto_splite_tv.setVisibility(View.VISIBLE);
				} else
					auto_splite_tv.setVisibility(View.GONE);
			}

			// The out-shop separator is shown when there is neither a report nor any items, or
			// when both exist; the row itself is always shown for flows that have this step.
			if (custVisitBeginBean_.getIsoutside().equals("是")) {
				flag = true;
				if (TextUtils.isEmpty(custVisitBeginBean_.getShangbao())
						&& (custVisitBeginBean_.getCustVisitItemList() == null || custVisitBeginBean_
								.getCustVisitItemList().size() <= 0)) {
					out_shop_splite.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(custVisitBeginBean_.getShangbao())
						&& custVisitBeginBean_.getCustVisitItemList() != null
						&& custVisitBeginBean_.getCustVisitItemList().size() > 0) {
					out_shop_splite.setVisibility(View.VISIBLE);
				}
				out_shop_layout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(custVisitBeginBean_.getIsoutsidestate())) {
					if (custVisitBeginBean_.getIsoutsidestate().length() >= 16) {
						out_shop_state_tv.setText(custVisitBeginBean_
								.getIsoutsidestate().substring(0, 16));
					} else
						out_shop_state_tv.setText(custVisitBeginBean_
								.getIsoutsidestate());
					out_shop_state_tv.setVisibility(View.VISIBLE);
				}
			}
			// Hides the trailing separator so the last visible row has no line under it. Which
			// separator is hidden depends on whether the sales report is on, whether out-shop
			// exists, and whether items exist.
			if (!userInfo_.isOpenSalesReport_()
					&& !custVisitBeginBean_.getIsoutside().equals("是")
					&& auto_create_layout.getChildCount() > 0) {
				auto_create_layout.getChildAt(
						auto_create_layout.getChildCount() - 1).findViewById(
						R.id.splite_tv).setVisibility(View.GONE);
			} else if (!userInfo_.isOpenSalesReport_()
					&& custVisitBeginBean_.getIsoutside().equals("是")
					&& auto_create_layout.getChildCount() > 0) {
				out_shop_splite.setVisibility(View.GONE);
			} else if (userInfo_.isOpenSalesReport_()
					&& !custVisitBeginBean_.getIsoutside().equals("是")
					&& auto_create_layout.getChildCount() > 0) {
				out_shop_splite.setVisibility(View.GONE);
			} else if (!custVisitBeginBean_.getIsoutside().equals("是")
					&& auto_create_layout.getChildCount() > 0) {
				out_shop_splite.setVisibility(View.GONE);
				auto_create_layout.getChildAt(
						auto_create_layout.getChildCount() - 1).findViewById(
						R.id.splite_tv).setVisibility(View.GONE);
			}

			if (flag) {
				center_layout.setVisibility(View.VISIBLE);
			}

			// Reapplies the report tick here so it is shown even when the report row branch above
			// is skipped.
			if (custVisitBeginBean_.getShangbaostate().equals("1")) {
				data_report_state_tv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Confirms the cancel; only the positive button sends the cancel request.
	 */
	private void showCancelCisitDialog() {
		new AlertDialog.Builder(CustVisitBeginActivity.this)
				.setTitle("提示")
				.setMessage(R.string.cust_visit_begin_esc_visit)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelCustVisit();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Sends the cancel request with the visit, plan, flow and customer identifiers.
	 */
	private void cancelCustVisit() {
		showProgressDialog(getResources().getString(
				R.string.cust_visit_begin_escing_visit));
		ServiceRequest.cancelCustVisit(handler, userInfo_.getZongji(),
				visitId_, plan_id_, cust_name_, userInfo_.getUser_phone(),
				flowid_, cust_id_);
	}

	/**
	 * Requests the flow content for this plan and customer; it is called only for non-repeat
	 * visits from the customer reply.
	 */
	private void getFlowContentInfo() {
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getFlowContentInfo(handler, userInfo_.getZongji(),
				flowid_, plan_id_, cust_name_, userInfo_.getUser_phone(),
				cust_id_);
	}

	/**
	 * Writes a local visit-state record of type "1" with an empty agenda name, unless from_ is
	 * "1"; the completion and cancel branches delete it later.
	 */
	private void createRecord() {
		Map<String, String> map = new HashMap<String, String>();
		if (!from_.equals("1")) {
			String _type = "1";// 新建
			map.put("cust_name", cust_name_);
			map.put("cust_id", cust_id_);
			map.put("agenda_name", "");
			DbTools.createVisitStateRecord(
					CustVisitBeginActivity.this, map, _type);
		}
	}

	/**
	 * Note dialog for a text item. It cannot be cancelled by back or by touching outside, and the
	 * views are looked up in the window's content.
	 */
	private void reportVisitItemDialog(final String name) {

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false).create();

		View v = LayoutInflater.from(this).inflate(
				R.layout.cust_visit_edit_text, null);

		dialog.setView(v);

		dialog.show();

		final Window window = dialog.getWindow();

		window.setContentView(R.layout.cust_visit_edit_text);

		Button post_btn = (Button) window.findViewById(R.id.post_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		final EditText note_et = (EditText) window.findViewById(R.id.note_et);
		post_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String _note = note_et.getText().toString();
				// An empty note keeps the dialog open; a non-empty note closes it and uploads.
				if (TextUtils.isEmpty(_note)) {
					showToastMsg("请先输入备注信息");
				} else {
					dialog.dismiss();
					reportItem(name, _note);
				}

			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Uploads the note for the named item under the current visit; its reply is expected in the
	 * 1006 branch.
	 */
	private void reportItem(String name, String content) {
		showProgressDialog("正在提交数据，请稍候");
		ServiceRequest.reportVisitFlowItem(handler, userInfo_.getZongji(),
				visitId_, plan_id_, flowid_, userInfo_.getUser_phone(), name,
				content);
	}

}
