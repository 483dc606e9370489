// Stand-in for the AMap maps SDK: converts between map points and the map view's pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng paramLatLng) {
        float[] p = map.toScreen(paramLatLng);
        return new Point(Math.round(p[0]), Math.round(p[1]));
    }

    public LatLng fromScreenLocation(Point paramPoint) {
        return map.fromScreen(paramPoint.x, paramPoint.y);
    }
}
