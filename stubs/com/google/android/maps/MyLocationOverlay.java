// Stand-in for the Google Maps API v1 (no registry serves it): the user-location layer. It reads no
// GPS and only keeps whether it is on.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean _enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public void disableCompass() {
	}

	public boolean enableMyLocation() {
		_enabled = true;
		// Always true, unlike the Maps API's provider-dependent result.
		return true;
	}

	public void disableMyLocation() {
		_enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return _enabled;
	}
}
