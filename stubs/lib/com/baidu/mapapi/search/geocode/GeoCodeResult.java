// Stand-in for the Baidu Map SDK: the answer of a forward geocode (address to point). This
// stand-in's GeoCoder only does reverse geocoding, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	GeoCodeResult() {
	}
}
