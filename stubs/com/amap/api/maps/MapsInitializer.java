// Stand-in for the AMap maps SDK: global map settings.
package com.amap.api.maps;

public final class MapsInitializer {

    // Folder for offline map data; this stand-in downloads none.
    public static String sdcardDir = "";

    private MapsInitializer() {
    }
}
