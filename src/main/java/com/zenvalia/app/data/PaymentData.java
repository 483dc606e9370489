/*
 * Asks the server for a payment order for a bean ID through the Alipay or WeChat Pay paths, or for
 * the live payment list of a channel. Each method builds a one-entry parameter map and hands it to
 * a new HttpHelper with a fixed name and path. It forwards the reply string to the caller's
 * CallJson unchanged, without parsing it or checking for failure.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class PaymentData {
    public void getTypeAlipay(String beanId, Context m,final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("beanId", beanId);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "payorder_alipayOrder", "/payorder/alipayOrder",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }
    /**
     * Declared with Object, but every method here passes on the String it received, so a cast to
     * String is what receivers need.
     */
    public interface CallJson {
        void callJson(Object response);

    }
    /**
     * Differs from getTypeAlipay only in its name and path; the beanId goes out under the same
     * key.
     */
    public void getTypeWxpay(String beanId, Context m,final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("beanId", beanId);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "payorder_wxpayOrder", "/payorder/wxpayOrder",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }
    /**
     * The channel is sent under the key channel exactly as given.
     */
    public void getLivePayList(String channel, Context m,final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "tencent_appLivePayList", "/tencent/appLivePayList",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }
}
