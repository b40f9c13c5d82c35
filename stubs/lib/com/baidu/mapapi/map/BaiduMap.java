// Stand-in for the Baidu Map SDK: the map of a MapView. Nothing is drawn; the map keeps its
// overlays, status (centre and zoom), type, own-location data and listeners.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	/** A Marker for MarkerOptions, another Overlay otherwise. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/** Without drawing there is nothing to animate: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}
}
