/*
 * Lists sales-report areas on the left and, for the selected area, its sub-areas followed by its
 * customers on the right. Data comes from the local database when the stored timestamps still
 * match userInfo_. Otherwise it comes from ServiceRequest, whose replies arrive in handler as
 * message 7000. Opened without extras, it shows top-level areas. Tapping a sub-area reopens this
 * activity with that area under "bean", which shows only that one area on the left. Tapping a
 * customer opens the customer's sales report.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitExtraAdapter;
import com.pelnelio.tianyi.adapter.CustVisitExtraRightAdapter;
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

public class SalesReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView titleTView_ = null;
    private Button backBtn_ = null;
    private Button lineBtn_ = null;
    private TextView sanjiao_tv = null;
    private Button searchBtn_ = null;

    private ListView leftListView_ = null;
    private ListView rightListView_ = null;
    private CustVisitExtraAdapter leftAdapter_ = null;
    private CustVisitExtraRightAdapter rightAdapter_ = null;

    /**
     * leftData_ and leftAdapterData_ are parallel by index. Entry i of leftAdapterData_ displays
     * and carries the selection flag for leftData_ entry i.
     */
    private ArrayList<CustAreaBean> leftData_ = new ArrayList<CustAreaBean>();
    private ArrayList<CustAreaBean> rightAreaList_ = new ArrayList<CustAreaBean>();
    private ArrayList<Custom> rightCustInfoList_ = new ArrayList<Custom>();

    /**
     * Code and name of the selected left area. The code keys the database lookups, and the name is
     * sent in the network request for customers.
     */
    private String selCode_ = "";
    private String selArea_ = "";                   //选中的区域
    private String curCustomerId_ = "";
    private Custom selCustom_ = null;

    /**
     * Right-list rows built by getRightData: area rows carry type "0", and customer rows carry
     * type "1" plus cust_id.
     */
    private ArrayList<GroupBean> leftAdapterData_ = new ArrayList<GroupBean>();
    private ArrayList<Map<String, String>> rightAdapterData_ = new ArrayList<Map<String, String>>();

    private boolean isFirstFlag_ = false;          //是不是首次进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(rightAdapter_ != null){
            rightAdapter_.notifyDataSetChanged();
        }
    }

    private void initUi() {
        setContentView(R.layout.cust_area_list);
        titleTView_ =(TextView)findViewById(R.id.title_tview);
        titleTView_.setText("区域");
        backBtn_ = (Button)findViewById(R.id.left_btn);
        backBtn_.setVisibility(View.VISIBLE);
        backBtn_.setOnClickListener(this);
        searchBtn_ = (Button)findViewById(R.id.search_btn);
        searchBtn_.setOnClickListener(this);
        lineBtn_ = (Button)findViewById(R.id.rigth_btn);
        lineBtn_.setOnClickListener(this);
        lineBtn_.setVisibility(View.VISIBLE);
        sanjiao_tv = (TextView)findViewById(R.id.sanjiao_tv);
        sanjiao_tv.setVisibility(View.GONE);

        leftListView_ = (ListView)findViewById(R.id.depart_list);
        leftAdapter_ = new CustVisitExtraAdapter(SalesReportActivity.this, leftAdapterData_);
        leftListView_.setAdapter(leftAdapter_);
        leftListView_.setOnItemClickListener(this);

        rightListView_ = (ListView)findViewById(R.id.personnel_list);
        // handler is an instance field, so it is already initialized when onCreate runs and can be
        // passed here.
        rightAdapter_ = new CustVisitExtraRightAdapter(handler,SalesReportActivity.this, rightAdapterData_, null,
                userInfo_.getCurSaleReportType());
        rightListView_.setAdapter(rightAdapter_);
        rightListView_.setOnItemClickListener(this);
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        // Drill-down path. The passed area is the only left entry, already selected, and its
        // children load straight away.
        if(bundle != null){
            CustAreaBean areaBean = (CustAreaBean) bundle.getSerializable("bean");
            leftData_.add(areaBean);
            selCode_ = areaBean.getCode_();
            selArea_ = areaBean.getName_();

            GroupBean _bean = new GroupBean();
            _bean.dName = selArea_;
            _bean.isSelected = true;
            leftAdapterData_.add(_bean);
            loadRightAreaCustomer();

        }else{
            //第一次进入
            isFirstFlag_ = true;
            //读数据库
            leftData_ = DbTools.findCustVisitExtraArea(this, "0");
            //筛选区域
            leftData_ = getOrgArea(leftData_);
            String updateTime = shareManager_.getString("cust_visit_area_time", "");
            String role_name = shareManager_.getString("role_name", "");
            // The cached areas are reused only when the stored area timestamp equals the user's
            // current one and is non-empty, the filtered list is non-empty, and the stored role
            // name matches. Any mismatch wipes the area table and refetches.
            if(userInfo_.getCust_visit_area_time().equals(updateTime) && leftData_.size()>0
                    && !TextUtils.isEmpty(updateTime) && userInfo_.getRole_name().equals(role_name)){
                loadData();
            }else{
                showProgressDialog("正在读取数据，请稍候");
                DbTools.delCustVisitExtraArea(this);
                ServiceRequest.getCustVisitArea(handler, userInfo_.getZongji(), userInfo_.getUser_phone());
            }
        }

    }

    private void loadData() {
        loadArea();
        // Selects the first area by default, so the right pane always has a code to query when any
        // area exists.
        if(leftAdapterData_.size()>0){
            leftAdapterData_.get(0).isSelected = true;
            selCode_ = leftData_.get(0).getCode_();
            selArea_ = leftData_.get(0).getName_();
        }
        leftAdapter_.notifyDataSetChanged();
        loadRightAreaCustomer();
    }

    private void loadArea(){
        for(int i=0;i<leftData_.size();i++){
            GroupBean _bean = new GroupBean();
            _bean.dName = leftData_.get(i).getName_();
            _bean.isSelected = false;
            leftAdapterData_.add(_bean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
            case R.id.rigth_btn:
                jumpToPage(CustVisitCountActivity.class, null, false);
                break;
            case R.id.search_btn:
                //跳转到搜索页面
                jumpToPage(CustVisitExtraAreaSearchActivity.class, null, false);
                break;
        }
    }

    /**
     * Walks leftData_ but writes into leftAdapterData_, relying on the two lists having the same
     * length. Exactly one row, at index arg, ends up selected.
     */
    private void setIsSelect(int arg){
        for(int i=0;i<leftData_.size();i++){
            if(i == arg){
                leftAdapterData_.get(i).isSelected = true;
            }else{
                leftAdapterData_.get(i).isSelected = false;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.depart_list){
            setIsSelect(position);
            leftAdapter_.setData(leftAdapterData_);
            leftAdapter_.notifyDataSetChanged();
            selCode_ = leftData_.get(position).getCode_();
            selArea_ = leftData_.get(position).getName_();
            loadRightAreaCustomer();
        }else if(parent.getId() == R.id.personnel_list){
            // Rows come from getRightData, so every map has a "type". A type "0" row is matched
            // back to its CustAreaBean by both code and name. A type "1" row is matched back to
            // its Custom by cust_id.
            Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
            Bundle bundle = new Bundle();
            if(map.get("type").equals("0")){
                //区域
                String _code = map.get("code");
                String _name = map.get("name");
                CustAreaBean areaBean = null;

                for(CustAreaBean bean: rightAreaList_){
                    if(_code.equals(bean.getCode_()) && _name.equals(bean.getName_())){
                        areaBean = bean;
                        break;
                    }
                }
                // If no area matches, the tap does nothing.
                if(areaBean != null){
                    bundle.putSerializable("bean", areaBean );
                    jumpToPage(SalesReportActivity.class, bundle, false);
                }

            }else{
                //客户
                curCustomerId_ = map.get("cust_id");
                for(Custom bean: rightCustInfoList_){
                    if(curCustomerId_.equals(bean.getId())){
                        selCustom_ = bean;
                        // The chosen customer is stored on userInfo_ and passed under "cust"
                        // before the report screen opens. Only the first customer with a matching
                        // id is used.
                        userInfo_.setCurCustom(selCustom_);
                        Bundle b = new Bundle();
                        b.putSerializable("cust", selCustom_);
                        jumpToPage(CustVisitSalesReportActivity.class, b, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取顶级区域（上级不在列表中的区域）
     * @param list
     * @return
     */
    private ArrayList<CustAreaBean> getOrgArea(List<CustAreaBean> list){
        // Keeps areas with no parent code, or whose parent code matches no code in the same list.
        // For example, A with no parent, B under A, and C under an unlisted X gives [A, C]. Each
        // entry scans the whole list, so the cost grows with the square of the list size.
        ArrayList<CustAreaBean> _list = new ArrayList<CustAreaBean>();
        for(CustAreaBean bean : list){
            if(TextUtils.isEmpty(bean.getSuper_coder_())){
                _list.add(bean);
            }else{
                boolean flag = false;
                for(CustAreaBean b : list){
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

    private void loadRightAreaCustomer(){
        // Sub-areas always come from the database, even when the customers are then fetched from
        // the network. The network reply is later combined with this list.
        rightAreaList_ = DbTools.findCustVisitExtraArea(this, selCode_);
        rightCustInfoList_ = DbTools.findCustVisitExtraCustInfo(this, selCode_);
        String custInfoTime = shareManager_.getString("cust_visit_extra_cust_info_time", "");
        // The cache is used only if customers exist for this code and the stored customer
        // timestamp equals the current non-empty one. When the timestamps match but no customers
        // are stored, the request is sent without deleting anything.
        if(rightCustInfoList_.size()>0 &&
                userInfo_.getCust_visit_extra_cust_info_time().equals(custInfoTime)
                && !TextUtils.isEmpty(custInfoTime)){
            rightAdapterData_ = getRightData(rightAreaList_, rightCustInfoList_);
            rightAdapter_.setData(rightAdapterData_);
            rightAdapter_.notifyDataSetChanged();
        }else{
            //读取网络数据
            showProgressDialog("正在读取数据，请稍候");
            // Only a changed timestamp clears the customer table, so the cached customers of other
            // areas stay while the timestamp holds.
            if(!userInfo_.getCust_visit_extra_cust_info_time().equals(custInfoTime)){
                DbTools.delCustVisitExtraCustInfo(this);
            }
            ServiceRequest.getCustVisitExtraCustInfo(handler, userInfo_.getZongji(), userInfo_.getUser_phone(), selArea_);
        }
    }

    /**
     * Areas come first, then customers. For example, 2 sub-areas and 3 customers give 5 rows,
     * where indexes 0 and 1 are areas and 2 to 4 are customers.
     */
    private ArrayList<Map<String, String>> getRightData(ArrayList<CustAreaBean> areaList, ArrayList<Custom> custInfoList){
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for(CustAreaBean bean : areaList){
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", bean.getName_());
            map.put("code", bean.getCode_());
            map.put("type", "0");
            list.add(map);
        }

        for(Custom bean:custInfoList){
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", bean.getName());
            map.put("code", bean.getCode());
            map.put("type", "1");
            map.put("cust_id", bean.getId());
            list.add(map);
        }

        return list;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 7000://获取客户拜访区域及客户列表
                    dismissProgressDialog();
                    // In message 7000, arg1 is 0 for the area list and 1 for a customer list. A
                    // ret_ of 0 is success, and 2 shows the login time-out dialog. Any other value
                    // shows the server's message.
                    if (msg.arg1 == 0) {
                        CustAreaResp resp = (CustAreaResp)msg.obj;
                        if(resp.getResult_().getRet_() == 0){
                            // The timestamps and role are saved before the areas are written to
                            // the database, so the next entry can check the same conditions tested
                            // in initData.
                            shareManager_.putString("cust_visit_area_time", userInfo_.getCust_visit_area_time());
                            shareManager_.putString("role_name", userInfo_.getRole_name());
                            //首先更新数据库。
                            DbTools.createCustVisitExtraArea(SalesReportActivity.this,  resp.getList_());

                            leftData_ = getOrgArea(resp.getList_());
                            if(leftData_.size()>0){
                                loadData();
                            }else{
                                showToastMsg("暂无区域信息");
                                // On first entry, an empty area list also hides the right title
                                // button.
                                if(isFirstFlag_){
                                    lineBtn_.setVisibility(View.GONE);
                                }

                            }

                        }else if (resp.getResult_().getRet_() == 2){
                            showLoginTimeOutDialog();
                        }  else {
                            showToastMsg(resp.getResult_().getRegMag_());
                        }
                    } else if(msg.arg1 == 1){
                        CustVisitExtraCustomerResp resp = (CustVisitExtraCustomerResp)msg.obj;
                        if(resp.getResultBean().getRet_() ==0){
                            shareManager_.putString("cust_visit_extra_cust_info_time", userInfo_.getCust_visit_extra_cust_info_time());
                            rightCustInfoList_ = resp.getCustInfoList();
                            //保存到数据库
                            DbTools.createCustVisitExtraCustInfo(SalesReportActivity.this,
                                    rightCustInfoList_, selCode_);
                            rightAdapterData_ = getRightData(rightAreaList_, rightCustInfoList_);
                            rightAdapter_.setData(rightAdapterData_);
                            rightAdapter_.notifyDataSetChanged();
                        } else if (resp.getResultBean().getRet_() == 2){
                            showLoginTimeOutDialog();
                        } else {
                            showToastMsg(resp.getResultBean().getRegMag_());
                            // On a failed customer fetch, the right list is emptied and not left
                            // showing the previous area's rows.
                            rightAdapterData_.clear();
                            rightAdapter_.setData(rightAdapterData_);
                            rightAdapter_.notifyDataSetChanged();
                        }
                    }
                    break;
                case 7001:
                    dismissProgressDialog();
                    // Message 7001 only dismisses the progress dialog and shows msg.obj's text
                    // when it is present.
                    if(msg.obj != null){
                        showToastMsg(msg.obj.toString());
                    }
                    break;
            }
        }
    };

}
