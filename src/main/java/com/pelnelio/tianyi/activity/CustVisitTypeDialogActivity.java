/*
 * Shows a dialog-style screen where the user enters a sales report for one goods item, as a
 * first-unit quantity, an optional second-unit quantity and a note. onCreate runs three steps in
 * order: read the launching extras into fields, bind the views, then fill them from the passed
 * goods info and, when editing, from the passed record. The report button tidies the typed
 * numbers, copies them into the goods info and a new record, and stores the record through DbTools
 * under a code chosen from the user's current report type. When launched with from "0", leaving
 * the screen sends message 100 to the sales cache screen's handler.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.bean.GoodsInfo;
import com.pelnelio.tianyi.bean.SalesRecordBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;

/**
 * 选择商品分类,点击商品直接跳转到此界面
 */

public class CustVisitTypeDialogActivity extends BaseActivity implements View.OnClickListener{

	private TextView type_tv = null;
	private EditText num_et = null;
	private EditText note_et = null;
	private Button cancel_btn = null;
	private Button report_btn = null;
	private Button save_btn = null;
	
	private LinearLayout unit_two_layout = null;
	private EditText num2_et = null; 
	private TextView unit_one_cb = null;
	private TextView unit_two_cb = null;
	
	/**
	 * Report type from the extras; it is shown in the title view and saved as the record's
	 * ShangbaoType.
	 */
	private String type_ = "";
	private GoodsInfo goodsInfo_ = null;//来自跳转的商品信息
	private SalesRecordBean salesRecordBean_ = null;//列表点击后跳转过来的报备信息,有值编辑,无值新增
	/**
	 * Created once for each activity instance and filled only in setGoodsInfoData before it is
	 * stored.
	 */
	private SalesRecordBean curSalesRecordBean_= new SalesRecordBean();
	
	private String custName_ = "";
	private String custId_ = "";
	
	/**
	 * Only the value "0" matters: it makes report, cancel and back send message 100 to
	 * CustVisitSalesCacheActivity's handler.
	 */
	private String from_="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//关闭窗体标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before loadData, which reads the fields set here; initUI must also come first
		// because loadData writes into the views.
		reciveBundle();
		initUI();
		loadData();
	}
	
	private void initUI(){
		setContentView(R.layout.activity_cust_visit_sqles_type_dialog);
		
		type_tv = (TextView) findViewById(R.id.type_tv);
		type_tv.setText("");
		num_et = (EditText) findViewById(R.id.num_et);
		note_et = (EditText) findViewById(R.id.note_et);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);
		
		unit_two_layout = (LinearLayout) findViewById(R.id.unit_two_layout);
		num2_et = (EditText) findViewById(R.id.num2_et);
		unit_one_cb = (TextView) findViewById(R.id.unit_one_cb);
		unit_two_cb = (TextView) findViewById(R.id.unit_two_cb);
	}

	@SuppressWarnings("deprecation")
	private void loadData(){
		// With an empty type the title stays blank, as initUI set it.
		if(!TextUtils.isEmpty(type_)){
			type_tv.setText(type_);
		}
		
		if(goodsInfo_!=null){
			
			if(!TextUtils.isEmpty(goodsInfo_.getUnit())){//设置第一单位
				unit_one_cb.setText(goodsInfo_.getUnit()+"（第一单位）");
			}
			
			//如果设置过第二单位, 就显示
			if(!TextUtils.isEmpty(goodsInfo_.getUnit2())){
				unit_two_cb.setVisibility(View.VISIBLE);
				unit_two_layout.setVisibility(View.VISIBLE);
				unit_two_cb.setText(goodsInfo_.getUnit2()+"（第二单位）");
			}	

			//上报数量,备注
			if(!TextUtils.isEmpty(goodsInfo_.getNum()) || !TextUtils.isEmpty(goodsInfo_.getNum2())){
				num_et.setText(goodsInfo_.getNum());
				num2_et.setText(goodsInfo_.getNum2());//第二单位的 qty
				
				if(!TextUtils.isEmpty(goodsInfo_.getRemark())) {
					note_et.setText(goodsInfo_.getRemark());
				}
			}
		}
		
		// Runs after the goods-info block, so a passed record's first quantity and note replace
		// what was filled above. Its second quantity shows unit_two_cb but does not change the
		// visibility of unit_two_layout.
		if(salesRecordBean_!=null){
			
			if(!TextUtils.isEmpty(salesRecordBean_.getNum())) {
				num_et.setText(salesRecordBean_.getNum());
			}
			
			if(!TextUtils.isEmpty(salesRecordBean_.getNum2())){
				//如果编辑的时候qty2不为空, 就显示第二单位的框
				unit_two_cb.setVisibility(View.VISIBLE);
				num2_et.setText(salesRecordBean_.getNum2());
			}
			
			
			note_et.setText(salesRecordBean_.getRemark());
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn:
			//添加到mut中,返回主界面
			setGoodsInfoData();
			
			// setGoodsInfoData has already stored the record by this point, so the cache screen is
			// notified after the write.
			if(from_.equals("0")) {
				Handler handler = CustVisitSalesCacheActivity.getSaleCacheHandler();
				if(handler!=null) {
					handler.sendEmptyMessage(100);
				}
			}
			
			finish();
			break;
			
		case R.id.cancel_btn:
			if(from_.equals("0")) {
				Handler handler = CustVisitSalesCacheActivity.getSaleCacheHandler();
				if(handler!=null) {
					handler.sendEmptyMessage(100);
				}
			}
			finish();
			break;
	
		}
	}

	private void reciveBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			type_ = bundle.getString("type");
			goodsInfo_ = (GoodsInfo)bundle.getSerializable("goodsinfo");
			salesRecordBean_ = (SalesRecordBean)bundle.getSerializable("recordBean");
			custName_ = bundle.getString("custName");
			custId_ = bundle.getString("custId");
			
			// from_ keeps its empty default when the key is absent, so later equals("0") checks
			// stay false.
			if(bundle.containsKey("from")) {
				from_ = bundle.getString("from");
			}
			
			LogUtil.showLog(getClass(), "from===="+from_);
		}
	}
	
	
	private void setGoodsInfoData(){
			
			String _num = num_et.getText().toString();
			// Values that are empty, "-" or start with "." or "-." become "" instead of being
			// parsed. For example "3.50" parses to 3.5 and gives "3.5", and "12" becomes "12.0"
			// and then "12" after the ".0" step below.
			if(!TextUtils.isEmpty(_num) && !_num.equals("-") && !_num.startsWith(".") && !_num.startsWith("-.")) {
				double v = Double.parseDouble(_num);
				_num = v+"";
			} else {
				_num = "";
			}
			
			if(_num.endsWith(".0")) {
				_num = _num.replace(".0", "");
			}
			goodsInfo_.setNum(_num);//数量
			
			//第二单位数量,没有值,先给空串
			String _num2 = num2_et.getText().toString();
			// Same normalization as the first quantity, so an untouched second-unit box is saved
			// as "".
			if(!TextUtils.isEmpty(_num2) && !_num2.equals("-") && !_num2.startsWith(".") && !_num2.startsWith("-.")){
				double v = Double.parseDouble(_num2);
				_num2 = v+"";
			}else {
				_num2 = "";
			}
			
			if(_num2.endsWith(".0")) {
				_num2 = _num2.replace(".0", "");
			}
			goodsInfo_.setNum2(_num2);//第二单位数量
			
			if(!TextUtils.isEmpty(note_et.getText().toString())){
				goodsInfo_.setRemark(note_et.getText().toString());//备注
			}else {
				goodsInfo_.setRemark("");//备注
			}
			
			
			
			curSalesRecordBean_.setUnitType("");
			curSalesRecordBean_.setGoodsName(goodsInfo_.getName());//商品名称
			curSalesRecordBean_.setCustName(custName_);//所选客户名称
			curSalesRecordBean_.setCustId(custId_);//所选客户ID
			curSalesRecordBean_.setNum(_num);//数量
			
			// userInfo_ comes from BaseActivity; the visit id ties this record to the current
			// visit.
			curSalesRecordBean_.setVisitId(userInfo_.getVisitId());//拜访任务id
			curSalesRecordBean_.setShangbaoType(type_);//满意或不满意
			curSalesRecordBean_.setRemark(note_et.getText().toString());//备注
			curSalesRecordBean_.setIsPost("");//是否是新增上报
			
			curSalesRecordBean_.setUnitOne(goodsInfo_.getUnit());
			curSalesRecordBean_.setUnitTwo(goodsInfo_.getUnit2());
			curSalesRecordBean_.setStandard(goodsInfo_.getStandard());
			curSalesRecordBean_.setClassName(goodsInfo_.getCategory_name());
			curSalesRecordBean_.setNum2(_num2);
			
			
			// Set before the write; onPause clears it again when the visit and customer have no
			// stored records.
			userInfo_.setShowMutReport(true);
			
			// The code passed to DbTools depends on the report type: AgendaReport gives "0",
			// ExtraReport gives "1", and any other type gives "2".
			if (userInfo_.getCurSaleReportType()==SaleReportTypeEnum.AgendaReport) {
				DbTools.createSalesRecord(this, curSalesRecordBean_, "0");//表示计划内实时上报的
			} else if (userInfo_.getCurSaleReportType()==SaleReportTypeEnum.ExtraReport) {
				DbTools.createSalesRecord(this, curSalesRecordBean_, "1");
			}else{
				DbTools.createSalesRecord(this, curSalesRecordBean_, "2");
			}
			
		}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK 
	        && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	// With from "0", back only notifies the cache handler and consumes the key without
	    	// calling finish; otherwise the screen just closes. Either way no record is saved.
	    	if(from_.equals("0")) {
				Handler handler = CustVisitSalesCacheActivity.getSaleCacheHandler();
				if(handler!=null) {
					handler.sendEmptyMessage(100);
				}
			}else {
				finish();
			}
	    	
	       return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onPause() {
		// Looks up the stored records for the current visit and customer; an empty list turns the
		// multi-report display flag off.
		ArrayList<SalesRecordBean> beans = DbTools.findSalesRecord(this, userInfo_.getVisitId(), userInfo_.getCurCustom().getId());
		if(beans.size() <= 0) {
			userInfo_.setShowMutReport(false);
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
