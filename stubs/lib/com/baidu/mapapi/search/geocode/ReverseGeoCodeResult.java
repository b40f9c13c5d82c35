// Stand-in for the Baidu Map SDK: the answer of a reverse geocode (point to address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	String address;

	ReverseGeoCodeResult() {
	}

	public String getAddress() {
		return address;
	}
}
