// Stand-in for the Google Maps API v1 (no registry serves it): a point in microdegrees.
package com.google.android.maps;

public class GeoPoint {
	private final int _latitudeE6;
	private final int _longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		_latitudeE6 = latitudeE6;
		_longitudeE6 = longitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o)._latitudeE6 == _latitudeE6 && ((GeoPoint) o)._longitudeE6 == _longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * _latitudeE6 + _longitudeE6;
	}
}
