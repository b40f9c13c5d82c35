// Stand-in for the Baidu Map SDK: a point of interest tapped on the map. This stand-in draws no
// map, so none is ever reported.
package com.baidu.mapapi.map;

public class MapPoi {

	MapPoi() {
	}
}
