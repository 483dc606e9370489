// Replacement for the app's backend server: the place table behind the AMap search stand-in (keyword, city and distance search, detail, address at a point).
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Table places {name, type, address, province, city, cityCode, cityAdCode, adName, adCode, lat, lng},
 * seeded from PLACES. Places sent out carry "distance" in metres from the search centre (-1 when
 * the search has none).
 */
public class PlaceRoutes implements Routes {

    /** name, type, address, district, district adcode, city, lat, lng. */
    static final Object[][] PLACES = {
            {"Olympic Forest Park", "Park", "Kehui Road", "Chaoyang District", "110105", 0, 40.0175, 116.3917},
            {"Chaoyang Park", "Park", "1 Chaoyang Park South Road", "Chaoyang District", "110105", 0, 39.9388, 116.4787},
            {"National Stadium", "Sports venue", "1 National Stadium South Road", "Chaoyang District", "110105", 0, 39.9929, 116.3965},
            {"Temple of Heaven Park", "Park", "1 Tiantan East Road", "Dongcheng District", "110101", 0, 39.8822, 116.4066},
            {"Summer Palace", "Park", "19 Xinjiangongmen Road", "Haidian District", "110108", 0, 39.9999, 116.2755},
            {"Yuyuantan Park", "Park", "West Third Ring Middle Road", "Haidian District", "110108", 0, 39.9167, 116.3197},
            {"Houhai Lake", "Scenic spot", "Houhai", "Xicheng District", "110102", 0, 39.9410, 116.3830},
            {"Century Park", "Park", "1001 Jinxiu Road", "Pudong New Area", "310115", 1, 31.2163, 121.5452},
            {"The Bund", "Scenic spot", "Zhongshan East 1st Road", "Huangpu District", "310101", 1, 31.2400, 121.4900},
            {"People's Square", "Square", "People's Avenue", "Huangpu District", "310101", 1, 31.2317, 121.4751},
            {"Shanghai Stadium", "Sports venue", "1111 Caoxi North Road", "Xuhui District", "310104", 1, 31.1829, 121.4372},
            {"Yuexiu Park", "Park", "988 Jiefang North Road", "Yuexiu District", "440104", 2, 23.1400, 113.2667},
            {"Haixinsha", "Square", "Haixinsha Island", "Tianhe District", "440106", 2, 23.1147, 113.3247},
            {"Shenzhen Bay Park", "Park", "Binhai Boulevard", "Nanshan District", "440305", 3, 22.5170, 113.9480},
            {"Lianhuashan Park", "Park", "6030 Hongli Road", "Futian District", "440304", 3, 22.5546, 114.0560},
            {"West Lake", "Scenic spot", "West Lake", "Xihu District", "330106", 4, 30.2590, 120.1480},
            {"People's Park", "Park", "12 Shaocheng Road", "Qingyang District", "510105", 5, 30.6570, 104.0580},
    };
    /** city, province, city code, city adcode. */
    static final String[][] CITIES = {
            {"Beijing", "Beijing", "010", "110000"},
            {"Shanghai", "Shanghai", "021", "310000"},
            {"Guangzhou", "Guangdong", "020", "440100"},
            {"Shenzhen", "Guangdong", "0755", "440300"},
            {"Hangzhou", "Zhejiang", "0571", "330100"},
            {"Chengdu", "Sichuan", "028", "510100"},
    };
    /** Beyond this, a point gets no area in its address. */
    static final double AREA_KM = 50;

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (Object[] p : PLACES) {
            String[] c = CITIES[(Integer) p[5]];
            st.insert("places", row("name", p[0], "type", p[1], "address", p[2], "province", c[1], "city", c[0],
                    "cityCode", c[2], "cityAdCode", c[3], "adName", p[3], "adCode", p[4], "lat", p[6], "lng", p[7]));
        }

        // keyword, category, city (name, city code or adcode), lat/lng/radius (metres), page (from 0), pageSize
        s.route("/place/search", req -> {
            String keyword = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
            String category = req.param("category", "").trim().toLowerCase(Locale.ROOT);
            String city = req.param("city", "").trim();
            double lat = Util.dbl(req.param("lat", ""));
            double lng = Util.dbl(req.param("lng", ""));
            int radius = req.intParam("radius", 0);
            int page = Math.max(0, req.intParam("page", 0));
            int pageSize = Math.max(1, req.intParam("pageSize", 20));
            boolean centred = !Double.isNaN(lat) && !Double.isNaN(lng);
            String cityAdCode = cityAdCode(st, city);

            List<Map<String, Object>> found = new ArrayList<>();
            Map<String, Object[]> elsewhere = new LinkedHashMap<>();
            for (Map<String, Object> p : st.table("places")) {
                if (!matches(p, keyword, category)) {
                    continue;
                }
                int distance = centred ? (int) Math.round(1000 * Util.km(lat, lng, num(p.get("lat")), num(p.get("lng")))) : -1;
                if (centred && radius > 0 && distance > radius) {
                    continue;
                }
                if (!city.isEmpty() && !inCity(p, city, cityAdCode)) {
                    Object[] c = elsewhere.computeIfAbsent((String) p.get("cityAdCode"), k -> new Object[]{p, 0});
                    c[1] = (Integer) c[1] + 1;
                    continue;
                }
                Map<String, Object> out = new LinkedHashMap<>(p);
                out.put("distance", distance);
                found.add(out);
            }
            if (centred) {
                Collections.sort(found, Comparator.comparingInt(p -> (Integer) p.get("distance")));
            }
            List<Map<String, Object>> suggestions = new ArrayList<>();
            if (found.isEmpty()) {
                for (Object[] c : elsewhere.values()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> p = (Map<String, Object>) c[0];
                    suggestions.add(row("cityName", p.get("city"), "cityCode", p.get("cityCode"),
                            "adCode", p.get("cityAdCode"), "suggestionNum", c[1]));
                }
            }
            int from = Math.min(found.size(), page * pageSize);
            int to = Math.min(found.size(), from + pageSize);
            return row("count", found.size(), "pageCount", (found.size() + pageSize - 1) / pageSize,
                    "pois", new ArrayList<>(found.subList(from, to)), "suggestionCities", suggestions);
        });

        s.route("/place/detail", req -> {
            String id = req.param("id", "");
            Map<String, Object> p = st.first("places", r -> id.equals(r.get("id")));
            if (p == null) {
                throw new ApiException(40001, "no such place");
            }
            Map<String, Object> out = new LinkedHashMap<>(p);
            out.put("distance", -1);
            return out;
        });

        // The address at lat/lng: the nearest place within radius (metres, default 1000), else its area.
        s.route("/place/regeo", req -> {
            double lat = Util.dbl(req.param("lat", ""));
            double lng = Util.dbl(req.param("lng", ""));
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                throw new ApiException(40002, "lat and lng are required");
            }
            int radius = req.intParam("radius", 1000);
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> p : st.table("places")) {
                double km = Util.km(lat, lng, num(p.get("lat")), num(p.get("lng")));
                if (km < best) {
                    best = km;
                    nearest = p;
                }
            }
            if (nearest == null || best > AREA_KM) {
                return row("formatAddress", "", "province", "", "city", "", "cityCode", "", "district", "", "adCode", "");
            }
            String area = nearest.get("adName") + ", " + nearest.get("city");
            String address = best * 1000 <= radius ? nearest.get("name") + ", " + nearest.get("address") + ", " + area : area;
            return row("formatAddress", address, "province", nearest.get("province"), "city", nearest.get("city"),
                    "cityCode", nearest.get("cityCode"), "district", nearest.get("adName"), "adCode", nearest.get("adCode"));
        });
    }

    private static boolean matches(Map<String, Object> p, String keyword, String category) {
        if (!category.isEmpty() && !lower(p.get("type")).contains(category)) {
            return false;
        }
        return keyword.isEmpty() || lower(p.get("name")).contains(keyword) || lower(p.get("address")).contains(keyword)
                || lower(p.get("type")).contains(keyword) || lower(p.get("adName")).contains(keyword);
    }

    /** The city adcode a city parameter stands for (a district adcode counts as its city), or null. */
    private static String cityAdCode(Store st, String city) {
        if (city.isEmpty()) {
            return null;
        }
        for (Map<String, Object> p : st.table("places")) {
            if (city.equalsIgnoreCase((String) p.get("city")) || city.equals(p.get("cityCode"))
                    || city.equals(p.get("cityAdCode")) || city.equals(p.get("adCode"))) {
                return (String) p.get("cityAdCode");
            }
        }
        return null;
    }

    private static boolean inCity(Map<String, Object> p, String city, String cityAdCode) {
        return cityAdCode != null ? cityAdCode.equals(p.get("cityAdCode")) : city.equalsIgnoreCase((String) p.get("city"));
    }

    private static String lower(Object o) {
        return o == null ? "" : o.toString().toLowerCase(Locale.ROOT);
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Util.dbl(String.valueOf(o));
    }
}
