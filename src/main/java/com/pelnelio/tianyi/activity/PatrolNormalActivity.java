/*
 * Lists the user's patrol reports for one day and opens related screens. onCreate requests today's
 * reports using a yyyyMMdd key. The date button opens a picker; choosing a date clears the list
 * and requests that day again. Every reply returns to the same handler as what 7000 (the response)
 * or 7001 (an error text). Tapping a row that has non-zero coordinates opens the map screen with
 * that single point and the reporter's name and phone. The new button opens the report form.
 */
package com.pelnelio.tianyi.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.PatrolNormalAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;
import com.pelnelio.tianyi.bean.PatrolNormalPointResp;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @Description:巡查上报首页
 */
public class PatrolNormalActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button back_btn,new_btn;
	private Button time_btn;
	private TextView title_tv;
	/**
	 * _year, _month and _day seed the date picker. _month is zero-based, as Calendar.MONTH is.
	 */
	private int _year;
	private int _month;
	private int _day;
	private ListView listView;
	private PatrolNormalAdapter adapter=null;
	private ArrayList<PatrolNormalPoint> adapterData_=null;
	/**
	 * c is read once, at construction, by initDateText, so the picker always opens at the
	 * activity's start date and never at the last chosen one.
	 */
	private Calendar c=Calendar.getInstance();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000: 
				dismissProgressDialog();
				// Only an arg1 of 0 is handled. A ret_ of 2 leads to the login-timeout dialog, and
				// a ret_ of -1 shows the server's own message.
				if(msg.arg1==0){
					PatrolNormalPointResp resp=(PatrolNormalPointResp) msg.obj;
					if(resp.getResultBean().getRet_() == 0){
						adapterData_=resp.getList();
						// An empty day does not reach the adapter here. After a date change the
						// list was already cleared, so only the toast appears.
						if(adapterData_.size()>0){
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
	                    }else{
	                    	showToastMsg("暂无上报信息");
	                    }
					}else if(resp.getResultBean().getRet_() == 2){
                    		showLoginTimeOutDialog();
                	}else if(resp.getResultBean().getRet_() == -1){
                		showToastMsg(resp.getResultBean().getRegMag_());
					}else{
						showToastMsg("查询失败");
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
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		initDateText();
		// The first request is deferred until after onCreate returns. The picker path sends its
		// requests to this same handler.
		handler.post(new Runnable()
		{
			@Override
			public void run() {
				showProgressDialog("正在读取数据，请稍候");
				ServiceRequest.getNormalPollingList(handler, userInfo_.getZongji(), userInfo_.getUser_phone(),
						DateUtil.getNowTimeWithFormat("yyyyMMdd"));
			}
		});
	}
	
	private void initUi(){
		setContentView(R.layout.activity_patrol_normal);
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("巡查上报");

		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		time_btn=(Button)findViewById(R.id.time_btn);
		time_btn.setText(DateUtil.getNowTimeWithFormat("yyyy-MM-dd"));
		time_btn.setOnClickListener(this);
		
		new_btn=(Button)findViewById(R.id.new_btn);
		new_btn.setOnClickListener(this);
		
		listView=(ListView)findViewById(R.id.listView);				
		adapter=new PatrolNormalAdapter(PatrolNormalActivity.this,adapterData_,true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_btn:
			jumpToPage(PatrolNormalReportActivity.class);
			break;
		case R.id.time_btn:
			new CustomerDatePickerDialog(PatrolNormalActivity.this, 
					new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					String _m;
					// The picker's month is zero-based, so month 8 becomes "09". A day of 5
					// becomes "05", which gives button text year-09-05 and the request key
					// year0905.
					_m=(month+1)<10?("0"+(month+1)):""+(month+1);
					String _d;
					_d=(dayOfMonth)<10?("0"+(dayOfMonth)):""+(dayOfMonth);
					time_btn.setText(year+"-"+_m+"-"+_d);
					showProgressDialog("正在读取数据，请稍候");
					// adapterData_ stays null until the first successful reply, hence the check.
					// Clearing first keeps the old day's rows from showing while the new day
					// loads.
					if(adapterData_!=null){
						adapterData_.clear();
					}
					adapter.setData(adapterData_);
					adapter.notifyDataSetChanged();
					ServiceRequest.getNormalPollingList(handler, 
									userInfo_.getZongji(),
									userInfo_.getUser_phone(),
									year+_m+_d);
				}
			}, _year, _month,_day, "yyyymmdd").show();
			break;
		case R.id.left_btn:
			PatrolNormalActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Coordinates arrive as strings. An empty value or "0" in either one counts as no
		// position. Any other non-numeric text makes Double.parseDouble throw.
		PatrolNormalPoint bean = (PatrolNormalPoint)adapter.getItem(position);
		if (!TextUtils.isEmpty(bean.getLot()) && !TextUtils.isEmpty(bean.getLat()) && !bean.getLot().equals("0")
				&& !bean.getLat().equals("0")) {
			ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
			// The getLot value is passed first and the getLat value second. The point carries the
			// report time and the type "20".
			JingWeiDu _temJ = new JingWeiDu(Double.parseDouble(bean.getLot()), Double.parseDouble(bean.getLat()));
			_temJ.setDate(bean.getTime());
			_temJ.setType("20");
			jingweiDus_.add(_temJ);
			
			ContactInfo cont_ = new ContactInfo();
			cont_.setXingming(bean.getName());
			cont_.setPhone(bean.getPhone());
			
			// The map screen gets a one-point route, a title and the reporter as selContact, all
			// under these keys.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putSerializable("routePoints", jingweiDus_);
			bundle.putString("title","位置查看");
			bundle.putSerializable("selContact", cont_);

			jumpToPage(NewLocationMapActivity.class, bundle, false);
		}else {
			showToastMsg("为获取到位置信息");
		}		
	}
	
	/**
	 * Copies today's year, month and day from c into the picker seed fields.
	 */
	private void initDateText(){
		_year=c.get(Calendar.YEAR);
		_month=c.get(Calendar.MONTH);
		_day=c.get(Calendar.DAY_OF_MONTH);
	}
}
