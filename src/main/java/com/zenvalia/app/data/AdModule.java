/*
 * Wraps three server requests: advertisement list, carousel list and live detail. Each builds a
 * parameter map, hands it to a new HttpHelper with a tag and a path, and passes the raw result
 * string unchanged to the caller's CallJson.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class AdModule{

    /**
     * Sends an empty parameter map.
     */
    public void getAppAdvertisementList(Context context, final CallJson call){
            Map<String,Object> map=new HashMap<>();
            HttpHelper ht=new HttpHelper();
            ht.getResult(map, "game_getAppAdvertisementList", "/game/getAppAdvertisementList", new HttpHelper.CallResult() {
                @Override
                public void callString(String result) {
                    call.callJson(result);
                }
            });
    }

    /**
     * Uses getResultString, while the other two requests use getResult.
     */
    public void getCarousels(final CallJson call){
            Map<String,Object> map=new HashMap<>();
            HttpHelper ht=new HttpHelper();
            ht.getResultString(map, "tencent_getCarouseList", "/tencent/getCarouselList", new HttpHelper.CallResult() {
                @Override
                public void callString(String result) {
                    call.callJson(result);
                }
            });
    }

    /**
     * Sends the id as the only parameter.
     */
    public void getlivedetail(String id,final  CallJson call){
            Map<String,Object> map=new HashMap<>();
            map.put("id",id);
            HttpHelper ht=new HttpHelper();
            ht.getResult(map, "tencent_getLiveDetail", "/tencent/getLiveDetail", new HttpHelper.CallResult() {
                @Override
                public void callString(String result) {
                    call.callJson(result);
                }
            });
    }

    /**
     * Callback that receives the raw response text.
     */
    public interface CallJson
    {
        void callJson(String json);
    }
}
