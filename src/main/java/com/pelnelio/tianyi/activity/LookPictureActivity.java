/*
 * Shows a list of photo URLs from the string-list extra "list" as swipeable pages. After onCreate,
 * a posted runnable opens a progress dialog and starts a worker thread that downloads each URL not
 * already cached under TEMP_FILE_PATH, naming each file after the text that follows its last "/".
 * The worker reaches the UI only through handler messages: 7013 resets the bar, 7048 sets its
 * percentage, 8010 shows an error toast, 9002 reports a cancel, and 7000, sent after the loop,
 * closes the dialog and builds pages from the cached files. The volatile stopDownload flag cuts
 * transfers short, and destroyed makes the handler drop late messages.
 */
package com.pelnelio.tianyi.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @description:查看照片页面UI
 */

public class LookPictureActivity extends BaseActivity implements View.OnClickListener {
    
	private Button back_btn = null;
	private TextView titleTview_ = null;
	private ArrayList<String> picList_ = new ArrayList<String>();

	private MyAdapter myAdapter;

	ViewPager viewPager;

	ViewGroup main, group;

	/**
	 * Page indicator dots, one per page in list, indexed the same way.
	 */
	TextView[] textViews;

	/**
	 * Pages built by showPic and served by MyAdapter; it stays empty until message 7000, so the
	 * pager shows nothing while downloads run.
	 */
	ArrayList<View> list;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
		    picList_ = bundle.getStringArrayList("list");
		}
		LayoutInflater mInflater = getLayoutInflater();
		list = new ArrayList<View>();

		main = (ViewGroup) mInflater.inflate(R.layout.visitrecordpic, null);
		titleTview_ = (TextView) main.findViewById(R.id.title_tview);
		titleTview_.setText("照片");
		back_btn = (Button) main.findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.viewPager);
		main = (ViewGroup) mInflater.inflate(R.layout.visitrecordpic, null);
		titleTview_ = (TextView) main.findViewById(R.id.title_tview);
		titleTview_.setText("照片");
		back_btn = (Button) main.findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.viewPager);
		setContentView(main);
		myAdapter = new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyListener());
		//开启下载线程，进行下载网络图片资源
		handler.post(new Runnable() {
			@Override
			public void run() {
				startDownload();
			}
		});
		
	}

	public void onClick(View v) {
		int vId = v.getId();
		if (vId == back_btn.getId()) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before the queue is cleared so that worker messages arriving later are ignored by
		// the handler, and so that the worker's read loop abandons the current file.
		destroyed = true;
		stopDownload = true;
		handler.removeCallbacksAndMessages(null);
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
		BitmapUtil.delImageFile(EsurfingApplication.TEMP_PIC_PATH);
		System.gc();
	}

    /**
     * 开始下载
     */
    private Thread thread;
    private void startDownload(){
        progress = new ProgressDialog(this);  
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        // The count includes every entry, even those the worker will skip because they contain no
        // "/".
        progress.setTitle("正在下载照片(共"+picList_.size()+"张)...");
        progress.setIndeterminate(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
               stopDownload = true;
            }});
        progress.show();
        thread = new Thread(){
            
            @Override
            public void run() {
                // Cancellation does not end this loop; each later file's transfer is stopped after
                // its first chunk by the check in downloadPic.
                for(int i = 0;i < picList_.size(); i++){
                    // Entries without "/" are skipped. The file name is the text after the last
                    // "/", so "a/b/c.jpg" becomes "c.jpg", and a name that is already cached is
                    // not fetched again.
                    if(picList_.get(i).contains("/")){
                        if(!FileUtils.isExistFile(EsurfingApplication.TEMP_FILE_PATH+picList_.get(i).substring(picList_.get(i).lastIndexOf("/")+1, picList_.get(i).length()))){
                            downloadPic(picList_.get(i).substring(picList_.get(i).lastIndexOf("/")+1, picList_.get(i).length()),picList_.get(i),i+1);
                        }
                        
                    }
                }
                // Sent whether files succeeded, failed or were cancelled; showPic then builds
                // pages from whichever files exist.
                handler.sendEmptyMessage(7000);
            }
        };
        thread.start();
        
    }
    
    private ProgressDialog progress;
    private Message message;
    private void downloadPic(String fileName, String path, int index) {
        // The argument matches the 5M limit quoted in the toast; on failure the file is skipped
        // and the loop moves on.
        if(!FileUtils.isAvaiableSpace(5)){
            message = handler.obtainMessage(8010, "下载失败,手机存储卡可能不存在或空闲容量低于5M");
            handler.sendMessage(message);
            return;
        }
        OutputStream output = null;
        InputStream is = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // 设置HttpClient接口属性
            httpClient.getParams().setParameter(
                    "http.protocol.allow-circular-redirects", false);
            // 得到HttpGet对象
            HttpGet request = new HttpGet(path);
            // 执行请求得到HttpResponse对象
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // Non-2xx responses are turned into FileNotFoundException so that the catch below
            // deletes the file and reports a bad download address.
            if (statusCode < 200 || statusCode >= 300) {
                throw new FileNotFoundException("HTTP " + statusCode);
            }
            HttpEntity entity = response.getEntity();
            long lenghtOfFile = entity.getContentLength();
            is = entity.getContent();
            File file = new File(EsurfingApplication.TEMP_FILE_PATH + fileName);
            if(!file.exists())
                file.createNewFile();
            // The bar is reset to 0..100 before each file's bytes arrive, so it shows progress per
            // file, not overall.
            handler.sendEmptyMessage(7013);
            // 要保存的文件
            output = new FileOutputStream(file);
            // 每次读入的字节数
            int byteCount = 1024;
            // 读取缓冲区
            byte[] bytes = new byte[byteCount];
            int i;
            long total = 0;
            while ((i = is.read(bytes)) != -1) {
                // Checked once per 1024-byte chunk. The partial file is deleted so that the
                // existence check in the worker loop will not treat it as cached later.
                if(stopDownload){
                    FileUtils.deleteToFile(new StringBuilder(EsurfingApplication.TEMP_FILE_PATH).append(fileName).toString());
                    handler.sendEmptyMessage(9002);
                    break;
                }
                total = total + i;
                output.write(bytes, 0, i);
                message = handler.obtainMessage(7048);
                // Percent of the reported length; for example, 3072 of 10240 bytes gives 30.
                message.arg1 = (int) ((total * 100 / lenghtOfFile));
                handler.sendMessage(message);
            }
            output.flush();
            output.close();
            is.close();
        } catch (ClientProtocolException e) {
            // Each failure path deletes the partly written file for the same reason as on cancel:
            // a leftover file would be taken as a finished download.
            FileUtils.deleteToFile(EsurfingApplication.TEMP_FILE_PATH+fileName);
            message =  handler.obtainMessage(8010, "下载失败," + getString(R.string.url_protocol_error));
            handler.sendMessage(message);
        } catch (FileNotFoundException e) {
            FileUtils.deleteToFile(EsurfingApplication.TEMP_FILE_PATH+fileName);
            message =  handler.obtainMessage(8010, "下载失败," + getString(R.string.download_address_error));
            handler.sendMessage(message);
        } catch (Exception e) {
            FileUtils.deleteToFile(EsurfingApplication.TEMP_FILE_PATH+fileName);
            message =  handler.obtainMessage(8010, "下载失败,照片保存失败!");
            handler.sendMessage(message);
        } finally {
            // Covers the exception paths, where the closes in the try block were skipped.
            try {
                if (output != null) {
                    output.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }    
	
	/**
	 * Called from the 7000 handler case. A page is added only when its cached file exists, so
	 * there can be fewer pages than URLs, and the dots are built to match the pages, not the URLs.
	 */
	private void showPic() {
	    for(int i = 0; i < picList_.size() ; i++){
            if(!TextUtils.isEmpty(picList_.get(i))&&picList_.get(i).contains("/")){
                View view = createImageView(picList_.get(i).substring(picList_.get(i).lastIndexOf("/")+1, picList_.get(i).length()));
                if(view != null)
                    list.add(view);
            }
        }

		textViews = new TextView[list.size()];

		for (int i = 0; i < list.size(); i++) {
			textView = new TextView(this);
			// Sizes are in pixels, so each dot is 15x15 px.
			textView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			textView.setPadding(10, 10, 10, 10);
			textViews[i] = textView;

			// The first dot starts selected because the pager opens on page 0.
			if (i == 0) {
				textViews[i].setBackgroundResource(R.drawable.radio_sel);
			} else {
				textViews[i].setBackgroundResource(R.drawable.radio);
			}
			group.addView(textViews[i]);
		}
	}

	/**
	 * Serves the prebuilt views in list. instantiateItem returns the view itself as the page key,
	 * which is why isViewFromObject compares by identity.
	 */
	class MyAdapter extends PagerAdapter {

		public int getCount() {

			return list.size();
		}

		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		/**
		 * Removing the same stored view lets instantiateItem add it again when the user swipes
		 * back.
		 */
		public void destroyItem(ViewGroup v, int position, Object obj) {

			((ViewPager) v).removeView(list.get(position));

		}

		public void finishUpdate(ViewGroup arg0) {

			super.finishUpdate(arg0);
		}

		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		public CharSequence getPageTitle(int position) {

			return super.getPageTitle(position);
		}

		public Object instantiateItem(ViewGroup v, int position) {
			((ViewPager) v).addView(list.get(position));
			return list.get(position);
		}
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int position) {

		}

		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		/**
		 * Marks the selected dot and resets every other dot; for position 2 of 4, dot 2 gets
		 * radio_sel and dots 0, 1 and 3 get radio.
		 */
		public void onPageSelected(int position) {

			for (int i = 0; i < textViews.length; i++) {

				textViews[position].setBackgroundResource(R.drawable.radio_sel);
				if (position != i) {

					textViews[i].setBackgroundResource(R.drawable.radio);
				}
			}
		}
	}

	/**
	 * Volatile because it is written on the main thread (cancel or destroy) and read by the
	 * download thread.
	 */
	private volatile boolean stopDownload;
	private boolean destroyed;
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs there, and the worker
	 * thread can safely drive the dialog and views through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 7000:
			    progress.dismiss();
			    showPic();
				// Needed because list was filled after the adapter was attached to the pager.
				myAdapter.notifyDataSetChanged();
				break;
			case 8010:
			    showToastMsg(msg.obj.toString());
			    break;
			case 7001:
			    showToastMsg(getString(R.string.no_location_info));
                break;
			case 7013:
			    progress.setProgress(0);
                progress.setMax(100);
			    break;
			case 7048:
                progress.setProgress(msg.arg1);
                break;
			case 9002:
			    showToastMsg("下载已取消");
			    break;
			}
		}
	};

	TextView textView;

	/**
	 * Returns null when no cached file exists for the name, which is why showPic checks the result
	 * before adding it.
	 */
	private View createImageView(final String fileName) {
		View view = null;
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.picture, null);

		ImageView pic_ivew = (ImageView) view.findViewById(R.id.pic_iview);

		Drawable drawable = loadImageFromLocal(fileName);
		if (drawable != null) {
			pic_ivew.setImageDrawable(drawable);
		} else {
			view = null;
		}

		return view;
	}

	/**
	 * 从本地缓存中同步获取图片
	 */
	private Drawable loadImageFromLocal(String fileName) {
		Drawable headImage = null;
		String imagePath = EsurfingApplication.TEMP_FILE_PATH + fileName;
		File file = new File(imagePath);
		if (file.exists()) {
			// Decodes the cached file by path; when the file is missing, null is returned.
			headImage = new BitmapDrawable(imagePath);
		}
		return headImage;
	}

}
