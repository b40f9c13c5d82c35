/*
 * Shows one customer-visit plan (an AgendaBean from the intent extras) with its schedule text and
 * a list of the plan's customers and their visit states, and sends a tapped customer into a
 * visit-flow page, the free-visit photo page or an exception report. Every ServiceRequest call
 * answers on the shared handler: code 7000 carries a reply whose kind is picked by arg1, and 7001
 * carries failure text. Codes 1000 to 1003 carry a flow choice or state changes. onCreate builds
 * the handler, then the views, then reads the extras, and only then asks for customer states; that
 * reply recomputes the states for the current period before the list adapter is built. The
 * selected customer fields must be set by a row tap or by code 1003 before any flow request,
 * because the popup buttons, dialogs and reply branches all read them.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pelnelio.tianyi.adapter.CustVisitAgendaInfoAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AgendaBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.bean.CustVisitStateResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 客户拜访计划具体信息页面
 * 
 *
 */
public class CustVisitAgendaInfoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Static so getAgendaInfoHandler can hand it out; each onCreate replaces it, so it always
	 * refers to the newest instance's handler, which in turn holds that activity.
	 */
	private static Handler handler;
	private TextView title_tv, time_tv, isRepeat_tv, isOrder_tv, remark_tv;
	private Button back_btn, triangle_btn;
	private LinearLayout agenda_shuoming_layout; //计划说明
	private LinearLayout customer_layout; //有客户时显示的layout
	private ListView listview;
	private AgendaBean agendaBean_ = null;
	private CustVisitAgendaInfoAdapter adapter = null;
	/**
	 * Set to the very same list object as custVisitStateBeanList_ wherever it is assigned, so a
	 * state change on a row bean shows after notifyDataSetChanged.
	 */
	private ArrayList<CustVisitStateBean> data_ = new ArrayList<CustVisitStateBean>();
	private PopupWindow pop; 
	private LinearLayout view;
	private String curCustomerName_ = "";
	/**
	 * popFlagName_ and popFlagId_ remember whose popup was opened last, so a second tap on that
	 * row toggles the popup instead of moving it.
	 */
	private String popFlagName_ = "";
	private String popFlagId_ = "";
	private String curCustomerId_ = "";
	/**
	 * Both flags are reset and recomputed by isShunXuVisit right before a start or exception
	 * action reads them.
	 */
	private boolean isShunxuVisit_ = false;						    //是否是顺序拜访
	private boolean isCanShunxuVisit_ = true;					    //顺序拜访时前面是否有未拜访完成的用户
	private String mustVisitCustName_ = "";						    //客户拜访顺序时，还有必须拜访的客户名称
	/**
	 * Taken from the last flow reply; setTypeData and the two-flow branch remove the empty-name
	 * (free visit) entry from this list in place.
	 */
	private ArrayList<CustVisitFlowBean> custVisitFlowList_ = null; //流程列表
	private ArrayList<CustVisitStateBean> custVisitStateBeanList_ = new ArrayList<CustVisitStateBean>();
	/**
	 * Usually a row bean of custVisitStateBeanList_, so setters called on it change the displayed
	 * row as well.
	 */
	private CustVisitStateBean selCustVisitState_ = null;           //当前选择的客户拜访状态bean
	/**
	 * Parallel arrays built by setTypeData; the index picked in showDialog comes back as arg2 of
	 * code 1000 and is read from typeId_.
	 */
	private String[] typeNames_ = null;							    //选择的总流程
	private String[] typeId_ = null;
	private String curTypeId_ = "";
	private CustVisitFlowBean curCustVisitFlowBean_ = null;
	/**
	 * Only the exact value "0" turns the list into read-only display; the empty default and any
	 * other value allow actions.
	 */
	private String isVisitInfo_ = "";				//是否跳到拜访信息页面（1是 0否）
	/**
	 * Kept after a failed report so the reopened dialog is prefilled; cleared on success, on
	 * session timeout and on cancel.
	 */
	private String feedBackContent_ = "";           //异常回反的内容
	private AlertDialog dialog = null;
	private Custom custom_ = null;                  //读取的客户信息
	private LocationManager lm = null;              //定位服务
	private MyBDLocationListener baiDuLocationListener = null;
	private MyLocationListener myLocationListener = null;
	private LocationInfo locationInfo_ = new LocationInfo(); //位置信息对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The system manager and both listeners are only read later, by getLocationInfo, each time
		// a jump or report needs a position.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		if(baiDuLocationListener != null) baiDuLocationListener.startLocation();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The outer switch picks the message code; code 7000 nests a second choice on arg1
				// to tell the reply kinds apart.
				switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					// Flow-list reply. ret_ 0 is success, 2 opens the login-timeout dialog, and
					// any other value toasts getRegMag_; the other reply branches follow the same
					// pattern.
					if(msg.arg1 == 100) {
						CustVisitFlowBeanResp resp = (CustVisitFlowBeanResp)msg.obj;
						if(resp.getResultBean().getRet_() == 0) {
							if(resp.getCustVisitFlowList() != null&&resp.getCustVisitFlowList().size() > 0) {
								//流程列表不为空
								custVisitFlowList_ = resp.getCustVisitFlowList();
								
								// With flow mode on, a single flow is used directly; an empty flow
								// name marks the free visit, which goes to the photo page with
								// type "2" instead of the begin page.
								if(userInfo_.isOpenFlow()) {
									//是否开启了流程
									if(custVisitFlowList_.size() == 1) {
										closePop();
										Bundle bundle = new Bundle();
										bundle.putSerializable("cust", custom_);
										bundle.putString("id", agendaBean_.getAgendaId());
										bundle.putString("flowid", custVisitFlowList_.get(0).getFlowid());
										bundle.putSerializable("flow", custVisitFlowList_.get(0));
										bundle.putString("name", curCustomerName_);
										bundle.putString("cust_id", curCustomerId_);
										bundle.putString("location", getLocationInfo());    //位置信息
										bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
										// isShowComplete is "y" only when the plan's repeat flag
										// is "是"; every jump below computes it the same way.
										bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n"); //是否显示完成按钮
										bundle.putString("from", "1");
										if(custVisitFlowList_.get(0).getFlowname().equals("")) {
											//自由拜访
											bundle.putString("type", "2");
											bundle.putString("isDefaultVisitFlow", "y");
											jumpToPage(CustVistPhotoActivity.class, bundle, false);
										} else {
											//流程拜访
											bundle.putString("isDefaultVisitFlow", "n");
											bundle.putString("flag", "1");
											jumpToPage(CustVisitBeginActivity.class, bundle, false);	
										}
									} else if(custVisitFlowList_.size() == 2) {
										//如果是2个流程，可能包含自由拜访，移除自由拜访
										for (int i = 0; i < custVisitFlowList_.size(); i++) {
											if(custVisitFlowList_.get(i).getFlowname().equals("")) {
												custVisitFlowList_.remove(i);
												break;
											}
										}
										
										if(custVisitFlowList_.size() == 1) {
											//表示只有一个流程，直接跳转
											curTypeId_ = custVisitFlowList_.get(0).getFlowid();
											curCustVisitFlowBean_ = custVisitFlowList_.get(0);
											
											closePop();
											
											Bundle bundle = new Bundle();
											bundle.putString("flowid", curTypeId_);
											bundle.putSerializable("flow", curCustVisitFlowBean_);
											bundle.putString("name", curCustomerName_);
											bundle.putString("cust_id", curCustomerId_);
											bundle.putString("id", agendaBean_.getAgendaId());
											bundle.putString("flag", "1");
											bundle.putString("location", getLocationInfo());
											bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
											bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
											bundle.putString("from", "1");
											jumpToPage(CustVisitBeginActivity.class, bundle, false);
											// Return so the jump is not followed by the
											// flow-choice dialog below.
											return;
										}
										
										//超过一个流程
										showNotCompleteFlow();
									} else {
										//超过2个流程
										showNotCompleteFlow();
									}
								} else {
									//没有开启流程，转到自由拜访
									curTypeId_ = "";
									curCustVisitFlowBean_ = null;
									for (int i = 0; i < custVisitFlowList_.size(); i++) {
										if(custVisitFlowList_.get(i).getFlowname().equals("")) {
											curTypeId_ = custVisitFlowList_.get(i).getFlowid();
											curCustVisitFlowBean_ = custVisitFlowList_.get(i);
											break;
										}
									}
									if (curCustVisitFlowBean_ == null) {
										showToastMsg(R.string.cust_visit_extra_area_no_flow);
										return;
									}
									
									Bundle bundle = new Bundle();
									bundle.putString("flowid", curTypeId_);
									bundle.putString("name", curCustomerName_);
									bundle.putString("cust_id", curCustomerId_);
									bundle.putString("id", "0");
									bundle.putString("flag", "1");
									bundle.putString("location", getLocationInfo());
									bundle.putString("isRepeat", "n");
									bundle.putString("isShowComplete", "y");
									bundle.putString("isDefaultVisitFlow", "y");
									bundle.putSerializable("cust", null);
									bundle.putString("from", "0");
									bundle.putString("type", "2");
									jumpToPage(CustVistPhotoActivity.class, bundle, false);
								}
							} else {
								showToastMsg(getResources().getString(R.string.cust_visit_flow));
							}
						} else if(resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else if (msg.arg1 == 101) {
						//执行拜访
						ResultBean bean = (ResultBean)msg.obj;
						if(bean.getRet_() == 0) {
							// sendMessage only queues code 1002 (arg1 1), so it runs after this
							// branch returns. That branch sets the matching row to state "0" and
							// flag "n", which overrides the "y" set on the next line, while the
							// bundle below has already captured "y".
							handler.sendMessage(handler.obtainMessage(1002, 1, 0, curCustomerId_));
							selCustVisitState_.setIsProduceNewVisit("y");
							closePop();
							Bundle bundle = new Bundle();
							bundle.putString("flowid", curTypeId_);
							bundle.putSerializable("flow", curCustVisitFlowBean_);
							bundle.putString("name", curCustomerName_);
							bundle.putString("cust_id", curCustomerId_);
							bundle.putString("id", agendaBean_.getAgendaId());
							bundle.putString("flag", "1");
							bundle.putString("location", getLocationInfo());
							bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
							bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
							bundle.putString("from", "1");
							jumpToPage(CustVisitBeginActivity.class, bundle, false);
						} else if(bean.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(bean.getRegMag_());
							
							// On failure the same flow-choice dialog is reopened with the
							// unchanged typeNames_.
							showDialog(typeNames_);
						}
					} else if (msg.arg1 == 102) { //异常反馈返回
						// Exception-report reply.
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0) {
							if(dialog != null) dialog.dismiss();
							
							closePop();
							feedBackContent_ = "";
							showToastMsg(resp.getRegMag_());
							
							// A successful report marks the selected row with state "2"; for
							// repeat plans it also sets its flag to "y" so it can be visited
							// again.
							selCustVisitState_.setState("2");
							
							if(agendaBean_.getIsRepeat().equals("是")) {
								selCustVisitState_.setIsProduceNewVisit("y");
							}
							
							data_ = custVisitStateBeanList_;
							adapter.setData(data_);
							adapter.notifyDataSetChanged();
						} else if(resp.getRet_() == 2) {
							feedBackContent_ = "";
							if(dialog != null) dialog.dismiss();
							showLoginTimeOutDialog();
						}  else {
							// The reason dialog is reopened on failure, and feedBackContent_ was
							// not cleared, so it reappears with the typed reason.
							showChangeExceptionDialog();
							showToastMsg(resp.getRegMag_());
						}
					} else if (msg.arg1 == 103) {
						//获取拜访用户的信息，获取到后，上传拜访异常信息
						CustomerResp resp = (CustomerResp)msg.obj;
						if(resp.getResultBean().getRet_() == 0) {
							custom_ = resp.getCustomer();
							if(custom_ != null) {
								String visit = getVisitJson();
								if(!TextUtils.isEmpty(visit)) {
									showProgressDialog(getResources().getString(R.string.cust_visit_exception_record));
									// isNew becomes "n" only when the selected row is in state
									// "3"; any other state sends "y".
									String isNew = "y";
									if(selCustVisitState_.getState().equals("3")) {
										isNew = "n";
									}
									ServiceRequest.reportExceptionCustVisitV3(handler, userInfo_.getZongji(), agendaBean_.getAgendaId(),
											userInfo_.getUser_phone(), userInfo_.getUser_name(), visit,
											new StringBuilder(getResources().getString(R.string.cust_visit_agenda_info_fail_reason)).append(feedBackContent_).toString(),
											getLocationInfo(), isNew);
								} else {
									showToastMsg(getResources().getString(R.string.cust_visit_custom_info));
								}
							} else {
								showToastMsg(getResources().getString(R.string.cust_visit_agenda_info_read_custom_info_fail));
							}
						} else if(resp.getResultBean().getRet_() == 2) {
							if(dialog != null) dialog.dismiss();
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else if(msg.arg1 == 104) {
						//获取拜访计划下客户的状态
						CustVisitStateResp resp = (CustVisitStateResp)msg.obj;
						if(resp.getResultBean().getRet_() == 0) {
							// States are recomputed by getCustomerState before initListView builds
							// the adapter, so the first draw already shows period-adjusted states;
							// each such reply creates a new adapter.
							custVisitStateBeanList_ = resp.getCustVisitStateList();
							getCustomerState();
							initListView();
						} else if(resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}
					break;
					
				// Failure message: stops the progress dialog and toasts the text when one is
				// attached.
				case 7001:
					dismissProgressDialog();
					if(msg.obj != null) showToastMsg(msg.obj.toString());
					break;
					
				case 1000: //流程选定
					// Posted by showDialog with arg1 0 and the chosen index in arg2. If no flow's
					// id matches, curCustVisitFlowBean_ keeps whatever bean it held before.
					if (msg.arg1 == 0) { //选择了流程
						curTypeId_ = typeId_[msg.arg2];
						for(int i = 0; i<custVisitFlowList_.size(); i++) {
							if(custVisitFlowList_.get(i).getFlowid().equals(curTypeId_)) {
								curCustVisitFlowBean_ = custVisitFlowList_.get(i);
								break;
							}
						}
						
						String uncomFlowId = "";
						String uncomFlowName = "";
						CustVisitFlowBean oldCustVisitFlowBean = null;
						
						// The first flow whose state is "1" is taken as the unfinished one; only
						// the first such flow is considered.
						for (int i = 0; i < custVisitFlowList_.size(); i++) {
							if(custVisitFlowList_.get(i).getState().equals("1")) { //这个流程的状态为没完成
								uncomFlowId = custVisitFlowList_.get(i).getFlowid();
								uncomFlowName = custVisitFlowList_.get(i).getFlowname();
								oldCustVisitFlowBean = custVisitFlowList_.get(i);
								break;
							}
						}
						
						// With no unfinished flow, or the chosen flow being the unfinished one,
						// the jump uses the chosen flow. With a different one, it jumps directly
						// only if the row is in state "1" with flag "y", and asks through
						// showDifferentDialog otherwise.
						if(!uncomFlowId.equals("")) {
							if(!curTypeId_.equals(uncomFlowId)) {
								//判断未完成的流程id和当前选择的是否同一个
								if(selCustVisitState_.getState().equals("1")&&selCustVisitState_.getIsProduceNewVisit().equals("y")) {
									closePop();
									Bundle bundle = new Bundle();
									bundle.putString("flowid", curTypeId_);
									bundle.putSerializable("flow", curCustVisitFlowBean_);
									bundle.putString("name", curCustomerName_);
									bundle.putString("cust_id", curCustomerId_);
									bundle.putString("id", agendaBean_.getAgendaId());
									bundle.putString("flag", "1");
									bundle.putString("location", getLocationInfo());
									bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
									bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
									bundle.putString("from", "1");
									jumpToPage(CustVisitBeginActivity.class, bundle, false);	
								} else {
									showDifferentDialog(uncomFlowName, uncomFlowId, oldCustVisitFlowBean);
								}
								
							} else {
								closePop();
								Bundle bundle = new Bundle();
								bundle.putString("flowid", curTypeId_);
								bundle.putSerializable("flow", curCustVisitFlowBean_);
								bundle.putString("name", curCustomerName_);
								bundle.putString("cust_id", curCustomerId_);
								bundle.putString("id", agendaBean_.getAgendaId());
								bundle.putString("flag", "1");
								bundle.putString("location", getLocationInfo());
								bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
								bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
								bundle.putString("from", "1");
								jumpToPage(CustVisitBeginActivity.class, bundle, false);
							}
						} else {
							closePop();
							Bundle bundle = new Bundle();
							bundle.putString("flowid", curTypeId_);
							bundle.putSerializable("flow", curCustVisitFlowBean_);
							bundle.putString("name", curCustomerName_);
							bundle.putString("cust_id", curCustomerId_);
							bundle.putString("id", agendaBean_.getAgendaId());
							bundle.putString("flag", "1");
							bundle.putString("location", getLocationInfo());
							bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
							bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
							bundle.putString("from", "1");
							jumpToPage(CustVisitBeginActivity.class, bundle, false);
						}
					}
					break;
					
				case 1001: //改变客户拜访计划下客户的拜访状态
					// Ignored until a customer has been selected. Rows are matched by cust_id
					// against msg.obj as text, so msg.obj must be non-null.
					if (selCustVisitState_ != null) {
						// arg1 1 gives the matched row state "4" on repeat plans and "1"
						// otherwise; arg1 2 resets it to "0"; both set its flag to "y".
						if (msg.arg1 == 1) { //点击拜访后改变的状态
							for (int i = 0; i < custVisitStateBeanList_.size(); i++) {
								if (custVisitStateBeanList_.get(i).getCust_id().equals(msg.obj.toString())) {
									if (agendaBean_.getIsRepeat().equals("是")) {
										custVisitStateBeanList_.get(i).setState("4");
									} else {
										custVisitStateBeanList_.get(i).setState("1");
									}
									
									custVisitStateBeanList_.get(i).setIsProduceNewVisit("y");
									break;
								}
							}
						} else if (msg.arg1 == 2) {
							for (int i = 0; i < custVisitStateBeanList_.size(); i++) {
								if (custVisitStateBeanList_.get(i).getCust_id().equals(msg.obj.toString())) {
									custVisitStateBeanList_.get(i).setState("0");
									custVisitStateBeanList_.get(i).setIsProduceNewVisit("y");
									break;
								}
							}
						} else {
							// Any other arg1 changes the selected bean instead of a matched row:
							// state "1", with the flag "y" on repeat plans and "n" otherwise.
							selCustVisitState_.setState("1");
							if(agendaBean_.getIsRepeat().equals("是")) {
								selCustVisitState_.setIsProduceNewVisit("y");
							} else {
								selCustVisitState_.setIsProduceNewVisit("n");
							}
						}
						data_ = custVisitStateBeanList_;
						// The customer section is visible only while the list has rows.
						if(data_.size() > 0) {
							customer_layout.setVisibility(View.VISIBLE);
						} else {
							customer_layout.setVisibility(View.GONE);
						}
						adapter.setData(data_);
						adapter.notifyDataSetChanged();
					}
					break;
					
				case 1002: //改变拜访状态为拜访异常
					// Only the first row whose cust_id matches msg.obj changes: arg1 0 gives state
					// "3", arg1 1 gives "0", any other arg1 keeps its state; the flag becomes "n"
					// in every case.
					for (int i = 0; i < custVisitStateBeanList_.size(); i++) {
						if (custVisitStateBeanList_.get(i).getCust_id().equals(msg.obj.toString())) {
							if(msg.arg1 == 0) { //若是第一次拜访就异常
								custVisitStateBeanList_.get(i).setState("3");
							} else if(msg.arg1 == 1) { //若再次拜访就异常
								custVisitStateBeanList_.get(i).setState("0");
							}
							
							custVisitStateBeanList_.get(i).setIsProduceNewVisit("n");
							break;
						}
					}
					adapter.setData(data_);
					adapter.notifyDataSetChanged();
					break;
					
				case 1003: //空点击，在拜访异常时候使用
					// Same gating as a tap on a free-visit plan, but shown as toasts: plan state
					// "1" or "2" blocks everything. msg.obj must be the CustVisitStateBean of the
					// tapped row.
					if(agendaBean_.getAgendaState().equals("1"))
						showToastMsg(getResources().getString(R.string.cust_visit_not_start));
					else if(agendaBean_.getAgendaState().equals("2"))
						showToastMsg(getResources().getString(R.string.cust_visit_over_time));
					else {
						selCustVisitState_ = (CustVisitStateBean) msg.obj;
						curCustomerName_ = selCustVisitState_.getCustName();
						curCustomerId_ = selCustVisitState_.getCust_id();
						
						String _visitCust = selCustVisitState_.getState();
						// A row in state "1" or "2" is blocked unless the plan repeats; the return
						// leaves handleMessage early.
						if(_visitCust.equals("1")) { //已经拜访完成
							if(!agendaBean_.getIsRepeat().equals("是")) {
								showToastMsg(getResources().getString(R.string.cust_visit_over));
								return;
							}
						} else if(_visitCust.equals("2")) { //已经进行拜访异常反馈了
							if(!agendaBean_.getIsRepeat().equals("是")) {
								showToastMsg(getResources().getString(R.string.cust_visit_turn_exception));
								return;
							}
						}
						
						showProgressDialog("正在读取数据，请稍候");
						ServiceRequest.getCustVistFlow(handler, userInfo_.getZongji(), agendaBean_.getAgendaId(),
								curCustomerName_, userInfo_.getUser_phone(), curCustomerId_);
					}
					break;

				default:
					break;
				}
			}
		};
		// initUi must run first because receiveData writes to the views it looks up; the state
		// request is made only when a plan bean arrived.
		initUi();
		receiveData();
		
		if(agendaBean_ != null) {
			showProgressDialog("正在读取数据，请稍候");
			ServiceRequest.getCustVisitState(handler, userInfo_.getZongji(),
					userInfo_.getUser_phone(), agendaBean_.getLineName(), agendaBean_.getAgendaId());
		}
	}
	
	/**
	 * Returns null until the first onCreate has run.
	 */
	public static Handler getAgendaInfoHandler() {
		return handler;
	}
	
	/***
	 * 初始ui
	 */
	private void initUi() {
		setContentView(R.layout.activity_cust_visit_agendainfo);
		
		title_tv = (TextView)findViewById(R.id.title_tview);
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		triangle_btn = (Button)findViewById(R.id.triangle_btn);
		triangle_btn.setOnClickListener(this);
		time_tv = (TextView)findViewById(R.id.time_tv);
		isRepeat_tv = (TextView)findViewById(R.id.isRepeat_tv);
		isOrder_tv = (TextView)findViewById(R.id.isOrder_tv);
		remark_tv = (TextView)findViewById(R.id.remark_tv);
		agenda_shuoming_layout = (LinearLayout)findViewById(R.id.agenda_shuoming_layout);
		customer_layout = (LinearLayout)findViewById(R.id.customer_layout);
	}
	
	/***
	 * 接收上个页面传递的值
	 */
	private void receiveData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// When the key is absent, isVisitInfo_ stays "", which counts as the interactive mode.
			if(bundle.containsKey("isVisitInfo")) {
				isVisitInfo_ = bundle.getString("isVisitInfo");
			}
			
			agendaBean_ = (AgendaBean)bundle.get("bean");
			if (agendaBean_ != null) {
				title_tv.setText(agendaBean_.getAgendaName()); //设置计划名称

				isRepeat_tv.setText(agendaBean_.getIsRepeat().equals("是") ? getResources().getString(R.string.cust_visit_agenda_info_repetition_yes)
						: getResources().getString(R.string.cust_visit_agenda_info_repetition_no));
				isOrder_tv.setText(agendaBean_.getIsOrder().equals("是") ? getResources().getString(R.string.cust_visit_agenda_info_order_yes)
						: getResources().getString(R.string.cust_visit_agenda_info_order_no));

				remark_tv.setText(agendaBean_.getRemark());

				// The state list is still empty at this point, since it is loaded later, so the
				// section starts hidden.
				if (custVisitStateBeanList_.size() <= 0) customer_layout.setVisibility(View.GONE);

				// For week plans, sTime and eTime must be integers, or parseInt throws. Example:
				// "1" and "5" give "每周：周一~周五"; equal values show a single day with a resource
				// suffix.
				if (agendaBean_.getLoopType().equals("week")) {
					int stime = Integer.parseInt(agendaBean_.getsTime());
					int etime = Integer.parseInt(agendaBean_.geteTime());
					
					String _s = getWeek(stime);
					String _e = getWeek(etime);
					
					if(_s.equals(_e)) {
						time_tv.setText("每周：" + _s + getResources().getString(R.string.cust_visit_agenda_info_one));
					} else {
						time_tv.setText("每周：" + _s + "~" + _e);
					}
				} else if (agendaBean_.getLoopType().equals("month")) {
					String _s = agendaBean_.getsTime();
					String _e = agendaBean_.geteTime();
					if(_s.equals(_e)) {
						time_tv.setText("每月：" + _s + getResources().getString(R.string.cust_visit_agenda_info_one));
					} else {
						time_tv.setText("每月：" + _s + "号~" + _e + "号");
					}
				} else {
					time_tv.setText("自定义：" + agendaBean_.getsTime() + "~" + agendaBean_.geteTime());
				}
			} else {
				customer_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/***
	 * 初始化listview
	 */
	private void initListView() {
		listview = (ListView)findViewById(R.id.listview);
		data_ = custVisitStateBeanList_;
		
		if(data_.size() > 0) {
			customer_layout.setVisibility(View.VISIBLE);
		} else {
			customer_layout.setVisibility(View.GONE);
		}
		
		// The adapter gets true unless isVisitInfo_ equals "0".
		boolean __flag = false;
		if(!isVisitInfo_.equals("0")) {
			__flag = true;
		}
																   //是否是显示详情
		adapter = new CustVisitAgendaInfoAdapter(handler, this, data_, agendaBean_.getIsOrder().equals("是"),
				agendaBean_.getIsRepeat().equals("是")?true:false, agendaBean_.getAgendaId(),__flag);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Any change in scroll state closes the popup, so it does not stay anchored to a row that
		// has moved.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				closePop(); //关闭气泡
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	public void onClick(View v) {
		// Runs before the switch, so any click on these buttons also hides an open popup.
		closePop(); //关闭pop
		
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
			
		case R.id.triangle_btn:
			// Toggles the plan-description panel and swaps the arrow drawable to match.
			if(agenda_shuoming_layout.getVisibility() == View.VISIBLE) {
				triangle_btn.setBackgroundResource(R.drawable.packup);
				agenda_shuoming_layout.setVisibility(View.GONE);
			} else {
				triangle_btn.setBackgroundResource(R.drawable.packdown);
				agenda_shuoming_layout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection is recorded even in read-only mode, but no action follows there.
		selCustVisitState_ = (CustVisitStateBean) parent.getAdapter().getItem(position);
		curCustomerName_ = selCustVisitState_.getCustName();
		curCustomerId_ = selCustVisitState_.getCust_id();
		
		if(!isVisitInfo_.equals("0")) {
			// Ordered plans use the popup; the same customer tapped again hides an open popup or
			// re-shows a closed one, and a new customer moves it.
			if (agendaBean_.getIsOrder().equals("是")) {
				if(popFlagName_.equals(curCustomerName_) && popFlagId_.equals(curCustomerId_)) {
					if(pop != null && pop.isShowing()) {
						pop.dismiss();
					} else {
						isShowTypeWidow(view);
					}
				} else {
					popFlagName_ = curCustomerName_;
					popFlagId_ = curCustomerId_;
					isShowTypeWidow(view);
				}
			} else {
				//自由拜访
				if(agendaBean_.getAgendaState().equals("1"))
					showJumpDailog(getResources().getString(R.string.cust_visit_not_start));
				else if(agendaBean_.getAgendaState().equals("2"))
					showJumpDailog(getResources().getString(R.string.cust_visit_over_time));
				else {
					String _visitCust = selCustVisitState_.getState();
					if(_visitCust.equals("1")) { //已经拜访完成
						if(!agendaBean_.getIsRepeat().equals("是")) {
							showJumpDailog(getResources().getString(R.string.cust_visit_over));
							return;
						}
					} else if(_visitCust.equals("2")) { //已经进行拜访异常反馈了
						if(!agendaBean_.getIsRepeat().equals("是")) {
							showJumpDailog(getResources().getString(R.string.cust_visit_turn_exception));
							return;
						}
					}
					
					
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest.getCustVistFlow(handler, userInfo_.getZongji(), agendaBean_.getAgendaId(),
							curCustomerName_, userInfo_.getUser_phone(), curCustomerId_);
				}
			}
		}
	}
	
	
	private void jumpToCustomInfo() {
		Bundle b = new Bundle();
		b.putString("name", curCustomerName_);
		b.putString("cust_id", curCustomerId_);
		jumpToPage(CustomInfoDetailActivity.class, b, false);
	}

	
	private void showJumpDailog(String msg) {
		// The message is the given text followed by a question resource; "是" opens the customer
		// detail page for the current selection.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(new StringBuilder(msg)
				.append(getResources().getString(R.string.cust_visit_agenda_info_is_see_custom_info)).toString()).setPositiveButton("是", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	jumpToCustomInfo();
				    }
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    }
				}).show();
	}
	
	/**
	 * Maps 1 to 周一 through 7 to 周日; any other number gives "". Two out-of-range numbers therefore
	 * compare equal in receiveData and show the single-day text with no day name.
	 */
	private String getWeek(int week) {
		String w = "";
		if(week == 1) {
			w = "周一"; 
		} else if(week == 2) {
			w = "周二";
		} else if(week == 3) {
			w = "周三";
		} else if(week == 4) {
			w = "周四";
		} else if(week == 5) {
			w = "周五";
		} else if (week == 6) {
			w = "周六";
		} else if (week == 7) {
			w = "周日";
		}
		return w;
	}
	
	/**
	 * Builds a new list: repeat plans keep every row, and other plans keep only rows in state "0".
	 * A null bean gives an empty list.
	 */
	private ArrayList<CustVisitStateBean> setAdapterData(AgendaBean bean) {
		ArrayList<CustVisitStateBean> list = new ArrayList<CustVisitStateBean>();
		
		if(bean != null) {
			for (CustVisitStateBean cvsb : custVisitStateBeanList_) {
				if(bean.getIsRepeat().equals("是")) {
					list.add(cvsb);
				} else {
					if(cvsb.getState().equals("0")) {
						list.add(cvsb);
					}
				}
			}
			return list;
		}
		
		return list;
	}
	
	private void initPopupWindow() {
		// The popup is built once, so the exception button's visibility is fixed by the plan's
		// order flag at first use. The height of 80 is in pixels, and the background alpha is 220
		// of 255.
		if(pop == null) {
			view = (LinearLayout)this.getLayoutInflater().inflate(R.layout.pop_layout, null, false);
			view.getBackground().setAlpha(220);
			pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, 80);
			pop.setOutsideTouchable(true);
			Button b1 = (Button)view.findViewById(R.id.btn1);
			Button b2 = (Button)view.findViewById(R.id.btn2);
			Button btnCenter = (Button)view.findViewById(R.id.btnCenter);
			
			if(agendaBean_.getIsOrder().equals("是")) {
				btnCenter.setVisibility(View.VISIBLE);
			} else {
				btnCenter.setVisibility(View.GONE);
			}
			
			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { //开始拜访
					// Start-visit button: plan state, then the row's state, then the visit order
					// must all allow it before the flow list is requested.
					if(agendaBean_.getAgendaState().equals("1")) {
						showToastMsg(getResources().getString(R.string.cust_visit_not_start));
					} else if(agendaBean_.getAgendaState().equals("2")) {
						showToastMsg(getResources().getString(R.string.cust_visit_over_time));
					} else {
						String _visitCust = selCustVisitState_.getState();
						//判断用户是否已经拜访完成了
						if(_visitCust.equals("1")) {
							if(!agendaBean_.getIsRepeat().equals("是")) {
								showToastMsg(getResources().getString(R.string.cust_visit_over));
								return;
							}
						} else if(_visitCust.equals("2")) { //是否已经拜访异常反馈了
							if(!agendaBean_.getIsRepeat().equals("是")) {
								showToastMsg(getResources().getString(R.string.cust_visit_turn_exception));
								return;
							}
						}
						
						closePop();
						// Must run before the check below, which reads the two flags it computes
						// for the current selection.
						isShunXuVisit();
						if(isShunxuVisit_&&!isCanShunxuVisit_) {
							//顺序拜访，并且有用户前面还有没拜访成功的
							showToastMsg(new StringBuilder(getResources().getString(R.string.cust_visit_toast_first))
							.append(mustVisitCustName_).append(getResources().getString(R.string.cust_visit_toast_last)).toString());
						} else {
							//开始拜访
							showProgressDialog("正在读取数据，请稍候");
							ServiceRequest.getCustVistFlow(handler, userInfo_.getZongji(), agendaBean_.getAgendaId(),
									curCustomerName_, userInfo_.getUser_phone(), curCustomerId_);
						}
					}
				}
			});
			
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { //用户详情
					closePop();
					Bundle bundle = new Bundle();
					bundle.putString("name", curCustomerName_);
					bundle.putString("cust_id", curCustomerId_);
					jumpToPage(CustomInfoDetailActivity.class, bundle, false);
				}
			});
			
			// Exception button: checks the plan state first, then the visit order, and the row
			// state last, with its own messages, before opening the reason dialog.
			btnCenter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//拜访异常反馈
					if(agendaBean_.getAgendaState().equals("1")) {
						showToastMsg(getResources().getString(R.string.cust_visit_agenda_info_turn_exception_not_fail1));
					} else if(agendaBean_.getAgendaState().equals("2")) {
						showToastMsg(getResources().getString(R.string.cust_visit_agenda_info_turn_exception_not_fail2));
					} else {
						closePop();
						isShunXuVisit();
						if(isShunxuVisit_&&!isCanShunxuVisit_) {
							//顺序拜访，并且有用户前面还有没拜访成功的
							showToastMsg(new StringBuilder(getResources().getString(R.string.cust_visit_toast_first))
							.append(mustVisitCustName_).append(getResources().getString(R.string.cust_visit_toast_last)).toString());
						} else {
							String _visitCust = selCustVisitState_.getState();
							if(_visitCust.equals("1")) {
								if(!agendaBean_.getIsRepeat().equals("是")) {
									showToastMsg(getResources().getString(R.string.cust_visit_turn_exception_fail3));
									return;
								}
							} else if(_visitCust.equals("2")) {
								if(!agendaBean_.getIsRepeat().equals("是")) {
									showToastMsg(getResources().getString(R.string.cust_visit_turn_exception_true));
									return;
								}
							}
							
							showChangeExceptionDialog();
						}
					}
				}
			});
		}
	}
	
	//判断是否是顺序拜访，是否有前面未完成的
	private void isShunXuVisit() {
		isShunxuVisit_ = false;
		isCanShunxuVisit_ = true;
		if(agendaBean_.getIsOrder().equals("是")) {
			isShunxuVisit_ = true;
			
			int _num = 0;
			for (int i = 0; i < custVisitStateBeanList_.size(); i++) {
				if(selCustVisitState_.getCustName().equals(custVisitStateBeanList_.get(i).getCustName())) {
					_num = i;
					break;
				}
			}
			
			for (int i = 0; i < _num; i++) {
				if(custVisitStateBeanList_.get(i).getState().equals("0")
						||custVisitStateBeanList_.get(i).getState().equals("3")) {
					mustVisitCustName_ = custVisitStateBeanList_.get(i).getCustName();
					isCanShunxuVisit_ = false;
					break;
				}
			}
		}
	}
	
	private void isShowTypeWidow(View view) {
		// Creates the popup on first use; a popup already showing is dismissed first so it can
		// reappear under the new row.
		if(pop != null) {
			if(pop.isShowing()) {
				pop.dismiss();
				pop.showAsDropDown(view);
			} else {
				pop.showAsDropDown(view);
			}
		} else {
			initPopupWindow();
			pop.showAsDropDown(view);
		}
	}
	
	/***
	 * 关闭Pop
	 */
	private void closePop() {
		if(pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses the popup with the activity so no window stays attached after destroy.
		if(pop != null) {
			pop.dismiss();
			pop = null;
		}
	}
	
	/***
	 * 选择进行哪个流程的拜访
	 * @param items
	 */
	private void showDialog(String[] items) {
		// Not cancelable, so it closes only through an item or "取消". An item posts code 1000 with
		// arg1 0 and the item index in arg2; cancel only closes the dialog.
		new AlertDialog.Builder(this)
	    .setTitle(R.string.cust_visit_flow_select)
	    .setCancelable(false)
	    .setItems(items,new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            Message msg = handler.obtainMessage(1000, 0, which);
	            handler.sendMessage(msg);//将内容传出去 
	        }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {

	        }
	    })
	    .show();
	}
	
	/***
	 * 设置流程的数据
	 */
	private void setTypeData() {
		// Removes the first empty-name flow in place, then sizes both arrays to the rest. Any
		// further empty-name entry leaves a null slot. A null or empty list leaves the arrays as
		// they were.
		if(custVisitFlowList_ != null&&custVisitFlowList_.size() > 0) {
			for (int i = 0; i < custVisitFlowList_.size(); i++) {
				if(custVisitFlowList_.get(i).getFlowname().equals("")) {
					//自由拜访
					custVisitFlowList_.remove(i);
					break;
				}
			}
			typeNames_ = new String[custVisitFlowList_.size()];
			typeId_ = new String[custVisitFlowList_.size()];
			
			for (int i = 0; i<custVisitFlowList_.size(); i++) {
				if(!custVisitFlowList_.get(i).getFlowname().equals("")) {
					typeNames_[i] = custVisitFlowList_.get(i).getFlowname();
					typeId_[i] = custVisitFlowList_.get(i).getFlowid();
				}
			}
		}
	}
	
	

	/***
	 * 拼接出数据
	 * @return
	 */
	private String getLocationInfo() {
		// Fetched again on every call, so each jump or report carries a fresh position and upload
		// time. A JSONException is only printed, so a partly filled object can still be returned.
		locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, baiDuLocationListener,
				this, lm, userInfo_);
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", locationInfo_.getLongitude());
			obj.put("latitude", locationInfo_.getLatitude());
			obj.put("cid", locationInfo_.getCid());
			obj.put("mnc", locationInfo_.getMnc());
			obj.put("lac", locationInfo_.getLac());
			// The beyond value comes from getBeyound with the fetched longitude and latitude.
			obj.put("beyond", getBeyound(locationInfo_.getLongitude(), locationInfo_.getLatitude()));
			obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
			obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.showLog(getClass(), "计划外拜访日程列表="+obj.toString());
		return obj.toString();
	}
	
	/***
	 * 显示流程不一至的
	 */
	private void showDifferentDialog(String _flowName, final String _oldFlowId, final CustVisitFlowBean oldCustVisitFlowBean_) {
		String str = new StringBuilder(getResources()
				.getString(R.string.cust_visit_agenda_info_unfinished_flow_first))
				.append(_flowName).append(getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_last)).toString();
		// "是" continues the unfinished flow with its own id and bean; "否" asks the server to
		// switch to the newly chosen curTypeId_ for this customer.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(str).setPositiveButton("是", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    	
				    	closePop();
						Bundle bundle = new Bundle();
						bundle.putString("flowid", _oldFlowId);
						bundle.putSerializable("flow", oldCustVisitFlowBean_);
						bundle.putString("name", curCustomerName_);
						bundle.putString("cust_id", curCustomerId_);
						bundle.putString("id", agendaBean_.getAgendaId());
						bundle.putString("flag", "1");
						bundle.putString("location", getLocationInfo());
						bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
						bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
						bundle.putString("from", "1");
						jumpToPage(CustVisitBeginActivity.class, bundle, false);	
				    }
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    	
				    	showProgressDialog("正在读取数据，请稍候");
				    	ServiceRequest.confirmToChangeFlow(handler, userInfo_.getZongji(), agendaBean_.getAgendaId(),
				    			userInfo_.getUser_phone(), curCustomerName_, curTypeId_, curCustomerId_);
				    }
				}).show();
	}
	
	/**
	 * 拜访异常反馈
	 */
	private void showChangeExceptionDialog() {
		// Kept in the field so reply branches can dismiss it; the layout is set on the window
		// after show, and the views are looked up there.
		dialog = new AlertDialog.Builder(CustVisitAgendaInfoActivity.this).create();
		View v = LayoutInflater.from(CustVisitAgendaInfoActivity.this).inflate(R.layout.cust_visit_change_exception_dialog, null);
		dialog.setView(v);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.cust_visit_change_exception_dialog);

		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);      // 取消按钮
		Button report_btn = (Button) window.findViewById(R.id.report_btn);      // 执行上报按钮
		final EditText content_et = (EditText) window.findViewById(R.id.content_et); // 输入异常原因
		
		// Prefills the reason kept from a failed attempt.
		if(!feedBackContent_.equals("")) {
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
				// An empty reason is rejected. A valid one first requests the customer's info; the
				// report is sent only from that reply's branch, which needs custom_.
				feedBackContent_ = content_et.getText().toString();
				if (TextUtils.isEmpty(feedBackContent_)) {
					showToastMsg(getResources().getString(R.string.cust_visit_agenda_info_exception_visit_reason));
					return;
				}
				
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getCustVisitInfoPlan(handler, userInfo_.getZongji(),
						curCustomerName_, curCustomerId_);
			}
		});
	}
	
	/***
	 * 封装拜访信息
	 * @return
	 */
	private String getVisitJson() {
		// Wraps the loaded customer's fields in a one-element JSON array. custom_ must be
		// non-null, which the caller checks. On JSONException it returns "", which the caller
		// treats as missing info.
		String visitJson = "";
		JSONObject obj1 = new JSONObject();
		JSONArray jsoanArray = new JSONArray();
		try {
			obj1.put("cust_id", custom_.getId());
			obj1.put("name", custom_.getName());
			obj1.put("area", custom_.getArea());
			obj1.put("code", custom_.getCode());
			obj1.put("level", custom_.getLevel());
			obj1.put("property", custom_.getPropertyString());
			obj1.put("address", custom_.getAddress());
			obj1.put("linkman", custom_.getLinkman());
			obj1.put("linkmannum", custom_.getLinkmannuk());
			jsoanArray.put(obj1);
			
			visitJson = jsoanArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return visitJson;
	}
	
	/***
	 * 根据上报时间和计划的循环类型（周，月或自定义），更新客户的拜访状态
	 */
	private void getCustomerState() {
		// Resets each row's state for the current period, comparing the row's upload time with
		// now.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		
		if(agendaBean_.getLoopType().equals("week")) {
			// Read before the loop because c is set to each row's upload time inside it. Only the
			// week number is compared, and the year is not.
			int agenda_week_of_year = c.get(Calendar.WEEK_OF_YEAR); //日程的周
			
			for (CustVisitStateBean bean : custVisitStateBeanList_) {
				String uploadTime = bean.getUploadTime();
				// No upload time, or one from another period, resets the row to "0" with flag "y".
				if(TextUtils.isEmpty(uploadTime)) { //上报时间为空
					bean.setState("0");
					bean.setIsProduceNewVisit("y");
				} else {
					c.setTime(new Date(DateUtil.stringToDate(uploadTime))); //上报的具体时间获取 
					int upload_week_of_year = c.get(Calendar.WEEK_OF_YEAR); //上报的周
					if(agenda_week_of_year != upload_week_of_year) {
						//如果不在同一周，相当于客户的拜访状态回归初始状态
						bean.setState("0");
						bean.setIsProduceNewVisit("y");
					} else {
						// Same period: repeat plans turn "1" or "2" into "4" with flag "y" and
						// hasReport "y", and "0" into "3". Other plans set the flag to "n" and
						// turn "0" into "3". Any other state is left as it is.
						if(agendaBean_.getIsRepeat().equals("是")) {
							if(bean.getState().equals("1")||
									bean.getState().equals("2")) {
								bean.setState("4");
								bean.setIsProduceNewVisit("y");
								bean.setHasReport("y");
							} else if(bean.getState().equals("0")) {
								bean.setState("3");
							}
						} else {
							bean.setIsProduceNewVisit("n");
							if(bean.getState().equals("0")) {
								bean.setState("3");
							}
						}
					}
				}
			}
		} else if(agendaBean_.getLoopType().equals("month")) {
			// Calendar.MONTH runs 0 to 11, and the year is not compared, so the same month of
			// another year counts as the current one.
			int now_month_of_year = c.get(Calendar.MONTH); //当前的月
			
			for (CustVisitStateBean bean : custVisitStateBeanList_) {
				String uploadTime = bean.getUploadTime();
				if(TextUtils.isEmpty(uploadTime)) { //上报时间为空
					bean.setState("0");
					bean.setIsProduceNewVisit("y");
				} else {
					c.setTime(new Date(DateUtil.stringToDate(uploadTime))); //上报的具体时间获取
					int month_of_year = c.get(Calendar.MONTH);
					if(month_of_year != now_month_of_year) {
						//如果不是1个月内的拜访计划
						bean.setState("0");
						bean.setIsProduceNewVisit("y");
					} else {
						if(agendaBean_.getIsRepeat().equals("是")) {
							if(bean.getState().equals("1")||
									bean.getState().equals("2")) { //客户已经上报
								bean.setState("4");
								bean.setIsProduceNewVisit("y");
								bean.setHasReport("y");
							} else if(bean.getState().equals("0")) {
								bean.setState("3");
							}
						} else {
							bean.setIsProduceNewVisit("n");
							if(bean.getState().equals("0")) {
								bean.setState("3");
							}
						}
					}
				}
			}
		} else {
			//自定义
			long s = DateUtil.stringToDate(new StringBuilder(String.valueOf(agendaBean_.getsTime())).append(" ").append("00:00:00").toString());
			long e = DateUtil.stringToDate(new StringBuilder(String.valueOf(agendaBean_.geteTime())).append(" ").append("23:59:59").toString());
			
			long now = System.currentTimeMillis();
			if(s <= now&&now <= e) {
				//时间在日程的范围内
				for (CustVisitStateBean bean : custVisitStateBeanList_) {
					// Inside the range there is no period comparison; only an empty upload time
					// resets a row, and the same-period rules apply otherwise.
					if(TextUtils.isEmpty(bean.getUploadTime())) {
						//若上报内容为空
						bean.setState("0");
						bean.setIsProduceNewVisit("y");
					} else {
						if(agendaBean_.getIsRepeat().equals("是")) {
							if(bean.getState().equals("1")||
									bean.getState().equals("2")) {
								bean.setState("4");
								bean.setIsProduceNewVisit("y");
								bean.setHasReport("y");
							} else if(bean.getState().equals("0")) {
								bean.setState("3");
							}
						} else {
							bean.setIsProduceNewVisit("n");
							if(bean.getState().equals("0")) {
								bean.setState("3");
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		isVisitInfo_.equals("0");
		super.onResume();
	}
	
	private boolean isSameAgendaIng() {
		// True only when a customer is selected and its row state is "3".
		boolean flag = false;
		
		if(selCustVisitState_!=null) {
			if(selCustVisitState_.getState().equals("3")) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/***
	 * 显示未完成的流程
	 */
	private void showNotCompleteFlow() {
		boolean flag = false;
		// The first flow in state "1" becomes the current flow; curTypeId_ is set even when no
		// prompt follows.
		for (int i = 0; i < custVisitFlowList_.size(); i++) {
			if(custVisitFlowList_.get(i).getState().equals("1")) {
				flag = true;
				curTypeId_ = custVisitFlowList_.get(i).getFlowid();
				curCustVisitFlowBean_ = custVisitFlowList_.get(i);
				break;
			}
		}
		
		if(flag) {
			//有未完成的流程,不是同一个计划，不提示
			flag = isSameAgendaIng();
			if(TextUtils.isEmpty(curCustVisitFlowBean_.getFlowname())) flag = false;
		}
		
		if(flag) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(R.string.cust_visit_agenda_info_unfinished_visit)
            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
					
					closePop();
					Bundle bundle = new Bundle();
					bundle.putString("flowid", curTypeId_);
					bundle.putSerializable("flow", curCustVisitFlowBean_);
					bundle.putString("name", curCustomerName_);
					bundle.putString("cust_id", curCustomerId_);
					bundle.putString("id", agendaBean_.getAgendaId());
					bundle.putString("flag", "1");
					bundle.putString("location", getLocationInfo());
					bundle.putString("isRepeat", selCustVisitState_.getIsProduceNewVisit());
					bundle.putString("isShowComplete", agendaBean_.getIsRepeat().equals("是")?"y":"n");
					bundle.putString("from", "1");
					jumpToPage(CustVisitBeginActivity.class, bundle, false);	
                }})
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	//选择流程
            		setTypeData();
            		showDialog(typeNames_);
                }
            })
            .show();
		} else {
			setTypeData();
			showDialog(typeNames_);
		}
	}
}
