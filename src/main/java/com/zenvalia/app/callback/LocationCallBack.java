/*
 * A callback that delivers one AMapLocation result, held in ListenerManager's single
 * locationCallBack slot.
 */
package com.zenvalia.app.callback;

import com.amap.api.location.AMapLocation;

public interface LocationCallBack {
    /**
     * 定位结果
     *
     * @param amapLocation
     */
    void location(AMapLocation amapLocation);
}
