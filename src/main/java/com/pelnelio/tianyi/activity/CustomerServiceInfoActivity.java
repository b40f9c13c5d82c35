/*
 * Lists customer-service staff and offers two buttons that dial fixed numbers. Staff data is
 * cached on userInfo_. If a non-empty cached list exists it is shown at once; if none exists it is
 * fetched through ServiceRequest, and the reply arrives as a message on the handler. The list view
 * is refilled only by the message that runs setData on the main thread.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustomServeiceInfoAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.WaiterInfo;
import com.pelnelio.tianyi.bean.WaitersListInfosResp;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private Button backBtn_ = null;
	private Button phoneBtn_ = null;
	private Button fixNumberBtn_ = null;
	private ListView listView_;
	private CustomServeiceInfoAdapter adapter_ = null;
	private TextView title_tview = null;
	private View bottomLayout_ = null;
	
	/**
	 * This is the same list instance the adapter is built with; setData refills it in place.
	 */
	private ArrayList<WaiterInfo> waiterList_ = new ArrayList<WaiterInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		
		// A cached list that is empty neither fills the view nor triggers a new request, so the
		// screen stays empty.
		if(userInfo_.getWaitersListInfos() != null){//已获取过客服数据
			if(userInfo_.getWaitersListInfos().size() > 0){
				handler.sendEmptyMessage(7048);
			}
		}else{
			showProgressDialog("正在获取客服数据,请稍候");
	    	ServiceRequest.getCustomerService(handler, userInfo_.getZongji());
		}
	}
	
	private void initUI(){
		setContentView(R.layout.activity_custom_service_info);
		title_tview =(TextView) findViewById(R.id.title_tview);
		title_tview.setText(R.string.custom_service);
		listView_ =(ListView) findViewById(R.id.customer_service_list);
		
		backBtn_ = (Button)findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		 phoneBtn_ = (Button)findViewById(R.id.phone_btn);
		 phoneBtn_.setOnClickListener(this);
		 
		 fixNumberBtn_ = (Button)findViewById(R.id.fixnumber_btn);
		 fixNumberBtn_.setOnClickListener(this);
		 
		 bottomLayout_ = findViewById(R.id.bottom_layout);
		 
		 // The handler field is already set here, because field initializers run before onCreate.
		 adapter_ = new CustomServeiceInfoAdapter(handler,this, waiterList_);
		 listView_.setAdapter(adapter_);
	}
	
	/**
	 * 设置数据
	 */
	private void setData(){
		waiterList_.clear();
		List<WaiterInfo> _list = userInfo_.getWaitersListInfos();
		// The bottom bar appears only when at least one staff entry exists. This code never hides
		// it again.
		if(_list.size() > 0){
			bottomLayout_.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < _list.size(); i++) {
			waiterList_.add(_list.get(i));
		}
		adapter_.setData(waiterList_);
		adapter_.notifyDataSetChanged();
	}
	
	
	@Override
	public void onClick(View v) {
		int _vId = v.getId();
		if(_vId == backBtn_.getId()){
			finish();
		}else if(_vId == phoneBtn_.getId()){
			callPhone("555-0100");
		}else if(_vId == fixNumberBtn_.getId()){
			callPhone("555-0101");
		}
	}
	
	/**
	 * Posts to and runs on the thread that created the activity, so setData and the dialog calls
	 * happen on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Dials the number carried in the message object. This same handler is passed to the
			// adapter.
			case 6005:
				callPhone(msg.obj.toString());
				break;
				
			case 7000:
				WaitersListInfosResp resp = (WaitersListInfosResp) msg.obj;
				dismissProgressDialog();
				// Result code 0 with entries caches the list and schedules the refresh, while 0
				// with no entries only closes the dialog. Code -1 shows the server's message, and
				// code 2 opens the login-timeout dialog.
				if(resp.getResultBean().getRet_() == 0){
					if(resp.getWaiterInfos().size() > 0){
						userInfo_.setWaitersListInfos(resp.getWaiterInfos());
						handler.sendEmptyMessage(7048);
					}
					
				}else if(resp.getResultBean().getRet_() == -1){
					showToastMsg(resp.getResultBean().getRegMag_());
				}else if(resp.getResultBean().getRet_() == 2){
					showLoginTimeOutDialog();
				}
				break;
				
			// Request failure: closes the progress dialog and shows the text carried in the
			// message.
			case 7001:
				dismissProgressDialog();
				showToastMsg(msg.obj.toString());
				break;
				
			case 7048:
				setData();
				break;
			}
		}
	};
}
