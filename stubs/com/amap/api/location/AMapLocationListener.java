// Stand-in for the AMap location SDK: receives each position (or failure) on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
