// Stand-in for the AMap maps SDK: which map controls are shown. This map draws no controls, so the settings have no effect.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
