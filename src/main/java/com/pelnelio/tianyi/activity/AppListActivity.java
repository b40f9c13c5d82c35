/*
 * Shows the software list held in the user's session data and, when an entry is tapped, hands that
 * entry's address to the system as an ACTION_VIEW intent. onCreate sets up the views and then
 * checks the session list. If the list is already there, it posts a message to the handler.
 * Otherwise it shows a progress dialog and sends a request whose reply comes back to the same
 * handler as message 7000 or 7001. Message 7048 rebuilds mData through getData and refreshes the
 * adapter. The adapter and the click handler both read mData by list position.
 */
package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.SoftInfo;
import com.pelnelio.tianyi.bean.StructSoftResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView appListView_;
	private TextView title_tview = null;
	private Button back_btn = null;
	private Handler handler = null;
	
	/**
	 * Holds one map per software entry, with the keys name, note and url. Map i matches list row
	 * i, and both getView and onItemClick depend on that match.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_downlod);
		title_tview = (TextView) findViewById(R.id.title_tview);
		title_tview.setText(R.string.app_mangager);
		appListView_=(ListView) findViewById(R.id.app_download_list);
		back_btn= (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myAdapter=new MyAdapter(this);
		appListView_.setAdapter(myAdapter);
		appListView_.setOnItemClickListener(this);

		// Created in onCreate, before the request is sent, so the reply from ServiceRequest can be
		// delivered here.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 7000:// software list response received
					StructSoftResp resp = (StructSoftResp) msg.obj;
					dismissProgressDialog();
					// A result of 0 stores the list on userInfo_, so a later visit to this screen
					// skips the request. The refresh is then posted as 7048 instead of being done
					// inline.
					if (resp.getResultBean().getRet_() == 0) {
						userInfo_.setSoftInfos(resp.getSoftList());
						handler.sendEmptyMessage(7048);
					} else if ((resp.getResultBean().getRet_() == -1)) {
						showToastMsg(msg.obj.toString());
					} else if (resp.getResultBean().getRet_() == 2) {
						showLoginTimeOutDialog();
					}
					break;
				case 7001:// request failed
					dismissProgressDialog();
					Toast.makeText(AppListActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 7048:// software list available, refresh the view
					getData();
					myAdapter.notifyDataSetChanged();
					
					break;
				case 7036:// software list is empty
					Toast.makeText(AppListActivity.this, "目前没有可下载的软件!", Toast.LENGTH_LONG).show();
					finish();
					break;
				}

			}
		};
		
		// A null list means it has not been fetched yet. An empty list means it was fetched and
		// holds nothing, which shows a toast and closes the screen.
		if(userInfo_.getSoftInfos() != null){
			if(userInfo_.getSoftInfos().size()<=0){
				handler.sendEmptyMessage(7036);
			}else{
				handler.sendEmptyMessage(7048);
			}
		}else{
			showProgressDialog("正在获取应用软件数据,请稍候");
			ServiceRequest.getAppClient(handler, userInfo_.getZongji());
		}
	}
	
	private void getData() {
		// Cleared first so that repeated 7048 messages rebuild the rows rather than append
		// duplicates.
		mData.clear();
		
		List<SoftInfo> soft_list = userInfo_.getSoftInfos();
		
		for(int i=0; i< soft_list.size(); i++ ){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", soft_list.get(i).name);
			map.put("note", soft_list.get(i).note);
			String address = soft_list.get(i).address;
			String lowerAddress = address.toLowerCase(java.util.Locale.US);
			if(lowerAddress.startsWith("https://") || lowerAddress.startsWith("http://")){
				map.put("url", address);
			}else{
				map.put("url", "http://"+soft_list.get(i).address);
			}
			mData.add(map);
		}
	}
	
	public final class ViewHolder {
		public TextView soft_name;
		public TextView soft_note;
	}
	
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills both text fields from the mData entry at
			// this position.
			ViewHolder viewHolder = new ViewHolder();
			View v = mInflater.inflate(R.layout.app_list_item, null);
			viewHolder.soft_name=(TextView) v.findViewById(R.id.soft_name);
			viewHolder.soft_note=(TextView) v.findViewById(R.id.soft_note);
			v .setTag(viewHolder);
			viewHolder.soft_name.setText(mData.get(position).get("name"));
			viewHolder.soft_note.setText(mData.get(position).get("note"));
			return v;
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// arg2 is the tapped row's position, the same index getView used. The url entry always
		// carries an http or https scheme, set by getData.
		i.setData(Uri.parse(mData.get(arg2).get("url")));
		startActivity(i);
	}
}
