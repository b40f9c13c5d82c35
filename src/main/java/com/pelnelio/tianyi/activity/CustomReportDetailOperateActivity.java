/*
 * Shows a customer record passed in the Intent, lets the user edit or delete it, and submits
 * changes with optional location data. onCreate picks the screen title, builds the views, fills
 * them from the Intent's Custom, then posts a request for the business-scope, type and level
 * lists. Server replies and UI events are handled as numbered messages on the static handler.
 * Picker choices are kept in curCustClass_, curCustLevel_, checkedScope_ and the area field, which
 * requestServer reads later. Saving runs isDataValid and then requestServer, which builds a
 * one-element JSON array plus a location JSON and hands both, with the handler, to
 * ServiceRequest.modifyCustomInfo.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustBusinessScope;
import com.pelnelio.tianyi.bean.CustBusinessScopeResp;
import com.pelnelio.tianyi.bean.CustClassBean;
import com.pelnelio.tianyi.bean.CustLevelBean;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CustomReportDetailOperateActivity
 * @Description: 客户信息改查
 * 
 */
public class CustomReportDetailOperateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Public and static so code outside this instance can post to it. It is created in onCreate
	 * and set to null in onDestroy, so it is null before the first onCreate and after the screen
	 * is destroyed.
	 */
	public static Handler handler = null;
	/**
	 * Created once, when the class is initialised. onCreate uses it only to post
	 * initBussinessScope so the request runs after setup has returned.
	 */
	public static Handler han = new Handler();
	private Button btn_back, /** 删除 */
	btn_delete,
	/** 更新 */
	btn_modify;
	/** 客户名称 */
	private EditText text_name;
	/** 客户联系人 */
	private EditText text_contact;
	/** 客户联系人电话 */
	private EditText text_phone;
	/** 客户地址 */
	private EditText text_address;
	/** 定位状态提示 */
	private TextView text_localized;
	/**
	 * When ticked, a save needs a located position: isDataValid rejects any location mode other
	 * than "20", and requestServer sends the location flag "0" instead of "1".
	 */
	private CheckBox chk_currentPosition;
	/** 选择客户类型 */
	private Button class_btn = null;
	/** 客户类型 */
	private EditText class_et = null;
	/** 选择客户等级 */
	private Button level_btn = null;
	/** 客户等级 */
	private EditText level_et = null;
	/** 保存客户类型列表 */
	private ArrayList<CustClassBean> classList_ = new ArrayList<CustClassBean>();
	/** 保存客户等级列表 */
	private ArrayList<CustLevelBean> levelList_ = new ArrayList<CustLevelBean>();
	/**
	 * Set from the type picker. requestServer reads its id to decide whether a "无" in the field
	 * means no type.
	 */
	private CustClassBean curCustClass_ = null;
	private CustLevelBean curCustLevel_ = null;
	/**
	 * Reused by showDialog each time a scope is picked, to carry the scope in a 7048 message.
	 */
	private Message message = null;
	private TextView titleTView_ = null;
	private EditText remark_et = null;

	private EditText areaEditText_ = null;
	private Button areaBtn_ = null;
	/**
	 * Set only by message 65654. Area picks returned through onActivityResult write the field text
	 * directly and leave this unchanged.
	 */
	private CustAreaBean areaBean_;

	/**
	 * Request code checked in onActivityResult; the result Intent's "areaName" extra becomes the
	 * area text.
	 */
	public static final int KHSB_XZQY = 20001;
	
	private EditText businessEt_ = null;
	private EditText subBusinessEt_ = null;
	
	private Button bussinessBt = null;

	/**
	 * Filled from the scope reply (message 343254). The scope click handler reorders it in place,
	 * or creates it when empty.
	 */
	private List<CustBusinessScope> bussinessScopes_;

	/**
	 * Null means requestServer falls back to custom_'s scope id. isDataValid sets it to a "全部"
	 * placeholder when the business field is empty, and message 7048 sets it when a scope is
	 * picked.
	 */
	private CustBusinessScope checkedScope_;
	
	private LocationManager lm = null;
	
	private MyBDLocationListener myBDLocationListener=null;
	
	private MyLocationListener myLocationListener = null;
	
	private List<CustomModulesInfo> customInfos = null;
	
	
	private String title_name = "";
	/** 当前页面客户信息 */
	private Custom custom_;
	
	/**
	 * Cached location snapshot. isDataValid refreshes it on every call; getLocationJson and
	 * requestServer fetch one only while it is still null.
	 */
	private LocationInfo locationInfo_=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String custom_report = getResources().getString(R.string.cust_report);
		// The title is the getCustomName of the first module whose module name equals the
		// cust_report string, and the default string otherwise. Example: modules [A, cust_report]
		// → the first pass sets the default, then the second overrides it and breaks.
		if(userInfo_ != null){
			customInfos = userInfo_.getCustomInfos_();
			if(customInfos != null && customInfos.size() >0){
				for(int i=0; i<customInfos.size();i++){
					if(custom_report.equals(customInfos.get(i).getModuleName())){
						title_name = customInfos.get(i).getCustomName();
						break;
					}else{
						title_name = custom_report;
					}
				}
			}else{
				title_name = custom_report;
			}
		}else{
			title_name = custom_report;
		}
		
		initUi();
		
		setData();

		// Created after initUi and setData, so every view that handleMessage touches already
		// exists when messages arrive.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 经营范围、客户类型和等级数据返回,更新本地经营范围表
				case 343254:
					dismissProgressDialog();
					if(msg.obj != null){
						CustBusinessScopeResp _resp = (CustBusinessScopeResp)msg.obj;
						ResultBean _result = _resp.getResult_();
						if(_result.getRet_() == 0){
							classList_ = _resp.getClassList();
							levelList_ = _resp.getLevelList();
							CustClassBean ccb = new CustClassBean();
							ccb.setId("无");
							ccb.setCust_class("无");
							classList_.add(0, ccb);
							CustLevelBean clb = new CustLevelBean();
							clb.setId("无");
							clb.setLevel("无");
							levelList_.add(0, clb);
							bussinessScopes_ = _resp.getList_();
							//保存本地的时间
							PreferencesManager.getInstance().putString("CUST_BUSSNIESS_SCOPE_TIME", userInfo_.getCustBusnessScopeTime_());
							DbTools.delBussinessScopes(CustomReportDetailOperateActivity.this);
							DbTools.createBussinessScope(CustomReportDetailOperateActivity.this, bussinessScopes_);
							
						}else if(_result.getRet_() == -1){
							showToastMsg(_result.getRegMag_());
						}else if(_result.getRet_() == 2){
							showLoginTimeOutDialog();
						}
					}
					break;
				// ret 0 shows the message and closes the screen, -1 shows the message, and 2 opens
				// the login-timeout dialog. Any other code only dismisses the progress dialog.
				case 4352354:
					dismissProgressDialog();
					if(msg.obj != null){
						ResultBean result_ = (ResultBean)msg.obj;
						if(result_.getRet_() == 0){
							showToastMsg(result_.getRegMag_());
							finish();
						}else if(result_.getRet_() == -1){
							showToastMsg(result_.getRegMag_());
						}else if(result_.getRet_() == 2){
							showLoginTimeOutDialog();
						}
					}
					break;
				// Same handling as 4352354, except that ret 1 also shows the message.
				case 134654: {
					dismissProgressDialog();
					ResultBean result_ = (ResultBean) msg.obj;
					if (result_.getRet_() == 0) {
						showToastMsg(result_.getRegMag_());
						finish();
					} else if (result_.getRet_() == 1) {
						showToastMsg(result_.getRegMag_());
					} else if (result_.getRet_() == -1) {
						showToastMsg(result_.getRegMag_());
					} else if (result_.getRet_() == 2) {
						showLoginTimeOutDialog();
					}
					break;
				}
				/** 异常或错误提示信息 **/
				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				// Posted by showDialog. It fills the business and sub-business fields from the
				// chosen scope.
				case 7048:
					if(msg.obj != null){
						checkedScope_ = (CustBusinessScope)msg.obj;
						businessEt_.setText(checkedScope_.getName_());
						subBusinessEt_.setText(checkedScope_.getGoodNames_());
					}
					break;
				case 9007:
					text_localized.setVisibility(View.GONE);
					break;
				// Posted by isGPSAvalible and onActivityResult when GPS is on.
				case 9005:
					text_localized.setVisibility(View.VISIBLE);
					text_localized.setText("定位中...");
					break;
				// Changes the tip to success only while the box is ticked and the tip still reads
				// "定位中...". A fix that arrives after unticking, or after success is already shown,
				// changes nothing.
				case 9008 :
					String localizationTip = text_localized.getText().toString();
					if(chk_currentPosition.isChecked() && localizationTip.equals("定位中...")){
						text_localized.setText("定位成功");
						text_localized.setVisibility(View.VISIBLE);
					}
					break;
				case 65654:
					if(msg.obj != null){
						areaBean_ = (CustAreaBean)msg.obj;
						areaEditText_.setText(areaBean_.getName_());
					}
					break;
				default:
					break;
				}
			}
		};
		
		// Deferring the call lets onCreate finish, so the static handler is assigned before the
		// request is made.
		han.post(new Runnable() {
			@Override
			public void run() {
				initBussinessScope();
			}
		});

	}

	private void initUi() {
		setContentView(R.layout.custom_info_report_operate);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Baidu location starts as soon as the screen opens, whether or not the box is ticked.
		// Both listeners come from static getters given the application context.
		myBDLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		myBDLocationListener.startLocation();
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(title_name);
		remark_et = (EditText) findViewById(R.id.remark_et);
		areaEditText_ = (EditText) findViewById(R.id.area_edt);
		areaEditText_.setOnClickListener(this);
		areaBtn_ = (Button) findViewById(R.id.area_btn);
		areaBtn_.setOnClickListener(this);
		// 客户类型
		class_btn = (Button) findViewById(R.id.class_btn);
		class_btn.setOnClickListener(this);
		class_et = (EditText) findViewById(R.id.class_edt);
		class_et.setOnClickListener(this);
		// 客户等级
		level_btn = (Button) findViewById(R.id.level_btn);
		level_btn.setOnClickListener(this);
		level_et = (EditText) findViewById(R.id.level_edt);
		level_et.setOnClickListener(this);
		businessEt_ = (EditText)findViewById(R.id.business_et);
		subBusinessEt_ = (EditText)findViewById(R.id.sub_business_et);
		bussinessBt = (Button)findViewById(R.id.business_btn);
		businessEt_.setOnClickListener(this);
		bussinessBt.setOnClickListener(this);
		text_name = (EditText) findViewById(R.id.text_name);
		text_contact = (EditText) findViewById(R.id.text_contact);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_address = (EditText) findViewById(R.id.text_address);
		text_localized = (TextView) findViewById(R.id.text_localized);
		btn_back = (Button) findViewById(R.id.left_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.delete_btn);
		btn_delete.setOnClickListener(this);
		
		btn_modify = (Button) findViewById(R.id.modify_btn);
		btn_modify.setOnClickListener(this);
		
		chk_currentPosition = (CheckBox) findViewById(R.id.chk_currentPosition);
		// Ticking with GPS off opens a prompt that uses request code 10003 and receives the
		// checkbox, so onActivityResult can re-sync it. Ticking with GPS on posts 9005 through
		// isGPSAvalible. Unticking hides the tip through 9007.
		chk_currentPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检测GPS是否可用
				if (chk_currentPosition.isChecked()) {
					if (!isGPSAvalible()) {
						// 请求码 10003 在 onActivityResult 中处理
						DialogUtil.showOpenGPSCheckBoxAlertDialog(
								"当前手机GPS关闭，请打开GPS获取位置信息!",
								CustomReportDetailOperateActivity.this,
								10003,
								chk_currentPosition);
					}
				} else {
					handler.sendEmptyMessage(9007);
				}
			}
		});

	}

	/**
	 * 初始化修改页面的信息
	 */
	private void setData() {
		// Without a "custom" extra, the form stays empty and custom_ remains null.
		custom_ = (Custom) getIntent().getSerializableExtra("custom");
		if (custom_ != null) {
			this.text_name.setText(custom_.getName());
			this.text_phone.setText(custom_.getLinkmannuk());
			this.text_contact.setText(custom_.getLinkman());
			this.text_address.setText(custom_.getAddress());
			areaEditText_.setText(custom_.getArea());
			businessEt_.setText(custom_.getScopeName_());
			subBusinessEt_.setText(custom_.getGoods());
			remark_et.setText(custom_.getRemark());
			class_et.setText(custom_.getType());
			level_et.setText(custom_.getLevel());
		}
	}
	
	private void initBussinessScope() {
		showProgressDialog("正在读取数据，请稍候");
		// Uses the user's zongji and the handler; the reply is handled as message 343254.
		ServiceRequest.getCustBusinessScope(userInfo_.getZongji(),handler);
	}

	/** 检测GPS是否打开 */
	private boolean isGPSAvalible() {
		boolean isAvalible = false;
		if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) { 
			isAvalible = true;
			// Has a side effect: each true result also shows the "定位中..." tip.
			handler.sendEmptyMessage(9005);
		}
		return isAvalible;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10003) {
			// Runs on return from the GPS prompt. It re-checks the provider and sets the checkbox
			// to match, so the box never stays ticked while GPS is off.
			if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) { 
				handler.sendEmptyMessage(9005);
				chk_currentPosition.setChecked(true);
			} else {
				chk_currentPosition.setChecked(false);
			}
		}else if(requestCode == KHSB_XZQY){
			// A null result, for example a back press, leaves the area text unchanged.
			if (data != null) {
				String quyu = data.getStringExtra("areaName");
				LogUtil.showLog(getClass(), quyu);
				areaEditText_.setText(quyu);
			}	
		}
	}

	/** 校验提交的客户信息是否完整 */
	private boolean isDataValid() {
		boolean b = true;
		// 客户名称为空
		String customerName = this.text_name.getText().toString();
		if (customerName.length() == 0) {
			// 验证不通过
			b = false;
			Toast.makeText(CustomReportDetailOperateActivity.this,
					R.string.cust_report_toast, Toast.LENGTH_LONG).show();
		}else{
			String _area = areaEditText_.getText().toString();
			if(StringUtils.isEmpty(_area)){
				showToastMsg("请选择区域信息");
				b = false;
			}else{
				String _linkman = text_contact.getText().toString();
				if(StringUtils.isEmpty(_linkman)){
					showToastMsg("请输入联系人");
					b = false;
				}else{
					//联系人电话
					String _linkNumb = text_phone.getText().toString();
					if(StringUtils.isEmpty(_linkNumb)){
						showToastMsg("请输入联系人电话");
						b = false;
					}else{
						//客户地址
						String _address = text_address.getText().toString();
						if(StringUtils.isEmpty(_address)){
							showToastMsg(this.getResources().getString(R.string.cust_report_custom_address));
							b = false;
						}else{
							//所属经营范围
							String _bussiness = businessEt_.getText().toString();
							// An empty business field does not fail validation. It selects a "全部"
							// placeholder scope, so requestServer sends scopeid "全部".
							if(StringUtils.isEmpty(_bussiness)){
								checkedScope_ = new CustBusinessScope();
								checkedScope_.setId_("全部");
								checkedScope_.setGoodIds_("全部");
								checkedScope_.setGoodNames_("");
								checkedScope_.setZongji_(userInfo_.getZongji());
								checkedScope_.setName_("全部");
							}
							// Refreshed even when the box is unticked, so locationInfo_ always
							// holds the snapshot taken at the last validation.
							locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, myBDLocationListener, this,lm,userInfo_);
							if (chk_currentPosition.isChecked() && !locationInfo_.getMoshi().equals("20")) {
								// 打开定位，未定位成功
								Toast.makeText(CustomReportDetailOperateActivity.this,
										R.string.cust_report_location_toast, Toast.LENGTH_LONG).show();
								// The tip is reset to the in-progress text so that a later 9008
								// can turn it into success.
								text_localized.setText("定位中...");
								b = false;
							}
						}
					}
				}
			}
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference. Any message posted afterwards through handler would need a
		// non-null handler.
		handler = null;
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
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int _vId = v.getId();
		if (_vId == this.btn_back.getId()) {
			finish();
		} else if (_vId == R.id.delete_btn) {
			showProgressDialog("正在处理,请稍候");
			ServiceRequest.deleteCustomInfo(userInfo_.getZongji(),
					custom_.getId(), handler);
		} else if (_vId == R.id.modify_btn) {
			//开启模拟软件时提示停止其运行
			if(Tools.mockIsOpen(this) && chk_currentPosition.isChecked()){
				showOpenDevelopmentAlertDialog();
			}else{
				boolean isDataValid = isDataValid();
				if(isDataValid){
					requestServer("正在提交数据,请稍候");
				}
			}
		} else if(_vId == areaBtn_.getId() || _vId == areaEditText_.getId()){
			Bundle b = new Bundle();
			// "from" = "1" is read by CustomAreaListActivity. The chosen area comes back through
			// onActivityResult or message 65654.
			b.putString("from", "1");
			jumpToPage(CustomAreaListActivity.class, b, false);
		}
		else if(_vId == businessEt_.getId() || _vId == bussinessBt.getId()){
			if(bussinessScopes_ != null && bussinessScopes_.size() >0){
				// Index 0 is skipped because an entry there is already first. The first "全部" found
				// further down is moved to the front. Example: [X, 全部, Y] → [全部, X, Y].
				for(int i=1; i<bussinessScopes_.size();i++){
					if("全部".equals(bussinessScopes_.get(i).getName_())){
						CustBusinessScope cbs = bussinessScopes_.get(i);
						bussinessScopes_.remove(i);
						bussinessScopes_.add(0, cbs);
						break;
					}
				}
				showDialog("经营范围：",bussinessScopes_);
			}else{
				 // An empty or missing list becomes a single "全部" entry, but no dialog opens on
				 // this click; the next click shows it.
				 bussinessScopes_ = new ArrayList<CustBusinessScope>();
				 CustBusinessScope cbs = new CustBusinessScope();
				cbs.setId_("全部");
				cbs.setGoodIds_("全部");
				cbs.setGoodNames_("");
				cbs.setZongji_(userInfo_.getZongji());
				cbs.setName_("全部");
				bussinessScopes_.add(cbs);
			}
		}else if(_vId == titleTView_.getId()){
			
		}else if(_vId == class_btn.getId() || _vId == class_et.getId()){
			showSelectDialog(0);
		}else if(_vId == level_btn.getId() || _vId == level_et.getId()){
			showSelectDialog(1);
		}
	}

	/**
	 * @see 弹出客户类型或客户等级的对话框
	 * @param type :=0, 客户类型选项; =1, 客户等级选项
	 */
	private void showSelectDialog(final int type) {
		// type 0 reads classList_ and type 1 reads levelList_. The same index check and text
		// update apply to both.
		String[] items = null;
		String title = "";
		if (type == 0) {
			items = getClassItems();
			title = this.getResources().getString(
					R.string.cust_report_custom_type);
		} else {
			items = getLevelItems();
			title = this.getResources().getString(
					R.string.cust_report_custom_rank);
		}
		if (items == null || items.length <= 0) {
			// With an empty list the dialog still shows "无". Picking it hits the index check below
			// and changes nothing.
			items = new String[] { "无" };
		}
		final String[] ss = items;
		new AlertDialog.Builder(CustomReportDetailOperateActivity.this)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 每个列表项的响应事件代码
						if (type == 0) {
							// Guards against an index past the backing list, for example the
							// fallback "无" item when the list is empty.
							if (which >= classList_.size())
								return;
							// which is always below ss.length here, so the modulo returns
							// ss[which] unchanged.
							class_et.setText(ss[which % ss.length]);
							curCustClass_ = classList_.get(which);
						} else {
							if (which >= levelList_.size())
								return;
							level_et.setText(ss[which % ss.length]);
							curCustLevel_ = levelList_.get(which);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * @see 获取客户类型选项内容
	 */
	private String[] getClassItems() {
		// Returns null when the list is empty or null; showSelectDialog then falls back to {"无"}.
		String[] items = null;
		if (classList_ != null && classList_.size() > 0) {
			items = new String[classList_.size()];
			for (int i = 0; i < classList_.size(); i++) {
				CustClassBean ui = classList_.get(i);
				items[i] = ui.getCust_class();
			}
		}
		return items;
	}

	/**
	 * @see 获取客户等级选项内容
	 */
	private String[] getLevelItems() {
		// Same contract as getClassItems: one level name per entry, in list order, or null when
		// the list is empty.
		String[] items = null;
		if (levelList_ != null && levelList_.size() > 0) {
			items = new String[levelList_.size()];
			for (int i = 0; i < levelList_.size(); i++) {
				CustLevelBean ui = levelList_.get(i);
				items[i] = ui.getLevel();
			}
		}
		return items;
	}
	
	private void showDialog(String title,final List<CustBusinessScope> list) {
		String[] items = new String[list.size()];
		for(int i=0; i<list.size();i++){
			items[i] = list.get(i).getName_();
		}
		// Not cancelable, so the dialog closes only on a pick or 取消. A pick is passed on as a 7048
		// message instead of setting the fields directly.
		new AlertDialog.Builder(CustomReportDetailOperateActivity.this)
				.setTitle(title)
				.setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 每个列表项的响应事件代码
						message = handler.obtainMessage(7048);
						message.obj = list.get(which);
						handler.sendMessage(message);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int which) {
					}
				}).show();


	}
	
	
	/**
	 * 获取定位json
	 * @return
	 * @throws JSONException
	 */
	public String getLocationJson() throws JSONException{
		// Normally already set by isDataValid. This fetch covers calls made without a prior
		// validation.
		if(locationInfo_ == null){
			locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, myBDLocationListener, this,lm,userInfo_);
		}
		// The result is read with latitude at index 0 and longitude at index 1. A null result
		// sends empty strings for both.
		String[] ss = LocationUtil.getLatLot(locationInfo_.getLatitude(), locationInfo_.getLongitude());
		JSONObject obj = new JSONObject();
		obj.put("moshi", locationInfo_.getMoshi());
		obj.put("longitude", ss != null ? ss[1] : "");
		obj.put("latitude", ss != null ? ss[0] : "");
		obj.put("cid", locationInfo_.getCid());
		obj.put("mnc", locationInfo_.getMnc());
		obj.put("lac", locationInfo_.getLac());
		// Computed from the raw, unconverted longitude and latitude in locationInfo_, not from ss.
		obj.put("beyond", getBeyound(locationInfo_.getLongitude(),locationInfo_.getLatitude()));
		obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
		obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		LogUtil.showLog(getClass(), "客户信息修改：" + obj.toString());
		return obj.toString();
	}
	
	
	/**
	 * 请求服务器
	 */
	private void requestServer(String title) {
		//错误点提交判断
		if (chk_currentPosition.isChecked()) {
			// With the box ticked, a coordinate conversion that returns null aborts before any
			// progress dialog opens, and nothing is sent.
			if(locationInfo_ == null){
				locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, myBDLocationListener, this,lm,userInfo_);
			}
			String[] ss = LocationUtil.getLatLot(locationInfo_.getLatitude(), locationInfo_.getLongitude());
			if (ss == null) {
				showToastMsg(getString(R.string.point_convert_ecxeption));
				return;
			}
		} 
		showProgressDialog(title);
		try {
			// 提交必要参数
			// 经营范围
			String _bussiness = businessEt_.getText().toString();
			// 区域
			String _area = areaEditText_.getText().toString();
			// 客户名称
			String _cname = text_name.getText().toString();
			// 联系人
			String _linkman = text_contact.getText().toString();
			// 联系电话
			String _linkNumb = text_phone.getText().toString();
			// 地址
			String _address = text_address.getText().toString();

			String _remark = remark_et.getText().toString();
			
			// 客户类型
			String type = class_et.getText().toString();
			// 客户等级
			String level = level_et.getText().toString();

			// "无" is cleared only when the picker was used and the chosen bean's id is "无". A "无"
			// loaded by setData with no pick since is sent as "无".
			if (type.equals("无") && curCustClass_ != null
					&& curCustClass_.getId().equals("无")) {
				type = "";
			}
			if (level.equals("无") && curCustLevel_ != null
					&& curCustLevel_.getId().equals("无")) {
				level = "";
			}

			String scopeid = "";
			// An unchanged business field keeps the record's stored scope id. Example: the user
			// edits only the phone number, so checkedScope_ is null and custom_.getScopeId_() is
			// sent.
			if (checkedScope_ != null) {
				scopeid = checkedScope_.getId_();
			}else{
				scopeid = custom_.getScopeId_();
			}
			
			LogUtil.showPrint("scopeid_:" + scopeid);

			// The server takes an array, but it always holds exactly one object here. Fields such
			// as code, line, lat, lot, pattern and time are sent as empty strings, and result is
			// always "1".
			JSONArray array = new JSONArray();
			JSONObject _josnObject = new JSONObject();

			_josnObject.put("area", _area);
			_josnObject.put("name", _cname);
			_josnObject.put("code", "");
			_josnObject.put("line", "");
			_josnObject.put("address", _address);
			_josnObject.put("linkman", _linkman);
			_josnObject.put("linkmannum", _linkNumb);
			_josnObject.put("busness", "");
			_josnObject.put("type", type);
			_josnObject.put("lat", "");
			_josnObject.put("lot", "");
			_josnObject.put("pattern", "");
			_josnObject.put("reporter", userInfo_.getUser_phone());
			_josnObject.put("level", level);
			_josnObject.put("scopeid", scopeid);
			_josnObject.put("scope", _bussiness);
			_josnObject.put("time", "");
			_josnObject.put("result", "1");
			_josnObject.put("approver", "");
			_josnObject.put("zongji", userInfo_.getZongji());
			_josnObject.put("remark", _remark);

			array.put(_josnObject);

			showProgressDialog("正在处理,请稍候");
			// Location JSON is always attached. The last argument is "0" when the box is ticked
			// and "1" when it is not. The reply is handled as a message on the handler.
			ServiceRequest.modifyCustomInfo(userInfo_.getZongji(),
					custom_.getId(), array.toString(), getLocationJson(),
					chk_currentPosition.isChecked() ? "0" : "1", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
