// Stand-in for the AMap maps SDK: offline maps. This map has no offline data, so no city is downloaded.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class OfflineMapManager {

    // onDownload status of a download that failed.
    public static final int ERROR = -1;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private OfflineMapDownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>();
    }

    // There is no offline data to fetch, so the listener is told the download failed.
    public void downloadByCityCode(final String cityCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownload(ERROR, 0, cityCode);
                }
            }
        });
    }

    // Drops the listener, so no callback reaches the caller after this.
    public void destroy() {
        listener = null;
    }
}
