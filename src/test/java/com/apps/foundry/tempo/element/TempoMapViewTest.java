/*
 * Robolectric tests that drive a TempoMapView on stub Maps classes and read back the map's
 * overlays, centre, zoom and child views. One listener records each callback in _heard, in order.
 * Pins come from JSON entries with latitude, longitude, distance, title and shortContent. setData
 * must run before a pin tap, since it builds the pin overlay at index 1.
 */
package com.apps.foundry.tempo.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.apps.foundry.tempo.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TempoMapViewTest {
    private TempoMapView _panel;
    private MapView _map;
    /**
     * Holds "close" for the close button, or the exact entry JSONObject for a balloon click.
     */
    private final List<Object> _heard = new ArrayList<Object>();

    @Before
    public void setUp() {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	_panel = new TempoMapView(activity);
	activity.setContentView(_panel);
	_map = _panel.findViewById(R.id.map);
	_panel.addTempoMapViewListener(new TempoMapView.TempoMapViewListener() {
	    public void mapCloseButtonDidTap() {
		_heard.add("close");
	    }

	    public void mapBalloonDidTap(JSONObject entry) {
		_heard.add(entry);
	    }
	});
    }

    /**
     * Reads the values as (latitude, longitude, distance) triples. Entry n gets title "T<n>" and
     * shortContent "S<n>".
     */
    private static JSONArray list(double... values) throws Exception {
	JSONArray list = new JSONArray();
	for (int i = 0; i < values.length; i += 3) {
	    list.put(new JSONObject().put("latitude", values[i]).put("longitude", values[i + 1]).put("distance", values[i + 2])
		    .put("title", "T" + i / 3).put("shortContent", "S" + i / 3));
	}
	return list;
    }

    @Test
    public void setAddressShowsTextOrTheRegion() {
	TextView text = _panel.findViewById(R.id.location_information);
	_panel.setAddress("Jl. Sudirman");
	assertEquals("Jl. Sudirman", text.getText().toString());
	_panel.setAddress(null);
	// A null address shows the fixed region text instead.
	assertEquals("Jakarta Capital Region, Indonesia", text.getText().toString());
    }

    @Test
    public void setDataZoomsFromNearestToFarthestByDistance() throws Exception {
	// The "distance" field decides, not geography. Nearest is (-6.25, 106.75) with distance 1,
	// which becomes the centre, -6250000/106750000 in microdegrees. Farthest is 106.77 with
	// distance 3, a 0.02° span that gives zoom 14. The 107.25 pin lies farther on the map but is
	// ignored.
	_panel.setData(list(-6.25, 106.75, 1, -6.25, 107.25, 2, -6.25, 106.77, 3));
	// The MyLocationOverlay stays at index 0, and each setData replaces the pin layer rather than
	// adding one, so the count stays 2.
	assertEquals(2, _map.getOverlays().size());
	assertTrue(_map.getOverlays().get(0) instanceof MyLocationOverlay);
	assertEquals(3, ((ItemizedOverlay<?>) _map.getOverlays().get(1)).size());
	assertEquals(new GeoPoint(-6250000, 106750000), _map.getMapCenter());
	assertEquals(14, _map.getZoomLevel());

	_panel.setData(list(0, 179, 9, 0, 0, 5));
	assertEquals(2, _map.getOverlays().size());
	assertEquals(new GeoPoint(0, 0), _map.getMapCenter());
	// Centre (0,0) with distance 5; farthest (0,179) with distance 9 spans 179° and gives zoom 2.
	assertEquals(2, _map.getZoomLevel());

	_panel.setData(new JSONArray());
	assertEquals(2, _map.getOverlays().size());
	// An empty array still leaves two overlays and keeps the previous zoom.
	assertEquals(2, _map.getZoomLevel());

	JSONArray noDistanceFirst = list(0, 0, 0, -6.25, 106.75, 1, -6.25, 107.25, 2);
	noDistanceFirst.getJSONObject(0).remove("distance");
	_panel.setData(noDistanceFirst);
	assertEquals(new GeoPoint(-6250000, 106750000), _map.getMapCenter());
	// The entry with no distance is passed over as the centre even though it comes first. The
	// centre is (-6.25, 106.75), and the 0.5° span to 107.25 gives zoom 10.
	assertEquals(10, _map.getZoomLevel());
    }

    @Test
    public void calculateDistanceGivesKm() {
	// One degree of longitude on the equator is about 111.2 km, which matches an Earth radius near
	// 6371 km.
	assertEquals(111.2, _panel.calculateDistance(0, 0, 0, 1), 0.1);
    }

    @Test
    public void enableLocationSwitchesTheUserLocationOverlay() {
	MyLocationOverlay me = (MyLocationOverlay) _map.getOverlays().get(0);
	_panel.enableLocation(true);
	assertTrue(me.isMyLocationEnabled());
	_panel.enableLocation(false);
	assertFalse(me.isMyLocationEnabled());
    }

    @Test
    public void fadeOutHidesOnlyAtTheEndAndFadeInShowsAtOnce() {
	long start = SystemClock.uptimeMillis();
	_panel.setVisibilityWithAnimation(View.GONE);
	// Fading out keeps the panel VISIBLE until the animation ends. It turns GONE only after the
	// looper has run for at least 500 ms of clock time.
	assertEquals(View.VISIBLE, _panel.getVisibility());
	ShadowLooper.idleMainLooper();
	assertEquals(View.GONE, _panel.getVisibility());
	assertTrue(SystemClock.uptimeMillis() - start >= 500);

	_panel.setVisibilityWithAnimation(View.VISIBLE);
	// Fading in sets VISIBLE at once.
	assertEquals(View.VISIBLE, _panel.getVisibility());
	ShadowLooper.idleMainLooper();
	assertEquals(View.VISIBLE, _panel.getVisibility());
    }

    @Test
    public void closeButtonCallsTheListener() {
	_panel.findViewById(R.id.close_button).performClick();
	assertEquals("close", _heard.get(0));
    }

    @Test
    public void balloonOpensOnAPinAndHandsOnItsEntry() throws Exception {
	JSONArray list = list(1, 2, 1, 3, 4, 2);
	_panel.setData(list);
	ItemizedOverlay<?> pins = (ItemizedOverlay<?>) _map.getOverlays().get(1);
	// The tap lands exactly on pin 0 in microdegrees, which the stub's exact-point match needs.
	// The balloon is then the map's only child.
	assertTrue(pins.onTap(new GeoPoint(1000000, 2000000), _map));
	TextView balloon = (TextView) _map.getChildAt(0);
	assertEquals("T0\nS0", balloon.getText().toString());
	balloon.performClick();
	// assertSame shows the listener receives the array's own object, not a copy.
	assertSame(list.getJSONObject(0), _heard.get(0));

	pins.onTap(new GeoPoint(3000000, 4000000), _map);
	// The second tap reuses the same balloon view instead of adding another.
	assertEquals(1, _map.getChildCount());
	assertEquals("T1\nS1", balloon.getText().toString());
	balloon.performClick();
	assertSame(list.getJSONObject(1), _heard.get(1));
    }
}
