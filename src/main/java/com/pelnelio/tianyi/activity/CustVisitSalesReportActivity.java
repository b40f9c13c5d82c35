/*
 * Shows a two-pane screen for the current customer: goods classes on the left, and the selected
 * class's subclasses and goods on the right. Lists are read from the local database through
 * DbTools when the timestamp saved in preferences equals the user's goods update time. Otherwise
 * the screen asks the server through ServiceRequest, and the handler stores the reply in the
 * database and redraws the lists. Tapping a subclass row reopens this activity with a "flag"
 * bundle describing that one class, and tapping a goods row opens the type list screen.
 */
package com.pelnelio.tianyi.activity;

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

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitSalesLeftAdapter;
import com.pelnelio.tianyi.adapter.CustVisitSalesRightAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.GoodsAndClassResp;
import com.pelnelio.tianyi.bean.GoodsClass;
import com.pelnelio.tianyi.bean.GoodsClassChild;
import com.pelnelio.tianyi.bean.GoodsClassResp;
import com.pelnelio.tianyi.bean.GoodsInfo;
import com.pelnelio.tianyi.bean.GroupBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustVisitSalesReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title_tv = null;
	private Button back_btn = null, look_btn = null;
	private LinearLayout bottom_layout = null;
	private ListView left_list = null;
	private CustVisitSalesLeftAdapter leftAdapter = null;
	private ListView right_list = null;
	private CustVisitSalesRightAdapter rightAdapter = null;

	/**
	 * Right-hand rows as maps keyed name, num, code and type, where type "0" is a subclass row and
	 * "1" a goods row; the right adapter is built on this same list, so it is cleared and refilled
	 * in place.
	 */
	private ArrayList<Map<String, String>> rightData_ = new ArrayList<Map<String, String>>();
	private Custom custom_ = null;
	/**
	 * When flag_ equals "flag", the screen was opened from a subclass row, and flagClassName_ and
	 * flagClassCode_ describe the single class it should show.
	 */
	private String shangbao_ = "", flag_ = "", flagClassName_ = "",
			flagClassCode_ = "";
	private GoodsClass selectedClass_ = null;
	private ArrayList<GroupBean> leftData_ = new ArrayList<GroupBean>();
	private GoodsClassChild goodsClassChild_ = null;
	/**
	 * Top-level classes behind the left list; initGoodsClass builds one left row per entry in the
	 * same order.
	 */
	private ArrayList<GoodsClass> goodsClassList_;

	/**
	 * Handles server replies: 7000 is a reply where arg1 0 carries the class list and arg1 1
	 * carries goods for one class, and 7001 is a failure whose obj holds the message. In both
	 * replies ret 0 means success and ret 2 asks the user to log in again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if (msg.arg1 == 0) {
					GoodsClassResp resp = (GoodsClassResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {
						ArrayList<GoodsClass> _goodsClassCountList = resp
								.getGoodsClassList();
						if (null != _goodsClassCountList
								&& _goodsClassCountList.size() > 0) {
							// The reply is saved first and the class list is then read back from
							// the database, so the screen always draws from stored rows rather
							// than from the response object.
							dealGoodClassData(_goodsClassCountList);
							goodsClassList_ = DbTools.findGoodsClass(
									CustVisitSalesReportActivity.this,
									custom_.getName(), "0");
							showLeftRightData();
						} else {
							showToastMsg(R.string.cust_visit_sales_report_goods_info);
						}
					} else if (resp.getResultBean().getRet_() == 2) {//重新登录
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				} else if (msg.arg1 == 1) {
					GoodsAndClassResp resp = (GoodsAndClassResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {
						ArrayList<GoodsInfo> infoList = resp
								.getGoodsInfoList();
						if (infoList != null && infoList.size() > 0) {
							dealGoodsData(infoList);
							// dealGoodsData has just saved the stamp that equals the update time,
							// so initRightAdapterData now takes its database branch and draws the
							// rows instead of sending the request again.
							rightData_.clear();
							initRightAdapterData();
						} else {
							// With no goods returned, the adapter shows whatever rightData_
							// already holds, such as the subclass rows added before the request.
							rightAdapter.setData(rightData_);
							rightAdapter.notifyDataSetChanged();
						}
					}else if (resp.getResultBean().getRet_() == 2) {//重新登录
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// reciveBundle runs after initUI because it writes the customer name into title_tv and may
		// fill both adapters.
		reciveBundle();
	}

	private void initUI() {
		setContentView(R.layout.activity_cust_visit_sales_report);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		look_btn = (Button) findViewById(R.id.look_btn);
		look_btn.setOnClickListener(this);
		left_list = (ListView) findViewById(R.id.left_list);
		leftAdapter = new CustVisitSalesLeftAdapter(this, leftData_);
		left_list.setAdapter(leftAdapter);
		left_list.setOnItemClickListener(this);

		right_list = (ListView) findViewById(R.id.right_list);
		rightAdapter = new CustVisitSalesRightAdapter(this, rightData_);
		right_list.setAdapter(rightAdapter);
		right_list.setOnItemClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		// The bottom bar with the look button is shown only when sales records exist for this
		// visit and customer. Checking in onResume refreshes it after the user returns from
		// recording a sale.
		int count = DbTools.findSalesRecordCount(getApplicationContext(), userInfo_.getVisitId(), userInfo_.getCurCustom().getId());
		if (count > 0) {
			bottom_layout.setVisibility(View.VISIBLE);
		} else {
			bottom_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_btn:
			// The from value "1" is set on the shared user info before opening the sales cache
			// screen.
			userInfo_.setFrom("1");
			jumpToPage(CustVisitSalesCacheActivity.class);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == left_list.getId()) {
			// The class is matched by its display name. If no name matches, selectedClass_ keeps
			// the previous class.
			for (GoodsClass bean : goodsClassList_) {
				if (leftData_.get(position).dName.equals(bean.getClassname())) {
					selectedClass_ = bean;
					break;
				}
			}
			setIsSelect(position);
			leftAdapter.setData(leftData_);
			leftAdapter.notifyDataSetChanged();
			// initRightAdapterData appends to rightData_, so the old rows are cleared first.
			rightData_.clear();
			initRightAdapterData();
		} else if (parent.getId() == right_list.getId()) {
			String _name = rightData_.get(position).get("name");
			GoodsInfo _info = null;
			Bundle bundle = new Bundle();
			bundle.putSerializable("cust", custom_);
			// A subclass row opens this same activity on a new page, passing its code and name
			// with flag "flag" so the new page skips the top-level class lookup.
			if (rightData_.get(position).get("type").equals("0")) {
				String _code = rightData_.get(position).get("code");
				String _classname = rightData_.get(position).get("name");
				bundle.putString("code", _code);
				bundle.putString("classname", _classname);
				bundle.putString("shangbao", shangbao_);
				bundle.putSerializable("cust", custom_);
				bundle.putString("flag", "flag");
				jumpToPage(CustVisitSalesReportActivity.class, bundle, false);
			} else if (rightData_.get(position).get("type").equals("1")) {
				// A goods row is looked up by name among the goods loaded for the selected class.
				// If nothing matches, a null goodsinfo is passed on.
				for (GoodsInfo info : goodsClassChild_.getGoodsInfoList()) {
					if (_name.equals(info.getName())) {
						_info = info;
						break;
					}
				}
				bundle.putSerializable("goodsinfo", _info);
				bundle.putString("shangbao", shangbao_);
				bundle.putString("flag", "flag");
				jumpToPage(CustVisitSalesTypeListActivity.class, bundle, false);
			}
		}
	}

	private void reciveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey("cust"))
				custom_ = (Custom) bundle.getSerializable("cust");
			if (bundle.containsKey("shangbao"))
				shangbao_ = bundle.getString("shangbao");
			if (bundle.containsKey("flag"))
				flag_ = bundle.getString("flag");
			if (bundle.containsKey("code"))
				flagClassCode_ = bundle.getString("code");
			if (bundle.containsKey("classname"))
				flagClassName_ = bundle.getString("classname");
			if (null != custom_)
				title_tv.setText(custom_.getName());
		}

		// Flag mode builds a one-entry class list from the bundle, so neither the database nor the
		// server is asked for top-level classes.
		if (!TextUtils.isEmpty(flag_) && flag_.equals("flag")) {
			goodsClassList_ = new ArrayList<GoodsClass>();
			GoodsClass goodsClass = new GoodsClass();
			goodsClass.setClassname(flagClassName_);
			goodsClass.setCode(flagClassCode_);
			goodsClassList_.add(goodsClass);
			showLeftRightData();
		} else {
			String _time = PreferencesManager.getInstance().getString(
					"cust_goods_class_time", "");
			String time = userInfo_.getGoods_update_time();
			LogUtil.showPrint("_time=" + _time + " time=" + time);
			goodsClassList_ = DbTools.findGoodsClass(this,
					custom_.getName(), "0");
			// The cache is used only when a stamp was saved, it equals the current update time,
			// and the database holds classes. For example, a first run with no saved stamp always
			// goes to the server.
			if (!_time.equals("") && _time.equals(time)&& goodsClassList_.size()>0) {
				showLeftRightData();
			} else {
				getGooldsClass();
			}
		}
	}

	private void showLeftRightData() {
		setAdapterData();
		leftAdapter.setData(leftData_);
		leftAdapter.notifyDataSetChanged();
		initRightAdapterData();
	}

	private void setAdapterData() {
		initGoodsClass();
		if (leftData_.size() > 0) {
			// The first left row is marked selected, and the first class becomes selectedClass_,
			// matching the row order built by initGoodsClass.
			leftData_.get(0).isSelected = true;
			if (goodsClassList_.size() > 0) {
				selectedClass_ = goodsClassList_.get(0);
			}
		}
	}

	private void getGooldsClass() {
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getGoodsClassOfCust(handler,
				userInfo_.getZongji(), custom_.getId(),custom_.getBusness());
	}

	private void initGoodsClass() {
		// Rows are appended to leftData_, one per class, all starting unselected.
		for (int i = 0; i < goodsClassList_.size(); i++) {
			GroupBean _bean = new GroupBean();
			_bean.dName = goodsClassList_.get(i).getClassname();
			_bean.isSelected = false;
			leftData_.add(_bean);
		}
	}

	private void initRightAdapterData() {
		// Needs selectedClass_ to be set. The database lookup is keyed by customer name plus the
		// class code and name.
		goodsClassChild_ = DbTools.findGoodsInfoChild(this, custom_.getName(),
				selectedClass_.getCode(), selectedClass_.getClassname());
		if (null != goodsClassChild_) {
			if (null != goodsClassChild_.getGoodsClassList()
					&& goodsClassChild_.getGoodsClassList().size() > 0) {
				for (GoodsClass gc : goodsClassChild_.getGoodsClassList()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", gc.getClassname());
					LogUtil.showPrint("name="+gc.getClassname());
					map.put("num", "");
					map.put("code", gc.getCode());
					map.put("type", "0");
					rightData_.add(map);
				}
			}
			// Subclass rows are always taken from the database, but goods rows are used only when
			// the saved stamp matches the update time and goods exist. Otherwise a request is
			// sent, and its reply arrives at the handler with arg1 1.
			String _time = PreferencesManager.getInstance().getString(
					"cust_goods_class_time", "");
			String time = userInfo_.getGoods_update_time();
			if (null != goodsClassChild_.getGoodsInfoList()
					&& goodsClassChild_.getGoodsInfoList().size() > 0 && _time.equals(time)) {
				for (GoodsInfo info : goodsClassChild_.getGoodsInfoList()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", info.getName());
					map.put("num", info.getNum());
					map.put("type", "1");
					rightData_.add(map);
				}
				rightAdapter.setData(rightData_);
				rightAdapter.notifyDataSetChanged();
			}else{
				showProgressDialog("正在获取商品数据，请稍候");
				ServiceRequest.getGoodsandClassByClassCode(handler, userInfo_
						.getZongji(), selectedClass_.getCode(),custom_.getBusness());
			}
			
		}
	}

	private void setIsSelect(int position) {
		// Exactly one left row, the tapped one, ends up selected.
		for (int i = 0; i < leftData_.size(); i++) {
			if (i == position) {
				leftData_.get(i).isSelected = true;
			} else {
				leftData_.get(i).isSelected = false;
			}
		}
	}

	private void dealGoodClassData(ArrayList<GoodsClass> goodsClassList) {
		// Cached classes and goods are deleted through DbTools before the new class list is stored
		// under the customer name, or under "" when there is no customer or no name.
		DbTools.delGoodsClass(this);
		DbTools.delGoodsInfo(this);
		String custname = "";
		if (null != custom_) {
			if (null != custom_.getName()) {
				custname = custom_.getName();
			} else {
				custname = "";
			}
		}
		DbTools.createGoodsClass(this, custname,
				goodsClassList);
		// Saving the update time as the stamp lets the next reciveBundle or initRightAdapterData
		// call read from the database.
		PreferencesManager.getInstance().putString("cust_goods_class_time",
				userInfo_.getGoods_update_time());
	}

	private void dealGoodsData(ArrayList<GoodsInfo> goodsInfo) {
		// Each goods item is copied into a new object that also records the customer name. Its
		// class name is taken from the last segment of the category path, so "Drinks/Tea" gives
		// "Tea".
		ArrayList<GoodsInfo> infoList = new ArrayList<GoodsInfo>();
		String custname = "";
		if (null != custom_) {
			if (null != custom_.getName()) {
				custname = custom_.getName();
			} else {
				custname = "";
			}
		}
		for (GoodsInfo bean : goodsInfo) {
			String category_name = bean.getCategory_name();
			GoodsInfo info = new GoodsInfo();
			info.setId(bean.getId());
			info.setName(bean.getName());
			info.setCode(bean.getCode());
			info.setUnit(bean.getUnit());
			info.setUnit2(bean.getUnit2());
			info.setTransform(bean.getTransform());
			info.setBarcode(bean.getBarcode());
			info.setStandard(bean.getStandard());
			info.setCategory_name(category_name);
			info.setCategory_code(bean.getCategory_code());
			info.setCustname(custname);
			info.setImgUrl(bean.getImgUrl());
			if(!category_name.equals("")){
				String[] items = category_name.split("/");
				info.setClassname(items[items.length-1]);
				LogUtil.showLog(getClass(), "category_name==="+items[items.length-1]+" "+info.getCategory_name());
			}
			infoList.add(info);
		}
		// The copied goods are stored, and the stamp is set so that the following
		// initRightAdapterData call reads them from the database.
		DbTools.createGoodsInfo(this, infoList);
		PreferencesManager.getInstance().putString("cust_goods_class_time",
				userInfo_.getGoods_update_time());
	}
}
