/*
 * Fetches the user's visit lines when the screen is created and lists them; tapping a line opens
 * CustVisitLineCustListActivity with that line's bean. The title bar depends on
 * userInfo_.isOpenAgenda(). When it is true, the right button just closes the screen. When it is
 * false, the right button opens CustVisitCountActivity, and tapping the title or the triangle
 * toggles a popup whose area entry also closes the screen. The popup is built in onCreate and
 * dismissed in onDestroy.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustVisitLineAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.CustVisitExtraByLine;
import com.pelnelio.tianyi.bean.CustVisitExtraByLineResp;

import java.util.ArrayList;

/**
 *
 *线路
 *
 */

public class CustVisitLineActivity extends BaseActivity implements OnClickListener{


	private TextView title_tv = null; //标题
	private Button back_btn = null; //返回
	private TextView user_name_tv = null; //用户部门和姓名
	private ListView listview = null;
	private CustVisitLineAdapter adapter;
	private ArrayList<CustVisitExtraByLine> data_ = new ArrayList<CustVisitExtraByLine>();
	private Button area_btn;

	private PopupWindow  upPopupWindow = null;
	private View upView = null;

	/**
	 * Both widths are set in initUpPopWindow and used only to place the popup.
	 */
	private int screenWidth = 0;   //屏幕宽度
	private int dialgoWidth = 0;   //弹出框宽度

	private View  title_layout = null;

	private TextView sanjiao_tv;//线路下面的三角的



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initUpPopWindow();
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getCustVisitExtraByLine(handler,userInfo_.getZongji(),userInfo_.getUser_phone());

	}

	private void initUI() {
		setContentView(R.layout.activity_cust_visit_line);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("线路");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		area_btn = (Button) findViewById(R.id.rigth_btn);
		area_btn.setVisibility(View.VISIBLE);
		area_btn.setOnClickListener(this);
		title_layout = findViewById(R.id.title_layout);

		sanjiao_tv = (TextView) findViewById(R.id.sanjiao_tv);
		// With the agenda open the title is not clickable and the triangle is hidden, so the popup
		// can never be opened.
		if(userInfo_.isOpenAgenda()){
			area_btn.setBackgroundResource(R.drawable.style_btn_area);
			sanjiao_tv.setVisibility(View.GONE);//三角不显示
		}else{
			area_btn.setBackgroundResource(R.drawable.ic_btn_type);//拜访
			sanjiao_tv.setVisibility(View.VISIBLE);//三角显示
			title_tv.setOnClickListener(this);
			sanjiao_tv.setOnClickListener(this);
		}

		user_name_tv = (TextView) findViewById(R.id.username_tview);
		user_name_tv.setText(userInfo_.getDepartment()+"-"+userInfo_.getUser_name());

		listview = (ListView) findViewById(R.id.listview);
		adapter = new CustVisitLineAdapter(this, data_);
		listview.setAdapter(adapter);

		//点击线路
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CustVisitExtraByLine bean  = (CustVisitExtraByLine)((Adapter)arg0.getAdapter()).getItem(arg2);
				//点击跳转到线路下面的客户列表
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				jumpToPage(CustVisitLineCustListActivity.class, bundle,false);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_tview:
			case R.id.sanjiao_tv:
				if(upPopupWindow!= null){
					if(upPopupWindow.isShowing()){
						upPopupWindow.dismiss();
					}else {
						// The x offset is (screenWidth - dialgoWidth) / 2. For example, (1080 -
						// 200) / 2 = 440 px from the anchor's left edge, which centres the popup
						// on screen when the anchor starts at the left edge.
						upPopupWindow.showAsDropDown(title_layout, (screenWidth - dialgoWidth) / 2, 0);
					}
				}else {
					// This only rebuilds the popup without showing it, so the next tap shows it.
					initUpPopWindow();
				}
				break;

			case R.id.left_btn:
				finish();
				break;
			case R.id.rigth_btn:
				if(userInfo_.isOpenAgenda()){
					finish();
				}else{
					jumpToPage(CustVisitCountActivity.class, null, true);
				}
				break;

			default:
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
			// The popup is dismissed before the reference is dropped, so it is not left showing
			// over a finished activity.
			if(upPopupWindow!=null){
				if(upPopupWindow.isShowing()) {
					upPopupWindow.dismiss();
				}
				upPopupWindow = null;
			}

	}

	private void initUpPopWindow(){
		upView = getLayoutInflater().inflate(R.layout.up_pop_window, null, false);
		// An alpha of 220 out of 255 makes the popup background slightly see-through.
		upView.getBackground().setAlpha(220);  //透明度
		// The fixed 200 px width is read back into dialgoWidth below for centring.
		upPopupWindow = new PopupWindow (upView, 200,  LayoutParams.WRAP_CONTENT);
		upPopupWindow.setOutsideTouchable(true);
		upPopupWindow.setFocusable(false);
		TextView area_tv = (TextView) upView.findViewById(R.id.area_tv);
		area_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upPopupWindow.dismiss();
				finish();
			}
		});
		TextView line_tv = (TextView) upView.findViewById(R.id.line_tv);
		// The line entry is hidden because this screen already shows lines, leaving only the area
		// entry.
		line_tv.setVisibility(View.GONE);

		// Display.getWidth gives the width in pixels, the same unit as the popup width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dialgoWidth = upPopupWindow.getWidth(); //弹出框宽度
	}





	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 7000:
					dismissProgressDialog();
					if(msg.arg1 == 0){
						CustVisitExtraByLineResp resp = (CustVisitExtraByLineResp) msg.obj;
						if(resp.getResultBean().getRet_() == 0 ){
							// The reply's list replaces data_ and is passed to the adapter. If it
							// is empty, only a toast is shown and the list keeps its old rows.
							data_ = resp.getCustVisitExtraByLineList();
							if(data_.size() > 0 ){
								adapter.setData(data_);
								adapter.notifyDataSetChanged();
							}else{
								showToastMsg("暂无线路安排");
							}
						}else if(resp.getResultBean().getRet_() == 2){
							showLoginTimeOutDialog();
						}else{
							showToastMsg(resp.getResultBean().getRegMag_());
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

}
