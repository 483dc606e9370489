// Stand-in for the AMap maps SDK: a change of the map's camera (centre, zoom, or a box to fit).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    // New centre, or null to keep it.
    final LatLng target;
    // New zoom, or NaN to keep it.
    final float zoom;
    // A box to fit into width x height pixels less padding, or null.
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
