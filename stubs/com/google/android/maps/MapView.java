// Stand-in for the Google Maps API v1 (no registry serves it): a plain container that holds the
// overlays, the zoom and the centre. It draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> _overlays = new ArrayList<Overlay>();
	private final MapController _controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		// Works in any activity, unlike the Maps API MapView, which requires a MapActivity.
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return _overlays;
	}

	public MapController getController() {
		return _controller;
	}

	public int getZoomLevel() {
		return _controller._zoom;
	}

	public GeoPoint getMapCenter() {
		return _controller._center;
	}
}
