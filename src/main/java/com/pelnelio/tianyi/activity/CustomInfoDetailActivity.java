/*
 * Shows one customer's details and lets the user message or call the contact, open a map, set a
 * missing location and edit a visit remark. The customer either arrives as the "bean" extra or is
 * fetched by name and cust_id, and the handler's arg1 103 branch stores it. loadData renders every
 * field from custom_ and rebuilds the extra property rows, so it can safely run again after a
 * fetch or a location change. A location returned by ModifyLocationActivity (request 1, result 11)
 * updates the coordinates and re-renders. Remark updates send JSON to the server, and only a
 * successful reply copies the new text into custom_.
 */
package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.newmap.ModifyLocationActivity;
import com.pelnelio.tianyi.newmap.NewCustLocationActivity;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *客户管理 客户详情
 */
public class CustomInfoDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回
	 */
	private Button btn_back;
	
	/**
	 * title
	 */
	private TextView title_tview;
	
	/**
	 * 查看地图
	 */
	private Button mapBtn_ = null;
	
	/**
	 * 名称，类型，客户级别，区域，地址，联系人，电话，备注
	 */
	private TextView name_tv, type_tv, level_tv, area_tv=null, address_tv,
	linkman_tv, linkmannum_tv, remark_tv, cust_code_tv;
	

	/**
	 *经营范围，短信，电话 
	 */
	private TextView sms_tv, phone_tv,goods_scope_tv;
	
	/**
	 * 拜访信息备注
	 */
	private Button update_visit_remark_btn=null;
	
	/**
	 * 备注
	 */
	private EditText visit_remark_et=null;
	
	
	/**
	 * 当前客户
	 */
	private Custom custom_ = null;
	
	/**
	 * Holds the fixed detail rows first, then the property rows that createPropertyView appends.
	 */
	private LinearLayout info_layout = null;
	
	/**
	 * Stays -1 until the first loadData, then holds the index where property rows begin; for
	 * example, a layout with 9 fixed children gives 9, and later calls remove every child from
	 * index 9 on.
	 */
	private int propertyStart_ = -1;
	
	private String customerName_ = "";
	private String customerId_ = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUi();
		
		// "name" and "cust_id" are used only when no "bean" is supplied.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customerName_ = bundle.getString("name");
			customerId_ = bundle.getString("cust_id");
			if (bundle.containsKey("bean")) {
				custom_ = (Custom) bundle.getSerializable("bean");
			}
		}
		
		// With a bean the screen renders at once; otherwise it waits on the fetch, and loadData
		// runs only when the server returns a non-null customer.
		if (custom_ != null) {
			loadData();
		} else {
			showProgressDialog("正在读取信息，请稍候");
			ServiceRequest.getCustVisitInfoPlan(handler, userInfo_.getZongji(),
					customerName_, customerId_);
		}
	}
	
	private void initUi() {
		setContentView(R.layout.custom_info_detail);
		
		title_tview = (TextView) findViewById(R.id.title_tview);
		title_tview.setText(R.string.cust_detail);
		
		btn_back = (Button) findViewById(R.id.left_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		mapBtn_ = (Button) findViewById(R.id.rigth_btn);
		
		remark_tv=(TextView )findViewById(R.id.remark_tv);
		
		info_layout = (LinearLayout) findViewById(R.id.info_layout);
		mapBtn_.setBackgroundResource(R.drawable.style_cust_visit_info_location);
		mapBtn_.setOnClickListener(this);
		
		name_tv = (TextView) findViewById(R.id.name_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		level_tv = (TextView) findViewById(R.id.level_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		linkman_tv = (TextView) findViewById(R.id.linkman_tv);
		linkmannum_tv = (TextView) findViewById(R.id.linkmannum_tv);
		
		cust_code_tv = (TextView) findViewById(R.id.cust_code_tv);
		
		sms_tv = (TextView) findViewById(R.id.sms_tv);
		sms_tv.setOnClickListener(this);
		
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		phone_tv.setOnClickListener(this);
		
		goods_scope_tv = (TextView) findViewById(R.id.goods_scope_tv);
		
		update_visit_remark_btn=(Button )findViewById(R.id.update_visit_remark_btn);
		update_visit_remark_btn.setOnClickListener(this);
		
		visit_remark_et=(EditText )findViewById(R.id.visit_remark_et);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		name_tv.setText(custom_.getName());
		type_tv.setText(custom_.getType());
		
		cust_code_tv.setText(custom_.getCode());
		
		level_tv.setText(custom_.getLevel());
		area_tv.setText(custom_.getArea());
		address_tv.setText(custom_.getAddress());
		linkman_tv.setText(custom_.getLinkman());
		linkmannum_tv.setText(custom_.getLinkmannuk());
		goods_scope_tv.setText(custom_.getScopeName_());
		
		remark_tv.setText(custom_.getRemark());
		
		// Coordinates count as set only if both strings are non-empty and both parse to more than
		// 1; "0" or "0.5" is treated as unset. Only this branch makes the map button visible, and
		// it replaces the address click with a no-op.
		if(!TextUtils.isEmpty(custom_.getLot())&&!TextUtils.isEmpty(custom_.getLat())){
			if(Double.parseDouble(custom_.getLot())>1&&Double.parseDouble(custom_.getLat())>1){
				mapBtn_.setVisibility(View.VISIBLE);
				address_tv.setTextColor(getResources().getColor(R.color.font_black));
				address_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
					}
				});
			}else
				loadAddressTv();
		}else
			loadAddressTv();
		
		
		// Each call replaces the rows added by the previous call with one row per property.
		if (propertyStart_ < 0) {
			propertyStart_ = info_layout.getChildCount();
		} else {
			info_layout.removeViews(propertyStart_, info_layout.getChildCount() - propertyStart_);
		}
		if (custom_.getPropertyList() != null
				&& custom_.getPropertyList().size() > 0) {
			for (int i = 0; i < custom_.getPropertyList().size(); i++) {
				// The name gets a full-width colon appended before it becomes the row label.
				createPropertyView(custom_.getPropertyList().get(i).getName()+"：", custom_
						.getPropertyList().get(i).getContent());
			}
		}
		
		visit_remark_et.setText(custom_.getVisit_remark());
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();

		// Clicks dispatch by view id; the SMS, phone and remark actions also require custom_ to be
		// loaded.
		if (vId == btn_back.getId()) {
			finish();
		} else if (vId == mapBtn_.getId()) {
			Bundle _b=new Bundle();
			_b.putSerializable("custom", custom_);
			jumpToPage(NewCustLocationActivity.class, _b, false);
		} else if (vId == sms_tv.getId() && custom_ != null) {
			// Sending an SMS needs Tools.isPhoneNum to accept the number, while calling uses the
			// separate Tools.checkPhone test below.
			if (Tools.isPhoneNum(custom_.getLinkmannuk())) {
				sendSms(custom_.getLinkmannuk());
			} else {
				showToastMsg("此联系人电话非手机号码，不能发送短信");
			}
		} else if (vId == phone_tv.getId() && custom_ != null) {
			if (Tools.checkPhone(custom_.getLinkmannuk())) {
				callPhone(custom_.getLinkmannuk());
			} else {
				showToastMsg("此联系人电话非有效号码");
			}
		}else if(vId==update_visit_remark_btn.getId() && custom_ != null){
			// TextUtils.isEmpty checks length only, so a remark made of spaces still gets sent.
			if(TextUtils.isEmpty(visit_remark_et.getText().toString())){
				showToastMsg(getResources().getString(R.string.cust_info_detail_remark));
			}else{
				updateCustInfoVisitRemark();//修改客户拜访备注信息
			}
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		LogUtil.showLog(getClass(), "---arg0="+arg0+"  arg1="+arg1+"  arg2="+arg2);
		// Request code 1 matches the jump made in loadAddressTv; loadData then rebuilds the
		// property rows without duplicating them, thanks to propertyStart_.
		if (arg0 == 1 && arg1==11 && arg2!=null) {
			String lat=arg2.getStringExtra("lat");
			String lot=arg2.getStringExtra("lot");
			custom_.setLat(lat);
			custom_.setLot(lot);
			loadData();
		}
	}

	/**
	 * An empty address shows a blue prompt that opens ModifyLocationActivity for a result under
	 * request code 1. Otherwise the text turns black and a no-op listener replaces any earlier
	 * one.
	 */
	private void loadAddressTv(){
		if(TextUtils.isEmpty(custom_.getAddress())){
			address_tv.setText(R.string.cust_location_set);
			address_tv.setTextColor(getResources().getColor(R.color.blue));
			address_tv.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", custom_);
					jumpToPage(ModifyLocationActivity.class, bundle, true, 1, false);
				}
			});
		}else{
			address_tv.setTextColor(getResources().getColor(R.color.font_black));
			address_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
		}
	}
	
	/**
	 * 发短信
	 * 
	 * @param phone
	 */
	private void sendSms(String phone) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, with an
		// empty "sms_body".
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}
	
	/**
	 * 创建客户属性项视图
	 * 
	 * @param item1
	 * @param item2
	 */
	private void createPropertyView(String item1, String item2) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.custom_info_detail_item, null);
		TextView item_name_tv = (TextView) linearLayout
				.findViewById(R.id.item_name_tv);
		TextView item_content_tv = (TextView) linearLayout
				.findViewById(R.id.item_content_tv);
		item_name_tv.setText(item1);
		item_content_tv.setText(item2);
		// Rows are appended to the end of info_layout, after the fixed rows and after
		// propertyStart_.
		info_layout.addView(linearLayout);
	}
	
	/**
	 * 传输获取数据的接口
	 */
	private Handler handler = new Handler() {
		// For message 7000, arg1 tells the replies apart: 103 carries a CustomerResp and 0 carries
		// a ResultBean. In each, ret 0 means success, 2 shows the login-timeout dialog, and
		// anything else shows the server message.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 7001:
				dismissProgressDialog();
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			case 7000:
				dismissProgressDialog();
				if (msg.arg1 == 103) {
					CustomerResp resp = (CustomerResp) msg.obj;
					dismissProgressDialog();
					if (resp.getResultBean().getRet_() == 0) {
						custom_ = resp.getCustomer();
						if (custom_ != null) {
							loadData();
						}
					} else if (resp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(resp.getResultBean().getRegMag_());
					}
				}else if(msg.arg1== 0){
					ResultBean bean = (ResultBean) msg.obj;
					if (bean.getRet_() == 0) {
						showToastMsg(bean.getRegMag_());
						// The remark is read from the edit box when the reply arrives, so edits
						// made while waiting are what get stored locally.
						custom_.setVisit_remark(visit_remark_et.getText().toString());
					} else if (bean.getRet_() == 2) {
						showLoginTimeOutDialog();
					} else {
						showToastMsg(bean.getRegMag_());
					}
				}
				break;
			}
		};
	};
	
	/**
	 * 表单更新备注信息
	 */
	private void updateCustInfoVisitRemark() {
		// The handler's arg1 0 branch is the one that reads a ResultBean reply like this
		// request's.
		showProgressDialog("正在处理数据，请稍候");
		ServiceRequest.updateCustInfoVisitRemark(handler, userInfo_.getZongji(),
				userInfo_.getUser_phone(), getUpdateVisitRemarkJson());
	}
	
	
	/**
	 * 生成修改拜访备注的JSON
	 * @return
	 */
	private String getUpdateVisitRemarkJson(){
		// Builds {"id": customer id, "visit_remark": box text}. A JSONException is printed, and
		// whatever was put before it is still returned.
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("id", custom_.getId());
			obj.put("visit_remark", visit_remark_et.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj.toString();
	}
}
