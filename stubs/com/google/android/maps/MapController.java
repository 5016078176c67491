// Stand-in for the Google Maps API v1 (no registry serves it): keeps the zoom and centre for its map.
package com.google.android.maps;

public class MapController {
	int _zoom = 1;
	GeoPoint _center;

	public void setZoom(int zoomLevel) {
		// Stores any level unclamped; the Maps API clamps the zoom to its supported range.
		_zoom = zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		_center = point;
	}
}
