// Stand-in for the Baidu Map SDK: a marker added to a BaiduMap from MarkerOptions.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}
}
