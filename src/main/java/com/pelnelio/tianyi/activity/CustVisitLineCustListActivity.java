/*
 * Shows the customers of one visit line and, when one is tapped, works out which visit flow to
 * open, then starts the visit page with a Bundle of customer, flow and location data. The customer
 * list comes from the intent's "bean" extra, which getData splits into rows of name, id and area.
 * The visit-state records come from DbTools and are reloaded off the main thread on every resume.
 * Server replies and dialog choices all arrive on one static handler: message 7000 carries a reply
 * whose arg1 marks a customer (103), a flow list (100) or a flow-change result (101), 7001 carries
 * an error text, and 1000 carries a flow picked in the list dialog. The handler arms and the
 * dialogs share selCustom_, custVisitFlowList_, typeNames_/typeId_ and the current flow pair
 * curTypeId_/curCustVisitFlowBean_, so the flow list must be stored before any picker or resume
 * dialog reads it.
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
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitLineCustListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustVisitExtraByLine;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustVisitLineCustListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so that other classes can post to this screen through getCustVisitLineCustHandler;
	 * each onCreate replaces it with the newest instance's handler.
	 */
	private static Handler handler = null; 
	private TextView title_tv = null; 
	private Button back_btn = null; 
	private TextView user_name_tv = null; 
	private ListView listview = null; 
	private CustVisitLineCustListAdapter adapter; 
	private String selCustName_ = ""; 
	/**
	 * Flows of the selected customer from the last successful flow reply; setTypeData removes the
	 * first empty-named (default) flow from this same list.
	 */
	private ArrayList<CustVisitFlowBean> custVisitFlowList_ = null; 
	/**
	 * Customer from the last ret 0 customer reply; the flow arms read its name and id, so it must
	 * be set before they run.
	 */
	private Custom selCustom_ = null; 
	/**
	 * Parallel arrays: typeNames_[i] is the label shown in the picker and typeId_[i] is the flow
	 * id that case 1000 looks up for pick i.
	 */
	private String []typeNames_ = null; 
	private String []typeId_ = null; 
	/**
	 * Flow id and bean of the currently chosen flow; set by the flow arms, by case 1000 and by
	 * showNotCompleteFlow, and read when a dialog or the 101 reply opens the visit.
	 */
	private String curTypeId_ = ""; 
	private CustVisitFlowBean curCustVisitFlowBean_ = null; 
	private PopupWindow pop; 
	private String line_ = ""; 
	/**
	 * Rows of name, id and area built by getData; null until receiveBundle runs.
	 */
	private ArrayList<Map<String,String>> adapterData_; 
	private LocationManager lm = null; 
	private MyBDLocationListener baiDuLocationListener = null; 
	private MyLocationListener myLocationListener = null; 
	private LocationInfo locationInfo_ = new LocationInfo(); 

	/**
	 * Name and id of the tapped row; showDifferentDialog and showNotCompleteFlow send these rather
	 * than the values from selCustom_.
	 */
	private String curCustomerName_ = ""; 
	private String curCustomerId_ = ""; 

	private ArrayList<Map<String, String>> visitStateRecord_; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		visitStateRecord_ = new ArrayList<Map<String, String>>(); 
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		// Both listeners are fetched so that getLocationInfo can take a fix from either one; only
		// baiDuLocationListener is started here, and only when its factory returned one.
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		if(baiDuLocationListener != null)
			baiDuLocationListener.startLocation();

		// Loaded once here on the main thread so the adapter starts with states; onResume reloads
		// them on a worker thread.
		visitStateRecord_ = DbTools.findVisitStateRecord(this, "1");
		// Built before initUI because the adapter is constructed with this handler reference.
		handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{				 
				switch (msg.what) 
				{

					case 7000:
					{ 
						dismissProgressDialog();
						// A flow-list reply. With ret 0 and a non-empty list, isOpenFlow decides
						// between choosing among named flows and going straight to the default
						// (empty-named) flow.
						if(msg.arg1==100)
						{	
							CustVisitFlowBeanResp resp = (CustVisitFlowBeanResp)msg.obj;
							if(resp.getResultBean().getRet_()== 0)
							{
								if(resp.getCustVisitFlowList()!=null
										&&resp.getCustVisitFlowList().size()>0)
								{
									custVisitFlowList_ = resp.getCustVisitFlowList();

									// Open-flow mode: a single flow opens directly, two flows
									// where one is the default open the other one, and any other
									// case asks the user.
									if(userInfo_.isOpenFlow())
									{
										// Single flow: an empty name marks the default flow, which
										// opens on the photo page with type "2"; a named flow goes
										// to CustVisitBeginActivity.
										if(custVisitFlowList_.size()==1)
										{
											if(selCustom_!=null)
											{
												Bundle bundle = new Bundle();
												bundle.putSerializable("cust", selCustom_);
												bundle.putString("id", "0");
												bundle.putString("flowid", custVisitFlowList_.get(0).getFlowid());
												curCustVisitFlowBean_ = custVisitFlowList_.get(0);
												bundle.putSerializable("flow", curCustVisitFlowBean_);
												bundle.putString("name", selCustom_.getName());
												bundle.putString("cust_id", selCustom_.getId());
												bundle.putString("location", getLocationInfo());

												// isRepeat becomes "y" only when getIsProduct finds
												// no upload of this flow today.
												boolean _b = getIsProduct(curCustVisitFlowBean_);
												if(!_b)//次数比对，跟上次比，一致不可重复拜访，不一致可以重复拜访 true--可以重复拜访               不可
													bundle.putString("isRepeat", "n");
												else
													bundle.putString("isRepeat", "y");
												bundle.putString("isShowComplete", "y");
												bundle.putString("from", "0");

												if(custVisitFlowList_.get(0).getFlowname().equals(""))
												{
													bundle.putString("type", "2");
													bundle.putString("isDefaultVisitFlow", "y");
													jumpToPage(CustVistPhotoActivity.class, bundle, false);
												}
												else {
													bundle.putString("isDefaultVisitFlow", "n");
													bundle.putString("flag", "1");
													jumpToPage(CustVisitBeginActivity.class, bundle, false);
												}
											}
										}
										else if(custVisitFlowList_.size()==2)
										{
											// With exactly two flows where one is the default, the
											// other flow opens without a picker: a default at
											// index 0 gives 1-_n = 1, and a default at index 1
											// gives 0.
											boolean flag = false; 
											int _n= -1;
											for(int i=0;i<custVisitFlowList_.size();i++)
											{
												if(custVisitFlowList_.get(i).getFlowname().equals(""))
												{
													_n = i;
													flag = true;
													break;
												}
											}
											if(flag)
												{
													curTypeId_ = custVisitFlowList_.get(1-_n).getFlowid();
													curCustVisitFlowBean_ = custVisitFlowList_.get(1-_n);
													Bundle bundle = new Bundle();
													bundle.putString("flowid", curTypeId_);  
													bundle.putSerializable("flow", curCustVisitFlowBean_);
													bundle.putString("name", selCustom_.getName());
													bundle.putString("cust_id", selCustom_.getId());
													bundle.putString("id", "0");
													bundle.putString("flag", "1");  
													bundle.putString("location", getLocationInfo());
													boolean _b = getIsProduct(curCustVisitFlowBean_);
													if(!_b)//次数比对，跟上次比，一致不可重复拜访，不一致可以重复拜访 true--可以重复拜访               不可
														bundle.putString("isRepeat", "n");	
													else
														bundle.putString("isRepeat", "y");

													bundle.putString("isShowComplete", "y");  
													bundle.putString("isDefaultVisitFlow", "n");
													bundle.putSerializable("cust", selCustom_);
													bundle.putString("from", "0");
													jumpToPage(CustVisitBeginActivity.class, bundle, false);
												}
												else
													showNotCompleteFlow();	
										}
										else 
											if(custVisitFlowList_.size()>=2)
											{
												// Reached for three or more flows, since sizes one
												// and two are handled above; the user either resumes
												// an open flow or picks one.
												showNotCompleteFlow();
											}
											else 
											{
												showToastMsg(R.string.cust_visit_extra_area_no_flow);
											}
									}
									else
									{
										if(selCustom_!=null)
										{				
											// Takes the first empty-named (default) flow. If there
											// is none, the no-flow message is shown instead.
											curTypeId_ = "";
											curCustVisitFlowBean_ = null;
											for(int i=0;i<custVisitFlowList_.size();i++)
											{
												if(custVisitFlowList_.get(i).getFlowname().equals(""))
												{
													curTypeId_ = custVisitFlowList_.get(i).getFlowid();
													curCustVisitFlowBean_ = custVisitFlowList_.get(i);
													break;
												}
											}					
											if(curCustVisitFlowBean_ == null)
											{
												showToastMsg(R.string.cust_visit_extra_area_no_flow);
												// This break leaves the whole switch, so no bundle
												// is built when there is no default flow.
												break;
											}

											Bundle bundle = new Bundle();
											bundle.putString("flowid", curTypeId_);
											bundle.putSerializable("flow", curCustVisitFlowBean_);
											bundle.putString("name", selCustom_.getName());
											bundle.putString("id", "0");
											bundle.putString("flag", "1");  
											bundle.putString("location", getLocationInfo());
											boolean _b = getIsProduct(curCustVisitFlowBean_);
											if(!_b)//次数比对，跟上次比，一致不可重复拜访，不一致可以重复拜访 true--可以重复拜访   false--不可
												bundle.putString("isRepeat", "n");
											else
												bundle.putString("isRepeat", "y");
											bundle.putString("isShowComplete", "y");  
											bundle.putString("isDefaultVisitFlow", "y");
											bundle.putSerializable("cust", selCustom_);
											bundle.putString("from", "0");
											bundle.putString("type", "2");
											jumpToPage(CustVistPhotoActivity.class, bundle, false);
										}
									}
								}
							}
							else if(resp.getResultBean().getRet_()==2)
							{
								// ret 2 is treated as an expired login in every reply arm.
								showLoginTimeOutDialog();
							}
							else
								showToastMsg(resp.getResultBean().getRegMag_());
						}
						else if(msg.arg1 == 101)
						{
							// Flow-change result: on ret 0 the newly picked curTypeId_ flow opens
							// with isRepeat "n"; on any other failure the picker is shown again
							// from typeNames_, which setTypeData filled before the first picker.
							ResultBean bean = (ResultBean)msg.obj;
							if(bean.getRet_() == 0)
							{
								Bundle bundle = new Bundle();
								bundle.putString("flowid", curTypeId_);
								bundle.putSerializable("flow", curCustVisitFlowBean_);
								bundle.putString("name", selCustom_.getName());
								bundle.putString("cust_id", selCustom_.getId());
								bundle.putString("id", "0");
								bundle.putString("flag", "1");
								bundle.putString("location", getLocationInfo());
								bundle.putString("isRepeat", "n");
								bundle.putString("isShowComplete", "y");
								bundle.putString("isDefaultVisitFlow", "n");
								bundle.putSerializable("cust", selCustom_);
								bundle.putString("from", "0");
								jumpToPage(CustVisitBeginActivity.class, bundle, false);
							}
							else if(bean.getRet_()==2)
							{
								showLoginTimeOutDialog();
							}
							else
							{
								showToastMsg(bean.getRegMag_());
								showDialog(typeNames_);
							}
						}
						else if(msg.arg1 == 103)
						{
							// Customer reply: stores the customer in selCustom_ before requesting
							// that customer's visit flows, so the flow arms read the customer the
							// flows belong to.
							CustomerResp resp = (CustomerResp)msg.obj;
							dismissProgressDialog();
							if(resp.getResultBean().getRet_()==0)
							{
								Custom custom_ = resp.getCustomer();
								if(custom_!=null)
								{
									selCustom_ = custom_;
									showProgressDialog("正在读取数据，请稍候");
									ServiceRequest.getCustVistFlow(handler, userInfo_.getZongji(), "0", 
											selCustom_.getName(), userInfo_.getUser_phone(), selCustom_.getId());  
								}

							}
							else if(resp.getResultBean().getRet_()== 2)
							{
								showLoginTimeOutDialog();
							}
							else
								showToastMsg(resp.getResultBean().getRegMag_());
						}
						break;
					}
					case 7001:
					{
						dismissProgressDialog();
						// Request failure: the progress dialog is closed and the text, if there is
						// one, is shown.
						if(msg.obj!=null)
							showToastMsg(msg.obj.toString());
						break;
					}
					case 1005:
					{
						// Posted by findDataFreshen once the worker thread has reloaded
						// visitStateRecord_; the adapter receives the new list here on the handler
						// thread.
						if(adapter!=null)
						{
							listview.setAdapter(adapter);
							adapter.setVisitState(visitStateRecord_);
							adapter.notifyDataSetChanged();
						}
						break;
					}
					case 1000:
					{
						// A pick from showDialog: arg2 is the index into typeId_, and the loop
						// turns that id into the matching bean in custVisitFlowList_.
						if(msg.arg1 == 0)
						{
							curTypeId_ = typeId_[msg.arg2];  
							for(int i=0;i<custVisitFlowList_.size();i++)
							{
								if(custVisitFlowList_.get(i).getFlowid().equals(curTypeId_))
								{
									curCustVisitFlowBean_ = custVisitFlowList_.get(i);
									break;
								}
							}

							// Looks for the first flow with state "1" and keeps its id, name and
							// bean to compare with the new pick.
							String _flowId = "";
							String _flowName = "";
							CustVisitFlowBean oldCustVisitFlowBean = null;
							for(int i=0;i<custVisitFlowList_.size();i++)
							{
								if(custVisitFlowList_.get(i).getState().equals("1"))
								{
									_flowId = custVisitFlowList_.get(i).getFlowid();
									_flowName = custVisitFlowList_.get(i).getFlowname();
									oldCustVisitFlowBean = custVisitFlowList_.get(i);
									break;
								}
							}

							if(!_flowId.equals(""))
							{
								// A flow other than the state "1" one was picked. If that older
								// flow was uploaded today (getIsProduct false), the user is asked
								// whether to continue it; otherwise the pick opens with isRepeat
								// "y".
								if(!curTypeId_.equals(_flowId))
								{
									boolean _b1 = getIsProduct(oldCustVisitFlowBean);
									if(!_b1)
									{//提示已经有未完成环节了
										showDifferentDialog(_flowName,_flowId, oldCustVisitFlowBean);									
									}
									else
									{
										Bundle bundle = new Bundle();
										bundle.putString("flowid", curTypeId_);  
										bundle.putSerializable("flow", curCustVisitFlowBean_);
										bundle.putString("name", selCustom_.getName());
										bundle.putString("cust_id", selCustom_.getId());
										bundle.putString("id", "0");
										bundle.putString("flag", "1");  
										bundle.putString("location", getLocationInfo());
										bundle.putString("isRepeat", "y");
										bundle.putString("isShowComplete", "y");  
										bundle.putString("isDefaultVisitFlow", "n");
										bundle.putSerializable("cust", selCustom_);
										bundle.putString("from", "0");
										jumpToPage(CustVisitBeginActivity.class, bundle, false);
									}
								}
								else
								{
									// The pick is the same flow as the state "1" one, so it opens
									// directly, with isRepeat taken from its own upload time.
									curTypeId_ = typeId_[msg.arg2];  
									Bundle bundle = new Bundle();
									bundle.putString("flowid", curTypeId_);
									bundle.putSerializable("flow", curCustVisitFlowBean_);
									bundle.putString("name", selCustom_.getName());
									bundle.putString("cust_id", selCustom_.getId());
									bundle.putString("id", "0");
									bundle.putString("flag", "1");
									bundle.putString("location", getLocationInfo());
									boolean _b = getIsProduct(curCustVisitFlowBean_);
									if(!_b)//次数比对，跟上次比，一致不可重复拜访，不一致可以重复拜访 true--可以重复拜访               不可
										bundle.putString("isRepeat", "n");
									else
										bundle.putString("isRepeat", "y");


									bundle.putString("isShowComplete", "y");
									bundle.putString("isDefaultVisitFlow", "n");
									bundle.putSerializable("cust", selCustom_);
									bundle.putString("from", "0");
									jumpToPage(CustVisitBeginActivity.class, bundle, false);
								}
							}
							else //空
							{
								// No flow has state "1", so the pick opens directly.
								curTypeId_ = typeId_[msg.arg2];  
								Bundle bundle = new Bundle();
								bundle.putString("flowid", curTypeId_); 
								bundle.putSerializable("flow", curCustVisitFlowBean_);
								bundle.putString("name", selCustom_.getName());
								bundle.putString("cust_id", selCustom_.getId());
								bundle.putString("id", "0");
								bundle.putString("flag", "1");  
								bundle.putString("location", getLocationInfo());
								boolean _b = getIsProduct(curCustVisitFlowBean_);
								if(!_b)//次数比对，跟上次比，一致不可重复拜访，不一致可以重复拜访 true--可以重复拜访               不可
									bundle.putString("isRepeat", "n");
								else
									bundle.putString("isRepeat", "y");
								bundle.putString("isShowComplete", "y");
								bundle.putString("isDefaultVisitFlow", "n");
								bundle.putSerializable("cust", selCustom_);
								bundle.putString("from", "0");
								jumpToPage(CustVisitBeginActivity.class, bundle, false);
							}	
						}
						break;
					}
					case 7048:
					{
						// A plain redraw of the current rows.
						if(adapter!=null)
						{
							adapter.notifyDataSetChanged();
						}
						break;
					}
				} 
			}
		};

		initUI();
		receiveBundle();
	} 

	/**
	 * Returns the handler of the most recently created instance, or null before the first
	 * onCreate.
	 */
	public static Handler getCustVisitLineCustHandler()
	{
		return handler;
	}

	private void initUI()
	{
		// Must run before receiveBundle, which writes to title_tv and to the adapter created here.
		setContentView(R.layout.activity_cust_visit_line);

		title_tv = (TextView)findViewById(R.id.title_tview);
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		user_name_tv = (TextView)findViewById(R.id.username_tview);
		user_name_tv.setText(userInfo_.getDepartment()+"-"+userInfo_.getUser_name());
		listview = (ListView)findViewById(R.id.listview);
		// adapterData_ is still null at this point; receiveBundle supplies the rows through
		// setData.
		adapter = new CustVisitLineCustListAdapter(handler,this,adapterData_,visitStateRecord_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row maps come from getData, so "name" and "id" are present; id is "" when the
				// name and id counts differed.
				Map<String,String> map = (Map<String, String>) ((Adapter)arg0.getAdapter()).getItem(arg2);
				selCustName_ = map.get("name");
				curCustomerId_ = map.get("id");
				curCustomerName_ = selCustName_;
				// The reply comes back through handler, where the 7000 and 7001 arms close this
				// progress dialog.
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getCustVisitInfoPlan(handler, userInfo_
						.getZongji(), selCustName_, curCustomerId_);

			}
		});
	}

	private void receiveBundle()
	{
		// Without extras, the title and the list stay empty.
		Bundle bundle = getIntent().getExtras(); 
		if(bundle != null)
		{
			// The line's customer names, ids and areas arrive as three delimited strings, which
			// getData turns into rows.
			CustVisitExtraByLine bean = (CustVisitExtraByLine)bundle.getSerializable("bean");
			line_ = bean.getLineName();
			title_tv.setText(line_);
			adapterData_ = getData(bean.getCustomerName(),bean.getCust_ids(), bean.getCust_areas());
			adapter.setData(adapterData_);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// The left and right buttons both close the screen.
			case R.id.left_btn:
			case R.id.rigth_btn: {
				finish();
				break;
			}
		}
	}

	/**
	 * Builds one row per name. Names are split on "/", ids and areas on ","; areas are kept only
	 * when all three counts agree, and ids only when the name and id counts agree. Example: "A/B",
	 * "1,2", "x" gives rows A/1/"" and B/2/""; with ids "1" instead, both ids become "".
	 */
	private ArrayList<Map<String, String>> getData(String names, String ids, String areaNames)
	{
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>(); 
		// Empty names or ids return an empty list before areaNames is split.
		if(TextUtils.isEmpty(names)||TextUtils.isEmpty(ids))
			return list;
		String [] nameItems = names.split("/");
		String [] idItems = ids.split(",");
		String[] areaItems = areaNames.split(",");
		// split drops trailing empty parts, so a names value of "/" yields zero items and an empty
		// list.
		if(nameItems.length>0&&idItems.length>0)
		{
			if(nameItems.length==idItems.length&&idItems.length==areaItems.length)
			{
				for(int i=0;i<nameItems.length;i++)
				{
					Map<String,String> map = new HashMap<String,String>();
					map.put("name", nameItems[i]);
					map.put("id", idItems[i]);
					map.put("area", areaItems[i]);
					list.add(map);
				}
			}
			else
			{
				if(nameItems.length==idItems.length)
				{
					for(int i=0;i<nameItems.length;i++)
					{
						Map<String,String> map = new HashMap<String,String>();
						map.put("name", nameItems[i]);
						map.put("id", idItems[i]);
						map.put("area", "");
						list.add(map);
					}
				}
				else 
				{
					for(int i=0;i<nameItems.length;i++)
					{
						Map<String,String> map = new HashMap<String,String>();
						map.put("name", nameItems[i]);
						map.put("id", "");
						map.put("area", "");
						list.add(map);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Fills the picker arrays from custVisitFlowList_, leaving out the default (empty-named) flow.
	 * Example: flows ("",a), ("Sale",b), ("Stock",c) become typeNames_ [Sale, Stock] and typeId_
	 * [b, c].
	 */
	private void setTypeData()
	{
		if(custVisitFlowList_!= null&&custVisitFlowList_.size()>0)
		{
			boolean flag = false;
			for(int i=0;i<custVisitFlowList_.size();i++)
			{
				if(custVisitFlowList_.get(i).getFlowname().equals(""))
				{
					flag = true;
					break;
				}
			}
			if(flag)
			{
				typeNames_ = new String[custVisitFlowList_.size()-1];
				typeId_ = new String[custVisitFlowList_.size()-1];

				for(int i=0;i<custVisitFlowList_.size();i++)
				{
					if(custVisitFlowList_.get(i).getFlowname().equals(""))
					{
						// The default flow is removed from the shared list itself; when the list
						// held a single empty-named flow, the list indexes then match typeNames_
						// and typeId_.
						custVisitFlowList_.remove(i);
						break;
					}								
				}
				for(int i=0;i<custVisitFlowList_.size();i++)
				{
					if(!custVisitFlowList_.get(i).getFlowname().equals(""))
					{
						typeNames_[i] = custVisitFlowList_.get(i).getFlowname();							
						typeId_[i] = custVisitFlowList_.get(i).getFlowid();
					}
				}
			}
			else
			{
				typeNames_ = new String[custVisitFlowList_.size()];
				typeId_ = new String[custVisitFlowList_.size()];
				for(int i=0;i<custVisitFlowList_.size();i++)
				{
					typeNames_[i] = custVisitFlowList_.get(i).getFlowname();
					typeId_[i] = custVisitFlowList_.get(i).getFlowid();
				}				
			}
		}
	}

	private void showDialog(String []items)
	{
		// The picker can't be dismissed by back or outside taps. Choosing item which posts message
		// 1000 with arg1 0 and arg2 which, so case 1000 handles the pick on the handler thread;
		// Cancel only closes the dialog.
		new AlertDialog.Builder(this)
			.setTitle(R.string.cust_visit_extra_area_selcet_flow)
			.setCancelable(false)
			.setItems(items, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) 
				{
					dialog.dismiss();
					Message msg = handler.obtainMessage();
					msg.what = 1000;
					msg.arg1 = 0;
					msg.arg2 = which;
					handler.sendMessage(msg);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) 
				{

				}
			})
			.show();	
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Reloads visit states each time the screen comes back to the front, for example after a
		// visit page closes.
		findDataFreshen();
		super.onResume();
	}

	private void findDataFreshen() 
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// The database query runs on a worker thread; the list is swapped there and the UI
				// update is left to the 1005 message.
				visitStateRecord_ = DbTools.findVisitStateRecord(CustVisitLineCustListActivity.this, "1");
				handler.sendEmptyMessage(1005);
			}
		}).start();
	} 

	private String getLocationInfo()
	{
		// Reads a fresh location through LocationUtil on each call and packs it as a JSON string
		// for the visit page's "location" extra; "beyond" comes from getBeyound on the same
		// coordinates, and time_upload is the current time.
		locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, baiDuLocationListener, this, lm, userInfo_);

		JSONObject obj = new JSONObject();
		try {
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", locationInfo_.getLongitude());
			obj.put("latitude", locationInfo_.getLatitude());
			obj.put("cid", locationInfo_.getCid());
			obj.put("mnc", locationInfo_.getMnc());
			obj.put("lac", locationInfo_.getLac());
			obj.put("beyond", getBeyound(locationInfo_.getLongitude(), locationInfo_.getLatitude()));
			obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
			obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			// A failed put is only printed, so the returned string may lack the later keys.
			e.printStackTrace();
		}

		LogUtil.showLog(getClass(), "计划外拜访日程列表="+obj.toString());
		return obj.toString();
	}

	private void closePop()
	{
		if(pop != null && pop.isShowing())
		{
			pop.dismiss();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Dismissed here so the popup does not outlive the activity window.
		if(pop!=null)
		{
			pop.dismiss();
			pop = null;
		}	
	}

	private void showDifferentDialog(String _flowName, final String _oldFlowId, final CustVisitFlowBean oldCustVisitFlowBean_)
	{
		// Asks whether to continue the flow with state "1" instead of the new pick. "Yes" opens
		// the old flow with isRepeat "n"; "No" asks the server to change to curTypeId_, and the
		// arg1 101 arm opens that flow on a ret 0 reply.
		String message = getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_first)+_flowName+getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_last);
		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("是", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which)
				{
					dialog.dismiss();
					closePop();
					Bundle bundle = new Bundle();
					bundle.putString("flowid", _oldFlowId);  
					bundle.putSerializable("flow", oldCustVisitFlowBean_);
					// Uses the tapped row's name and id rather than those of selCustom_.
					bundle.putString("name", curCustomerName_);
					bundle.putString("cust_id", curCustomerId_);
					bundle.putString("id", "0");
					bundle.putString("flag", "1");  
					bundle.putString("location", getLocationInfo());
					bundle.putString("isRepeat", "n");
					bundle.putString("isShowComplete", "y");  
					bundle.putString("isDefaultVisitFlow", "n");
					bundle.putSerializable("cust", selCustom_);
					bundle.putString("from", "0");
					jumpToPage(CustVisitBeginActivity.class, bundle, false);
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which)
				{
					dialog.dismiss();
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest.confirmToChangeFlow(handler, userInfo_.getZongji(), 
							"0", userInfo_.getUser_phone(), curCustomerName_, curTypeId_, curCustomerId_); 
				}
			})
			.show();
	}

	// true when nothing of this flow was uploaded today, so the visit may be repeated
	private boolean getIsProduct(CustVisitFlowBean bean)
	{
		// Compares the upload time's prefix with today's "yyyy-MM-dd" text, so an upload time from
		// another day, or in another format, counts as not uploaded today.
		String _day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		boolean _b = false;
		String _uploadtime = bean.getUploadtime();
		if(TextUtils.isEmpty(_uploadtime)||!_uploadtime.startsWith(_day))
		{
			_b = true;
		}
		
		return _b;
	}

	private void showNotCompleteFlow()
	{
		// Finds the first flow with state "1" and offers to resume it only when it is named and
		// was uploaded today. Otherwise, or when the user declines, the picker of named flows is
		// shown. curTypeId_ and curCustVisitFlowBean_ keep pointing at that flow until a pick
		// replaces them.
		boolean flag = false; 
		for(int i=0;i<custVisitFlowList_.size();i++)
		{
			if(custVisitFlowList_.get(i).getState().equals("1"))  
			{
				flag = true;
				curTypeId_ = custVisitFlowList_.get(i).getFlowid();
				curCustVisitFlowBean_ = custVisitFlowList_.get(i);
				break;
			}
		}
		if(flag)
		{
			// Example: a named state "1" flow uploaded today brings up the prompt; one with an
			// empty upload time, or with an empty name, goes straight to the picker.
			flag = !getIsProduct(curCustVisitFlowBean_);
			if(TextUtils.isEmpty(curCustVisitFlowBean_.getFlowname()))
				flag = false;
		}
		if(flag)
		{
			new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(R.string.cust_visit_agenda_info_unfinished_visit)
				.setPositiveButton("是", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putString("flowid", curTypeId_);
						bundle.putSerializable("flow", curCustVisitFlowBean_);
						bundle.putString("name", curCustomerName_);
						bundle.putString("cust_id", curCustomerId_);
						bundle.putString("id", "0");
						bundle.putString("flag", "1");
						bundle.putString("location", getLocationInfo());
						boolean _b = getIsProduct(curCustVisitFlowBean_);
						if(!_b)//次数比对，跟上次比，一致不可重复拜访，不一致可以重复拜访 true--可以重复拜访               不可
							bundle.putString("isRepeat", "n");
						else
							bundle.putString("isRepeat", "y");
						bundle.putString("isShowComplete", "y");
						bundle.putString("isDefaultVisitFlow", "n");
						bundle.putSerializable("cust", selCustom_);
						bundle.putString("from", "0");
						jumpToPage(CustVisitBeginActivity.class, bundle, false);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						// setTypeData runs right before the picker so that its arrays reflect the
						// current flow list.
						setTypeData();				
						showDialog(typeNames_);
					}
				})
				.show();
		}
		else
		{
			setTypeData();				
			showDialog(typeNames_);
		}

	}
}
