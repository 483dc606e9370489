// Stand-in for the AMap search SDK: the full record of one place, found by its id.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import org.json.JSONObject;

public class PoiItemDetail extends PoiItem {

    PoiItemDetail(JSONObject place) {
        super(place);
    }
}
