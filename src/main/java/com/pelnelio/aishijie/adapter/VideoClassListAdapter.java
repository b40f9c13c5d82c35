/*
 * Builds category rows from ClassifyBean items, each with an icon and a name. The constructor
 * fills a map from category names to bundled drawable resources. getView shows the mapped drawable
 * when the bean's name matches a key, then passes the bean's icon address to BitmapManager for the
 * same image view. setData only accepts a non-empty list, so a null or empty update keeps the
 * current categories on screen.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.ClassifyBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类Adapter
 */
public class VideoClassListAdapter extends BaseAdapter {
	/** 结果数据 */
	private List<ClassifyBean> classify_ = null;
	private Context context_ = null;
	private LayoutInflater inflater_ = null;
	private ViewHolder holder_ = null;
	/**
	 * Keys must equal ClassifyBean names exactly; a name with no key gets no bundled drawable.
	 */
	private Map<String, Integer> map = null;

	public VideoClassListAdapter(Context pContext,
			List<ClassifyBean> pClassifyList) {
		this.context_ = pContext;
		this.classify_ = pClassifyList;
		inflater_ = LayoutInflater.from(pContext);
		map = new HashMap<String, Integer>();
		
		map.put("会员专区", R.drawable.class_hy);
		map.put("3G大课堂", R.drawable.class_3g);
		map.put("中原风采", R.drawable.class_zyfc);
		map.put("动漫", R.drawable.class_dm);
		map.put("原创", R.drawable.class_yc);
		map.put("综艺", R.drawable.class_zy);
		map.put("影视", R.drawable.class_ys);
		map.put("娱乐", R.drawable.class_yl);
		map.put("音乐", R.drawable.class_yy);
		map.put("体育", R.drawable.class_ty);
		map.put("资讯", R.drawable.class_zx);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return classify_ != null ? classify_.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_classlist, null);
			holder_._img_class = (ImageView) convertView
					.findViewById(R.id.img_class);
			holder_._text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			holder_._text_class_count = (TextView) convertView
					.findViewById(R.id.text_class_count);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		ClassifyBean _video = classify_.get(position);
		
		// For an unmatched name nothing is set here, so a recycled view still holds the previous
		// row's image when loadBitmap is called on it.
		if(map.containsKey(_video.getName_())){
			holder_._img_class.setImageResource(map.get(_video.getName_()));
		}
		BitmapManager.INSTANCE.loadBitmap(_video.getIcon_(),
				holder_._img_class, 100, 75);
		
		holder_._text_name.setText(_video.getName_());
		return convertView;
	}

	public void setData(List<ClassifyBean> pData) {
		// Null or empty input is ignored, e.g. an empty result list keeps the previously shown
		// categories.
		if (pData != null && pData.size() > 0)
			classify_ = pData;
	}

	public final class ViewHolder {
		ImageView _img_class = null;
		TextView _text_name = null;
		TextView _text_class_count = null;
	}
}
