// Stand-in for the Baidu Location SDK: receives the results of a LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
