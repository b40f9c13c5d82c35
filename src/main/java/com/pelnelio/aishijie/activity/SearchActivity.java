/*
 * Searches videos by keyword and shows a grid of hot-search suggestions until results arrive.
 * VideoLogic runs the queries and reports to one handler: code 1 carries the suggestion list, 5002
 * a page of results and 5003 a failure. A search click stores the keyword and restarts at page 1.
 * The footer row fetches the next page with the same keyword. Results replace the grid with the
 * list, and the back key switches back to the grid while suggestions exist.
 */
package com.pelnelio.aishijie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.VideoListAdapter;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.VideoLogic;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.VideoInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton search_ = null;
	private Button back_ = null;
	private EditText keyword_ = null;
	
	/**
	 * Created up front and handed to adapter_; it is cleared and refilled in place and never
	 * reassigned.
	 */
	private ArrayList<VideoBean> data_ = new ArrayList<VideoBean>();
	private VideoListAdapter adapter_ = null;
	private ListView list_ = null;
	
	/**
	 * Last non-empty keyword; next-page loads reuse it because the input box is emptied once
	 * results arrive.
	 */
	private String searchKey_ = "";
	
	public View footerView_ = null;
	public TextView nextPage_ = null;
	public ProgressBar progressBar_ = null;
	
	private int currentPage_ = 1;
	private final int maxResults_ = 10;
	
	private View recommendView_ = null;
	private GridView gridView_ = null;
	private List<VideoBean> recommendData_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViews();
		setListeners();
		// The suggestion request starts once views and listeners exist; its reply comes back as
		// message code 1.
		loadRecommandData();
	}
	
	private void findViews(){
		search_ = (ImageButton)findViewById(R.id.search);
		back_ = (Button)findViewById(R.id.btn_back);
		keyword_ = (EditText)findViewById(R.id.keyword);
		recommendView_ = findViewById(R.id.recommend_layout);
		gridView_ = (GridView)findViewById(R.id.gridview);
		list_ = (ListView)findViewById(R.id.list);
		LayoutInflater _inflater = LayoutInflater.from(this);
		footerView_ = _inflater.inflate(R.layout.item_footer, null);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
		list_.addFooterView(footerView_);
		list_.setFooterDividersEnabled(false);
		// The results list starts hidden behind the suggestion layout and is first shown when a
		// search returns rows.
		list_.setVisibility(View.GONE);
		adapter_ = new VideoListAdapter(this, data_);
		list_.setAdapter(adapter_);
	}
	
	private void setListeners(){
		search_.setOnClickListener(this);
		back_.setOnClickListener(this);
		list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoBean _bean = data_.get(position);
				VideoInfoUtil.toVideoInfo(SearchActivity.this, _bean);
			}
		});
		
		gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions match recommendData_ because setRecommandDataSource builds one
				// grid item per bean in the same order.
				VideoBean _bean = recommendData_.get(position);
				VideoInfoUtil.toVideoInfo(SearchActivity.this, _bean);
			}
		});
		
		footerView_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// A visible progress bar marks a load in flight; otherwise the page is
					// advanced before loadData so the request asks for the next page.
					if (progressBar_.getVisibility() != View.VISIBLE) {
						currentPage_++;
						progressBar_.setVisibility(View.VISIBLE);
						nextPage_.setText(txtNextPageDo_);
						loadData();
					}
			}
		});
	}
	
	private void setRecommandDataSource(){
		// With no suggestions the grid is left without an adapter.
		if(recommendData_ == null || recommendData_.size() == 0){
			return;
		}
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for(VideoBean bean:recommendData_){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", bean.getName_());
			items.add(map);
		}
		// Each grid cell shows only the bean's name, bound from the "name" key to R.id.name.
		SimpleAdapter adapter = new SimpleAdapter(this, items, 
				R.layout.item_search_recommend, new String[]{"name"}, new int[]{R.id.name});
		gridView_.setAdapter(adapter);
	}
	
	private void loadRecommandData(){
		VideoLogic.getInstance().queryHotSearch(handler);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.search){
			if(!isSearchKeyValid()){
				showToastMsg("请输入查询关键字");
			}else{
				showDialog(4);
				// Resetting the page and clearing old rows before the request makes the handler
				// treat the reply as page 1.
				currentPage_ = 1;
				if(data_ != null){
					data_.clear();
				}
				VideoLogic.getInstance().searchVideo(handler, searchKey_, currentPage_, maxResults_);
			}
		}
	}
	
	/**
	 * Returns whether the box has any text; only non-empty text replaces searchKey_, so an empty
	 * box keeps the previous keyword.
	 */
	private boolean isSearchKeyValid(){
		String _key = keyword_.getText().toString();
		if(_key.length() != 0){
			searchKey_ = _key;
		}
		return _key.length() != 0;
	}
	
	private void loadData(){
		VideoLogic.getInstance().searchVideo(handler, searchKey_, currentPage_, maxResults_);
	}
	
	/**
	 * The callback returns true for every code, so each message counts as handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// hot search results
			case 1:
				recommendData_ = (List<VideoBean>) msg.obj;
				if(recommendData_ != null){
					setRecommandDataSource();
				}
				break;
			// search results
			case 5002:
				removeDialog(4);
				List<VideoBean> tempData = (List<VideoBean>) msg.obj;
				if(tempData != null){
					// Page 1 replaces the results, and later pages are appended to them.
					if(currentPage_ == 1){
						data_.clear();
					}
					data_.addAll(tempData);
					LogUtil.showPrint("temp data size :"+tempData.size());
					// A batch under 10 rows is the last page and hides the footer; exactly 10
					// keeps it visible with the bar hidden so it can be tapped again.
					if(tempData.size() < maxResults_){
						footerView_.setVisibility(View.GONE);
					}else{
						footerView_.setVisibility(View.VISIBLE);
						progressBar_.setVisibility(View.GONE);
						nextPage_.setText(txtNextPage_);
					}
					LogUtil.showPrint("footer view in visible:"+(footerView_.getVisibility()==View.VISIBLE));
					adapter_.setData(data_);
					adapter_.notifyDataSetChanged();
					if(data_.size() == 0){
						showToastMsg("暂无搜索结果!");
					}else if(data_.size() > 0){
						if(recommendView_.getVisibility()!= View.GONE){
							recommendView_.setVisibility(View.GONE);
						}
						if(list_.getVisibility() != View.VISIBLE){
							list_.setVisibility(View.VISIBLE);
						}
						// After this, searchKey_ holds the only copy of the keyword for later
						// pages.
						keyword_.setText("");
					}
					LogUtil.showPrint("footer view in visible:"+(footerView_.getVisibility()==View.VISIBLE)+" height "+footerView_.getHeight());
				}else{
					// A null result leaves the current list and footer unchanged.
					showToastMsg("暂无搜索结果!");
				}
				break;
			// search failed, obj carries the message
			case 5003:
				removeDialog(4);
				// A visible bar means the failure came from a next-page load, so the page
				// increment is undone and the footer reset; a failed first search keeps page 1.
				if(progressBar_.getVisibility() == View.VISIBLE){
					currentPage_--;
					progressBar_.setVisibility(View.GONE);
					nextPage_.setText(txtNextPage_);
				}
				if(msg.obj != null){
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				break;
			}
			return true;
		}
	}) ;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns from the results to the suggestions only when suggestions exist, and
		// returning true keeps the activity open; in other cases the default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){ 
			if(recommendView_.getVisibility() != View.VISIBLE){
				if(recommendData_ != null && recommendData_.size() > 0){
					if(list_.getVisibility() != View.GONE){
						list_.setVisibility(View.GONE);
					}
					recommendView_.setVisibility(View.VISIBLE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
