/*
 * Lists the agenda entries that CustAgendaActivity stored on userInfo_, under a header showing the
 * user's department and name. Tapping an entry opens its detail page with "isVisitInfo" set to
 * "0", and the extra-plan button opens the extra visit area screen.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.CustAgendaAdapter;
import com.pelnelio.tianyi.bean.AgendaBean;

import java.util.ArrayList;

/**
 * 所有日程列表
 * 
 * **/
public class CustVisitAllAgendaActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv = null;
	private Button back_btn = null;
	private TextView user_name_tv = null;
	private ListView listview = null;
	private CustAgendaAdapter adapter_;
	private Button extra_plan_btn;// 额外拜访区域按钮
	/**
	 * Starts as an empty list and is replaced only when userInfo_ holds a non-empty one, so the
	 * adapter never receives null.
	 */
	private ArrayList<AgendaBean> agendaBeanList_ = new ArrayList<AgendaBean>(); // 日程实体

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}

	private void initUi() {
		setContentView(R.layout.activity_cust_visit_allagenda);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(R.string.cust_visit_all_agenda);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		extra_plan_btn = (Button) findViewById(R.id.extra_plan_btn);
		extra_plan_btn.setOnClickListener(this);
		user_name_tv = (TextView) findViewById(R.id.username_tview);
		user_name_tv.setText(userInfo_.getDepartment() + "-" + userInfo_.getUser_name());
		listview = (ListView) findViewById(R.id.listview);

		if (userInfo_.getAllAgendaBeanList() != null && userInfo_.getAllAgendaBeanList().size() > 0) { // 获取全部日程信息
			// Takes the list reference stored on userInfo_ instead of copying it, so this screen
			// shows the entries in the order the agenda grid sorted them.
			agendaBeanList_ = userInfo_.getAllAgendaBeanList();
		}
		adapter_ = new CustAgendaAdapter(this, agendaBeanList_);
		listview.setAdapter(adapter_);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AgendaBean agendaBean = (AgendaBean) ((Adapter) parent.getAdapter()).getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", agendaBean);
				// Always "0" here, unlike the agenda grid, which sends "1" for entries in
				// progress.
				bundle.putString("isVisitInfo", "0");
				jumpToPage(CustVisitAgendaInfoActivity.class, bundle, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.extra_plan_btn:// 额外拜访区域
			jumpToPage(CustVisitExtraAreaActivity.class);
			break;
		}
	}

	/**
	 * 获取未过期的日程（状态不为 2 的日程）
	 * 
	 * @param aList 日程列表
	 * @return
	 */
	private ArrayList<AgendaBean> getAlreadyStartAgenda(ArrayList<AgendaBean> aList) {
		// Keeps every entry whose state is not "2", in its original order; a null input gives an
		// empty list.
		ArrayList<AgendaBean> lBeans = new ArrayList<AgendaBean>();
		if (aList != null) {
			for (AgendaBean agendaBean : aList) {
				if (agendaBean.getAgendaState().equals("0")) {
					lBeans.add(agendaBean);
				} else {
					if (!agendaBean.getAgendaState().equals("2")) {
						lBeans.add(agendaBean);
					}
				}
			}
		}
		return lBeans;
	}

}
