/*
 * Asks the server whether an update is due, sending the version code, previous MD5 and channel,
 * and forwards the raw reply.
 */
package com.zenvalia.app.data;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class VersionUpData {
    public interface CallJson {
        /**
         * The int that callJson returns is discarded by checkAutoUpdate, and the value passed in
         * is always a String.
         */
        int callJson(Object response);

    }
    /**
     * 是否升级版本
     *
     * @param channel      获取新版安装包类型
     */
    public void checkAutoUpdate(String version_code, String old_md5, String channel, final CallJson call) {
        // All three values are sent as given, without null or format checks.
        Map<String, Object> map = new HashMap<>();
        map.put("version_code", version_code);
        map.put("old_md5", old_md5);
        map.put("channel",channel);
        HttpHelper hr=new HttpHelper();
        hr.getResult(map,"checkAutoUpdate","/user/checkAutoUpdate",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);

            }
        });

    }
}
