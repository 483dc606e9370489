// Stand-in for the AMap maps SDK: a marker on the map.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final View mapView;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private final float anchorU;
    private final float anchorV;
    private boolean infoWindowShown;

    // Made by the map, which keeps its markers in owner and draws them in mapView.
    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        this.owner = owner;
        this.mapView = mapView;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    // The info window shows the title and snippet above the marker.
    public void showInfoWindow() {
        infoWindowShown = true;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        mapView.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
