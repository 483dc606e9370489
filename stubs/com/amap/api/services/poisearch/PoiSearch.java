// Stand-in for the AMap search SDK: place search by keyword, city and distance, answered by the replacement server's place table.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceService;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results arrive on the main thread with code 0, or with PlaceService.ERROR_NETWORK and a null
 * result when the server cannot be reached.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        // An empty keyword, category or city does not narrow the search.
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public int getPageSize() {
            return pageSize;
        }

        // Pages count from 0.
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    // Only places within radiusInMeters of center, nearest first.
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 0;
                try {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("keyword", q.getQueryString());
                    params.put("category", q.getCategory());
                    params.put("city", q.getCity());
                    params.put("page", String.valueOf(q.getPageNum()));
                    params.put("pageSize", String.valueOf(q.getPageSize()));
                    if (b != null) {
                        params.put("lat", String.valueOf(b.getCenter().getLatitude()));
                        params.put("lng", String.valueOf(b.getCenter().getLongitude()));
                        params.put("radius", String.valueOf(b.getRange()));
                    }
                    JSONObject data = (JSONObject) PlaceService.get(context, "/place/search", params);
                    ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                    JSONArray list = data.optJSONArray("pois");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        pois.add(PoiItem.fromJson(list.getJSONObject(i)));
                    }
                    List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
                    JSONArray sc = data.optJSONArray("suggestionCities");
                    for (int i = 0; sc != null && i < sc.length(); i++) {
                        JSONObject c = sc.getJSONObject(i);
                        cities.add(new SuggestionCity(c.optString("cityName"), c.optString("cityCode"),
                                c.optString("adCode"), c.optInt("suggestionNum")));
                    }
                    result = new PoiResult(q, data.optInt("pageCount"), pois, cities);
                } catch (Exception e) {
                    // Any failure, including a bad or unreadable reply, is reported here as
                    // ERROR_NETWORK; the AMap SDK instead reports different error codes for
                    // different causes, such as an invalid key.
                    code = PlaceService.ERROR_NETWORK;
                }
                final PoiResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(r, c);
                        }
                    }
                });
            }
        }, "poi-search").start();
    }

    public void searchPOIDetailAsyn(final String poiId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiItemDetail detail = null;
                int code = 0;
                try {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("id", poiId);
                    detail = new PoiItemDetail((JSONObject) PlaceService.get(context, "/place/detail", params));
                } catch (Exception e) {
                    code = PlaceService.ERROR_NETWORK;
                }
                final PoiItemDetail d = detail;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiItemDetailSearched(d, c);
                        }
                    }
                });
            }
        }, "poi-detail").start();
    }
}
