package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.utils.Tools;

/**
 * The simple edition's home (12 tiles or fewer): the tiles of all groups on one screen, in group
 * order, with StandardMainActivity's tile list and starts.
 */
public class SimpleMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private StandardMainActivity.TileAdapter adapter_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_main);
		TextView title = (TextView) findViewById(R.id.title_tview);
		title.setText(TextUtils.isEmpty(userInfo_.getSysname()) ? getString(R.string.app_name) : userInfo_.getSysname());
		GridView grid = (GridView) findViewById(R.id.gridview);
		adapter_ = new StandardMainActivity.TileAdapter(this);
		grid.setAdapter(adapter_);
		grid.setOnItemClickListener(this);
		Tools.startPushService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter_.setData(StandardMainActivity.loadTiles(this, 0));
		StandardMainActivity.loadUnread(adapter_);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StandardMainActivity.openModule(this, adapter_.getItem(position).getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StandardMainActivity.exitBy2Click(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
