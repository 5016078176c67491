/*
 * One TextView serves as the balloon for every pin. The first tap builds it and adds it to the
 * map; later taps only rewrite its text and layout. onTap stores the tapped index and onClick
 * reads it back, so a click always reports the item tapped most recently.
 */
package com.apps.foundry.tempo.readystatesoftware.mapviewballoons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * An itemized overlay that opens a balloon with the title and snippet of a tapped pin. The map is
 * centred on the pin and the balloon stands above it, raised by the bottom offset. A click on the
 * balloon calls onBalloonTap with the index of the item it shows.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> implements View.OnClickListener {

    // PRIVATE ==============================================================
    private MapView _mapView;
    private TextView _balloon;
    private int _bottomOffset;
    /**
     * Set on each tap before the balloon changes. A click after tapping item 0 and then item 1
     * reports 1.
     */
    private int _index;

    // CONTRUCTOR ==============================================================
    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	super(defaultMarker);
	_mapView = mapView;
    }

    public void setBalloonBottomOffset(int pixels) {
	_bottomOffset = pixels;
    }

    /**
     * The default ignores the click and returns false; subclasses override it to act on the item.
     */
    protected boolean onBalloonTap(int index) {
	return (false);
    }

    @Override
    protected boolean onTap(int index) {
	_index = index;
	Item item = getItem(index);
	_mapView.getController().setCenter(item.getPoint());
	// A null balloon means no pin has been tapped yet. Building it only once keeps the map at one
	// balloon child however many pins are tapped.
	if (_balloon == null) {
	    _balloon = new TextView(_mapView.getContext());
	    _balloon.setBackgroundColor(Color.WHITE);
	    _balloon.setTextColor(Color.BLACK);
	    _balloon.setOnClickListener(this);
	    _mapView.addView(_balloon);
	}
	_balloon.setText(item.getTitle() + "\n" + item.getSnippet());
	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
		FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	// Gravity BOTTOM plus half the map height lifts the balloon's lower edge to the vertical
	// centre, where setCenter has just put the pin. For example, a 400 px map with a 30 px offset
	// gives a 230 px margin.
	params.bottomMargin = _mapView.getHeight() / 2 + _bottomOffset;
	_balloon.setLayoutParams(params);
	// True tells the map the tap was handled.
	return (true);
    }

    @Override
    public void onClick(View v) {
	onBalloonTap(_index);
    }
}
