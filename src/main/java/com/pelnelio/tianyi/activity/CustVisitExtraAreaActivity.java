/*
 * Shows customer visit areas in a left list and, for the selected area, its sub-areas and customer
 * stores in a right list. Tapping a sub-area opens another instance of this screen for that area.
 * Tapping a store fetches that store's visit flows and sends the user to a visit-start or photo
 * screen. Areas and stores are read from the local database and reused only while timestamps saved
 * in shared preferences match the user's current values; otherwise ServiceRequest fetches them.
 * Every server reply comes back through handler as what 7000, with arg1 naming the kind (0 areas,
 * 1 stores, 100 flows, 101 flow-switch confirmation), or as 7001 on failure. The store fields
 * curCustomerName_, curCustomerId_ and selCustom_ and the flow fields custVisitFlowList_,
 * typeNames_ and typeId_ must be filled before the dialogs and selectFlowOperat read them.
 */
package com.pelnelio.tianyi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.tianyi.AppManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitExtraAdapter;
import com.pelnelio.tianyi.adapter.CustVisitExtraRightAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustAreaResp;
import com.pelnelio.tianyi.bean.CustVisitExtraCustomerResp;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.GroupBean;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustVisitExtraAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView titleTView_=null;
	private Button backBtn_=null;
	private Button lineBtn_=null;
	private Button searchBtn_ = null;
	/**标题布局对象*/
	private View title_layout = null;
	/**标题旁的三角标志*/
	private TextView sanjiao_tv = null;
	/**区域点击三角按下弹出框*/
	private PopupWindow pop;
	/**区域列表*/
	private ListView leftListView_=null;
	/**子区域和客户门店列表*/
	private ListView rightListView_=null;
	
	/**
	 * Row i of the left list is built from leftData_.get(i), so leftData_ and leftAdapterData_
	 * must stay the same length and order; onItemClick and loadData read the area code from
	 * leftData_ at the tapped or first index.
	 */
	private CustVisitExtraAdapter leftAdapter_=null;
	private CustVisitExtraRightAdapter rightAdapter_=null;
	
	/**区域*/
	private ArrayList<CustAreaBean> leftData_ = new ArrayList<CustAreaBean>();
	/**区域下的子区域*/
	private ArrayList<CustAreaBean> rightAreaList_= new ArrayList<CustAreaBean>();	
	/**区域下的客户门店信息*/
	private ArrayList<Custom> rightCustInfoList_ = new ArrayList<Custom>();
	/**组织左边*/
	private ArrayList<GroupBean> leftAdapterData_ = new ArrayList<GroupBean>();
	/**组织右边*/
	private ArrayList<Map<String, String>> rightAdapterData_ = new ArrayList<Map<String, String>>();
	
	/**选择的区域code*/
	private String selCode_="";
	/**选择的区域名称*/
	private String selArea_="";
	/**某个客户拜访流程列表*/
	private ArrayList<CustVisitFlowBean> custVisitFlowList_ = null;
	/**用户选择的某个门店信息*/
	private Custom selCustom_=null;
	/**流程名称*/
	private String[] typeNames_=null;
	/**流程id*/
	private String[] typeId_=null;
	/**当前重新查询选择的flowId*/
	private String curTypeId_="";
	/**当前重新查询选择的flowid对象*/
	private CustVisitFlowBean curCustVisitFlowBean_=null;
	/**是否第一次查询*/
    private boolean isFirstFlag_ = false;
    /**定位*/
 	private LocationManager lm = null;
 	/**
 	 * Both listeners are fetched once in onCreate and passed to LocationUtil on each
 	 * getLocationInfo call.
 	 */
 	private MyBDLocationListener baiDuLocationListener = null;
 	private MyLocationListener myLocationListener = null;
 	// 定位信息
 	private LocationInfo locationInfo_ = new LocationInfo();
 	/**当前拜访的客户名称*/
 	private String curCustomerName_ = "";
 	/**当前拜访的客户Id号*/
	private String curCustomerId_="";
 	/**是否在拜访中的标识*/
 	private ArrayList<Map<String, String>> visitStateRecord_= new ArrayList<Map<String,String>>();
 	/**流程对话框*/
 	private Dialog flowDialog_=null;
 	/**
 	 * Created lazily and kept, so each showDialog call replaces the title and items on the same
 	 * builder before showing it.
 	 */
 	private AlertDialog.Builder builder_ = null;
  	/**
  	 * Built in onCreate; onClick rebuilds it if it is null, but that tap only rebuilds it and does
  	 * not show it.
  	 */
  	private PopupWindow upPopupWindow=null;
 	private View upView = null;
 	/*** 屏幕宽度*/
 	private int screenWidth = 0;
 	/*** 显示框宽度*/
 	private int dialgoWidth= 0;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be loaded before initUi, because the right adapter receives this list in its
		// constructor; onResume reloads it later on a background thread.
		visitStateRecord_=DbTools.findVisitStateRecord(this, "1");
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    myLocationListener = MyLocationListener
				.getLocationListener(getApplicationContext());
		baiDuLocationListener = MyBDLocationListener
				.getBDLocationListener(getApplicationContext());
		if (baiDuLocationListener != null) {
			// Location tracking starts once here; getLocationInfo later reads from this same
			// listener when it builds a visit bundle.
			baiDuLocationListener.startLocation();
		}
	    // initUpPopWindow runs after initUi so the popup can be measured; initData may send a
	    // request whose reply needs the adapters that initUi creates.
	    initUi();
		initData();
		initUpPopWindow();
	}
	private void initUi() {
		setContentView(R.layout.cust_area_list);
		title_layout = findViewById(R.id.title_layout);
		titleTView_=(TextView)findViewById(R.id.title_tview);
		titleTView_.setText("区域");
		sanjiao_tv = (TextView) findViewById(R.id.sanjiao_tv);
		
		backBtn_=(Button)findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		searchBtn_=(Button)findViewById(R.id.search_btn);
		searchBtn_.setOnClickListener(this);
		
		lineBtn_=(Button)findViewById(R.id.rigth_btn);
		
		// Four user-flag cases: with agenda and visit line both on, the right button shows the
		// line style and the title stays inert; with agenda only, the button is hidden; with visit
		// line only, the title and triangle open the dropdown and the button shows the type icon;
		// with neither, the button shows the type icon. The rigth_btn case in onClick follows the
		// same four cases.
		if (userInfo_.isOpenAgenda() && userInfo_.isOpenVisitLine()) {// 开启计划拜访 且 开启拜访路线
			sanjiao_tv.setVisibility(View.GONE);
			lineBtn_.setVisibility(View.VISIBLE);
			lineBtn_.setBackgroundResource(R.drawable.style_btn_line);
		} else if (userInfo_.isOpenAgenda() && !userInfo_.isOpenVisitLine()) {// 开启计划拜访，不开启拜访路线
			sanjiao_tv.setVisibility(View.GONE);
			lineBtn_.setVisibility(View.GONE);
		} else if (!userInfo_.isOpenAgenda() && userInfo_.isOpenVisitLine()) {// 不开启计划拜访，开启拜访路线
			sanjiao_tv.setVisibility(View.VISIBLE);
			titleTView_.setOnClickListener(this);
			sanjiao_tv.setOnClickListener(this);
			lineBtn_.setBackgroundResource(R.drawable.ic_btn_type);
			lineBtn_.setVisibility(View.VISIBLE);
		} else {// 都不开启
			sanjiao_tv.setVisibility(View.GONE);
			lineBtn_.setBackgroundResource(R.drawable.ic_btn_type);
			lineBtn_.setVisibility(View.VISIBLE);
		}
		// The listener is attached even in the case where the button is hidden.
		lineBtn_.setOnClickListener(this);	
		
		leftListView_=(ListView)findViewById(R.id.depart_list);
		// The adapter gets leftAdapterData_ here; loadData and onItemClick call setData with that
		// list again before refreshing.
		leftAdapter_ = new CustVisitExtraAdapter(this,
				leftAdapterData_);
		leftListView_.setAdapter(leftAdapter_);
		leftListView_.setOnItemClickListener(this);
		
		rightListView_=(ListView)findViewById(R.id.personnel_list);
		// The adapter also receives handler, which handles what 1001, a store map in obj that
		// starts the flow query, and what 7048, a plain redraw.
		rightAdapter_ = new CustVisitExtraRightAdapter(handler,
				this, rightAdapterData_, visitStateRecord_,userInfo_.getCurSaleReportType());
		rightListView_.setAdapter(rightAdapter_);
		rightListView_.setOnItemClickListener(this);	
	}
	private void initData() {
		//从列表区域选择
		Bundle bundle = getIntent().getExtras();
		// Extras are present when onItemClick opens this screen for a sub-area under the "bean"
		// key. The left list then holds only that area, already selected, and the right side loads
		// at once without a network call for areas.
		if (bundle != null) {// 跳转界面
			CustAreaBean areaBean = (CustAreaBean) bundle.getSerializable("bean");
			leftData_.add(areaBean);
			selCode_=areaBean.getCode_();
			selArea_=areaBean.getName_();
			GroupBean _bean=new GroupBean();
			_bean.dName=selArea_;
			_bean.isSelected=true;
			leftAdapterData_.add(_bean);
			loadRightAreaCustomer();
		} else {// 第一次点击此界面
			// Only this mode can hide the line button when the server returns no areas.
			isFirstFlag_=true;
			// Code "0" fetches the cached area table, and getOrgArea keeps only its top-level
			// entries for the left list.
			leftData_=DbTools.findCustVisitExtraArea(this, "0");
			leftData_ = getOrgArea(leftData_);
			String updateTime = shareManager_.getString("cust_visit_area_time", "");
			//角色
			String role_name=shareManager_.getString("role_name", "");
			// The cache is reused only when four things hold: the saved area timestamp equals the
			// user's, the timestamp is non-empty, at least one root area is cached, and the role
			// has not changed. Otherwise the table is cleared and refetched, and the reply arrives
			// as what 7000 with arg1 0.
			if (userInfo_.getCust_visit_area_time().equals(updateTime) &&leftData_.size() > 0
					&& !TextUtils.isEmpty(updateTime) && userInfo_.getRole_name().equals(role_name)) {
				loadData();
			} else {
				showProgressDialog("正在读取数据，请稍候");		
				DbTools.delCustVisitExtraArea(this);
				ServiceRequest.getCustVisitArea(handler,userInfo_.getZongji(), userInfo_.getUser_phone());
			} 
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tview:
		case R.id.sanjiao_tv:
			// Acts as a toggle: a second tap on the title or triangle hides the dropdown.
			if (upPopupWindow != null) {
			if (upPopupWindow.isShowing()) {
				upPopupWindow.dismiss();
			} else {
				// Centres the popup under the title bar; for example, a 1080-pixel screen and the
				// 200-pixel popup give an x offset of (1080 - 200) / 2 = 440.
				upPopupWindow.showAsDropDown(title_layout, (screenWidth - dialgoWidth) / 2, 0);
			}
		} else {
			initUpPopWindow();
		}
			break;	
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:
			// Matches the button setup in initUi; in the agenda-only case the button is hidden, so
			// that branch does nothing.
			if (userInfo_.isOpenAgenda() && userInfo_.isOpenVisitLine()) {// 都开启
				jumpToPage(CustVisitLineActivity.class);
			} else if (userInfo_.isOpenAgenda() && !userInfo_.isOpenVisitLine()) {// 只开启计划拜访
				
			} else if (!userInfo_.isOpenAgenda() && userInfo_.isOpenVisitLine()) {// 只开启拜访路线
				jumpToPage(CustVisitCountActivity.class);
			} else {// 都不开启
				jumpToPage(CustVisitCountActivity.class);
			}
			break;
		case R.id.search_btn:
			jumpToPage(CustVisitExtraAreaSearchActivity.class,null,false);
			break;
		default:
			break;
		}
	}
	/**
	 * 客户门店列表和区域列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//如果是区域列表 
		if(arg0.getId()==R.id.depart_list){
			// Area switch: close any dropdown, mark only the tapped row as selected, then take
			// code and name from leftData_ at the same index before loading the right side.
			closePop();
			setIsSelect(arg2);
			leftAdapter_.setData(leftAdapterData_);
			leftAdapter_.notifyDataSetChanged();			
			selCode_=leftData_.get(arg2).getCode_();
			selArea_=leftData_.get(arg2).getName_();
			loadRightAreaCustomer();			
		}else if(arg0.getId()==R.id.personnel_list){
			//如果是子区域或客户
			Adapter adapter = arg0.getAdapter(); 
			// Rows come from getRightData, so "type" is "0" for a sub-area and "1" for a store.
			Map<String, String> map = (Map<String, String>) adapter.getItem(arg2); 
			Bundle bundle = new Bundle();
			// A sub-area is matched back to its CustAreaBean by both code and name; if none
			// matches, the tap does nothing.
			if (map.get("type").equals("0")) {
				closePop();
				String _code=map.get("code");
				String _name=map.get("name");
				CustAreaBean areaBean=null;
				for(CustAreaBean bean:rightAreaList_){
					if(_code.equals(bean.getCode_())&&_name.equals(bean.getName_())){
						areaBean=bean;
						break;
					}
				}
				if (areaBean != null) {
					bundle.putSerializable("bean", areaBean);
					jumpToPage(CustVisitExtraAreaActivity.class, bundle, false);
				}
			} else {
				// A store is matched by code and name here, while handler case 1001 matches by
				// code and cust_id; if no store matches, selCustom_ keeps its earlier value, and
				// the null case is checked later in the flow reply.
				String code=map.get("code");			
				curCustomerName_=map.get("name");
				curCustomerId_= map.get("cust_id");
				for(Custom bean:rightCustInfoList_){
					if(code.equals(bean.getCode())&&curCustomerName_.equals(bean.getName())){
						selCustom_=bean;
						break;
					}
				}
				// The flow list comes back as what 7000 with arg1 100, and the handler branch
				// there chooses the next screen.
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getCustVistFlow(handler, userInfo_.getZongji(), "0", curCustomerName_, userInfo_.getUser_phone() ,curCustomerId_);	
				return;
			}
		}	
	}
	
	/**
	 * 加载左边区域并选中第一个，再加载右边数据
	 */
	private void loadData(){
		//获取区域
		loadArea();
		// loadArea appends one row per leftData_ entry in order, so index 0 is the same area in
		// both lists; with no areas, nothing is selected and selCode_ keeps its previous value.
		if(leftAdapterData_.size()>0){
			leftAdapterData_.get(0).isSelected=true;
			selCode_=leftData_.get(0).getCode_();
			selArea_=leftData_.get(0).getName_();
		}		
		leftAdapter_.setData(leftAdapterData_);
		leftAdapter_.notifyDataSetChanged();
		loadRightAreaCustomer();
	}
	/**
	 * 区域选择
	 * @param arg
	 */
	private void setIsSelect(int arg){
		// Exactly one row ends up selected; the loop uses leftData_'s size to index
		// leftAdapterData_, which relies on both lists having the same length.
		for(int i=0;i<leftData_.size();i++){
			if(i==arg){
				leftAdapterData_.get(i).isSelected=true;
			}else{
				leftAdapterData_.get(i).isSelected=false;
			}
		}
	}
	/**
	 * 生成左边区域列表数据
	 */
	private void loadArea(){		
		for(int i=0;i<leftData_.size();i++){
			GroupBean _bean=new GroupBean();
			_bean.dName=leftData_.get(i).getName_();
			_bean.isSelected=false;
			leftAdapterData_.add(_bean);
		}
		
	}	
	/**
	 * 查询区域和区域对应的客户门店
	 */
	private void loadRightAreaCustomer() {
		// Sub-areas come only from the local area table saved with the area reply; stores come
		// from the store table filtered by the selected area code.
		rightAreaList_ = DbTools.findCustVisitExtraArea(this, selCode_);
		rightCustInfoList_ = DbTools.findCustVisitExtraCustInfo(this, selCode_);
		String custInfoTime = shareManager_.getString(
				"cust_visit_extra_cust_info_time", "");
		// Cached stores are used only if this area has at least one and the store timestamp
		// matches. An area with no cached stores is requested again every time, even when the
		// timestamp matches.
		if (rightCustInfoList_.size() > 0
				&& userInfo_.getCust_visit_extra_cust_info_time().equals(
						custInfoTime) && !TextUtils.isEmpty(custInfoTime)) {
			rightAdapterData_ = getRightData(rightAreaList_, rightCustInfoList_);
			rightAdapter_.setData(rightAdapterData_);
			rightAdapter_.notifyDataSetChanged();
		} else {
			showProgressDialog("正在读取数据，请稍候");
			// The whole store cache is dropped only when the timestamp changed; a refetch caused
			// only by an empty area keeps the other areas' rows.
			if (!userInfo_.getCust_visit_extra_cust_info_time().equals(
					custInfoTime)) {
				DbTools.delCustVisitExtraCustInfo(this);
			}
			// The request is keyed by area name (selArea_), while the reply is stored under
			// selCode_.
			ServiceRequest.getCustVisitExtraCustInfo(handler, userInfo_
					.getZongji(), userInfo_.getUser_phone(), selArea_);
		}
	}	
	/**
	 * 右边客户门店数据
	 * @param areaList
	 * @param custInfoList
	 * @return
	 */
	private ArrayList<Map<String, String>> getRightData(
			ArrayList<CustAreaBean> areaList,
			ArrayList<Custom> custInfoList) {
		// Sub-areas come before stores. For example, 2 sub-areas and 3 stores give 5 rows, with
		// positions 0 to 1 of type "0" and positions 2 to 4 of type "1"; only store rows carry
		// "cust_id".
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (CustAreaBean bean : areaList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", bean.getName_());
			map.put("code", bean.getCode_());
			map.put("type", "0");// 0是分类 ， 否则是客户
			list.add(map);
		}
		for (Custom bean : custInfoList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", bean.getName());
			map.put("code", bean.getCode());
			map.put("type", "1");
			map.put("cust_id", bean.getId());
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 获取地域最顶级区域名称
	 * @param list
	 * @return
	 */
	private ArrayList<CustAreaBean> getOrgArea(List<CustAreaBean> list) {
		// An area counts as top level if its parent code is empty or names no area in the list.
		// For example, A (code 01, no parent), B (0101, parent 01) and C (0201, parent 02, with no
		// 02 present) keep A and C. The nested scan costs n² comparisons.
		ArrayList<CustAreaBean> _list = new ArrayList<CustAreaBean>();
		for (CustAreaBean bean : list) {
			if (TextUtils.isEmpty(bean.getSuper_coder_())) {
				_list.add(bean);
			} else { // 找查父节点是否存在
				boolean flag = false;
				for (CustAreaBean b : list) {
					if (bean.getSuper_coder_().equals(b.getCode_())) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					_list.add(bean);
				}
			}
		}
		return _list;
	}
	
    /**
     * Builds the parallel name and id arrays that the flow-choice dialog shows and that
     * selectFlowOperat indexes. When flows are null or empty, both arrays keep their previous
     * contents.
     */
    private void setTypeData(){
		if(custVisitFlowList_!=null&&custVisitFlowList_.size()>0){
			boolean flag=false;
			for (int i = 0; i < custVisitFlowList_.size(); i++) {
				if(custVisitFlowList_.get(i).getFlowname().equals("")){
					flag=true;
					break;
				}
			}
			// The first empty-named (default) flow is removed from custVisitFlowList_ itself, so
			// later lookups search the shorter list. For example, flows "", X, Y become X, Y, and
			// the arrays have length 2.
			if(flag){//删除一个流程默认流程
				typeNames_=new String[custVisitFlowList_.size()-1];
				typeId_=new String[custVisitFlowList_.size()-1];
				for (int i = 0; i < custVisitFlowList_.size(); i++) {
					if(custVisitFlowList_.get(i).getFlowname().equals("")){
						custVisitFlowList_.remove(i);
						break;
					}
				}
				for (int i = 0; i < custVisitFlowList_.size(); i++) {
					//如果当前流程不是默认流程（默认流程名称为空）
					if (!custVisitFlowList_.get(i).getFlowname().equals("")) {
						typeNames_[i]=custVisitFlowList_.get(i).getFlowname();
						typeId_[i]=custVisitFlowList_.get(i).getFlowid();
					}
				}
			}else{
				typeNames_=new String[custVisitFlowList_.size()];
				typeId_=new String[custVisitFlowList_.size()];
				for (int i = 0; i < custVisitFlowList_.size(); i++) {	
					typeNames_[i]=custVisitFlowList_.get(i).getFlowname();
					typeId_[i]=custVisitFlowList_.get(i).getFlowid();
				}
			}
		} 
	}
	
	private void showDialog(final String[] items){
		// The builder is made on whichever activity AppManager reports as current, and only on the
		// first call, because the same builder is reused afterwards.
		Activity activity = AppManager.getAppManager().currentActivity();
		if (builder_ == null) {
			builder_ = new AlertDialog.Builder(activity);
		}
		builder_.setTitle(R.string.cust_visit_extra_area_selcet_flow)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (handler != null) {
							// The chosen index travels in arg2 to handler case 1000, which calls
							// selectFlowOperat with it; that index points into typeNames_ and
							// typeId_.
							Message msg = handler.obtainMessage(1000, 0, which);
							handler.sendMessage(msg);
						} else {
							selectFlowOperat(which);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();

	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The screen finishes on a back press, and the key event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * The flow index points into typeId_; the matching CustVisitFlowBean is looked up by id in the
	 * possibly pruned flow list.
	 */
	private void selectFlowOperat(int which){
		curTypeId_=typeId_[which];
		for (int i = 0; i < custVisitFlowList_.size(); i++) {
			if(custVisitFlowList_.get(i).getFlowid().equals(curTypeId_)){
				curCustVisitFlowBean_=custVisitFlowList_.get(i);
				break;
			}
		}
		String _flowId = "";
		String _flowName = "";
		CustVisitFlowBean oldCustVisitFlowBean = null;
		// Picks the first flow with state "1", which marks an unfinished visit for this store.
		for (int i = 0; i < custVisitFlowList_.size(); i++) {
			//1是存在未完成的拜访日程信息
			if (custVisitFlowList_.get(i).getState().equals("1")) {
				_flowId = custVisitFlowList_.get(i).getFlowid();
				_flowName = custVisitFlowList_.get(i).getFlowname();
				oldCustVisitFlowBean = custVisitFlowList_.get(i);
				break;
			}
		}
		// The prompt applies only when an unfinished flow exists and it differs from the one just
		// chosen; choosing the unfinished flow itself goes to the else branch.
		if (!_flowId.equals("") && !curTypeId_.equals(_flowId)) {// 存在其他未完成的拜访
			// 今天是否还没有上传过该流程
			boolean _b1 = getIsProduct(oldCustVisitFlowBean);
			if (!_b1) {// 今天已上传过
				// 提示是否要继续未完成的拜访流程
				showDifferentDialog(_flowName, _flowId, oldCustVisitFlowBean);
			} else {
				curTypeId_ = typeId_[which];
				Bundle bundle = new Bundle();
				bundle.putString("flowid", curTypeId_);
				bundle.putSerializable("flow", curCustVisitFlowBean_);
				bundle.putString("name", curCustomerName_);
				bundle.putString("cust_id", curCustomerId_);
				bundle.putString("id", "0");
				bundle.putString("flag", "1");
				bundle.putString("location", getLocationInfo());
				// 是重复拜访
				bundle.putString("isRepeat", "y");
				// 是否显示完成
				bundle.putString("isShowComplete", "y");
				// 不是默认的拜访流程
				bundle.putString("isDefaultVisitFlow", "n");
				bundle.putSerializable("cust", selCustom_);// 把客户信息传到下一个界面
				bundle.putString("from", "0");
				jumpToPage(CustVisitBeginActivity.class, bundle, false);
			}
		} else {// 不存在其他未完成的拜访
			// Here isRepeat depends on the chosen flow: "y" when it has no upload today, and "n"
			// when it was already uploaded today.
			curTypeId_ = typeId_[which];
			Bundle bundle = new Bundle();
			bundle.putString("flowid", curTypeId_);
			bundle.putSerializable("flow", curCustVisitFlowBean_);
			bundle.putString("name", curCustomerName_);
			bundle.putString("cust_id", curCustomerId_);
			bundle.putString("id", "0");
			bundle.putString("flag", "1");
			bundle.putString("location", getLocationInfo());
			boolean _b = getIsProduct(curCustVisitFlowBean_);
			if (_b) {// 今天还没有上传过
				bundle.putString("isRepeat", "y");
			} else {
				bundle.putString("isRepeat", "n");
			}
			// 是否显示完成
			bundle.putString("isShowComplete", "y");
			// 不是默认的拜访流程
			bundle.putString("isDefaultVisitFlow", "n");
			bundle.putSerializable("cust", selCustom_);// 把客户信息传到下一个界面
			bundle.putString("from", "0");
			jumpToPage(CustVisitBeginActivity.class, bundle, false);
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity; this is
	 * what lets findDataFreshen's worker thread hand its result back through it.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//选择了拜访流程
			case 1000:
				selectFlowOperat(msg.arg2);
				break;
			//点击了客户门店，查询拜访流程
			case 1001:
				// Taps posted as what 1001 match the store by code and cust_id rather than by
				// name.
				Map<String, String> map = (Map<String, String>) msg.obj;
				String code = map.get("code");
				curCustomerName_ = map.get("name");
				curCustomerId_ = map.get("cust_id");
				for (Custom bean : rightCustInfoList_) {
					if (code.equals(bean.getCode()) && curCustomerId_.equals(bean.getId())) {
						selCustom_ = bean;
						break;
					}
				}
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getCustVistFlow(handler, userInfo_.getZongji(), "0", curCustomerName_, userInfo_.getUser_phone(), curCustomerId_);
				break;
			//刷新拜访状态
			case 1005:
				// Setting the adapter again together with setVisitState hands over the visit-state
				// list reloaded off the main thread.
				if (rightAdapter_ != null && rightAdapterData_ != null) {
					rightListView_.setAdapter(rightAdapter_);
					rightAdapter_.setVisitState(visitStateRecord_);
					rightAdapter_.notifyDataSetChanged();
				}
				break;
			//后台接口访问异常
			case 7001:		
				dismissProgressDialog();
				if(msg.obj!=null){
					showToastMsg(msg.obj.toString());
				}
				break;			
			case 7000:
                // Each reply of kind 7000 closes the progress dialog first, whatever arg1 is.
                dismissProgressDialog();
				if (msg.arg1 == 0) {//区域
					CustAreaResp resp = (CustAreaResp) msg.obj;
					if (resp.getResult_().getRet_() == 0) {// 操作成功
						// The timestamp and role are saved so that the next initData call can
						// reuse the cache without asking the server.
						shareManager_.putString("cust_visit_area_time",userInfo_.getCust_visit_area_time());
						//角色
						shareManager_.putString("role_name", userInfo_.getRole_name());
						DbTools.createCustVisitExtraArea(CustVisitExtraAreaActivity.this,resp.getList_());
                        // Only root areas go to the left list; the full list is kept in the
                        // database so loadRightAreaCustomer can find sub-areas.
                        leftData_ = getOrgArea(resp.getList_());
						if(leftData_.size()>0){
							loadData();
						}else{
							showToastMsg("暂无区域信息");	
							if(isFirstFlag_){
								lineBtn_.setVisibility(View.GONE);
							}
						}					
					} else if (resp.getResult_().getRet_() == 2) {//超时
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResult_().getRegMag_());
					}
				} else if (msg.arg1 == 1) {
					// 查询计划拜访客户门店信息
					CustVisitExtraCustomerResp resp = (CustVisitExtraCustomerResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {// 操作成功
						shareManager_.putString("cust_visit_extra_cust_info_time",userInfo_.getCust_visit_extra_cust_info_time());
						// Stores are saved under the currently selected area code, and the right
						// rows reuse rightAreaList_ loaded earlier from the database.
						rightCustInfoList_ = resp.getCustInfoList();
						//计划拜访客户门店信息
						DbTools.createCustVisitExtraCustInfo(CustVisitExtraAreaActivity.this, rightCustInfoList_, selCode_);
						rightAdapterData_ = getRightData(rightAreaList_, rightCustInfoList_);
						rightAdapter_.setData(rightAdapterData_);
						rightAdapter_.notifyDataSetChanged();
					} else if (resp.getResultBean().getRet_() == 2) {//超时
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
						// On a failed reply, the right list is emptied so the previous area's rows
						// are not shown.
						rightAdapterData_.clear();
						rightAdapter_.setData(rightAdapterData_);
						rightAdapter_.notifyDataSetChanged();
					}
				} else if (msg.arg1 == 100) {
					//查询拜访流程列表	
					CustVisitFlowBeanResp resp = (CustVisitFlowBeanResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {// 成功
						// An empty flow list stops here, so none of the routing below runs.
						if(resp.getCustVisitFlowList() == null || resp.getCustVisitFlowList().size() <=0 ){//没有流程提示
							showToastMsg(R.string.cust_visit_extra_area_no_flow);
							return;
						}
						custVisitFlowList_=resp.getCustVisitFlowList();
                        // Stores that were not found in the in-memory list are looked up in the
                        // database by customer id.
                        if (selCustom_ == null) {// 未找到门店时从数据库查询
							LogUtil.showLog(getClass(), "===null==="+ curCustomerName_);
							Activity activity = AppManager.getAppManager().currentActivity();
							selCustom_ = DbTools.findAreaCustomer(activity, curCustomerId_);
						}
						LogUtil.showLog(getClass(), "==!!!=null==="+ selCustom_);
						
                        if (userInfo_.isOpenFlow()) {// 开启流程
                        	// With a single flow, an empty name marks the default flow, which goes
                        	// to the photo screen with type "2"; any other flow goes to the
                        	// visit-start screen. If selCustom_ is still null, this branch does
                        	// nothing.
                        	if(custVisitFlowList_.size()==1){
                        		if (selCustom_ != null) {
	                        		Bundle bundle = new Bundle();
									bundle.putSerializable("cust", selCustom_);
									bundle.putString("id", "0");
	                                 bundle.putString("flowid",custVisitFlowList_.get(0).getFlowid());
 									curCustVisitFlowBean_=custVisitFlowList_.get(0);
 									bundle.putSerializable("flow", curCustVisitFlowBean_);
 									bundle.putString("name", selCustom_.getName());
 									bundle.putString("cust_id", selCustom_.getId());
 									bundle.putString("location", getLocationInfo());
 									
 									// 今天是否还没有上传过该流程
 									boolean _b = getIsProduct(curCustVisitFlowBean_);
									if (!_b) {
										bundle.putString("isRepeat", "n");
									} else {
										bundle.putString("isRepeat", "y");
									}
									// 是否显示完成
									bundle.putString("isShowComplete", "y");
	                            	// 把客户信息传到下一个界面
									bundle.putSerializable("cust", selCustom_);
									bundle.putString("from", "0");
	                            	
									/**如果第一个流程是默认流程（名称为空）*/
	                            	if(custVisitFlowList_.get(0).getFlowname().equals("")){
	                            		bundle.putString("type", "2");
	                            		// 是默认的拜访流程
	                                    bundle.putString("isDefaultVisitFlow", "y");
	                                    jumpToPage(CustVistPhotoActivity.class, bundle, false);	
	                            	}else{
	                            		// 不是默认的拜访流程
	                                    bundle.putString("isDefaultVisitFlow", "n");
	                                    bundle.putString("flag", "1");
	                                    jumpToPage(CustVisitBeginActivity.class,bundle, false);	
	                            	}
	                            }
                        	}else if(custVisitFlowList_.size()==2){
                        		//存在一个默认流程一个拜访流程
                        		if (selCustom_ != null) {
                        			// With two flows, the default one is found by its empty name,
                        			// and 1 - _n points to the other. For example, _n = 0 selects
                        			// index 1 and _n = 1 selects index 0. With no default flow,
                        			// the user chooses through showNotCompleteFlow.
                        			boolean flag=false;
                        			int _n=-1;
                        			for(int i=0;i<custVisitFlowList_.size();i++){
                        				if(custVisitFlowList_.get(i).getFlowname().equals("")){
                        					_n=i;
                        					flag=true;
                        					break;
                        				}	                        				
                        			}
                        			if(flag){//存在默认流程，进入另一个流程
                        				curTypeId_=custVisitFlowList_.get(1-_n).getFlowid();
     									curCustVisitFlowBean_=custVisitFlowList_.get(1-_n);
     									
     									Bundle bundle = new Bundle();
			                            bundle.putString("flowid", curTypeId_);
			                            bundle.putSerializable("flow", curCustVisitFlowBean_);
			                            bundle.putString("name", selCustom_.getName());
			                            bundle.putString("cust_id", selCustom_.getId());
			                            bundle.putString("id", "0");
			                            bundle.putString("flag", "1");
			    						bundle.putString("location", getLocationInfo());
			    						// 今天是否还没有上传过该流程
			    						boolean _b = getIsProduct(curCustVisitFlowBean_);
										if (!_b) {
											bundle.putString("isRepeat", "n");
										} else {
											bundle.putString("isRepeat", "y");
										}
										// 是否显示完成
										bundle.putString("isShowComplete", "y");
                                        // 不是默认的拜访流程
    									bundle.putString("isDefaultVisitFlow", "n");
    									bundle.putSerializable("cust", selCustom_);// 把客户信息传到下一个界面
    									bundle.putString("from", "0");
    									jumpToPage(CustVisitBeginActivity.class, bundle, false);
                        			}else{//不存在默认流程
                        				showNotCompleteFlow();
                        			}
                        		}else{
                        			dismissProgressDialog();
	                        		showToastMsg("请退出本模块重新进入");
	                        	}
                        	}else{//流程多于2个
                        		// With more than two flows, the user always chooses through
                        		// showNotCompleteFlow.
                        		if (selCustom_ != null) {
	                        		showNotCompleteFlow();
	                        	}else{
	                        		showToastMsg("请退出本模块重新进入");
	                        	}
                        	}
                        } else {// 不开启拜访流程
                        	// With flows turned off, the default (empty-named) flow is used. If
                        	// none exists, the no-flow message is shown instead.
                        	if (selCustom_ != null) {
                        		// Both fields are cleared first, so a flow from an earlier store
                        		// cannot be carried into this launch.
                        		curTypeId_ = "";
                        		curCustVisitFlowBean_ = null;
                        		//区域下门店列表
                        		for (int i = 0; i < custVisitFlowList_.size(); i++) {
        							if (custVisitFlowList_.get(i).getFlowname().equals("")) {
        								//默认流程（名称为空）
        								curTypeId_ = custVisitFlowList_.get(i).getFlowid();
        								curCustVisitFlowBean_=custVisitFlowList_.get(i);
        								break;
        							}
        						}
                        		if (curCustVisitFlowBean_ == null) {
                        			showToastMsg(R.string.cust_visit_extra_area_no_flow);
                        			return;
                        		}
                        		Bundle bundle = new Bundle();
                        		bundle.putString("flowid", curTypeId_);
                                bundle.putSerializable("flow", curCustVisitFlowBean_);
                                bundle.putString("name", selCustom_.getName());
                                bundle.putString("cust_id", selCustom_.getId());
                                bundle.putString("id", "0");
                                bundle.putString("flag", "1");
        						bundle.putString("location", getLocationInfo());
        						// 今天是否还没有上传过该流程
        						boolean _b = getIsProduct(curCustVisitFlowBean_);
								if (!_b) {
									bundle.putString("isRepeat", "n");
								} else {
									bundle.putString("isRepeat", "y");
								}
								// 是否显示完成
								bundle.putString("isShowComplete", "y");
	                            // 是默认的拜访流程
	                            bundle.putString("isDefaultVisitFlow", "y");
	                            // 把客户信息传到下一个界面
								bundle.putSerializable("cust", selCustom_);
								bundle.putString("from", "0");
								//默认流程
								bundle.putString("type", "2");
								LogUtil.showLog(getClass(),"flowid="+ curTypeId_+ " name="+ selCustom_.getName() + " ");
								jumpToPage(CustVistPhotoActivity.class, bundle,false);
                        	}else{
                        		dismissProgressDialog();
                        		showToastMsg("请退出本模块重新进入");
                        	}
                            
                        }
					} else if (resp.getResultBean().getRet_() == 2) {// 超时
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				} else if(msg.arg1 == 101){
					//确认切换拜访流程
					 ResultBean bean = (ResultBean) msg.obj;
					 if (bean.getRet_() == 0) {// 成功
						 Bundle bundle = new Bundle();
		                  bundle.putString("flowid", curTypeId_);
		                  bundle.putSerializable("flow", curCustVisitFlowBean_);
		                  // selCustom_ must be set here, because its name and id are read
		                  // directly.
		                  bundle.putString("name", selCustom_.getName());
		                  bundle.putString("cust_id", selCustom_.getId());
		                  bundle.putString("id", "0");
		                  bundle.putString("flag", "1");
						  bundle.putString("location", getLocationInfo());
						  bundle.putString("isRepeat", "n");
	                     // 是否显示完成
	                      bundle.putString("isShowComplete", "y");
		                  // 不是默认的拜访流程
	                    	bundle.putString("isDefaultVisitFlow", "n");
	                    	// 把客户信息传到下一个界面
							bundle.putSerializable("cust", selCustom_);
							bundle.putString("from", "0");
		                    jumpToPage(CustVisitBeginActivity.class, bundle, false);
					} else if (bean.getRet_() == 2) {// 超时
						showLoginTimeOutDialog();
					} else {
						showToastMsg(bean.getRegMag_());
						showDialog(typeNames_);
					}
				}
				break;
			//更新拜访状态	
			case 7048:
				// The adapter is only redrawn; no list is reloaded.
				if(rightAdapter_!=null){
					rightAdapter_.notifyDataSetChanged();	
				}
				break;
				default:
					break;
			}
		};
	};
	/**
	 * 页面暂停时清空dialog对象
	 */
	@Override
	protected void onPause() {
		if (flowDialog_ != null) {
			flowDialog_=null;		
		}
		super.onPause();
	}
	/**
	 * 页面返回重新刷新是否拜访标识
	 */
	@Override
	protected void onResume() {
		// The visit-state list is reloaded each time the screen returns, so rows show visits
		// finished on other screens.
		findDataFreshen();
		super.onResume();
	}
	/**
	 * 后台刷新拜访状态
	 */
	private void findDataFreshen() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the new list is applied only when handler processes
				// what 1005.
				visitStateRecord_=DbTools.findVisitStateRecord(CustVisitExtraAreaActivity.this, "1");
				handler.sendEmptyMessage(1005);
			}
		}).start();
	}
	
	private String getLocationInfo() {
		// Reads a fresh LocationInfo on each call, so each visit bundle carries the position and
		// upload time at the moment of navigation.
		locationInfo_ = LocationUtil.getLocationInfo(myLocationListener,
				baiDuLocationListener, this, lm, userInfo_);
		JSONObject obj = new JSONObject();
		try {
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", locationInfo_.getLongitude());
			obj.put("latitude", locationInfo_.getLatitude());
			obj.put("cid", locationInfo_.getCid());
			obj.put("mnc", locationInfo_.getMnc());
			obj.put("lac", locationInfo_.getLac());
			obj.put("beyond", getBeyound(locationInfo_.getLongitude(),locationInfo_.getLatitude()));
			obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
			obj.put("time_upload", DateUtil
					.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		} catch (JSONException e) {
			// If a put fails, the fields filled before it are still returned.
			e.printStackTrace();
		}
		LogUtil.showLog(getClass(), "计划外拜访日程列表=" + obj.toString());
		return obj.toString();
	}
	/**
	 * 关闭pop
	 */
	private void closePop(){
		// Dismisses whichever popup is showing; it is called before switching area or opening a
		// sub-area or flow, so a dropdown does not stay over the new content.
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
		if (upPopupWindow != null && upPopupWindow.isShowing() ) {
			upPopupWindow.dismiss();
		}
	 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing is dismissed and its reference dropped when the activity is
		// destroyed.
		if(pop!=null){
			pop.dismiss();
			pop=null;
		}
		if(upPopupWindow!=null){
			if(upPopupWindow.isShowing()){
				upPopupWindow.dismiss();
			}
			upPopupWindow=null;
		}
	}	
	/**
	 * 提示存在未完成的其他流程
	 * @param _flowName 未完成流程name
	 * @param _oldFlowId  未完成流程id
	 * @param oldCustVisitFlowBean_ 未完成流程对象
	 */
	private void showDifferentDialog(String _flowName, final String _oldFlowId,final CustVisitFlowBean oldCustVisitFlowBean_) {
		// The message is two string resources with the unfinished flow's name between them.
		String str = getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_first) + _flowName + getResources().getString(R.string.cust_visit_agenda_info_unfinished_flow_last);
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						closePop();
						// 跳转到问卷界面从未完成问卷那里继续填写
						Bundle bundle = new Bundle();
						// "是" resumes the old unfinished flow, with isRepeat "n", instead of the
						// newly chosen one.
						bundle.putString("flowid", _oldFlowId);
						bundle.putSerializable("flow", oldCustVisitFlowBean_);
						bundle.putString("name", curCustomerName_);
						bundle.putString("cust_id", curCustomerId_);
						bundle.putString("id", "0");
						bundle.putString("flag", "1");
						bundle.putString("location", getLocationInfo());
						// 不是重复拜访
						bundle.putString("isRepeat", "n");
						// 是否显示完成
						bundle.putString("isShowComplete", "y");
						// 不是默认的拜访流程
						bundle.putString("isDefaultVisitFlow", "n");
						// 把客户信息传到下一个界面
						bundle.putSerializable("cust", selCustom_);
						bundle.putString("from", "0");
						jumpToPage(CustVisitBeginActivity.class, bundle, false);
					}
				})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								showProgressDialog("正在读取数据，请稍候");
								// "否" asks the server to confirm the switch to curTypeId_; the
								// answer arrives as what 7000 with arg1 101.
								ServiceRequest.confirmToChangeFlow(handler,
										userInfo_.getZongji(), "0",
										userInfo_.getUser_phone(),
										curCustomerName_, curTypeId_ ,curCustomerId_);
							}
						}).show();

	}	
	/**
	 * 今天是否还没有上传过该流程
	 * @param bean
	 * @return
	 */
	private boolean getIsProduct(CustVisitFlowBean bean) {
		boolean _b = false;
		String _day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		// For example, an upload time that begins with today's date in yyyy-MM-dd form gives
		// false, and an empty time or a time from any other day gives true.
		String _uploadtime = bean.getUploadtime();
		if (TextUtils.isEmpty(_uploadtime)
				|| !_uploadtime.startsWith(_day)) {
			// 今天还没有上传
			_b = true;
		} else {
			// 今天已上传
			_b = false;
		}
		return _b;
	}

    /**
     * 显示没有完成的流程
     */
	private void showNotCompleteFlow() {
		boolean flag = false;
		// Finds the first flow with state "1" and makes it the current flow id and bean.
		for (int i = 0; i < custVisitFlowList_.size(); i++) {
			// 1是存在未完成的拜访日程信息
			if (custVisitFlowList_.get(i).getState().equals("1")) {
				flag = true;
				curTypeId_ = custVisitFlowList_.get(i).getFlowid();
				curCustVisitFlowBean_=custVisitFlowList_.get(i);
				break;
			}
		}
		if (flag) {
			   // 只有今天已上传过且不是默认流程时才提示
			   flag=getIsProduct(curCustVisitFlowBean_)?false:true;
			   if(TextUtils.isEmpty(curCustVisitFlowBean_.getFlowname())){
				   flag=false;
			   }
		}
		if (flag) {// 存在未完成的拜访日程信息
			// 提示是否要继续完成原先的拜访日程信息
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(R.string.cust_visit_agenda_info_unfinished_visit)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// 跳转到问卷界面从未完成问卷那里继续填写
									Bundle bundle = new Bundle();
									bundle.putString("flowid",curTypeId_);
									bundle.putSerializable("flow", curCustVisitFlowBean_);
									bundle.putString("name", curCustomerName_);
									bundle.putString("cust_id", curCustomerId_);
									bundle.putString("id", "0");
									bundle.putString("flag", "1");
									bundle.putString("location",getLocationInfo());
									// 今天是否还没有上传过该流程
									boolean _b = getIsProduct(curCustVisitFlowBean_);
									// The prompt is reached only when getIsProduct returned false,
									// so this gives "n" unless the date changes before the user
									// answers.
									if (_b) {
										bundle.putString("isRepeat", "y");
									} else {
										bundle.putString("isRepeat", "n");
									}
									// 是否显示完成
									bundle.putString("isShowComplete", "y");
									bundle.putString("isDefaultVisitFlow", "n");
									// 把客户信息传到下一个界面
									bundle.putSerializable("cust", selCustom_);
									bundle.putString("from", "0");
									jumpToPage(CustVisitBeginActivity.class,bundle, false);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Declining the prompt leads to the full flow chooser;
									// selectFlowOperat then resets the current flow from the
									// chosen index.
									setTypeData();
									showDialog(typeNames_);
								}
							}).show();
		}else{
			// With no unfinished flow worth prompting for, the chooser opens directly.
			setTypeData();
			showDialog(typeNames_);
		}
	}

	/**
	 * 【区域】图标点击初始化操作方法
	 */
	private void initUpPopWindow() {
		upView = getLayoutInflater().inflate(R.layout.up_pop_window, null,
				false);
		// Drawable alpha runs from 0 to 255, so 220 leaves the popup background mostly opaque.
		upView.getBackground().setAlpha(220);
		// The width is fixed at 200 pixels, and that value is read back below as dialgoWidth for
		// centring.
		upPopupWindow = new PopupWindow(upView, 200, LayoutParams.WRAP_CONTENT);
		upPopupWindow.setOutsideTouchable(true);
		upPopupWindow.setFocusable(false);

		TextView area_tv = (TextView) upView.findViewById(R.id.area_tv);
		// Only the visit-line entry is offered in this popup; the area entry is hidden.
		area_tv.setVisibility(View.GONE);

		TextView line_tv = (TextView) upView.findViewById(R.id.line_tv);
		line_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToPage(CustVisitLineActivity.class);
				upPopupWindow.dismiss();
			}
		});

		 // The screen width is taken from the default display and used with the popup width for
		 // the centring offset in onClick.
		 screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		 dialgoWidth = upPopupWindow.getWidth();
	}
}
