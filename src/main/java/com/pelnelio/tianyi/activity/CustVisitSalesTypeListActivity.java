/*
 * Shows one goods item during a customer visit, lists its report types, and submits every locally
 * saved record for that goods in one request. onCreate builds the shared handler, reads the
 * customer and goods from the intent, fills the header and asks the server for extra goods
 * properties. onResume rebuilds the type rows on a worker thread and hands them back through
 * message 7048. Tapping an unreported row opens CustVisitTypeDialogActivity with request code 100,
 * and a result of 101 marks the row whose index is kept in position_ as reported. Server replies
 * arrive as message 7000, told apart by arg1, or as 7001 with a failure text.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.adapter.CustVisitSalesTypeListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.GoodsInfo;
import com.pelnelio.tianyi.bean.GoodsProperty;
import com.pelnelio.tianyi.bean.GoodsPropertyResp;
import com.pelnelio.tianyi.bean.GoodsReportStateBean;
import com.pelnelio.tianyi.bean.GoodsReportStateResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.SalesRecordBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustVisitSalesTypeListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static so other screens can reach it through getCustVisitSalesTypeListActivity; each
	 * onCreate overwrites it, so it holds the handler of the most recently created instance, and
	 * the requests made here post their replies to it.
	 */
	public static Handler handler = null;

	private TextView title_tv = null;

	private Button back_btn = null;

	private MyListView listView = null;

	private CustVisitSalesTypeListAdapter adapter = null;

	/**
	 * Rows of the type list, each a map with "type", "num", "num2" and "state" keys, where state
	 * "1" means reported and "0" not; message 7048 replaces the whole list with a new instance.
	 */
	private ArrayList<HashMap<String, Object>> adapterData_ = new ArrayList<HashMap<String, Object>>();

	private TextView goods_name_tv = null;

	private TextView barcode_tv = null;

	private TextView standard_tv = null;

	private TextView one_price_tv = null;

	private TextView two_price_tv = null;

	private TextView formula_tv = null;
	
	private Button look_btn = null;
	
	private Button report_btn = null;

	/**
	 * Comma-separated report type names copied from userInfo_; while it stays empty,
	 * loadAdapterData builds no rows for non-sales report types.
	 */
	private String shangbao_ = "";

	private Custom customer_ = null;

	private GoodsInfo goodsInfo_ = null;
	
	private ArrayList<GoodsReportStateBean>  goodsReportStateList_ = new ArrayList<GoodsReportStateBean>();
	
	/**
	 * Index of the last tapped row; onActivityResult and the arg1 1 reply mark this row, so it
	 * must still point at the same type when they arrive.
	 */
	private int position_ ;
	
	private LinearLayout auto_layout = null;
	
	private ArrayList<GoodsProperty> goodsProperties = new ArrayList<GoodsProperty>();

	private FinalBitmap fb_;              //网络xizai 
	
	private View imgLayout;

	private TextView img_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request is made, since getGoodsInfoExtendAttrV22 at the end of
		// onCreate posts its reply here.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The rows rebuilt off the UI thread take the place of the shown ones here, each
				// keeping the reported state of the row it replaces. This only rebinds when the
				// rebuild produced rows.
				case 7048:
					ArrayList<HashMap<String, Object>> rows = (ArrayList<HashMap<String, Object>>) msg.obj;
					for(int i = 0; i < rows.size() && i < adapterData_.size(); i++){
						rows.get(i).put("state", adapterData_.get(i).get("state"));
					}
					adapterData_ = rows;
					if(adapterData_ != null && adapterData_.size() > 0){
						listView.setAdapter(adapter);
						adapter.setData(adapterData_);
						adapter.notifyDataSetChanged();
					}
					break;
				case 7000:
					dismissProgressDialog();
					if(msg.arg1 == 0){
						// arg1 0 carries the server's reported-state list; an empty or missing
						// list leaves every row state as it was.
						GoodsReportStateResp resp = (GoodsReportStateResp)msg.obj;
						if(resp.getResultBean().getRet_() == 0){
							if(resp.getGoodsReportStateList() != null && resp.getGoodsReportStateList().size() > 0){
								goodsReportStateList_ = resp.getGoodsReportStateList();
								updateAdapterSalesState();
							}
						} else if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					} else if(msg.arg1 == 1) {
						// Marks the row at position_ from arg1 alone, without reading a response
						// body.
						adapterData_.get(position_).put("state", "1");
						adapter.setData(adapterData_);
						adapter.notifyDataSetChanged();
					} else if(msg.arg1 == 10){
						// On ret 0 the saved records for this customer, goods and visit are
						// deleted, the delete result becomes the multi-report flag,
						// CustVisitBeginActivity gets 1005 if its handler exists, and the screen
						// closes; ret 2 means the login timed out.
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0){
							showToastMsg("上报成功");
							// 删除本地数据库销售上报临时存储数据
							boolean flag = DbTools.delSalesGoodsRecord(CustVisitSalesTypeListActivity.this, customer_.getId(), goodsInfo_.getName(),userInfo_.getVisitId());
							userInfo_.setShowMutReport(flag);
							Handler handler = CustVisitBeginActivity.getCustVisitBeginActivityHandler();
							if(handler != null){
								handler.sendEmptyMessage(1005);
							}
							finish();
						} else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getRegMag_());
						}
					} else if(msg.arg1 == 11){
						ResultBean resp = (ResultBean)msg.obj;
						if(resp.getRet_() == 0){
							showToastMsg("上报成功");
							// 删除本地数据库销售上报临时存储数据
							boolean flag = DbTools.delSalesGoodsRecord(CustVisitSalesTypeListActivity.this, customer_.getId(), goodsInfo_.getName(),userInfo_.getVisitId());
							userInfo_.setShowMutReport(flag);
							// Appends ",id:name", so an empty history with customer 42 named Shop
							// becomes ",42:Shop", and a second report gives ",42:Shop,43:Mart";
							// repeats are not removed.
							String recordHis =  PreferencesManager.getInstance().getString("sale_report_record", "");
							String his = recordHis + "," + customer_.getId() + ":" + customer_.getName();
							PreferencesManager.getInstance().putString("sale_report_record", his);
							finish();
						} else if(resp.getRet_() == 2){
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getRegMag_());
						}
					} else if(msg.arg1 == 2){
						// The property list replaces goodsProperties, but loadProperty redraws
						// only when it is non-empty, so an empty reply keeps earlier rows on
						// screen.
						GoodsPropertyResp resp = (GoodsPropertyResp)msg.obj;
						if(resp.getResultBean().getRet_() == 0){
							goodsProperties = resp.getList();
							if(goodsProperties.size() > 0){
								loadProperty();
							}
						} else if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					// The progress dialog closes whether or not an error text came with the
					// message.
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;
				}
			}
		};
		fb_ = FinalBitmap.create(CustVisitSalesTypeListActivity.this);
		// reciveBundle must run before loadData and the property request because both read
		// goodsInfo_, and initUI must precede loadData because loadData writes into the views it
		// looks up; the type rows are built later by onResume.
		reciveBundle();
		initUI();
		loadData();
		getGoodsInfoExtendAttrV22();
	}

	public static Handler getCustVisitSalesTypeListActivity() {
		return handler;
	}

	private void initUI() {
		setContentView(R.layout.activity_cus_visit_sales_type_list);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		auto_layout = (LinearLayout)findViewById(R.id.auto_layout);

		imgLayout = findViewById(R.id.imgLayout);

		img_tv = (TextView) findViewById(R.id.img_tv);

		report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		
		look_btn = (Button) findViewById(R.id.look_btn);
		look_btn.setOnClickListener(this);
		
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
		barcode_tv = (TextView) findViewById(R.id.barcode_tv);
		standard_tv = (TextView) findViewById(R.id.standard_tv);
		one_price_tv = (TextView) findViewById(R.id.one_price_tv);
		two_price_tv = (TextView) findViewById(R.id.two_price_tv);
		formula_tv = (TextView) findViewById(R.id.formula_tv);

		listView = (MyListView) findViewById(R.id.listView);
		// The adapter starts on the initial empty list; real rows arrive through message 7048.
		adapter = new CustVisitSalesTypeListAdapter(CustVisitSalesTypeListActivity.this, adapterData_);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A row with state "1" cannot be reopened, so a type is reported at most once from
				// this list.
				if (adapterData_.get(arg2).get("state").toString()
						.equals("1")) {
					showToastMsg("该项已上报，您不能重复操作");
				} else {
					position_ = arg2;
					Bundle bundle = new Bundle();
					bundle.putString("custName", customer_.getName());
					bundle.putString("custId", customer_.getId());
					bundle.putSerializable("goodsinfo", goodsInfo_);
					bundle.putString("type", adapterData_.get(arg2).get("type")
							.toString());
					LogUtil.showLog(getClass(), "customer_.getName()="
							+ customer_.getName() + " goodsInfo_.getName()="
							+ goodsInfo_.getName()
							+ " adapterData_.get(arg2).get(type).toString()="
							+ adapterData_.get(arg2).get("type").toString());
					// A saved record of this type is passed only when one exists, so a new entry
					// carries no recordBean key.
					SalesRecordBean recordBean = getRecordData(customer_.getId(), goodsInfo_.getName(), adapterData_.get(arg2).get("type").toString());
					if(recordBean != null){
						bundle.putSerializable("recordBean", recordBean);
					}
					// 100 is the request code that onActivityResult checks.
					jumpToPage(CustVisitTypeDialogActivity.class, bundle, true, 100, false);
				}
			}
		});
	}
	
	/**
	 * 查看单品多类型上报详情
	 * @return 匹配上报类型的记录，没有时为null
	 */
	private SalesRecordBean getRecordData(String custName, String goodsName, String shangbaoType){
		// Called with the customer id as its first argument; returns the first record whose type
		// matches, or null when the query gives nothing or no type matches.
		ArrayList<SalesRecordBean> list = DbTools.findSalesRecord(CustVisitSalesTypeListActivity.this, custName, goodsName, userInfo_.getVisitId());
		SalesRecordBean bean = null;

		if(list != null && list.size() > 0){
			for(int j = 0 ; j < list.size();j++){
				if(shangbaoType.equals(list.get(j).getShangbaoType())){
					bean = list.get(j);
					break;
				}
			}
		}
		return bean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_btn:
			// This overload queries by visit and current customer across all goods, unlike
			// findReportData, which narrows to this goods.
			ArrayList<SalesRecordBean> list = DbTools.findSalesRecord(CustVisitSalesTypeListActivity.this, userInfo_.getVisitId(), userInfo_.getCurCustom().getId());
			if(list.size() <= 0){
				showToastMsg("请您先录入上报数据");
			} else {
				// The flag is set before the cache page opens.
				userInfo_.setShowMutReport(true);
				jumpToPage(CustVisitSalesCacheActivity.class);
			}
			break;
		case R.id.report_btn:
			requestServer();
			break;
			
		case R.id.left_btn:
			finish();
			break;

		}
	}
	
	/**
	 * 查询该单品上报所有记录
	 * @return
	 */
	private ArrayList<SalesRecordBean> findReportData(){
		// Only records of this customer, this goods name and the current visit; requestServer
		// sends exactly these.
		ArrayList<SalesRecordBean> list = DbTools.findSalesRecord(CustVisitSalesTypeListActivity.this, customer_.getId(), goodsInfo_.getName(), userInfo_.getVisitId());
		return list;
	}
	private void requestServer(){
		ArrayList<SalesRecordBean>  list = findReportData();
		if(list.size() > 0){
			JSONArray array = new JSONArray();
			for(SalesRecordBean sb : list ){
				// Each record becomes one object, and since array.put comes last in the try, a
				// record whose put fails is left out.
				JSONObject obj = new JSONObject();
				try {
					obj.put("sell_type", sb.getShangbaoType());
					obj.put("amount", sb.getNum());
					obj.put("goods_type", sb.getGoodsName());
					obj.put("goods_class", sb.getClassName());
					obj.put("remark", sb.getRemark());
					obj.put("unit_type", sb.getUnitOne());
					obj.put("unit_type_second", sb.getUnitTwo());
					obj.put("amount2", sb.getNum2());
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			showProgressDialog("正在上报数据，请稍候");
			// A sales report sends the customer description plus the records; other types send the
			// total held in userInfo_ and the visit id, and both replies close the progress dialog
			// in the 7000 or 7001 case.
			if(userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport){
				ServiceRequest.reportSalesInfo(handler, getVisitJson(),array.toString());
			}else{
				ServiceRequest.reportGoodsDataMut(handler, userInfo_.getZongji(), userInfo_.getVisitId(), array.toString());
			}
			
		} else {
			showToastMsg("请您先录入上报数据");
		}
	}
	
	private String getVisitJson(){
		JSONObject obj1 = new JSONObject();
		// Uses the current customer from userInfo_, not customer_ from the intent; after a
		// JSONException the keys put so far are still returned.
		Custom custom_ = userInfo_.getCurCustom();
		try {
			obj1.put("name", custom_.getName());
			obj1.put("area", custom_.getArea());
			obj1.put("code", custom_.getCode());
			obj1.put("level", custom_.getLevel());
			obj1.put("property", custom_.getPropertyString());
			obj1.put("address", custom_.getAddress());
			obj1.put("linkman", custom_.getLinkman());
			obj1.put("linkmannum", custom_.getLinkmannuk());
			obj1.put("cust_id", custom_.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String str = obj1.toString();
		
		return str;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android calls onActivityResult before onResume, so the row is marked here first, and the
		// rebuild started in onResume carries the "1" over by index in message 7048.
		if (requestCode == 100) { // 销售上报界面
			if (resultCode == 101) {
				adapterData_.get(position_).put("state", "1");
				adapter.setData(adapterData_);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void reciveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras both stay null.
			customer_ = (Custom) bundle.getSerializable("cust");
			goodsInfo_ = (GoodsInfo) bundle.getSerializable("goodsinfo");
		}
		// shangbao_ keeps "" when userInfo_ has no types.
		if (!TextUtils.isEmpty(userInfo_.getShangbao_())) {
			shangbao_ = userInfo_.getShangbao_();
		}
	}

	private void loadData() {
		if (goodsInfo_ != null) {
			title_tv.setText(goodsInfo_.getName());

			goods_name_tv.setText(goodsInfo_.getName());
			barcode_tv.setText(goodsInfo_.getBarcode());
			standard_tv.setText(goodsInfo_.getStandard());
			one_price_tv.setText(goodsInfo_.getUnit());
			// With unit "box", transform "12" and unit2 "bottle" the formula reads
			// "1box=12bottle"; without a second unit the second-unit view and formula are left as
			// laid out.
			if (!TextUtils.isEmpty(goodsInfo_.getUnit2())) {
				two_price_tv.setText(goodsInfo_.getUnit2());
				two_price_tv.setVisibility(View.VISIBLE);
				formula_tv.setText("1" + goodsInfo_.getUnit() + "="
						+ goodsInfo_.getTransform() + goodsInfo_.getUnit2());
			}
			
			// The image entry is shown only when a URL exists; tapping it opens a dialog that
			// loads the image through fb_.
			if(!TextUtils.isEmpty(goodsInfo_.getImgUrl())){
				imgLayout.setVisibility(View.VISIBLE);
				img_tv.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						DialogUtil.showImageDialog(CustVisitSalesTypeListActivity.this, goodsInfo_.getImgUrl(), fb_);
					}
				});		
			}

		}
	}

	private void loadAdapterData(ArrayList<HashMap<String, Object>> rows) {
		String[] items;
		// Sales reports take types from a fixed string array; other types split shangbao_, so
		// "A,B" gives rows A and B, and an empty value returns with rows untouched, handing 7048
		// an empty list.
		if(userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport){
			items = getResources().getStringArray(R.array.sale_report_type_array);
		} else {
			if(!shangbao_.equals("")){
				items = shangbao_.split(",");
			} else {
				return;
			}
		}
		// Records are fetched once and searched per type; the first record with a matching type
		// supplies num and num2, and types without one show empty strings.
		ArrayList<SalesRecordBean> list = DbTools.findSalesRecord(CustVisitSalesTypeListActivity.this, customer_.getId(), goodsInfo_.getName(), userInfo_.getVisitId());
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", items[i]);
			
			// Every rebuilt row starts at "0"; message 7048 then keeps the state of the row it
			// replaces. A row becomes "1" through updateAdapterSalesState or result code 101.
			String state = "0";
			String num = "";
			String num2 = "";
			if(list != null && list.size() > 0 ){
				for(int j = 0 ; j < list.size();j++){
					if(items[i].equals(list.get(j).getShangbaoType())){
						num = list.get(j).getNum();
						num2 = list.get(j).getNum2();
						break;
					}
				}
			}
			
			map.put("num",num);
			map.put("num2",num2);
			map.put("state", state);
			rows.add(map);
		}
	}
	
	private void updateAdapterSalesState(){
		// Each bean marks every row whose type equals its sell_type; types absent from the list
		// are ignored, and no state is reset to "0" here.
		for(GoodsReportStateBean bean : goodsReportStateList_){
			for(int i = 0 ;i < adapterData_.size() ;i++){
				if(bean.getSell_type().equals(adapterData_.get(i).get("type"))){
					adapterData_.get(i).put("state", "1");
				}
			}
		}
		adapter.setData(adapterData_);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 重写onResume方法，刷新上报类型列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including the first one after onCreate.
		findDataFreshen();
	}
	
	private void findDataFreshen(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This runs off the UI thread. The list is rebuilt apart here, and message 7048
				// hands it to the UI thread to show.
				ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				loadAdapterData(rows);
				handler.obtainMessage(7048, rows).sendToTarget();
			}
		}).start();
	}
	
	private View createPropertyView(GoodsProperty bean){
		// One row per property, with its name on the left and its content on the right.
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(CustVisitSalesTypeListActivity.this).inflate(R.layout.goods_info_property, null);
		TextView left_tv = (TextView)layout.findViewById(R.id.left_tv);
		TextView right_tv = (TextView)layout.findViewById(R.id.right_tv);
		left_tv.setText(bean.getName());
		right_tv.setText(bean.getContent());
		
		return layout;
	}
	
	private void loadProperty(){
		// Cleared first so that repeated replies do not stack duplicate rows.
		auto_layout.removeAllViews();
		for(GoodsProperty bean : goodsProperties){
			View v = createPropertyView(bean);
			auto_layout.addView(v);
		}
	}
	
	private void getGoodsInfoExtendAttrV22(){
		// The 7000 and 7001 cases in handler close this dialog.
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getGoodsInfoExtendAttrV22(handler, goodsInfo_.getName());
	}
}
