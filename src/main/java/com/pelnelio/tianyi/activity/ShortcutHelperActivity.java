/*
 * Shows five shortcut rows, each an icon and a label, and opens the tapped one either as a web
 * page or as a phone call. onCreate first fills mData from three parallel arrays through getData,
 * then hands the list to MyAdapter, which draws every row from it. onItemClick passes the tapped
 * position back into the same list to fetch that row's target string. The arrays must therefore
 * stay equally long and in matching order, since index i of each becomes one row.
 */
package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutHelperActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView shortcutListView_;
	/**
	 * Index i here, in mNames and in mUrl forms one row, and getData loops over this array's
	 * length, so the other two need at least as many entries.
	 */
	private Integer [] mIds ={ R.drawable.mail , R.drawable.zsyyt , R.drawable.dxkf ,R.drawable.hmbst,R.drawable.hfcx};
	private String[] mNames ={"189邮箱","掌上营业厅","电信客服","号码百事通","查询话费" };
	/**
	 * The first two entries are web addresses and the rest are dialed as tel: URIs; onItemClick
	 * routes by position alone, so reordering entries changes how they open.
	 */
	private String[] mUrl= {"http://wapmail.189.cn/wapmail/index1.jsp" , "http://wapzt.189.cn" , "10000" , "118114" , "9618900"};
	private Button back_btn = null;
	private TextView title_tview = null;
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut_helper);
		title_tview = (TextView)findViewById(R.id.title_tview);
		title_tview.setText(R.string.shortcuthelper);
		shortcutListView_ = (ListView) findViewById(R.id.shortcut_list);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		getData();
		myAdapter = new MyAdapter(this);
		shortcutListView_.setAdapter(myAdapter);
		shortcutListView_.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are the web entries; every other position is dialed, so a new row's
		// kind depends on where it sits.
		if(position == 0 || position == 1){
			openWeb(position);
		}else{
			callPhone(position);
		}
	}

	private void openWeb(int position){
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.setData(Uri.parse(mData.get(position).get("url"))); 
		startActivity(i); 
	}
	private void callPhone(int position){
		// ACTION_CALL starts the call directly rather than opening the dialer, which requires the
		// call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
		Uri.parse("tel:" + mData.get(position).get("url")));
		startActivity(intent);
	}
	private void getData(){  
		for(int i=0;i<mIds.length;i++){
			Map<String, String> map = new HashMap<String, String>();  
            // The drawable id is stored as text because each row map holds only strings; getView
            // turns it back into an int with Integer.valueOf.
            map.put("image", mIds[i] + "");  
            map.put("name", mNames[i]);
            map.put("url", mUrl[i]);  
            mData.add(map);  
		}
	}
	
	class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;  
		  
		public MyAdapter(Context  context){  
		    this.mInflater = LayoutInflater.from(context);  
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
		    // Each call inflates a new row and fills its icon and label from the mData entry at
		    // position.
		    ViewHolder  holder = new ViewHolder();  
		    convertView = mInflater.inflate(R.layout.shortcut_helper_item, null);  
		    holder.image = (ImageView)convertView.findViewById(R.id.homeImage);  
		    holder.name = (TextView)convertView.findViewById(R.id.homeText);  
		    convertView.setTag(holder);   
		    holder.image.setImageResource(Integer.valueOf((mData.get(position).get("image"))));  
		    holder.name.setText(mData.get(position).get("name"));  
		    return convertView;  
		}  
		  
	}

	public final class ViewHolder{  
		public ImageView image;  
		public TextView name;  
	}  
}
