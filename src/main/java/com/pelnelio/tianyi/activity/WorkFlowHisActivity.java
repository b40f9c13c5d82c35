/*
 * Shows a read-only list of workflow transfer records. On creation it sets the layout, titles the
 * bar, and wires the back button to close the screen. It then binds the record list held by
 * userInfo_ to a WorkFlowRecordAdapter.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.WorkFlowRecordAdapter;
import com.pelnelio.tianyi.bean.WorkFlowDetailBean;

import java.util.ArrayList;

public class WorkFlowHisActivity extends BaseActivity {
	
	private TextView title_tv = null;
	private Button back_btn = null;
	
	private ListView listview = null;
	private WorkFlowRecordAdapter adapter = null;
	//data
	private ArrayList<WorkFlowDetailBean> adapterData_ = new ArrayList<WorkFlowDetailBean>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        initUi();
    }
	
	private void initUi(){
		
		this.setContentView(R.layout.activity_work_flow_his);
		
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("流转记录");
		
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		// The list comes from userInfo_ and is not requested here, so the screen shows whatever
		// records userInfo_ holds when it is created and never refreshes them itself.
		adapterData_ = userInfo_.getWorkFlowRecordList_();
		listview = (ListView)findViewById(R.id.listview);
		
		adapter = new WorkFlowRecordAdapter(this, adapterData_);
		listview.setAdapter(adapter);
		
		
	}

}
