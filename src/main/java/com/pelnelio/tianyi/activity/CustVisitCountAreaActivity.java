/*
 * Shows a two-pane Android screen for picking an area and then a customer. The left list holds
 * areas and the right list merges the selected area's sub-areas with its customers. At the top
 * level, root areas come from the local DB when the saved timestamp and role match the user info;
 * otherwise they are requested over the network. At deeper levels the activity receives one area
 * in the "bean" extra. Network replies reach `handler`, which writes them to the DB and saves
 * timestamps in `shareManager_`. Tapping a sub-area opens this activity again one level down, and
 * tapping a customer opens `CustVisitCountActivity`.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitCountAreaRightAdapter;
import com.pelnelio.tianyi.adapter.CustVisitExtraAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustAreaResp;
import com.pelnelio.tianyi.bean.CustVisitExtraCustomerResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.GroupBean;
import com.pelnelio.tianyi.db.DbTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域下客户列表
 * 
 */
public class CustVisitCountAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private ListView leftListView_ = null; 
    private ListView rightListView_ = null;
    private LinearLayout bottom_layout = null; 
    private TextView sanjiao_tv = null;
    /**
     * Kept parallel to `leftData_` by index, because `setIsSelect` and the left click handler read
     * both lists at the same position.
     */
    private ArrayList<GroupBean> leftAdapterData_ = new ArrayList<GroupBean>();
    private ArrayList<CustAreaBean> leftData_ = new ArrayList<CustAreaBean>();
    private ArrayList<CustAreaBean> rightAreaList_ = new ArrayList<CustAreaBean>(); // 右边数据，区域
    private ArrayList<Custom> rightCustInfoList_ = new ArrayList<Custom>(); // 右边数据，客户
    /**
     * Rows of the right list, each a map with keys "name", "code" and "type". The list is replaced
     * rather than refilled, so the adapter must get `setData` after every rebuild.
     */
    private ArrayList<Map<String, String>> rightAdapterData_ = new ArrayList<Map<String, String>>();
	private CustVisitExtraAdapter leftAdapter_ = null;
	private CustVisitCountAreaRightAdapter rightAdapter_ = null;
	/**
	 * Area code used to query sub-areas and cached customers, and under which fetched customers
	 * are stored; `selArea_` holds the name sent with the customer request.
	 */
	private String selCode_ = "";
	private String selArea_ = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		initData();
	}

	private void initUi() {
		setContentView(R.layout.cust_area_list);
		
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(R.string.cust_visit_count_area_select_custom);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
		bottom_layout.setVisibility(View.GONE);
		sanjiao_tv = (TextView) findViewById(R.id.sanjiao_tv);
		sanjiao_tv.setVisibility(View.GONE);
		
		leftListView_ = (ListView) findViewById(R.id.depart_list);
		leftAdapter_ = new CustVisitExtraAdapter(this, leftAdapterData_);
		leftListView_.setAdapter(leftAdapter_);
		leftListView_.setOnItemClickListener(this);
		
		rightListView_ = (ListView) findViewById(R.id.personnel_list);
		rightAdapter_ = new CustVisitCountAreaRightAdapter(this, rightAdapterData_);
		rightListView_.setAdapter(rightAdapter_);
		rightListView_.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0.getId() == R.id.depart_list) {
			// The selection is read by position from `leftData_`, so it depends on both left lists
			// having the same order.
			setIsSelect(arg2);
			leftAdapter_.setData(leftAdapterData_);
			leftAdapter_.notifyDataSetChanged();
			selCode_ = leftData_.get(arg2).getCode_();
			selArea_ = leftData_.get(arg2).getName_();
			loadRightAreaCustomer(); // 显示右边数据
		} 
		else if (arg0.getId() == R.id.personnel_list) { // 右边列表点击，可能是客户或则是区域
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) 
				(arg0.getAdapter()).getItem(arg2);
			Bundle bundle = new Bundle();
			// An area row is matched on both code and name in `rightAreaList_`. The match is
			// passed on as "bean", which makes the new page take the nested branch of `initData`;
			// with no match nothing happens.
			if (map.get("type").equals("0")) { // 0：区域、1：客户
				String _code = map.get("code");
				String _name = map.get("name");
				CustAreaBean areaBean = null;
				for(CustAreaBean bean : rightAreaList_) {
					if(_code.equals(bean.getCode_()) && _name.equals(bean.getName_())) {
						areaBean = bean; 
						break;
					}
				}
				if(null != areaBean) {
					bundle.putSerializable("bean", areaBean);
					jumpToPage(CustVisitCountAreaActivity.class, bundle, false);
				}
			}
			else {
				// A customer is matched by name only, and the first equal name wins; if none
				// matches, a null "bean" is still put in the bundle.
				Custom cust = null;
				for(Custom bean : rightCustInfoList_) {
					if(bean.getName().equals(map.get("name"))) {
						cust = bean; 
						break;
					}
				}
				bundle.putSerializable("bean", cust);
				bundle.putString("cust_name", map.get("name"));
				bundle.putString("area_name", selArea_);
				Intent intent = new Intent(this, CustVisitCountActivity.class);
				// `FLAG_ACTIVITY_CLEAR_TOP` together with `finish()` unwinds the stacked area
				// pages back to the target screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}	

	// 初始化数据
	private void initData() {
		Bundle bundle = getIntent().getExtras(); 
		// Extras are present only when the page was opened from a parent area, so their presence
		// decides the level.
		if(null != bundle) { // 不是第一层
			// 获取选中的区域数据
			CustAreaBean areaBean = (CustAreaBean) bundle.getSerializable("bean");
			leftData_.add(areaBean);
			selCode_ = areaBean.getCode_();
			selArea_ = areaBean.getName_();
			GroupBean _bean = new GroupBean();
			_bean.dName = selArea_;
			_bean.isSelected = true;
			leftAdapterData_.add(_bean);
			loadRightAreaCustomer(); // 显示右边数据
		}
		else { // 第一层，区域数据
			leftData_ = DbTools.findCustVisitExtraArea(this); // 从db获取数据
			// The DB holds the whole area tree, so only the roots are kept for the left list.
			leftData_ = getOrgArea(leftData_);
			String time = shareManager_.getString("cust_visit_area_time", "");
			String role_name = shareManager_.getString("role_name", "");
			// The cache is used only if the saved timestamp is non-empty and equal to the user's,
			// there is at least one root, and the role is unchanged; otherwise the areas are
			// fetched again.
			if(userInfo_.getCust_visit_area_time().equals(time) && 
				leftData_.size() > 0 && !TextUtils.isEmpty(time) && 
				userInfo_.getRole_name().equals(role_name)) {
				loadData(); // 显示左边数据
			}
			else {
				getAreaData(); // 从网络重新请求 区域列表数据
			}
		}
	}
	
	// 显示左边数据
	private void loadData() {
		// Rows are appended to the left list without clearing it. The first row is preselected so
		// the right pane has a code to load.
		loadArea();
		if(leftAdapterData_.size() > 0) {
			leftAdapterData_.get(0).isSelected = true;
			selCode_ = leftData_.get(0).getCode_();
			selArea_ = leftData_.get(0).getName_();
		}
		leftAdapter_.notifyDataSetChanged();
		loadRightAreaCustomer(); // 显示右边数据
	}
	
	// 获取区域列表
	private void getAreaData() {
		showProgressDialog("正在读取数据，请稍候");
		// Old rows are deleted first, so the handler's `createCustVisitExtraArea` leaves only the
		// fresh set.
		DbTools.delCustVisitExtraArea(this); // 先删除数据库中数据
		ServiceRequest.getCustVisitArea(handler, userInfo_.getZongji(), userInfo_.getUser_phone());
	}
	
	// 找出最上面组织
	private ArrayList<CustAreaBean> getOrgArea(List<CustAreaBean> list) {
		ArrayList<CustAreaBean> _list = new ArrayList<CustAreaBean>();
		for(CustAreaBean bean : list) {
			if(TextUtils.isEmpty(bean.getSuper_coder_())) { // 空的
				_list.add(bean);
				continue;
			}
			boolean flag = false;
			for(CustAreaBean b : list) {
				if(bean.getSuper_coder_().equals(b.getCode_())) {
					flag = true;
					break;
				}
			}
			if(!flag) {
				_list.add(bean);
			}
		}
		return _list;
	}
	
	private void loadArea() {
		for(int i = 0; i < leftData_.size(); i++) {
			GroupBean _bean = new GroupBean();
			_bean.dName = leftData_.get(i).getName_();
			_bean.isSelected = false;
			leftAdapterData_.add(_bean);
		}
	}
	
	// 设置状态
	private void setIsSelect(int arg) {
		// Loops over `leftData_` but indexes `leftAdapterData_`, so both lists must be the same
		// length.
		for (int i = 0; i < leftData_.size(); i++) {
			if (i == arg) {
				leftAdapterData_.get(i).isSelected = true;
			}
			else {
				leftAdapterData_.get(i).isSelected = false;
			}
		}
	}
	
	// 显示右边数据 区域+客户
	private void loadRightAreaCustomer() {
		rightAreaList_.clear();
		rightCustInfoList_.clear();
		// The fields are reassigned to new lists from the DB, so the `clear()` calls above only
		// empty the old instances. Sub-areas always come from the DB and are never requested here.
		rightAreaList_ = DbTools.findCustVisitExtraArea(this, selCode_);
		rightCustInfoList_ = DbTools.findCustVisitExtraCustInfo(this, selCode_);
		String custInfoTime = shareManager_.getString("cust_visit_extra_cust_info_time", "");
		// The cache is used only when this code has customers and the saved customer timestamp is
		// non-empty and current.
		if(rightCustInfoList_.size() > 0 && userInfo_.getCust_visit_extra_cust_info_time().
				equals(custInfoTime) && !TextUtils.isEmpty(custInfoTime)) {
			rightAdapterData_ = getRightData(rightAreaList_, rightCustInfoList_);
			rightAdapter_.setData(rightAdapterData_);
			rightAdapter_.notifyDataSetChanged();
		}
		else { // 请求网络
			showProgressDialog("正在读取数据，请稍候");
			// All cached customers are deleted only when the timestamp changed; a plain miss for
			// this code keeps other areas' rows.
			if(!userInfo_.getCust_visit_extra_cust_info_time().
					equals(custInfoTime)) {
				DbTools.delCustVisitExtraCustInfo(this);
			}
			// The request is keyed by area name, and its reply arrives in `handler` with `arg1 ==
			// 1`.
			ServiceRequest.getCustVisitExtraCustInfo(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), selArea_);
		}
	}
	
	// 将区域列表和客户列表合并到一个列表中
	private ArrayList<Map<String, String>> getRightData(ArrayList<CustAreaBean> areaList, ArrayList<Custom> custInfoList) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for(CustAreaBean bean : areaList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", bean.getName_());
			map.put("code", bean.getCode_());
			map.put("type", "0"); // 0：区域
			list.add(map);
		}
		for(Custom bean : custInfoList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", bean.getName());
			map.put("code", bean.getCode());
			map.put("type", "1"); // 1：客户
			list.add(map);
		}
		return list;
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000: // 请求结果
				dismissProgressDialog();
				// A value of 0 in `arg1` marks an area-list reply and 1 marks a customer reply. In
				// both, `ret` 0 means success, 2 means the login has timed out, and any other
				// value shows the server message.
				if (msg.arg1 == 0) {
					CustAreaResp resp = (CustAreaResp) msg.obj;
					if (resp.getResult_().getRet_() == 0) {
						// Saving the timestamp and role here is what makes `initData` trust the DB
						// next time.
						shareManager_.putString("cust_visit_area_time", 
								userInfo_.getCust_visit_area_time());
						shareManager_.putString("role_name", userInfo_.getRole_name());
						DbTools.createCustVisitExtraArea(CustVisitCountAreaActivity.this, 
								resp.getList_());
						// `loadData` runs only when roots exist, so it never starts the right-pane
						// load with an empty left list.
						leftData_ = getOrgArea(resp.getList_());
						if(leftData_.size() > 0) { // 有数据显示右边
							loadData(); // 显示左边数据
						}
						else {
							showToastMsg("暂无区域信息");
						}
					} else if(resp.getResult_().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResult_().getRegMag_());
					}
				}
				else if(msg.arg1 == 1) { // 额外的客户信息
					CustVisitExtraCustomerResp resp = (CustVisitExtraCustomerResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {
						shareManager_.putString("cust_visit_extra_cust_info_time", 
								userInfo_.getCust_visit_extra_cust_info_time());
						rightCustInfoList_ = resp.getCustInfoList();
						
						// Customers are stored under the `selCode_` current when the reply
						// arrives.
						DbTools.createCustVisitExtraCustInfo(CustVisitCountAreaActivity.this, 
								rightCustInfoList_, selCode_);
						
						// Reuses the `rightAreaList_` already read from the DB in
						// `loadRightAreaCustomer`.
						rightAdapterData_ = getRightData(rightAreaList_, rightCustInfoList_);
						rightAdapter_.setData(rightAdapterData_);
						rightAdapter_.notifyDataSetChanged();
					} else if(resp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
						// On an error result, the right pane is emptied so customers from the
						// previously selected area are no longer shown.
						rightAdapterData_.clear();
						rightAdapter_.setData(rightAdapterData_);
						rightAdapter_.notifyDataSetChanged();
					}
				}
				
				break;
			case 7001: // 请求失败
				dismissProgressDialog();
				// The failure message is shown only when one was sent; the progress dialog is
				// closed either way.
				if(null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		};
	};

}
