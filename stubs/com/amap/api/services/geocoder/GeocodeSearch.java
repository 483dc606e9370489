// Stand-in for the AMap search SDK: the address at a point, answered by the replacement server's place table.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceService;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result arrives on the main thread with code 0, or with PlaceService.ERROR_NETWORK and a
 * null result when the server cannot be reached.
 */
public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = 0;
                try {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("lat", String.valueOf(query.getPoint().getLatitude()));
                    params.put("lng", String.valueOf(query.getPoint().getLongitude()));
                    params.put("radius", String.valueOf((int) query.getRadius()));
                    JSONObject data = (JSONObject) PlaceService.get(context, "/place/regeo", params);
                    result = new RegeocodeResult(query, new RegeocodeAddress(data.optString("formatAddress"),
                            data.optString("city"), data.optString("district")));
                } catch (Exception e) {
                    // Any failure lands here: an HTTP error, a server code other than 1000, or
                    // data that is not a JSON object. Each reaches the listener as this one code
                    // with a null result, unlike the real SDK, which reports distinct error codes.
                    code = PlaceService.ERROR_NETWORK;
                }
                final RegeocodeResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(r, c);
                        }
                    }
                });
            }
        }, "regeocode").start();
    }
}
