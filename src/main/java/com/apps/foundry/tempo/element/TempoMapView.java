/*
 * A compound layout that shows a map of places from a JSON array, a location text line and a close
 * button, with the user's own location kept as a permanent overlay. setData stores the array,
 * zooms and centres the map from the entries' "distance" values, then swaps any old place overlay
 * for a new balloon overlay built from the same array. Fading in or out goes through
 * setVisibilityWithAnimation, whose target visibility the animation callbacks apply at start or
 * end. A single registered listener hears close-button taps and balloon taps, the latter receiving
 * the tapped entry's JSON object.
 */
package com.apps.foundry.tempo.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.foundry.tempo.R;
import com.apps.foundry.tempo.component.Util;
import com.apps.foundry.tempo.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempoMapView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

    // PRIVATE ==============================================================
    private String _address;
    private ImageButton _imageButton;
    /**
     * Target visibility for the running fade, read by animateAlpha and the animation callbacks.
     */
    private int _visibility;
    /**
     * Last non-empty array given to setData, shared with SitesOverlay for building items and
     * resolving taps.
     */
    private JSONArray _list;
    private MapView _map;
    /**
     * The user-location overlay, kept on the map when setData clears the others.
     */
    private MyLocationOverlay _me;
    private TextView _locationInformation;
    private Drawable _marker;

    private TempoMapViewListener _listener = null;

    // CONTRUCTOR ==============================================================
    public TempoMapView(Context context) {
	super(context);
	initialize();
    }

    public TempoMapView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initialize();
    }

    private void initialize() {
	LayoutInflater.from(getContext()).inflate(R.layout.inflate_map, this, true);
	_locationInformation = findViewById(R.id.location_information);
	_imageButton = findViewById(R.id.close_button);
	_imageButton.setOnClickListener(this);

	_marker = getResources().getDrawable(R.drawable.maps_pin);
	// Bounds must be set before the drawable is handed to SitesOverlay.
	_marker.setBounds(0, 0, _marker.getIntrinsicWidth(), _marker.getIntrinsicHeight());
	_map = findViewById(R.id.map);
	_map.setBuiltInZoomControls(true);

	_me = new MyLocationOverlay(getContext(), _map);
	_me.disableCompass();
	// Added first; setData later removes every overlay except this one.
	_map.getOverlays().add(_me);
    }

    private GeoPoint getPoint(double lat, double lon) {
	// Converts degrees to microdegrees with truncation, so 1.5 becomes 1500000.
	return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
    }

    public void enableLocation(boolean isEnable) {
	if (isEnable) {
	    _me.enableMyLocation();
	} else {
	    _me.disableMyLocation();
	}
    }

    public void setVisibilityWithAnimation(int visibility) {
	// The view is made visible first so a fade-out can be seen; hiding happens only when the
	// animation ends.
	super.setVisibility(View.VISIBLE);
	_visibility = visibility;
	setAnimation(animateAlpha());
    }

    private Animation animateAlpha() {
	float alphaStart, alphaEnd;
	if (_visibility == View.VISIBLE) {
	    alphaStart = 0;
	    alphaEnd = 1;
	} else {
	    alphaStart = 1;
	    alphaEnd = 0;
	}
	AlphaAnimation alphaAnimation = new AlphaAnimation(alphaStart, alphaEnd);
	// Starts on the first frame drawn after setAnimation, and this view is its listener.
	alphaAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
	alphaAnimation.setDuration(500);
	alphaAnimation.setInterpolator(new AccelerateInterpolator());
	alphaAnimation.setAnimationListener(this);
	return alphaAnimation;
    }

    public void setAddress(String address) {

	_address = address;
	if (_address == null) {
	    // A null address shows this fixed region text instead.
	    _address = "Jakarta Capital Region, Indonesia";
	}
	_locationInformation.setText(_address);

    }

    public void setData(JSONArray list) {
	// An empty array is ignored, leaving the previous markers and zoom in place.
	if (list.length() >= 1) {
	    _list = list;

	    // Zoom and centre are set before the overlay is built; both read _list.
	    fitPoints();
	    SitesOverlay balloon = new SitesOverlay(_marker);
	    balloon.setBalloonBottomOffset(45);

	    // remove all overlays except user location
	    Iterator<Overlay> it = _map.getOverlays().iterator();
	    // Every old balloon overlay goes, so only the user location and the new set remain.
	    while (it.hasNext()) {
		if (!it.next().equals(_me)) {
		    it.remove();
		}
	    }
	    _map.getOverlays().add(balloon);
	}
    }

    /**
     * Calculates the distance from point A to point B.
     * @param lat1  latitude of point A
     * @param lon1  longitude of point A
     * @param lat2  latitude of point B
     * @param lon2  longitude of point B
     * @return distance in km
     */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
	// Spherical law of cosines: the central angle in degrees times 60 gives nautical miles, times
	// 1.1515 statute miles, times 1.609344 km; points one degree of latitude apart give about
	// 111.19 km.
	double theta = lon1 - lon2;
	double dist = Math.sin(Util.deg2rad(lat1)) * Math.sin(Util.deg2rad(lat2)) + Math.cos(Util.deg2rad(lat1)) * Math.cos(Util.deg2rad(lat2))
		* Math.cos(Util.deg2rad(theta));
	// If rounding pushes the sum above 1 for identical points, acos gives NaN, which Math.round
	// turns into 0.
	dist = Math.acos(dist);
	dist = Util.rad2deg(dist);
	dist = dist * 60 * 1.1515;
	dist = dist * 1.609344;
	return (dist);
    }

    /**
     * Maps rounded km to a zoom level, for example 12 km to 12 and 150 km to 9; negative values
     * keep the default 15.
     */
    private int getZoom(long distance) {
	int zoom = 15;
	if (distance >= 0 && distance <= 1) {
	    zoom = 15;
	} else if (distance >= 2 && distance <= 3) {
	    zoom = 14;
	} else if (distance >= 4 && distance <= 5) {
	    zoom = 13;
	} else if (distance >= 6 && distance <= 15) {
	    zoom = 12;
	} else if (distance >= 16 && distance <= 30) {
	    zoom = 11;
	} else if (distance >= 31 && distance <= 100) {
	    zoom = 10;
	} else if (distance >= 101 && distance <= 199) {
	    zoom = 9;
	} else if (distance >= 200 && distance <= 299) {
	    zoom = 8;
	} else if (distance >= 300 && distance <= 499) {
	    zoom = 7;
	} else if (distance >= 500 && distance <= 799) {
	    zoom = 6;
	} else if (distance >= 800 && distance <= 999) {
	    zoom = 5;
	} else if (distance >= 1000 && distance <= 5000) {
	    zoom = 4;
	} else if (distance >= 5001 && distance <= 9999) {
	    zoom = 3;
	} else if (distance >= 10000) {
	    zoom = 2;
	}
	return zoom;
    }

    private void fitPoints() {
	if (_list.length() >= 1) {

	    double maxDistance = 0.0;
	    // Entries with a "distance" of 3600 or more never become the nearest, so nearestIndex stays 0
	    // for them.
	    double minDistance = 3600.0;

	    int farthestIndex = 0;
	    int nearestIndex = 0;
	    // Tracks the smallest and largest "distance" values seen so far; for distances 5, 2, 9 the
	    // nearest ends at index 1 and the farthest at index 2.
	    for (int i = 0; i < _list.length(); i++) {
		try {
		    // An entry without a numeric "distance" throws here and is skipped by the catch below.
		    double distance = _list.getJSONObject(i).getDouble("distance");
		    if (distance > maxDistance) {
			maxDistance = distance;
			farthestIndex = i;
		    }
		    if (distance < minDistance) {
			minDistance = distance;
			nearestIndex = i;
		    }
		    JSONObject nearest = _list.getJSONObject(nearestIndex);
		    JSONObject farthest = _list.getJSONObject(farthestIndex);

		    double km = calculateDistance(
			    Double.valueOf(nearest.get("latitude").toString()),
			    Double.valueOf(nearest.get("longitude").toString()),
			    Double.valueOf(farthest.get("latitude").toString()),
			    Double.valueOf(farthest.get("longitude").toString()));
		    
		    // Zoom and centre are reapplied on each pass, so the last successful pass wins, using
		    // the overall nearest and farthest entries.
		    _map.getController().setZoom(getZoom(Math.round(km)));
		    _map.getController().setCenter(
			    getPoint(
				    Double.valueOf(nearest.get("latitude").toString()), 
				    Double.valueOf(nearest.get("longitude").toString())));

		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    // CALLBACK ==============================================================
    public interface TempoMapViewListener {

	public void mapCloseButtonDidTap();

	public void mapBalloonDidTap(JSONObject jsonObject);

    }

    @Override
    public void onClick(View v) {
	// Only the close button is registered, so every click here is a close tap.
	if (_listener != null) {
	    _listener.mapCloseButtonDidTap();
	}
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addTempoMapViewListener(TempoMapViewListener ear) {
	_listener = ear;
    }

    private class SitesOverlay extends BalloonItemizedOverlay<OverlayItem> {

	/**
	 * Items are built in _list order, and entries that fail to parse are skipped. _listIndexes keeps
	 * each item's place in _list.
	 */
	private List<OverlayItem> _items = new ArrayList<OverlayItem>();
	private List<Integer> _listIndexes = new ArrayList<Integer>();
	private Drawable _marker = null;

	public SitesOverlay(Drawable marker) {

	    // Built after setData stores _list, which the loop reads.
	    super(marker, TempoMapView.this._map);
	    _marker = marker;
	    for (int i = 0; i < _list.length(); i++) {
		try {
		    JSONObject object = _list.getJSONObject(i);
		    double lat = Double.valueOf(object.get("latitude").toString());
		    double lon = Double.valueOf(object.get("longitude").toString());
		    String title = object.getString("title");
		    String snippet = object.getString("shortContent");
		    OverlayItem item = new OverlayItem(TempoMapView.this.getPoint(lat, lon), title, snippet);
		    _items.add(item);
		    _listIndexes.add(i);
		} catch (JSONException e) {
		    e.printStackTrace();
		}

	    }

	    // Must follow filling _items so the base class reads the full count through size and
	    // createItem.
	    populate();
	}

	public void addOverlay(OverlayItem overlay) {
	    // Items added here get no _listIndexes entry.
	    _items.add(overlay);
	    populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
	    return (_items.get(i));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    super.draw(canvas, mapView, shadow);

	    // Sets the marker's bounds so its bottom centre sits on the point, changing the bounds
	    // later draws use.
	    boundCenterBottom(_marker);
	}

	@Override
	protected boolean onBalloonTap(int i) {

	    try {
		if (_listener != null) {
		    // The tapped item's entry is looked up in _list by its kept place.
		    _listener.mapBalloonDidTap(_list.getJSONObject(_listIndexes.get(i)));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    return (true);
	}

	/**
	 * The base class reads this count after populate.
	 */
	public int size() {
	    return (_items.size());
	}
    }

    @Override
    public void onAnimationEnd(Animation animation) {
	// Hiding waits for the fade-out to finish; a VISIBLE target was already applied when the
	// animation started.
	if (_visibility == View.GONE) {
	    super.setVisibility(_visibility);
	}
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
	// Applies VISIBLE as the fade-in starts; a GONE target waits for onAnimationEnd.
	if (_visibility == View.VISIBLE) {
	    super.setVisibility(_visibility);
	}
    }
}
