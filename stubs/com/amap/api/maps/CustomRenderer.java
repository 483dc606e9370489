// Stand-in for the AMap maps SDK: extra drawing done by the map each frame, over the base map and under the lines and markers.
package com.amap.api.maps;

import android.graphics.Canvas;

public interface CustomRenderer {
    // canvas covers the whole map view; AMap.getProjection() places map points on it.
    void onDrawFrame(Canvas canvas);
}
