/*
 * Shows the locally stored play history as a paged list, ten rows per page. onCreate prunes old
 * entries and builds the views, and onResume resets to page 1 and queries. queryData reads rows
 * from DbTools on the calling thread and posts them to handler. The handler merges them into
 * data_, shows or hides the footer "next page" row and refreshes the adapter. Taps open the info
 * screen or start playback, a long press deletes one entry after a confirmation dialog, and the
 * clear button deletes every entry.
 */
package com.pelnelio.aishijie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.PlayHisAdapter;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.db.DbTools;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.PlayVideoUtil;
import com.pelnelio.aishijie.utils.VideoInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoHisActivity extends BaseActivity implements View.OnClickListener {
	private Button back_ = null;
	
	private ListView list_ = null;
	/**
	 * Starts null and is first created by queryData; delAllPlayHis sets it back to null, so the
	 * next query builds a fresh list.
	 */
	private List<VideoBean> data_ = null;
	private PlayHisAdapter adapter_ = null;
	
	private Button clearPlayHis_ = null;
	
	/**
	 * 1-based page the list has loaded up to; the footer click advances it and onResume puts it
	 * back to 1.
	 */
	private int currentPage_ = 1;
	private final int maxResults_ = 10;
	
	public View footerView_ = null;
	public ProgressBar progressBar_ = null;
	public TextView nextPage_ = null;
	
	private Message msg_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo_his);
		// Pruning runs before onResume's first query, so the removed rows never reach the list.
		DbTools.delOldPlayVideoHis(PlayVideoHisActivity.this);
		findViews();
		setListeners();
	}
	
	private void findViews(){
		back_ = (Button)findViewById(R.id.btn_back);
		clearPlayHis_ = (Button)findViewById(R.id.clear_play_his);
		list_ = (ListView)findViewById(R.id.list);
		// The adapter receives the still-null data_ here; the handler hands it the filled list
		// later through setData.
		adapter_ = new PlayHisAdapter(this, data_);
		LayoutInflater _inflater = LayoutInflater.from(this);
		footerView_ = _inflater.inflate(R.layout.item_footer, null);
		nextPage_ = (TextView) footerView_.findViewById(R.id.nextPage);
		progressBar_ = (ProgressBar) footerView_.findViewById(R.id.progressBar);
		// The footer is added before setAdapter and then hidden; the handler shows it only after a
		// full page comes back.
		list_.addFooterView(footerView_);
		list_.setFooterDividersEnabled(false);
		footerView_.setVisibility(View.GONE);
		list_.setAdapter(adapter_);
	}
	
	private void setListeners(){
		back_.setOnClickListener(this);
		clearPlayHis_.setOnClickListener(this);
		list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoBean video = data_.get(position);
				// Values 1 and 2 both open the info screen; any other value starts playback
				// directly.
				if(video.getIsAlbum_() == 1){
					VideoInfoUtil.toVideoInfo(PlayVideoHisActivity.this, video);
				}else if(video.getIsAlbum_() == 2){
					VideoInfoUtil.toVideoInfo(PlayVideoHisActivity.this, video);
				}else{
					PlayVideoUtil.getInstance().playVideo(PlayVideoHisActivity.this, video);
				}
			}
		});
		
		list_.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final VideoBean video = data_.get(position);
				delCurrentPlayHis(video);
				// Returning true consumes the long press, so the short-click listener does not
				// also fire.
				return true;
			}
		});
		
		footerView_.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// A visible progress bar marks a load in flight, so repeated taps cannot
					// advance the page twice.
					if (progressBar_.getVisibility() != View.VISIBLE) {
						currentPage_++;
						progressBar_.setVisibility(View.VISIBLE);
						nextPage_.setText(txtNextPageDo_);
						queryData(currentPage_, maxResults_);
					}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1, so changes made on other screens show up.
		currentPage_ = 1;
		setData();
	}
	
	private void setData(){
		queryData(currentPage_, maxResults_);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.clear_play_his){
			delAllPlayHis();
		}
	}
	
	private void delCurrentPlayHis(final VideoBean video) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("是否删除播放记录"+video.getName_()+"？");
		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DbTools.delPlayVideoHis(PlayVideoHisActivity.this, video);
				// Reloads everything loaded so far in one query: with currentPage_ at 3 this asks
				// for page 1 with 30 rows, and since 30 > maxResults_ queryData clears data_
				// before the handler appends them; currentPage_ stays 3.
				queryData(1, currentPage_*10);
				dialog.cancel();
			}
		});
		
		dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
	private void delAllPlayHis(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("是否删除所有播放记录？");
		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DbTools.delPlayVideoAll(PlayVideoHisActivity.this);
				// The next queryData sees null and creates an empty list again.
				data_ = null;
				adapter_.setData(data_);
				adapter_.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		
		dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * curpage and maxNum go straight to DbTools.getPlayVideoHis; the merge is deferred through a
	 * message, so the list is only changed inside handleMessage.
	 */
	private void queryData(int curpage, int maxNum){
		showDialog(4);
		ArrayList<VideoBean> list = DbTools.getPlayVideoHis(PlayVideoHisActivity.this, curpage, maxNum);
		// A request larger than one page is the reload after a single delete; it must clear here
		// because the handler clears only when currentPage_ is 1.
		if(data_ == null){
			data_ = new ArrayList<VideoBean>();
		}else if(maxNum > maxResults_){
			data_.clear();
		}
		msg_ = handler.obtainMessage(QUERY_SUCC, list);
		msg_.sendToTarget();
	}
	
	public static final int QUERY_SUCC = 1;
	public static final int QUERY_FAIL = 2;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QUERY_SUCC:
				removeDialog(4);
				List<VideoBean> tempData = (ArrayList<VideoBean>) msg.obj;
				if(tempData != null){
					if(currentPage_ == 1){
						data_.clear();
					}
					data_.addAll(tempData);
					LogUtil.showPrint("tempData size:"+tempData.size());
					// The footer stays only when the batch is a nonzero multiple of 10: 10 or 30
					// rows show it, while 0 or 27 hide it because a short batch means no further
					// page.
					if(tempData.size() == 0 || tempData.size()%maxResults_ !=0 ){
						footerView_.setVisibility(View.GONE);
					}else{
						footerView_.setVisibility(View.VISIBLE);
						progressBar_.setVisibility(View.GONE);
						nextPage_.setText(txtNextPage_);
					}
					adapter_.setData(data_);
					adapter_.notifyDataSetChanged();
					if(data_.size() == 0){
						showToastMsg("暂无播放记录");
					}
					LogUtil.showPrint("footview is visibility:"+(footerView_.getVisibility() == View.VISIBLE));
				}else{
					// A null result hides the footer and leaves data_ and the adapter as they
					// were.
					footerView_.setVisibility(View.GONE);
				}
				break;
			case QUERY_FAIL:
			// QUERY_FAIL and unknown codes only remove dialog 4.
			default:
				removeDialog(4);
				break;
			}
		}
	};
	
	
}
