// Stand-in for the Baidu Map SDK: the map view. A plain FrameLayout that draws no map; its
// BaiduMap keeps what the app adds to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Releases the overlays. */
	public void onDestroy() {
		map.clear();
	}
}
