/*
 * Shows a two-pane picker: the left list holds top-level areas, and the right list holds the
 * sub-areas and people of whichever area is selected. Areas and people come from the local
 * database through DbTools. The area list is fetched again through ServiceRequest when the saved
 * update time or role name no longer match the user info, and people are fetched when none are
 * stored for the selected code. Every server reply arrives in the handler, which stores the data
 * and rebuilds the lists. Tapping a sub-area opens another instance of this screen with that area
 * preset; tapping a person opens CustVisitCountActivity.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitCountAreaRightAdapter;
import com.pelnelio.tianyi.adapter.CustVisitExtraAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustAreaResp;
import com.pelnelio.tianyi.bean.CustVisitCountPersonBean;
import com.pelnelio.tianyi.bean.CustVisitCountPersonResp;
import com.pelnelio.tianyi.bean.GroupBean;
import com.pelnelio.tianyi.db.DbTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *人员选择
 *
 */
public class CustVisitCountPersonActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private TextView titleTView_ = null;
	private Button backBtn_ = null;

	private ListView leftListView_ = null;
	private ListView rightListView_ = null;

	/**
	 * Rows shown on the left; each GroupBean carries the display name and the highlight flag.
	 */
	private CustVisitExtraAdapter leftAdapter_ = null;
	/**
	 * Kept index-aligned with leftData_: setIsSelect and onItemClick use the same position to
	 * reach both lists.
	 */
	private ArrayList<GroupBean> leftAdapterData_ = new ArrayList<GroupBean>();
	private ArrayList<CustAreaBean> leftData_ = new ArrayList<CustAreaBean>();

	CustVisitCountAreaRightAdapter rightAdapter_ = null;
	/**
	 * Right-list rows built by getRightData; each map holds name, code, type ("0" area, "1"
	 * person) and phone.
	 */
	private ArrayList<Map<String,String>> rightAdapterData_ = new ArrayList<Map<String,String>>();

	/**
	 * Code of the selected left area; loadRightData and getCustVisitCountPerson query with it.
	 */
	private String selCode_ = "";
	private String selArea_ = "";

	private ArrayList<CustAreaBean> rightAreaList_ = new ArrayList<CustAreaBean>();
	private ArrayList<CustVisitCountPersonBean> rightPersonList_ = new ArrayList<CustVisitCountPersonBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		initData();
	}

	private void initUi() {
		setContentView(R.layout.activity_cust_visit_count_person);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(R.string.cust_visit_count_person_select_person);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);

		leftListView_ = (ListView) findViewById(R.id.depart_list);
		leftAdapter_ = new CustVisitExtraAdapter(this,leftAdapterData_);
		leftListView_.setAdapter(leftAdapter_);
		leftListView_.setOnItemClickListener(this);

		rightListView_ = (ListView) findViewById(R.id.personnel_list);
		rightAdapter_ =new CustVisitCountAreaRightAdapter(this,rightAdapterData_);
		rightListView_.setAdapter(rightAdapter_);
		rightListView_.setOnItemClickListener(this);

	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Extras are present when another instance opened this screen for a sub-area, so the left
		// list is limited to that one area and it is preselected.
		if(bundle != null ){ //进入时已指定区域
			CustAreaBean areaBean = (CustAreaBean) bundle.getSerializable("bean");

			leftData_.add(areaBean);
			selCode_ = areaBean.getCode_();
			selArea_ = areaBean.getName_();
			GroupBean _bean = new GroupBean();
			_bean.dName = selArea_;
			_bean.isSelected = true;
			leftAdapterData_.add(_bean);
			loadRightData();

		}else {

			// Reads the cached areas, then getOrgArea keeps only those with no parent inside the
			// same list.
			leftData_ = DbTools.findCustVisitExtraArea(this, "1");
			leftData_ = getOrgArea(leftData_);
			String updateTime = shareManager_.getString("cust_visit_area_time", "");
			String role_name = shareManager_.getString("role_name","");
			// The cache is reused only if the user's area update time equals the saved one, the
			// saved time is not empty, the role name is unchanged and at least one area survives;
			// otherwise the areas are fetched again.
			if(userInfo_
					.getCust_visit_area_time().equals(updateTime)
					&& leftData_.size() > 0 && !TextUtils.isEmpty(updateTime) && userInfo_.getRole_name().equals(role_name)){
				loadData();
			} else {
				getAreaData();
			}
		}

	}



	@Override
	public void onClick(View v) {
		switch(v.getId()) {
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
			setIsSelect(arg2);
			leftAdapter_.setData(leftAdapterData_);
			leftAdapter_.notifyDataSetChanged();

			// leftData_ and leftAdapterData_ share indexes, so arg2 picks the same area that was
			// just highlighted.
			selCode_ = leftData_.get(arg2).getCode_();
			selArea_ = leftData_.get(arg2).getName_();
			loadRightData();

		} else if (arg0.getId() == R.id.personnel_list) {
			Map<String,String> map = (Map<String,String>) ((Adapter)arg0.getAdapter()).getItem(arg2);
			Bundle bundle = new Bundle();
			// Area rows are found again in rightAreaList_ by both code and name; person rows are
			// matched by phone, which getRightData stores under "code".
			if(map.get("type").equals("0")){ //类型区域
				String _code = map.get("code");
				String _name =map.get("name");
				CustAreaBean areaBean =null;
				for (CustAreaBean bean : rightAreaList_){
					if(_code.equals(bean.getCode_())&&_name.equals(bean.getName_())){
						areaBean = bean;
						break;
					}
				}
				if(areaBean != null){
					bundle.putSerializable("bean", areaBean);
					jumpToPage(CustVisitCountPersonActivity.class, bundle, false);
				}
			}else {
				//类型人员
				CustVisitCountPersonBean bean =null;
				for(CustVisitCountPersonBean b :rightPersonList_){
					if(b.getPhone().equals(map.get("code"))){
						bean = b;
						break;
					}
				}
				bundle.putSerializable("person_bean", bean);
				Intent intent = new Intent(this, CustVisitCountActivity.class);
				// CLEAR_TOP closes any stacked instances of this screen above an existing
				// CustVisitCountActivity, and finish also removes the current one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
		
	}

	private void loadData(){
		// loadArea appends one row per area without clearing first, so the index alignment with
		// leftData_ depends on leftAdapterData_ being empty here.
		loadArea();
		if(leftAdapterData_.size()>0){
			leftAdapterData_.get(0).isSelected = true;
			selCode_ = leftData_.get(0).getCode_();
			selArea_ = leftData_.get(0).getName_();
		}
		leftAdapter_.setData(leftAdapterData_);
		leftAdapter_.notifyDataSetChanged();
		loadRightData();
	}

	private void loadRightData(){

		// Sub-areas and people are both looked up by selCode_. If no people are stored, the right
		// list is refreshed only when the server reply reaches the handler, which also uses the
		// rightAreaList_ set here.
		rightAreaList_ = DbTools.findCustVisitExtraArea(this,selCode_);
		rightPersonList_ = DbTools.findCustVisitCountPerson(this,selCode_);
		if(rightPersonList_.size() <= 0){
			getCustVisitCountPerson();
		}else{
			rightAdapterData_ = getRightData();
			rightAdapter_.setData(rightAdapterData_);
			rightAdapter_.notifyDataSetChanged();
		}


	}

	private void loadArea(){
		for (int i = 0;i<leftData_.size();i++){
			GroupBean _bean = new GroupBean();
			_bean.dName =leftData_.get(i).getName_();
			_bean.isSelected = false;
			leftAdapterData_.add(_bean);
		}
	}

	private void setIsSelect(int arg){
		for (int i = 0;i<leftData_.size();i++){
			if(i == arg){
				leftAdapterData_.get(i).isSelected = true;
			}else {
				leftAdapterData_.get(i).isSelected = false;
			}
		}
	}

	/**
	 * Keeps an area if its parent code is empty or matches no code in the list. Example: A (code
	 * 10, no parent), B (code 11, parent 10) and C (code 20, parent 99) give [A, C]. The nested
	 * scan costs n² comparisons.
	 */
	private ArrayList<CustAreaBean> getOrgArea(List<CustAreaBean> list){
		ArrayList<CustAreaBean> _list =new ArrayList<CustAreaBean>();

		for (CustAreaBean bean : list){
			if(TextUtils.isEmpty(bean.getSuper_coder_())){
				_list.add(bean);
			}else {
				boolean flag = false;
				for (CustAreaBean b : list){
					if(bean.getSuper_coder_().equals(b.getCode_())){
						flag = true;
						break;
					}
				}
				if(!flag){
					_list.add(bean);
				}
			}

		}

		return _list;
	}


	/**
	 * Areas come first and people after. For example, one sub-area and two people give three rows,
	 * with the area at position 0.
	 */
	private ArrayList<Map<String,String>> getRightData(){

		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();

		for (CustAreaBean bean : rightAreaList_){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", bean.getName_());
			map.put("code", bean.getCode_());
			map.put("type","0");
			map.put("phone","");
			list.add(map);
		}
		for (CustVisitCountPersonBean bean : rightPersonList_){
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", bean.getName());
			map.put("code", bean.getPhone());
			map.put("type","1");
			map.put("phone",bean.getPhone());
			list.add(map);

		}
		return list;
	}





	private void getAreaData(){
		showProgressDialog("正在读取数据，请稍候");
		// Clears the stored areas before the request, so the successful reply in the handler can
		// write a fresh set.
		DbTools.delCustVisitExtraArea(this);
		ServiceRequest.getCustVisitArea(handler,userInfo_.getZongji(),userInfo_.getUser_phone());
	}

	private void getCustVisitCountPerson(){
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getCustVisitCountPerson(handler,userInfo_.getZongji(),selCode_);
	}






	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){

				// For message 7000, obj holds a parsed reply and arg1 tells its kind: 0 for the
				// area list, 1 for people. A ret_ of 2 opens the login timeout dialog.
				case 7000:
					dismissProgressDialog();
					if(msg.arg1 == 0){
						CustAreaResp resp = (CustAreaResp) msg.obj;
						if(resp.getResult_().getRet_() == 0 ){
							// Saving the time and role name lets initData skip the fetch on the
							// next visit while both stay unchanged.
							shareManager_.putString("cust_visit_area_time", userInfo_.getCust_visit_area_time());
							shareManager_.putString("role_name",userInfo_.getRole_name());
							DbTools.createCustVisitExtraArea(CustVisitCountPersonActivity.this, resp.getList_());
							leftData_ = getOrgArea(resp.getList_());
							if(leftData_.size() > 0 ){
								loadData();
							}else{
								showToastMsg("暂无数据");
							}
						}else if(resp.getResult_().getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getResult_().getRegMag_());
						}
					}else if(msg.arg1 == 1 ){
						CustVisitCountPersonResp resp = (CustVisitCountPersonResp) msg.obj;
						if(resp.getResultBean().getRet_() == 0 ){
							rightPersonList_ = resp.getList();
							// An empty reply is not stored, so the next selection of this area
							// asks the server again.
							if(rightPersonList_.size() > 0 ) {
								DbTools.createCustVisitCountPerson(CustVisitCountPersonActivity.this, rightPersonList_);
							}
							rightAdapterData_ = getRightData();
							rightAdapter_.setData(rightAdapterData_);
							rightAdapter_.notifyDataSetChanged();
						}else if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						}else {
							showToastMsg(resp.getResultBean().getRegMag_());
							// On an error the right list is emptied, so the previous area's rows
							// are not shown.
							rightAdapterData_.clear();
							rightAdapter_.setData(rightAdapterData_);
							rightAdapter_.notifyDataSetChanged();
						}
					}
					break;
				// Message 7001 carries only an optional text, which is shown as a toast.
				case 7001:
					dismissProgressDialog();
					if(msg.obj != null){
						showToastMsg(msg.obj.toString());
					}

					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored people when the screen closes, so people are fetched again on a later
		// visit. Instances opened for sub-areas do this too when they close.
		DbTools.delCustVisitCountPerson(this);
	}
}
