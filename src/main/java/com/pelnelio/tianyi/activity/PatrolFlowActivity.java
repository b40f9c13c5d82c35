/*
 * Shows the flow records of one patrol point, which arrives in the launching intent under "bean".
 * onCreate reads the point, builds the list and posts a request for that point's records. The
 * reply comes back on the handler as what 7000 with a response, or as what 7001 with an error
 * text. The adapter shares the same handler and sends what 1000 with a comma-separated path
 * string, which opens the picture viewer.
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
import com.pelnelio.tianyi.adapter.PatrolFlowAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.PatrolFlowBean;
import com.pelnelio.tianyi.bean.PatrolFlowResp;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;

import java.util.ArrayList;

/**
 * @Description:上报流转
 */
public class PatrolFlowActivity extends BaseActivity implements View.OnClickListener{
	private Button back_btn;
	private TextView title_tv;
	
	private ListView listview;
	private PatrolFlowAdapter adapter;
	private ArrayList<PatrolFlowBean> adapterData_;
	
	private PatrolNormalPoint patrolPoint_ = null;
	
	/**
	 * The handler is shared with the adapter and with the request helper, so adapter events and
	 * server replies are both handled here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A null or empty path string is ignored, so the viewer is never opened with an
				// empty list.
				if(msg.obj != null && !msg.obj.toString().equals("")){
					jumpLookPicActivity(msg.obj.toString());
				}
				break;
			case 7000: 
				dismissProgressDialog();
				// Only an arg1 of 0 is handled. Any other value still dismisses the dialog but
				// leaves the list as it was.
				if(msg.arg1==0){
					PatrolFlowResp resp = (PatrolFlowResp) msg.obj;
					if(resp.getResultBean().getRet_() == 0){
						adapterData_= resp.getList();
						// An empty result does not update the adapter, so it keeps whatever rows
						// it had, and only a toast is shown.
						if(adapterData_ .size()>0){
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
	                    }else{
	                    	showToastMsg("暂无流程");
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
            	
            default:
                break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			patrolPoint_ = (PatrolNormalPoint)bundle.getSerializable("bean");
		}
		initUi();
		if(patrolPoint_ != null){
			// The request is posted so that it runs after onCreate returns. Without a point in the
			// extras no request is made and the list stays empty.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgressDialog("正在读取数据，请稍候");
					ServiceRequest.getPollingFlowList(handler, userInfo_.getZongji(),patrolPoint_.getId());
				}
			});
		}
	}
	
	private void initUi(){
		setContentView(R.layout.activity_patrol_flow);
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("流转记录");
		
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		
		listview  = (ListView)findViewById(R.id.listview);
		// adapterData_ is still null here. The rows only reach the adapter later, through setData
		// in the handler.
		adapter = new PatrolFlowAdapter(handler, PatrolFlowActivity.this, adapterData_) ;
		listview.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			PatrolFlowActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	//跳转查看图片
	private void jumpLookPicActivity(String imgPath){
		Bundle bundle = new Bundle();
		ArrayList<String> _list = new ArrayList<String>();
		// The string "a.jpg,b.jpg" becomes two entries. split drops trailing empty strings, so
		// "a.jpg," gives one entry.
		String[] items = imgPath.split(",");
		for(int i=0,l=items.length;i<l;i++){
			_list.add(items[i]);
		}
		bundle.putStringArrayList("list", _list);
		jumpToPage(LookPictureActivity.class, bundle, false);
	}
}
