// Stand-in for the AMap search SDK: the answer to an address-to-point search, which the app never starts.
package com.amap.api.services.geocoder;

public class GeocodeResult {

    private GeocodeResult() {
    }
}
