/*
 * Shows a two-pane area picker: top-level areas on the left, the selected area's sub-areas on the
 * right, and a header row naming the selected area. Intent extra "from" picks which report screen
 * receives the result, and an optional "areaGroup" extra limits the left list to that one area.
 * Without it, areas come from DbTools when the saved update time matches the user's and the
 * database holds areas; otherwise they are fetched through ServiceRequest and the handler stores
 * them before reloading. Tapping a sub-area opens another instance of this screen for it. Tapping
 * the header posts the selected area to a report handler and closes every tracked activity.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AreaGroupAdapter;
import com.pelnelio.tianyi.adapter.AreaRightAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustAreaResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.ContactActivityManager;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomAreaListActivity extends ContactBaseActivity{

	private TextView titleTView_=null, bigArea_;
	private Button backBtn_=null;
	private LinearLayout bottom_layout=null;
	private TextView sanjiao_tv=null;
	private ListView leftListView_=null, rightListView_=null;
	private AreaGroupAdapter leftAdapter_=null;
	private AreaRightAdapter rightAdapter_=null;
	private List<CustAreaBean> leftList_=new ArrayList<CustAreaBean>();
	private List<CustAreaBean> rightList_=new ArrayList<CustAreaBean>();
	/**
	 * Left-list entry shown in the header and sent when the header is tapped; set by
	 * setAdapterData (index 0) and by left-item clicks.
	 */
	private CustAreaBean selectBean_;

	/**
	 * Parsed in setData; 0 posts the header result to CustomReportActivity.handler, 1 to
	 * CustomReportDetailOperateActivity.handler, and any other value posts nothing.
	 */
	private int from_=0;
	private View rightHeader_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUi must come before setData, because setAdapterData writes to the adapters and
		// header it creates.
		initUi();
		setListenner();
		loadData();
		setData();
	}

	private void initUi() {
		setContentView(R.layout.cust_area_list);
		titleTView_=(TextView )findViewById(R.id.title_tview);
		titleTView_.setText("选择区域");
		backBtn_=(Button )findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		bottom_layout=(LinearLayout )findViewById(R.id.bottom_layout);
		bottom_layout.setVisibility(View.GONE);
		sanjiao_tv=(TextView )findViewById(R.id.sanjiao_tv);
		sanjiao_tv.setVisibility(View.GONE);

		leftListView_=(ListView )findViewById(R.id.depart_list);
		leftAdapter_=new AreaGroupAdapter(this, leftList_);
		leftListView_.setAdapter(leftAdapter_);

		rightListView_=(ListView )findViewById(R.id.personnel_list);

		// The header sits at position 0 of the right list and stays hidden until an area is
		// selected.
		rightHeader_=LayoutInflater.from(this).inflate(R.layout.item_area_header, null);
		bigArea_=(TextView )rightHeader_.findViewById(R.id.area_name_);
		rightListView_.addHeaderView(rightHeader_);
		rightHeader_.setVisibility(View.GONE);

		rightAdapter_=new AreaRightAdapter(this, rightList_);
		rightListView_.setAdapter(rightAdapter_);
	}

	private void setListenner() {
		rightHeader_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty left list means setAdapterData has already set selectBean_.
				if(CustomReportActivity.handler!=null && leftList_.size()>0){
				CustAreaBean bean = selectBean_;
				if(from_==0){
					Message msg = CustomReportActivity.handler.obtainMessage(65654, bean);
					msg.sendToTarget();
				}else if(from_==1){
					Message msg = CustomReportDetailOperateActivity.handler.obtainMessage(65654, bean);
					msg.sendToTarget();
				}
				// Closes every activity tracked by ContactActivityManager, which includes any
				// stack of nested area pickers.
				ContactActivityManager.getAppManager().finishAllActivity();
				}

			}
		});

		leftListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sub-areas are queried again by the clicked area's code, and rightList_ becomes a
				// new list, so the adapter has to be given it through setData.
				rightList_=DbTools.findSubArea(CustomAreaListActivity.this,leftList_.get(position).getCode_());

				rightHeader_.setVisibility(View.VISIBLE);
				bigArea_.setText(leftList_.get(position).getName_());
				setIsSelect(position);
				selectBean_=leftList_.get(position);

				leftAdapter_.setData(leftList_);
				rightAdapter_.setData(rightList_);

				leftAdapter_.notifyDataSetChanged();
				rightAdapter_.notifyDataSetChanged();

			}
		});

		rightListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() is the header-wrapping adapter, so position already counts
				// the header row; rightList_.get(position) would be off by one.
				CustAreaBean bean=(CustAreaBean )((Adapter )parent.getAdapter()).getItem(position);
				Bundle b=new Bundle();
				b.putSerializable("areaGroup", bean);

				b.putString("from", from_+"");
				// The new instance gets this sub-area as "areaGroup" and the same "from", so it
				// lists only that area on the left and its children on the right, one level deeper
				// each time.
				jumpToPage(CustomAreaListActivity.class, b, false);
			}
		});

		backBtn_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadData() {
		handler.sendEmptyMessage(7005);
	}

	private void setData(){
		// "from" must hold a decimal integer string; Integer.parseInt throws otherwise.
		from_=Integer.parseInt(getIntent().getStringExtra("from"));
		LogUtil.showPrint("from_:"+from_);
		CustAreaBean cust=(CustAreaBean )getIntent().getSerializableExtra("areaGroup");

		if(cust!=null){
			leftList_.add(cust);
			setAdapterData();
		}else{
			String _custAreaTime = shareManager_.getString("CUST_AREA_TIME", "");
			List<CustAreaBean> tempList=DbTools.findGenArea(this);
			LogUtil.showPrint("_custAreaTime:"+_custAreaTime);
			LogUtil.showPrint("getCustAreaUpdateTime_():"+userInfo_.getCustAreaUpdateTime_());
			LogUtil.showPrint("genArea size():"+tempList.size());
			LogUtil.showPrint("isAreaNul:"+DbTools.isAreaHas(this));
			// The cache is used only if all three checks pass; for example, a changed server
			// update time forces a refetch even when the database has rows.
			if(_custAreaTime.equals(userInfo_.getCustAreaUpdateTime_())
					&&DbTools.isAreaHas(this)
					&&tempList.size()>0){
				leftList_=tempList;
				setAdapterData();
			}else{
				showProgressDialog("正在加载,请稍候");
				// The reply comes back to handler as message 7000 or 7001.
				ServiceRequest.getCustArea(userInfo_.getZongji(), handler);
			}
		}
	}

	private void setAdapterData() {
		// With an empty list, the header stays hidden and both lists stay as they were.
		if(leftList_.size()>0){
			rightList_=DbTools.findSubArea(this, leftList_.get(0).getCode_());
			rightHeader_.setVisibility(View.VISIBLE);
			bigArea_.setText(leftList_.get(0).getName_());
			setIsSelect(0);
			selectBean_=leftList_.get(0);
			leftAdapter_.setData(leftList_);
			rightAdapter_.setData(rightList_);
			leftAdapter_.notifyDataSetChanged();
			rightAdapter_.notifyDataSetChanged();
		}
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResultBean result_;
			switch(msg.what){
			case 7000:
				dismissProgressDialog();
				if(msg.obj!=null){
					CustAreaResp resp=(CustAreaResp )msg.obj;
					result_ = resp.getResult_();
					// Ret 0 with a non-empty list refreshes the stored areas, -1 shows the server
					// message, 2 shows the login-timeout dialog, and other values do nothing.
					if(result_.getRet_()==0){

						List<CustAreaBean> tem = resp.getList_();
						if(tem.size()>0){
							// Saving the update time lets the next setData use the database
							// instead of fetching.
							shareManager_.putString("CUST_AREA_TIME", userInfo_.getCustAreaUpdateTime_());
							// Delete then create replaces every stored area with the server's
							// list.
							DbTools.delAllArea(CustomAreaListActivity.this);
							DbTools.createArea(CustomAreaListActivity.this, tem);

							// Reloads the top-level areas from the database rather than using the
							// raw reply list.
							leftList_=DbTools.findGenArea(CustomAreaListActivity.this);
							setAdapterData();
						}else showToastMsg("无区域信息");

					}else if(result_.getRet_()==-1){
						showToastMsg(result_.getRegMag_());
					}else if(result_.getRet_()==2){
						showLoginTimeOutDialog();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Finishes only this instance, returning to the previous area level.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	finish();
			return true;
	   }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks only index arg as selected for the left adapter; an out-of-range arg clears every
	 * flag.
	 */
	private void setIsSelect(int arg){
		for(int i=0;i<leftList_.size();i++){
			if(i==arg)
				leftList_.get(i).setSelect_(true);
			else leftList_.get(i).setSelect_(false);
		}
	}
}
