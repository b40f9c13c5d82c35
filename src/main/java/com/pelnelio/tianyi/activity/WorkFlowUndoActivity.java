/*
 * Lists the pending work-flow items addressed to the current user. onCreate picks the page title
 * from the user's custom modules, builds the list and buttons, then asks
 * ServiceRequest.getWorkFlowList for the list and hands it this activity's Handler for the reply.
 * On a 7000 reply with ret 0, the raw list goes to getAdapterData, which keeps only entries whose
 * receiver phone list ends with the user's phone, and the adapter shows them. Tapping a row opens
 * the detail page with the bean, while the other buttons switch to the done and sponsored lists.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkFlowUndoAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.WorkFlowListBean;
import com.pelnelio.tianyi.bean.WorkFlowListResp;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowUndoActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button undo_btn = null;
	private Button alreadydo_btn = null;
	private Button sponsor_btn = null;
	private ListView listview = null;
	private WorkFlowUndoAdapter adapter = null;
	private ArrayList<WorkFlowListBean> querData_ = null;
	private ArrayList<WorkFlowListBean> adapterData_ = new ArrayList<WorkFlowListBean>();
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (userInfo_ != null) {
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos != null && customInfos.size() > 0) {
				for (int i = 0; i < customInfos.size(); i++) {
					// The title becomes the custom name of the first module whose module name
					// matches the default, and the loop stops there. If none match, or the list is
					// null or empty, or there is no user, the default name is kept.
					if ("工作流转".equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					}else{
						title_name = "工作流转";
					}
				}
			}else{
				title_name = "工作流转";
			}
		}else{
			title_name = "工作流转";
		}
		initUi();
		getWorkFlowList();
	}

	private void initUi() {
		setContentView(R.layout.activity_work_undo);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name);
		
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		undo_btn = (Button) findViewById(R.id.undo_btn);
		undo_btn.setOnClickListener(this);
		
		alreadydo_btn = (Button) findViewById(R.id.alreadydo_btn);
		alreadydo_btn.setOnClickListener(this);
		sponsor_btn = (Button) findViewById(R.id.sponsor_btn);
		sponsor_btn.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.listview);
		adapter = new WorkFlowUndoAdapter(this, adapterData_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				WorkFlowListBean bean = (WorkFlowListBean) adapter.getItem(arg2);
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					// from = 0 tells the detail page that it was opened from this pending list.
					bundle.putInt("from", 0);
					jumpToPage(WorkFlowUnDoDetailActivity.class, bundle, false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.alreadydo_btn:
			jumpToPage(WorkFlowDoActivity.class, null, true);
			break;
		case R.id.sponsor_btn:
			jumpToPage(WorkFlowSponsorActivity.class);
			break;
		}
	}
	
	/**
	 * Appends matches to adapterData_, the list the adapter was built with. For example, for user
	 * phone "138", "111,138," ends with a comma, so the phone becomes "138," and matches.
	 * "138,111" does not end with "138", so it is skipped.
	 */
	private void getAdapterData(){
		if (querData_ != null && querData_.size() > 0) {
			for (int i = 0; i < querData_.size(); i++) {
				// The phone is re-read on each pass so that a comma added for one entry is not
				// carried over to the next.
				String phone = userInfo_.getUser_phone();
				String phones = querData_.get(i).getReceiver_phone();
				if (phones.endsWith(",")) {
					phone = phone + ",";
				}
				if (phones.endsWith(phone)) {
					adapterData_.add(querData_.get(i));
				}
			}
		}
	}
	
	/**
	 * Receives the ServiceRequest replies. 7000 with arg1 0 carries a parsed WorkFlowListResp,
	 * where ret 0 means success and ret 2 means the login session timed out. 7001 carries an error
	 * text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if (msg.arg1 == 0) {
					WorkFlowListResp resp = (WorkFlowListResp) msg.obj;
					if (resp.getResultBean().getRet_() == 0) {
						querData_ = resp.getList();
						getAdapterData();
						if (adapterData_.size() > 0) {
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
						} else {
							showToastMsg("目前没有要待办的工作流转!");
						}
					} else {
						if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getResultBean().getRegMag_());
						}
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		}
	};
	
	private void getWorkFlowList(){
		if (userInfo_ == null) {
			return;
		}
		showProgressDialog("正在读取数据，请稍候");
		// With no user the method returns before the progress dialog is shown. The reply arrives
		// as message 7000 or 7001 on the handler.
		ServiceRequest.getWorkFlowList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), "0", "");
	}
}
