// Stand-in for the AMap maps SDK: a line on the map.
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private final View mapView;
    private List<LatLng> points;
    private final int color;
    private final float width;
    private final float zIndex;
    private final boolean visible;
    private final boolean dottedLine;
    private final List<Integer> colorValues;

    // Made by the map, which keeps its lines in owner and draws them in mapView.
    public Polyline(PolylineOptions options, List<Polyline> owner, View mapView) {
        this.owner = owner;
        this.mapView = mapView;
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
        this.dottedLine = options.dottedLine;
        this.colorValues = options.colorValues;
    }

    // A copy; give it back with setPoints to change the line.
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        mapView.invalidate();
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    // Colour of the segment starting at point i, or null for the line's colour.
    public Integer segmentColor(int i) {
        return colorValues != null && i < colorValues.size() ? colorValues.get(i) : null;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
