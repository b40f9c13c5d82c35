/*
 * Lets a user search customers by keyword, pick one from the results, and then open a visit page
 * for that customer based on the visit flows the server returns. Every server call goes through
 * ServiceRequest with handler_, so all replies and the flow picker's clicks come back as messages
 * handled on the main thread. The chosen customer, the flow list, the picker arrays and the
 * current flow are kept in fields, so later dialog clicks and replies can read what earlier steps
 * stored. A flow list reply must arrive before showNotCompleteFlow, setTypeData, showDialog or
 * selectFlowOperat run, since each of them reads custVisitFlowList_.
 */
package com.pelnelio.tianyi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.AppManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.adapter.CustomerSearchAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.CustomerSearchBean;
import com.pelnelio.tianyi.bean.CustomerSearchResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustVisitExtraAreaSearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private ImageButton searchBtn_ = null;
	private EditText searchContentEt_ = null;
	private ListView listview_ = null;
	private CustomerSearchAdapter adapter_ = null;
	/**
	 * Null until the first successful search. Each search reply replaces it wholesale, and
	 * onItemClick reads rows from it by position, so it has to be the same list the adapter was
	 * last given.
	 */
	private ArrayList<CustomerSearchBean> adapterData_ = null;
	/**
	 * Created on the first showDialog call and reused after that; each call sets its title, items
	 * and buttons again before showing it.
	 */
	private AlertDialog.Builder builder_ = null;
	/**
	 * Name and id of the customer tapped in onItemClick. The dialog handlers and selectFlowOperat
	 * put these into the bundle instead of reading selCustom_.
	 */
	private String curCustomerName_ = "";
	private String curCustomerId_ = "";
	/**
	 * Flows for the chosen customer from the latest arg1 100 reply. setTypeData removes the
	 * blank-named flow from this same list, so later lookups see the shortened list.
	 */
	private ArrayList<CustVisitFlowBean> custVisitFlowList_ = null;
	/**
	 * Null until a row is tapped; the flow reply branches check it and ask the user to reenter the
	 * module when it is null.
	 */
	private CustomerSearchBean selCustom_ = null;
	/**
	 * typeNames_ and typeId_ are parallel arrays: entry i is a picker label and its flow id, so
	 * the picker's clicked index maps straight to a flow id.
	 */
	private String[] typeNames_ = null;
	private String[] typeId_ = null;
	/**
	 * The flow the next page will open. The reply branches, showNotCompleteFlow and
	 * selectFlowOperat set these two fields, and dialog clicks and the arg1 101 reply read them
	 * later.
	 */
	private String curTypeId_ = "";
	private CustVisitFlowBean curCustVisitFlowBean_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}
	
	private void initUi(){
		setContentView(R.layout.cust__search_area_list);
		titleTView_ = (TextView)this.findViewById(R.id.title_tview);
		titleTView_.setText(R.string.cust_visit_extra_area_search_custom);
		backBtn_ = (Button)this.findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		searchBtn_ = (ImageButton)this.findViewById(R.id.search_imgBtn);
		searchBtn_.setOnClickListener(this);
		searchContentEt_ = (EditText)this.findViewById(R.id.scontent);
		searchContentEt_.setHint(R.string.cust_visit_extra_area_search_custom_name);
		listview_ = (ListView)this.findViewById(R.id.cust_search_list);
		// The adapter starts with the still-null adapterData_; the search reply gives it real rows
		// through setData.
		adapter_ = new CustomerSearchAdapter(this,adapterData_);
		listview_.setAdapter(adapter_);
		listview_.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only taps on the result list are handled; the position indexes adapterData_.
		if(arg0.getId() == R.id.cust_search_list){
			selCustom_ = adapterData_.get(arg2);
			curCustomerName_= selCustom_.getName();
			curCustomerId_ = selCustom_.getId();
			this.showProgressDialog("正在读取数据，请稍候");
			// In sales report mode the customer's visit plan is requested; in any other mode the
			// visit flows are requested with "0" as the second argument. Both replies arrive
			// through handler_.
			if(userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport){
				ServiceRequest.getCustVisitInfoPlan(handler_, userInfo_.getZongji(), curCustomerName_, curCustomerId_);
			}else{
				ServiceRequest.getCustVistFlow(handler_, userInfo_.getZongji(),"0", curCustomerName_, userInfo_.getUser_phone(),curCustomerId_);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.search_imgBtn:
			String key = searchContentEt_.getText().toString();
			// An empty keyword shows the hint text as a toast and sends no request.
			if(StringUtils.isEmpty(key)){
				this.showToastMsg(R.string.cust_visit_extra_area_search_custom_name);
				return;
			}
			this.showProgressDialog("正在搜索，请稍候");
			ServiceRequest.custSearch(handler_, userInfo_.getZongji(), userInfo_.getUser_phone(), getJsonParams(key));
			break;
		}
	}
	
	/**
	 * Builds the search body from fixed "page" and "rows" values plus the keyword. A JSONException
	 * is only printed, and whatever was built so far is still returned.
	 */
	private String getJsonParams(String key){
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "-1");
			obj.put("rows", "0");
			obj.put("keyword", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Logs and returns the text of a new empty JSON object, "{}", which the visit page bundles
	 * store under "location".
	 */
	private String getLocationInfo() {
		JSONObject obj = new JSONObject();
		LogUtil.showLog(getClass(), "（搜索出的客户）计划外拜访日程列表="+obj.toString());
		return obj.toString();
	}
	
	// true unless the flow was already uploaded today
	private boolean getIsProduct(CustVisitFlowBean bean){
		// The check is a prefix match, so the upload time must start with the same yyyy-MM-dd
		// text. A null or empty upload time counts as not uploaded today.
		String _day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		String _uploadtime = bean.getUploadtime();
		if(TextUtils.isEmpty(_uploadtime)){
			return true;
		}
		if(_uploadtime.startsWith(_day)){
			return false;
		}
		return true;
	}
	
	/**
	 * Created as a field during construction, so it handles messages on the main thread. Message
	 * 1000 carries the picker index in arg2. Message 7000 is a reply whose kind arg1 selects.
	 * Message 7001 is a failure with optional text in obj.
	 */
	private Handler handler_ = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1000:
				int which = msg.arg2;
				selectFlowOperat(which);
				
				break;
			case 7000:
				dismissProgressDialog();
				if(msg.arg1 == 0){
					CustomerSearchResp resp = (CustomerSearchResp)msg.obj;
					// Ret_ 0 means success, 2 opens the login timeout dialog, and any other value
					// shows the server's message. The other reply branches use the same three-way
					// check.
					if(resp.getResultBean().getRet_() == 0){
						adapterData_ = resp.getList();
						// An empty result still replaces the list, clearing the old rows, after
						// the no-data toast.
						if(adapterData_.size() <= 0){
							showToastMsg("暂无数据");
						}
						adapter_.setData(adapterData_);
						adapter_.notifyDataSetChanged();
					}else if(resp.getResultBean().getRet_() == 2){
						showLoginTimeOutDialog();
				    }else{
				    	showToastMsg(resp.getResultBean().getRegMag_());
				    }
				}else if(msg.arg1==100){
					CustVisitFlowBeanResp resp = (CustVisitFlowBeanResp)msg.obj;
					if(resp.getResultBean().getRet_() == 0){
						if(resp.getCustVisitFlowList()!=null&&resp.getCustVisitFlowList().size()>0){
							custVisitFlowList_ = resp.getCustVisitFlowList();
							LogUtil.showLog(getClass(), "==!!!=null==="+selCustom_);
							// With flows on, the flow count picks the path. One flow opens
							// directly. With two flows, if one has a blank name the other opens.
							// Anything else goes through showNotCompleteFlow and the picker.
							if(userInfo_.isOpenFlow()){
								if(custVisitFlowList_.size() == 1){
									Bundle bundle = null;
									if(selCustom_ != null){
										bundle= new Bundle();
										bundle.putSerializable("cust", null);
										bundle.putString("id","0");	
										bundle.putString("flowid", custVisitFlowList_.get(0).getFlowid());
										curCustVisitFlowBean_ = custVisitFlowList_.get(0);
										bundle.putSerializable("flow", curCustVisitFlowBean_);
										bundle.putString("name", selCustom_.getName());
										bundle.putString("cust_id",selCustom_.getId());
										bundle.putString("location", getLocationInfo());
										// isRepeat is "n" when this flow was uploaded today and
										// "y" otherwise.
										boolean _b = getIsProduct(curCustVisitFlowBean_);
										if(!_b){
											bundle.putString("isRepeat", "n");
										}else{
											bundle.putString("isRepeat", "y");
										}
										bundle.putString("isShowComplete", "y");
										bundle.putSerializable("cust", null);
								    	bundle.putString("from","0");
										// A blank flow name marks the default visit, which goes to
										// the photo page with type "2" instead of the begin page.
										if(custVisitFlowList_.get(0).getFlowname().equals("")){
											bundle.putString("type","2");
											bundle.putString("isDefaultVisitFlow","y");
											jumpToPage(CustVistPhotoActivity.class, bundle, false);
										}else{
											bundle.putString("isDefaultVisitFlow","n");
											bundle.putString("flag", "1");
											jumpToPage(CustVisitBeginActivity.class, bundle, false);
										}
									}
								}else if(custVisitFlowList_.size() == 2){
									if(selCustom_ != null){
										boolean flag = false;
										// _n is the index of the blank-named flow. With exactly
										// two flows, 1-_n is the other one; for example, _n 0
										// gives index 1.
										int _n = -1;
										for(int i=0;i<custVisitFlowList_.size();i++){
											if(custVisitFlowList_.get(i).getFlowname().equals("")){
												_n= i;
												flag = true;
												break;
											}
										}
										if(flag){
											curTypeId_ = custVisitFlowList_.get(1-_n).getFlowid();
											curCustVisitFlowBean_ = custVisitFlowList_.get(1-_n);
											Bundle bundle= new Bundle();
											bundle.putString("flowid", curTypeId_);
											bundle.putSerializable("flow", curCustVisitFlowBean_);
											bundle.putString("name", selCustom_.getName());
											bundle.putString("cust_id",selCustom_.getId());	
											bundle.putString("id", "0");
											bundle.putString("flag", "1");
											bundle.putString("location", getLocationInfo());
											boolean _b = getIsProduct(curCustVisitFlowBean_);
											if(!_b){
												bundle.putString("isRepeat", "n");
											}else{
												bundle.putString("isRepeat", "y");
											}
											bundle.putString("isShowComplete", "y");
											bundle.putString("isDefaultVisitFlow","n");
											bundle.putSerializable("cust", null);
									    	bundle.putString("from","0");
											jumpToPage(CustVisitBeginActivity.class, bundle, false);
										}else{
											// Neither of the two flows has a blank name, so the
											// user has to choose between them.
											showNotCompleteFlow();
											
										}
									}else{
										dismissProgressDialog();
										showToastMsg("请退出本模块重新进入");
									}
								}else{
									// Three or more flows always go through the unfinished flow
									// check and the picker.
									if(selCustom_ != null){
										showNotCompleteFlow();
									}else{
										showToastMsg("请退出本模块重新进入");
									}
								}
							} else {
								 // Flows are off: the first flow with a blank name becomes the
								 // default visit and opens the photo page with type "2". If no
								 // flow has a blank name, the no-flow message is shown instead.
								 if(selCustom_ != null){
									 curTypeId_ = "";
									 curCustVisitFlowBean_ = null;
									 for(int i=0;i<custVisitFlowList_.size();i++){
											if(custVisitFlowList_.get(i).getFlowname().equals("")){
												curTypeId_ = custVisitFlowList_.get(i).getFlowid();
												curCustVisitFlowBean_ = custVisitFlowList_.get(i);
												break;
											}
										}
										if(curCustVisitFlowBean_ == null){
											showToastMsg(R.string.cust_visit_extra_area_no_flow);
											return;
										}
										Bundle bundle= new Bundle();
										bundle.putString("flowid", curTypeId_);
										bundle.putSerializable("flow", curCustVisitFlowBean_);
										bundle.putString("name", selCustom_.getName());
										bundle.putString("cust_id",selCustom_.getId());
										bundle.putString("id", "0");
										bundle.putString("flag", "1");
										bundle.putString("location", getLocationInfo());
										boolean _b = getIsProduct(curCustVisitFlowBean_);
										if(!_b){
											bundle.putString("isRepeat", "n");
										}else{
											bundle.putString("isRepeat", "y");
										}
										bundle.putString("isShowComplete", "y");
										bundle.putString("isDefaultVisitFlow","y");
										bundle.putSerializable("cust", null);
										bundle.putString("from","0");
										bundle.putString("type", "2");
										LogUtil.showLog(getClass(), "flowid="+ curTypeId_+" name="+selCustom_.getName()+" ");
										jumpToPage(CustVistPhotoActivity.class, bundle, false);
								 }else{
									dismissProgressDialog();
									showToastMsg("请退出本模块重新进入");
								 }
								 

							}
						}else{
							// A null or empty flow list shows the no-flow message and opens
							// nothing.
							showToastMsg(R.string.cust_visit_extra_area_no_flow);
						}
					}else if(resp.getResultBean().getRet_() == 2){
						showLoginTimeOutDialog();
				    }else{
				    	showToastMsg(resp.getResultBean().getRegMag_());
				    }
				}else if(msg.arg1==101){
					// On success this opens the begin page with the flow left in curTypeId_ and
					// curCustVisitFlowBean_, marked isRepeat "n". Any failure other than a timeout
					// shows the message and reopens the picker with the same typeNames_, so the
					// user can choose again.
					ResultBean bean = (ResultBean)msg.obj;
                  if(bean.getRet_() == 0){
                	     Bundle bundle= new Bundle();
						 bundle.putString("flowid", curTypeId_);
						 bundle.putSerializable("flow", curCustVisitFlowBean_);
						 bundle.putString("name", selCustom_.getName());
						 bundle.putString("cust_id",selCustom_.getId());
						 bundle.putString("id", "0");
						 bundle.putString("flag", "1");
						 bundle.putString("location", getLocationInfo());
						 bundle.putString("isRepeat", "n");
						 bundle.putString("isShowComplete", "y");
						 bundle.putString("isDefaultVisitFlow","n");
						 bundle.putSerializable("cust", null);
				    	 bundle.putString("from","0");
						 jumpToPage(CustVisitBeginActivity.class, bundle, false);
                	  
                  }else if(bean.getRet_() == 2){
						showLoginTimeOutDialog();
				    }else{
				    	showToastMsg(bean.getRegMag_());
				    	showDialog(typeNames_);
				    }
				}else if(msg.arg1==103){             //拿到客户信息
					CustomerResp resp = (CustomerResp)msg.obj;					
					dismissProgressDialog();	
					
					if(resp.getResultBean().getRet_() == 0){
						// The customer is stored in userInfo_ before the sales report page opens.
						// A success with no customer opens nothing.
						Custom custom_ = resp.getCustomer();
						if(custom_ != null){
							Bundle b = new Bundle();
							userInfo_.setCurCustom(custom_);
							b.putSerializable("cust", custom_);
							jumpToPage(CustVisitSalesReportActivity.class, b, false);
						}
					}else if(resp.getResultBean().getRet_() == 2){
						showLoginTimeOutDialog();
				    }else{
				    	showToastMsg(resp.getResultBean().getRegMag_());
				    }
				}
				break;
				
			case 7001:
				 // The progress dialog is closed on every failure; the toast appears only when obj
				 // holds text.
				 dismissProgressDialog();
				if(msg.obj!=null)
				showToastMsg(msg.obj.toString());
				
				break;
			}
		}
		
	};
	
	/**
	 * Finds the first flow with state "1". The user is offered to continue it only when it was
	 * uploaded today and has a non-empty name. Otherwise, or when the user answers no, the picker
	 * is built and shown. For example, flows [A state "0", B state "1" uploaded today] ask about
	 * B.
	 */
	private void showNotCompleteFlow(){
		boolean flag = false;
		for(int i=0;i<custVisitFlowList_.size();i++){
			if(custVisitFlowList_.get(i).getState().equals("1")){
				flag = true;
				curTypeId_ = custVisitFlowList_.get(i).getFlowid();
				curCustVisitFlowBean_ = custVisitFlowList_.get(i);
				break;
			}
		}
		if(flag){
			// From here flag is true only when getIsProduct returns false, meaning the flow was
			// uploaded today.
			boolean _b = getIsProduct(curCustVisitFlowBean_);
			if(!_b){
				flag = true;
			}else{
				flag = false;
			}
			if(TextUtils.isEmpty(curCustVisitFlowBean_.getFlowname())){
				flag = false;
			}
		}
		if(flag){
			new AlertDialog.Builder(this).setTitle("提示").setMessage(R.string.cust_visit_agenda_info_unfinished_visit)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Bundle bundle= new Bundle();
					bundle.putString("flowid", curTypeId_);
					bundle.putSerializable("flow", curCustVisitFlowBean_);
					bundle.putString("name", curCustomerName_);
					bundle.putString("cust_id",curCustomerId_);
					bundle.putString("id", "0");
					bundle.putString("flag", "1");
					bundle.putString("location", getLocationInfo());
					boolean _b = getIsProduct(curCustVisitFlowBean_);
					if(_b){
						bundle.putString("isRepeat", "y");
					}else{
						bundle.putString("isRepeat", "n");
					}
					bundle.putString("isShowComplete", "y");
					bundle.putString("isDefaultVisitFlow", "n");
					bundle.putSerializable("cust", null);
			    	bundle.putString("from","0");
					jumpToPage(CustVisitBeginActivity.class, bundle, false);
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// setTypeData has to run before showDialog, so the arrays match the current
					// flow list.
					setTypeData();
					showDialog(typeNames_);
				}
			}).show();
		}else{
			setTypeData();
			showDialog(typeNames_);
		}
	}
	
	/**
	 * Fills typeNames_ and typeId_ from custVisitFlowList_ and leaves out the first blank-named
	 * flow by removing it from the list itself, so array indexes line up with the shortened list.
	 * For example, [A, "", B] becomes [A, B] and gives names {A, B}. A null or empty list leaves
	 * both arrays as they were.
	 */
	private void setTypeData(){
		if(custVisitFlowList_ != null && custVisitFlowList_.size()>0){
			boolean flag = false;
			for(int i=0;i<custVisitFlowList_.size();i++){
				if(custVisitFlowList_.get(i).getFlowname().equals("")){
					flag = true;
					break;
				}
			}
			
			if(flag){
				// Sizing to one less than the current count equals the list's size after the
				// blank-named flow is removed below.
				typeNames_ = new String[custVisitFlowList_.size()-1];
				typeId_ = new String[custVisitFlowList_.size()-1];
				for(int i=0;i<custVisitFlowList_.size();i++){
					if(custVisitFlowList_.get(i).getFlowname().equals("")){
						custVisitFlowList_.remove(i);
						break;
					}
				}
				for(int i=0;i<custVisitFlowList_.size();i++){
					if(!custVisitFlowList_.get(i).getFlowname().equals("")){
						typeNames_[i] = custVisitFlowList_.get(i).getFlowname();
						typeId_[i] = custVisitFlowList_.get(i).getFlowid();
					}
				}
			}else{
				typeNames_ = new String[custVisitFlowList_.size()];
				typeId_ = new String[custVisitFlowList_.size()];
				for(int i=0;i<custVisitFlowList_.size();i++){
					typeNames_[i] = custVisitFlowList_.get(i).getFlowname();
					typeId_[i] = custVisitFlowList_.get(i).getFlowid();
				}
			}
		
		
		}
	}
	
	/**
	 * Builds the picker on the activity AppManager reports as current. A click posts message 1000
	 * with the index in arg2, so selectFlowOperat runs from handler_. If the handler is null,
	 * selectFlowOperat is called directly instead.
	 */
	private void showDialog(String[] items){
		Activity activity = AppManager.getAppManager().currentActivity();
		if(builder_ == null){
			builder_ = new AlertDialog.Builder(activity);
		}
		builder_.setTitle(R.string.cust_visit_extra_area_selcet_flow).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(handler_ != null){
					Message msg = handler_.obtainMessage(1000, 0, which);
					handler_.sendMessage(msg);
				}else{
					selectFlowOperat(which);
				}
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
			 @Override
			 public void onClick(DialogInterface arg0, int arg1) {
				 	arg0.dismiss();
				}
    			}).show();
	}
	
	/**
	 * Maps the picked index to a flow id through typeId_, then finds the first flow with state
	 * "1". If there is none, or it is the picked flow, the picked flow opens. If a different flow
	 * has state "1" and was uploaded today, showDifferentDialog asks which one to use. If that
	 * flow was not uploaded today, the picked flow opens with isRepeat "y".
	 */
	private void selectFlowOperat(int which){
		curTypeId_ = typeId_[which];
		// If no flow matches the id, curCustVisitFlowBean_ keeps the value it had before.
		for(int i=0;i<custVisitFlowList_.size();i++){
			if(custVisitFlowList_.get(i).getFlowid().equals(curTypeId_)){
				curCustVisitFlowBean_ = custVisitFlowList_.get(i);
				break;
			}
		}
		String _flowId="";
		String _flowName = "";
		CustVisitFlowBean oldCustVisitFlowBean=null;
		for(int i=0;i<custVisitFlowList_.size();i++){
			if(custVisitFlowList_.get(i).getState().equals("1")){
				_flowId = custVisitFlowList_.get(i).getFlowid();
				_flowName= custVisitFlowList_.get(i).getFlowname();
				oldCustVisitFlowBean = custVisitFlowList_.get(i);
				break;
			}
		}
		// For example, picking the flow whose id equals the state "1" flow's id opens it directly,
		// with no question.
		if(_flowId.equals("")||curTypeId_.equals(_flowId)){
			curTypeId_ = typeId_[which];
			Bundle bundle= new Bundle();
			bundle.putString("flowid", curTypeId_);
			bundle.putSerializable("flow", curCustVisitFlowBean_);
			bundle.putString("name", curCustomerName_);
			bundle.putString("cust_id",curCustomerId_);
			bundle.putString("id", "0");
			bundle.putString("flag", "1");
			bundle.putString("location", getLocationInfo());
			boolean _b = getIsProduct(curCustVisitFlowBean_);
			if(_b){
				bundle.putString("isRepeat", "y");
			}else{
				bundle.putString("isRepeat", "n");
			}
			bundle.putString("isShowComplete", "y");
			bundle.putString("isDefaultVisitFlow","n");
			bundle.putSerializable("cust", null);
	    	bundle.putString("from","0");
			jumpToPage(CustVisitBeginActivity.class, bundle, false);
		}else{
			boolean _b1 = getIsProduct(oldCustVisitFlowBean);
			if(!_b1){
				showDifferentDialog(_flowName, _flowId, oldCustVisitFlowBean);
			}else{
				curTypeId_ = typeId_[which];
				Bundle bundle= new Bundle();
				bundle.putString("flowid", curTypeId_);
				bundle.putSerializable("flow", curCustVisitFlowBean_);
				bundle.putString("name", curCustomerName_);
				bundle.putString("cust_id",curCustomerId_);
				bundle.putString("id", "0");
				bundle.putString("flag", "1");
				bundle.putString("location", getLocationInfo());
				bundle.putString("isRepeat", "y");
				bundle.putString("isShowComplete", "y");
				bundle.putString("isDefaultVisitFlow","n");
				bundle.putSerializable("cust", null);
		    	bundle.putString("from","0");
				jumpToPage(CustVisitBeginActivity.class, bundle, false);
			}
			
		}
	}
	/**
	 * The message puts the state "1" flow's name between two string resources. Yes continues that
	 * older flow with isRepeat "n". No sends confirmToChangeFlow for the picked flow in
	 * curTypeId_, and the reply comes back through handler_.
	 */
	private void showDifferentDialog(String _flowName, final String _oldFlowId,final CustVisitFlowBean oldCustVisitFlowBean_){
		String str=getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_first)+_flowName+getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_last);
		new AlertDialog.Builder(this).setTitle("提示").setMessage(str)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			  
				Bundle bundle= new Bundle();
				bundle.putString("flowid", _oldFlowId);
				bundle.putSerializable("flow", oldCustVisitFlowBean_);
				bundle.putString("name", curCustomerName_);
				bundle.putString("cust_id",curCustomerId_);
				bundle.putString("id", "0");
				bundle.putString("flag", "1");
				bundle.putString("location", getLocationInfo());
				bundle.putString("isRepeat", "n");
				bundle.putString("isShowComplete", "y");
				bundle.putString("isDefaultVisitFlow","n");
				bundle.putSerializable("cust", null);
		    	bundle.putString("from","0");
				jumpToPage(CustVisitBeginActivity.class, bundle, false);
				
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.confirmToChangeFlow(handler_, userInfo_.getZongji(), "0", userInfo_.getUser_phone(), curCustomerName_, curTypeId_, curCustomerId_);
				
			}
		}).show();
		
	}
}
