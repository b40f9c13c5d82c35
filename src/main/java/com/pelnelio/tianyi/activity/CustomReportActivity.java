/*
 * Collects a new customer record from a form and submits it to the server, optionally with the
 * device's location. onCreate picks the screen title, builds the form through initUi, installs the
 * static Handler and then posts initBussinessScope. That call's server reply (message 343254)
 * fills the class, level and business-scope lists and rewrites the scopes in the local database.
 * Pick dialogs and listeners route their results back through the same Handler. The submit button
 * runs isDataValid and then requestServer, which sends the customer JSON and the location JSON;
 * the reply comes back as message 7000 or 7001.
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

public class CustomReportActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code that onActivityResult matches to read an "areaName" extra into the area field.
	 */
	public static final int KHSB_XZQY = 20001;
	
	/**
	 * Static so code outside this instance can post to it; assigned in onCreate and set back to
	 * null in onDestroy.
	 */
	public static Handler handler = null;
	/**
	 * Used in onCreate to run initBussinessScope on a later turn of the message loop, after the
	 * form has been built.
	 */
	public static Handler han = new Handler();
	
	private Button btn_back,btn_confirm,bussinessBt;
	private Button queryBtn_,areaBtn_;
	private EditText text_name,text_contact,text_phone,text_address,businessEt_,subBusinessEt_;
	private EditText remark_et_ ;//备注
	private CheckBox chk_currentPosition;
	private TextView text_localized;
	private EditText areaEditText_;
	private Button class_btn = null;//客户类型按钮
	private EditText class_et = null; //客户类型文本框
	private Button level_btn = null;
	private EditText level_et = null;
	/**
	 * Replaced wholesale by the server reply, which also gets a "无" placeholder inserted at index
	 * 0; the level list below is handled the same way.
	 */
	private ArrayList<CustClassBean> classList_ = new ArrayList<CustClassBean>();//客户类型列表
	private ArrayList<CustLevelBean> levelList_ = new ArrayList<CustLevelBean>();//客户等级列表
	/**
	 * Set by showSelectDialog; null when the tapped row has no backing list entry. requestServer
	 * reads its id to decide whether to blank the type.
	 */
	private CustClassBean curCustClass_ = null;//当前选择的客户类型
	private CustLevelBean curCustLevel_ = null; //当前选择的客户等级
	/**
	 * Shared scratch message reused by the handler and by the scope dialog.
	 */
	private Message message = null;
	private TextView titleTView_ = null;//标题
	/**
	 * Set by message 65654; nothing else in this class reads it.
	 */
	private CustAreaBean areaBean_;//区域bean
	/**
	 * Comes from the scope dialog via message 7048, or is defaulted to a "全部" scope in isDataValid
	 * when the business field is empty; requestServer reads it for scopeid and scope.
	 */
	private CustBusinessScope checkedScope_;
	/**
	 * Loaded from the server reply; onClick reorders it in place and may seed it with a single
	 * "全部" entry.
	 */
	private List<CustBusinessScope> bussinessScopes_;
	
	private LocationManager lm = null;
	private MyBDLocationListener myBDLocationListener = null;
	private MyLocationListener myLocationListener = null;
	/**
	 * isDataValid refreshes this on each validation, while requestServer and getLocationJson fetch
	 * it only while it is still null.
	 */
	private LocationInfo locationInfo_ = null;
	
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Takes the custom name of the first module whose name matches this resource string,
		// otherwise the resource string itself. Example: with modules [other, cust_report→"X"],
		// the first pass sets the fallback and the second sets "X" and breaks.
		String custom_report = getResources().getString(R.string.cust_report);
		if(userInfo_ != null){
			customInfos = userInfo_.getCustomInfos_();
			if(customInfos != null && customInfos.size()>0){
				for(int i=0; i<customInfos.size(); i++){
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
		
		// initUi runs before the handler exists; its checkbox listener touches handler only when
		// clicked.
		initUi();
		
		handler = new Handler(){
			
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				
				LogUtil.showPrint("-----msg.what---"+msg.what);
				
				switch (msg.what) {
					
				// Shows "定位中...". If the map listener already holds a fix whose time passes
				// DateUtil.IsValid with 5, that fix is forwarded at once as 9008.
				case 9005:
					
					text_localized.setText("定位中...");
					
					text_localized.setVisibility(View.VISIBLE);
					
					// No map fix yet, so only the tip is shown.
					if(myBDLocationListener == null || myBDLocationListener.bdlocation_ == null ){
						
					}else if( DateUtil.IsValid(DateUtil.stringToDate(myBDLocationListener.bdlocation_.getTime()),5)){
						
						message = handler.obtainMessage(9008, myBDLocationListener.bdlocation_);
						handler.sendMessage(message);
					}
					
					break;
					
				case 9007:
					
					text_localized.setVisibility(View.GONE);
					
					break;
					
				case 9008://根据地图定位回调
					
					String localizationTip = text_localized.getText().toString();
					
					// The tip changes only while the box is still checked and still shows
					// "定位中...". A late 9008 after unchecking, which sent 9007, therefore leaves
					// the tip hidden.
					if(chk_currentPosition.isChecked() && localizationTip.equals("定位中...")){
						
						text_localized.setText("\u5b9a\u4f4d\u6210\u529f");
						text_localized.setVisibility(View.VISIBLE);
						
					}
					
					break;
					
				case 65654:
					
					// Area chosen elsewhere arrives as a CustAreaBean and fills the area field.
					if(msg.obj != null){
						
						areaBean_ = (CustAreaBean)msg.obj;
						
						areaEditText_.setText(areaBean_.getName_());
					}
					
					break;
					
					/**@param obj ResultBean*/
				case 7000://客户信息上报请求成功.
					
					// Result codes: 0 toasts and rebuilds the form, 1 and -1 toast the message, 2
					// shows the login-timeout dialog; any other code only closes the progress
					// dialog.
					dismissProgressDialog();
					
					if(msg.obj != null){
						
						ResultBean result_ = (ResultBean)msg.obj;
						
						
						if(result_.getRet_() == 0){
							//成功
							
							showToastMsg(result_.getRegMag_());
							
							// Re-inflating the layout empties every field, but curCustClass_,
							// checkedScope_, locationInfo_ and the lists keep their values.
							initUi();
							
						}else if(result_.getRet_() == 1){
							//失败
							
							showToastMsg(result_.getRegMag_());
							
						}else if(result_.getRet_() == -1){
							
							showToastMsg(result_.getRegMag_());
							
						}else if(result_.getRet_() == 2){
							//登录超时
							
							showLoginTimeOutDialog();
							
						}
						
					}
					
					break;
					
				case 7001://客户信息上报请求异常.
					
					dismissProgressDialog();
					
					// On this path msg.obj is cast to String and shown as the error text.
					String _msgString = (String) msg.obj;
					
					Toast.makeText(CustomReportActivity.this,_msgString, Toast.LENGTH_LONG).show();
					
					break;
					
				case 7048:
					
					if(msg.obj != null){
						// Stores the chosen scope and shows its name and its goods names.
						checkedScope_ = (CustBusinessScope)msg.obj;
						businessEt_.setText(checkedScope_.getName_());
						subBusinessEt_.setText(checkedScope_.getGoodNames_());
					}
					
					break;
				
				/**@param obj CustBusinessScopeResp*/
				case 343254://获取客户行业类别
					
					// Closes the progress dialog opened by initBussinessScope.
					dismissProgressDialog();
					
					if(msg.obj != null){
						
						CustBusinessScopeResp _resp = (CustBusinessScopeResp)msg.obj;
						
						ResultBean result_ = _resp.getResult_();
						
						if(result_.getRet_() == 0){
							//成功
							
							classList_ = _resp.getClassList();
							
							levelList_ = _resp.getLevelList();
							
							// The "无" entry at index 0 gives both pick dialogs a "none" choice;
							// requestServer recognises the id "无" and sends an empty value
							// instead.
							CustClassBean ccb = new CustClassBean();
							ccb.setId("无");
							ccb.setCust_class("无");
							classList_.add(0, ccb);
							
							CustLevelBean clb = new CustLevelBean();
							clb.setId("无");
							clb.setLevel("无");
							levelList_.add(0, clb);
							
							bussinessScopes_ = _resp.getList_();
							
							// Saves the user's scope time under this key, then rewrites the local
							// scope table.
							PreferencesManager.getInstance().putString("CUST_BUSSNIESS_SCOPE_TIME", userInfo_.getCustBusnessScopeTime_());
							
							// The delete runs before the create so the table holds only the scopes
							// from this reply.
							DbTools.delBussinessScopes(CustomReportActivity.this);
							DbTools.createBussinessScope(CustomReportActivity.this, bussinessScopes_);
							
						}else if(result_.getRet_() == -1){
							
							showToastMsg(result_.getRegMag_());
							
						}else if( result_.getRet_() == 2){
							//登录超时
							
							showLoginTimeOutDialog();
						}
						
					}
					
					break;
					
				default:
					break;
				}
				
			};
			
		};
		
		han.post(new Runnable() {
			
			@Override
			public void run() {
				// Runs once per onCreate; the reply reaches the handler created just above.
				initBussinessScope();
			}
		});
		
	}

	private void initUi(){
		
		// Called from onCreate and again after a successful report, so every view field is rebound
		// to fresh views and location is restarted each time.
		setContentView(R.layout.custom_info_report);
		
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		myBDLocationListener = MyBDLocationListener.getBDLocationListener(getApplicationContext());
		myBDLocationListener.startLocation();
		myLocationListener = MyLocationListener.getLocationListener(getApplicationContext());
		
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(title_name);
		
		remark_et_ = (EditText) findViewById(R.id.remark_et);//备注
		areaEditText_ = (EditText) findViewById(R.id.area_edt);
		areaEditText_.setOnClickListener(this);
		class_btn = (Button) findViewById(R.id.class_btn);
		class_btn.setOnClickListener(this);
		class_et = (EditText) findViewById(R.id.class_edt);
		class_et.setOnClickListener(this);
		level_btn = (Button) findViewById(R.id.level_btn);
		level_btn.setOnClickListener(this);
		level_et = (EditText) findViewById(R.id.level_edt);
		level_et.setOnClickListener(this);
		areaBtn_= (Button) findViewById(R.id.area_btn);
		areaBtn_.setOnClickListener(this);
		
		businessEt_ = (EditText) findViewById(R.id.business_et);
		subBusinessEt_ = (EditText) findViewById(R.id.sub_business_et);
		bussinessBt = (Button) findViewById(R.id.business_btn);
		businessEt_.setOnClickListener(this);
		bussinessBt.setOnClickListener(this);
		text_name = (EditText) findViewById(R.id.text_name);//客户名称
		text_contact = (EditText) findViewById(R.id.text_contact);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_address = (EditText) findViewById(R.id.text_address);
		text_localized = (TextView) findViewById(R.id.text_localized);
		btn_back = (Button) findViewById(R.id.left_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		queryBtn_ = (Button) findViewById(R.id.rigth_btn);
		queryBtn_.setBackgroundResource(R.drawable.ic_btn_type);
		queryBtn_.setVisibility(View.VISIBLE);
		queryBtn_.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.submit_btn);
		btn_confirm.setOnClickListener(this);
		chk_currentPosition = (CheckBox) findViewById(R.id.chk_currentPosition);
		
		// Checking the box calls isGPSAvalible, which posts 9005 when GPS is on. Otherwise an
		// open-GPS dialog appears with request code 10003, answered in onActivityResult.
		// Unchecking posts 9007 to hide the tip.
		chk_currentPosition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(chk_currentPosition.isChecked()){
					
					if(!isGPSAvalible()){
						
						DialogUtil.showOpenGPSCheckBoxAlertDialog("\u5f53\u524d\u624b\u673aGPS\u5173\u95ed\uff0c\u8bf7\u6253\u5f00GPS\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f!",
								CustomReportActivity.this, 10003, chk_currentPosition);
					}
					
				}else{
					
					handler.sendEmptyMessage(9007);
				}
			}
		});
		
		
		
	}
	
	private void initBussinessScope() {
		// The progress dialog is closed in the 343254 branch.
		showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019");
		ServiceRequest.getCustBusinessScope(userInfo_.getZongji(),handler);
	}
	
	/**
	 * Besides returning the GPS state, this posts 9005 when GPS is enabled, which starts the
	 * locating tip.
	 */
	private boolean isGPSAvalible(){
		boolean isAvalible = false;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			handler.sendEmptyMessage(9005);
			isAvalible = true;
		}
		return isAvalible;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the GPS dialog, the checkbox follows the real provider state, and 9005 is
		// posted when GPS is on.
		if(requestCode == 10003){
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				handler.sendEmptyMessage(9005);
				chk_currentPosition.setChecked(true);
			}else{
				chk_currentPosition.setChecked(false);
			}
		}else if(requestCode == KHSB_XZQY){
			// A null intent leaves the area field untouched.
			if(data != null){
				String quyu = data.getStringExtra("areaName");
				LogUtil.showLog(getClass(), quyu);
				areaEditText_.setText(quyu);
			}
		}
	}
	
	/**
	 * Checks name, area, contact, phone and address in that order. The first empty field shows its
	 * toast and makes the method return false, so only one message appears.
	 */
	private boolean isDataValid(){
		
		boolean isValid = false;
		
		String customerName = text_name.getText().toString();
		
		if(customerName.length() == 0){
			
			Toast.makeText(this, R.string.cust_report_toast, Toast.LENGTH_LONG).show();
			isValid = false;
			
		}else{
			
			String _area = areaEditText_.getText().toString();
			
			if(StringUtils.isEmpty(_area)){
				showToastMsg("请选择区域信息");
				isValid = false;
				
			}else{
				
				String _linkman = text_contact.getText().toString();
				
				if(StringUtils.isEmpty(_linkman)){
					showToastMsg("请输入联系人");
					isValid = false;
					
				}else{
					
					String _linkNumb = text_phone.getText().toString();
					
					if(StringUtils.isEmpty(_linkNumb)){
						showToastMsg("请输入联系人电话");
						isValid = false;
						
					}else{
						
						String _address = text_address.getText().toString();
						
						if(StringUtils.isEmpty(_address)){
							
							showToastMsg(getResources().getString(R.string.cust_report_custom_address));
							isValid = false;
							
						}else{
							
							String _bussiness = businessEt_.getText().toString();
							
							if(StringUtils.isEmpty(_bussiness)){
								
								// An empty business field falls back to a "全部" scope, so
								// requestServer always has a non-null checkedScope_ on this path.
								checkedScope_ = new CustBusinessScope();
								checkedScope_.setId_("全部");
								checkedScope_.setGoodIds_("全部");
								checkedScope_.setGoodNames_("");
								checkedScope_.setZongji_(userInfo_.getZongji());
								checkedScope_.setName_("全部");
							}
							
							// Fetched on every validation, so the submit that follows uses this
							// fix rather than an older one.
							locationInfo_ = LocationUtil.getLocationInfo(myLocationListener,myBDLocationListener, CustomReportActivity.this, lm,userInfo_);
							
							// Passes when location is not wanted, or when the fix's mode equals
							// "20"; any other mode toasts and resets the tip.
							if(!chk_currentPosition.isChecked() || locationInfo_.getMoshi().equals("20")){
								
								isValid = true;
								
							}else{
								
								Toast.makeText(this, R.string.cust_report_location_toast, Toast.LENGTH_LONG).show();
								
								text_localized.setText("定位中...");
								
								isValid = false;
							}
							
						}
						
					}
					
				}
				
			}
			
			
		}
		
		return isValid;
	}
	
	private void requestServer(String title) {
		
		if(chk_currentPosition.isChecked()){
			
			if(locationInfo_ == null){
				
				locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, myBDLocationListener, CustomReportActivity.this, lm, userInfo_);
			}
			
			// Coordinates are converted first; a null conversion toasts and returns before the
			// progress dialog opens.
			String[] latrlot = LocationUtil.getLatLot(locationInfo_.getLatitude(), locationInfo_.getLongitude());
			
			if(latrlot == null){
				
				showToastMsg(getString(R.string.point_convert_ecxeption));
				
				return;
			}
		}
		
		showProgressDialog(title);
		
		try{
			String _area = areaEditText_.getText().toString();
			String _cname = text_name.getText().toString();
			String _linkman = text_contact.getText().toString();
			String _linkNumb = text_phone.getText().toString();
			String _address = text_address.getText().toString();
			String _remark = remark_et_.getText().toString();//备注
			String type = class_et.getText().toString();//客户类型
			String level = level_et.getText().toString();//级别，又叫等级
			// Blanks the type only when the field shows "无" and the chosen class has id "无".
			// Example: picking the placeholder at index 0 sends "". With the one-item fallback
			// dialog, curCustClass_ is null, so "无" is sent as-is.
			if(type.equals("无") && curCustClass_ != null && curCustClass_.getId().equals("无")){
				type = "";
			}
			if(level.equals("无") && curCustLevel_ != null && curCustLevel_.getId().equals("无")){
				level = "";
			}
			// The customer record carries empty lat, lot and pattern; coordinates travel
			// separately in getLocationJson.
			JSONArray array = new JSONArray();
			JSONObject _josnObject = new JSONObject();
			_josnObject.put("area", _area);//区域
			_josnObject.put("name", _cname);//客户名称
			_josnObject.put("code","");//编码
			_josnObject.put("line", "");//客户商圈
			_josnObject.put("address", _address);//地址
			
			_josnObject.put("linkman", _linkman);//联系人
			_josnObject.put("linkmannum", _linkNumb);//联系人电话
			_josnObject.put("busness", "");
			_josnObject.put("type", type);
			_josnObject.put("lat", "");//纬度
			_josnObject.put("lot", "");//经度
			_josnObject.put("pattern", "");
			_josnObject.put("reporter", userInfo_.getUser_phone());//上报人phone
			_josnObject.put("reporter_name", userInfo_.getUser_name());//上报人姓名
			_josnObject.put("level", level);
			_josnObject.put("scopeid", checkedScope_.getId_());//业务范围id
			_josnObject.put("scope", checkedScope_.getName_());//业务范围名称
			_josnObject.put("time", "");//时间
			_josnObject.put("result", "1");//结果
			_josnObject.put("approver","");//审核人
			_josnObject.put("zongji", userInfo_.getZongji());//总机
			_josnObject.put("remark", _remark);//备注--上报备注
			
			array.put(_josnObject);
			// The last flag is "0" when the location box is checked, "1" when it is not; the reply
			// arrives as 7000 or 7001.
			ServiceRequest.reportCustomInfo(userInfo_.getZongji(), array.toString(), getLocationJson(), (chk_currentPosition.isChecked() ? "0" : "1"),handler);	
		}catch(JSONException e){
			
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Clears the static reference once this activity goes away.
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
	
	@Override
	public void onClick(View v) {
		int _vId = v.getId();
		if(_vId == btn_back.getId()){
			
			finish();
			
		}else if(_vId == btn_confirm.getId()){
			
			// With mock locations on and the location box checked, the alert is shown instead of
			// submitting.
			if(Tools.mockIsOpen(this) && chk_currentPosition.isChecked()){
				
				showOpenDevelopmentAlertDialog();
			}else{
				
				boolean isDataValid = isDataValid();
				if(isDataValid){
					
					requestServer("\u6b63\u5728\u63d0\u4ea4\u6570\u636e,\u8bf7\u7a0d\u5019");
				}
			}
			
		}else if(_vId == areaBtn_.getId() || _vId == areaEditText_.getId()){
			
			Bundle b = new Bundle();
			// Passes "from"="0" to the area list page.
			b.putString("from", "0");
			
			jumpToPage(CustomAreaListActivity.class, b, false);
			
		}else if(_vId == businessEt_.getId() || _vId == bussinessBt.getId()){
			
			if(bussinessScopes_ != null && bussinessScopes_.size()>0){
			
				// 将"全部"移到列表首位
				for (int i = 1; i < bussinessScopes_.size(); i++) {
					
					if("全部".equals(bussinessScopes_.get(i).getName_())){
						
						// Example: [A, B, 全部, C] becomes [全部, A, B, C]. The scan starts at 1, so
						// an entry already first stays put, and only the first match moves; the
						// reorder persists for later clicks.
						CustBusinessScope cbs1 = bussinessScopes_.get(i);
						
						bussinessScopes_.remove(i);
						
						bussinessScopes_.add(0, cbs1);
						
						break;
					}
					
				}
				
				showDialog(getResources().getString(R.string.custom_info_detail_custom_business_scope),
						bussinessScopes_);
				
			}else{
				// With no scopes loaded, this click only seeds a single "全部" entry, and the dialog
				// shows it on the next click.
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
			
			
		}else if(_vId == queryBtn_.getId()){
			jumpToPage(CustomReportListActivity.class, null, false);
		}else if(_vId == class_btn.getId() || _vId == class_et.getId()){
			// 0 opens the class dialog and 1 opens the level dialog.
			showSelectDialog(0);
		}else if(_vId == level_btn.getId() || _vId == level_et.getId()){
			showSelectDialog(1);
		}
	}
	
	
	/*
	 * 营业范围选择弹出窗口
	 */
	private void showDialog(String title,final List<CustBusinessScope> list){
		
		// Row i maps to list entry i; the tap is posted as message 7048, and the handler fills the
		// business fields.
		String[] items = new String[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			items[i]= list.get(i).getName_();
		}
		
		new AlertDialog.Builder(CustomReportActivity.this)  
		.setTitle(title)//标题  
		.setCancelable(false)
		.setItems(items , new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				
				message = handler.obtainMessage(7048);
				message.obj = list.get(item);
				handler.sendMessage(message);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消      
			@Override            
			public void onClick(DialogInterface arg0, int arg1) {                
			}            
		})
		.show();//显示 
		
	}
	
	/**
	 * Fills locationInfo_ only if it is null. A checked box sends the converted coordinates (s[0]
	 * latitude, s[1] longitude) with the cell fields, an unchecked box sends empty strings.
	 * beyond, the place description and the upload time are sent either way, and beyond uses the
	 * raw coordinates.
	 */
	private String getLocationJson() throws JSONException{
		
		if(locationInfo_ == null){
			
			locationInfo_ = LocationUtil.getLocationInfo(myLocationListener, myBDLocationListener, CustomReportActivity.this, lm, userInfo_);
		}
		
		JSONObject obj = new JSONObject();
		
		if(chk_currentPosition.isChecked()){
			
			String[] s = LocationUtil.getLatLot(locationInfo_.getLatitude(), locationInfo_.getLongitude());
			
			obj.put("moshi", locationInfo_.getMoshi());
			obj.put("longitude", s[1]);//original longitude / latitude
			obj.put("latitude", s[0]);
			obj.put("cid", locationInfo_.getCid());
			obj.put("mnc", locationInfo_.getMnc());
			obj.put("lac", locationInfo_.getLac());
			
		}else{
			
			obj.put("moshi", "");
			obj.put("longitude", "");//original longitude / latitude
			obj.put("latitude", "");
			obj.put("cid", "");
			obj.put("mnc", "");
			obj.put("lac", "");
		}
		
		obj.put("beyond", getBeyound(locationInfo_.getLongitude(), locationInfo_.getLatitude()));
		obj.put("reportWeiZhiInfo", locationInfo_.getDescribe());
		obj.put("time_upload", DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm:ss"));
		
		return obj.toString();
	}
	
	/**
	 * Returns null for a null or empty list; showSelectDialog then substitutes a single "无" row.
	 * getLevelItems follows the same rule.
	 */
	private String[] getClassItems(){
		
		String[] items = null;
		
		if(classList_ != null && classList_.size() > 0){
			items = new String[classList_.size()];
			for (int i = 0; i < classList_.size(); i++) {
				items[i] = classList_.get(i).getCust_class();
			}
			
			return items;
			
		}else{
			return items;
		}
	}
	
	private String[] getLevelItems(){
		
		String[] items = null;
		if(levelList_ != null && levelList_.size() > 0){
			items = new String[levelList_.size()];
			for (int i = 0; i < levelList_.size(); i++) {
				items[i] = levelList_.get(i).getLevel();
			}
			
			return items;
		}else{
			
			return items;
		}
		
	}
	
	/**
	 * 弹出选择对话框，0-->客户类型，1-->客户等级
	 * @param type
	 */
	private void showSelectDialog(final int type){
		
		String[] items = null;
		String title = null;
		if(type == 0){//点击客户类别
			items = getClassItems();
			title = getResources().getString(R.string.cust_report_custom_type);
		}else{//点击客户等级
			items = getLevelItems();
			title = getResources().getString(R.string.cust_report_custom_rank);
		}
		
		// Fallback so the dialog always has at least one row.
		if(items == null || items.length <= 0){
			String[] _items = {"无"};
			items = _items;
		}
		final String[] ss = items;
		new AlertDialog.Builder(CustomReportActivity.this)  
		.setTitle(title)//标题  
		.setItems(items , new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				if(type == 0){
					class_et.setText(ss[which]);
					// The bounds check covers the fallback row: with an empty list, index 0 has no
					// entry and the selection becomes null.
					curCustClass_ = which < classList_.size() ? classList_.get(which) : null;
				}else{
					level_et.setText(ss[which]);
					curCustLevel_ = which < levelList_.size() ? levelList_.get(which) : null;
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {  //添加取消
			
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
			} 
			
		}).show();//显示  
	}
	
}
