/*
 * Lists a contact's track points, passed in the intent extras "routePoints" and "selContact", and
 * passes both extras on to the map screen when the map button is pressed. initUi reads the extras
 * and binds views from the layout it sets, so it must run inside onCreate before any click can
 * arrive.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.LocationTrackListAdapter;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;

import java.util.ArrayList;

/**
 * @description:个人轨迹列表
 */
public class LocationTrackTextActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so the list shown by the adapter can be forwarded unchanged in the map bundle.
	 */
	private ArrayList<JingWeiDu> routePoints_;
	private ContactInfo currentContact;
	private TextView title_tview = null;
	private Button back_btn = null;
	private Button mapBtn_ = null;
	private LocationTrackListAdapter adapter_ = null;
	private ListView listView_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}

	@SuppressWarnings("unchecked")
	private void initUi() {
		setContentView(R.layout.location_text_track);
		// getExtras() is assumed to be non-null here, and the unchecked cast is why the method
		// suppresses warnings.
		routePoints_ = (ArrayList<JingWeiDu>)getIntent().getExtras().getSerializable("routePoints");
		currentContact = (ContactInfo)getIntent().getExtras().getSerializable("selContact");
		title_tview = (TextView) findViewById(R.id.title_tview);
		title_tview.setText("个人轨迹");
		listView_ = (ListView) findViewById(R.id.track_list);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		mapBtn_ = (Button) findViewById(R.id.map_btn);
		mapBtn_.setOnClickListener(this);
		adapter_ = new LocationTrackListAdapter(this,routePoints_);
		listView_.setAdapter(adapter_);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against the stored buttons, so initUi must have bound both of them
		// first.
		int _vId = v.getId();
		if (_vId == back_btn.getId()) {
			finish();
		}
		else if(_vId == mapBtn_.getId()){
			Bundle bundle = new Bundle();
			// The same keys that initUi read are reused, so the map screen gets exactly the data
			// this screen was given.
			bundle.putSerializable("routePoints", routePoints_);
			bundle.putSerializable("selContact", currentContact);
			jumpToPage(NewLocationMapActivity.class,bundle,false);
		}
	}

}
