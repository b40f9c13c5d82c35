// Stand-in for the Baidu Map SDK: a change of the map's centre and/or zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The status after this change; what it leaves unset stays as in current. */
	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target != null ? target : current.target,
				zoom != null ? zoom : current.zoom);
	}
}
