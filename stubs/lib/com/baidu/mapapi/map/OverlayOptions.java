// Stand-in for the Baidu Map SDK: the description of something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** The overlay BaiduMap.addOverlay keeps for these options. */
	Overlay createOverlay() {
		return new Overlay(this);
	}
}
