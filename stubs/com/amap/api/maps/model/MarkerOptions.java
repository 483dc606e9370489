// Stand-in for the AMap maps SDK: what a new marker looks like and where it goes.
package com.amap.api.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    // Markers are not dragged in this stand-in, so the flag has no effect.
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    // The point of the icon (0..1 across, 0..1 down) placed on the position; default bottom centre.
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    // Frame period of an animated (multi-icon) marker; a marker here has one icon, so it has no effect.
    public MarkerOptions period(int period) {
        return this;
    }
}
