/*
 * Fetches the server configuration and stores it, and sends error logs, feedback,
 * verification-code requests and phone login or registration. Only getServer parses its reply: on
 * code 1000 it maps the JSON to a Server and writes its fields through ServiceSPHelper before
 * reporting "success". Settings read after that signal are therefore already saved. The remaining
 * methods pass the raw string on, except addErrorLog, which ignores the reply.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.zenvalia.app.entity.Server;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerModule {
    /**
     * CallRes and CallJson have the same shape. getServer reports through CallRes with "success"
     * or "faild", while the others report through CallJson with the raw reply.
     */
    public interface CallRes {
        void call(String result);

    }
    public interface CallJson {
        void call( String result);

    }

    /**
     * 获取服务器地址
     */
    public void getServer(final Context c, final CallRes call) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper xhp = new HttpHelper();
        // Unlike every other call in this class, this one passes an absolute address rather than a
        // path beginning with a slash.
        xhp.getResult(map, "server_getMap", "https://api.app.example/server/getMap", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild")) {
                    call.call("faild");

                } else {
                    try {
                        JSONObject jn = new JSONObject(json);
                        switch (Integer.parseInt(jn.getString("code"))) {
                            case 1000:
                                // The whole reply is mapped into Server, and the next line
                                // dereferences data, data.imageFormat, and its base and user
                                // entries, so all of them must be present.
                                Server server = JsonUtils.getEntityByJson(json, Server.class);
                                // Arguments are positional, so their order must match SaveUser's
                                // parameter list exactly. Swapping two strings would store each
                                // under the other's slot with no error.
                                ServiceSPHelper.SaveUser(c, server.data.http, server.data.phonecms, server.data.tcp, server.data.cms, server.data.imageFormat.base.host, server.data.imageFormat.user.host, server.data.groupbarcode, server.data.mall, server.data.imageFormat.base.bucket, server.data.userProtocolUrl, server.data.equipmentUrl, server.data.abnormalVal, server.data.weekly, server.data.hongbao);
                                // Reached only after SaveUser has returned.
                                call.call("success");
                                break;
                            default:
                                call.call("faild");
                                break;

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        call.call("faild");
                    }
                }
            }
        });
    }


    //错误日志
    public void addErrorLog(String hardwareInfo, String trace) {
        Map<String, Object> map = new HashMap<>();
        map.put("hardwareInfo", hardwareInfo);
        map.put("trace", trace);
        HttpHelper hp = new HttpHelper();
        // The callback body is empty: the reply is discarded, and the caller learns nothing of
        // success or failure.
        hp.getResult(map, "addErrorLog", "/server/addErrorLog", new HttpHelper.CallResult() {

            @Override
            public void callString(String data) {

            }
        });
    }

    //意见反馈
    public void addFeedback(String content, String title, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("title", title);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "addFeedback", "/server/addFeedback", new HttpHelper.CallResult() {

            @Override
            public void callString(String data) {

                call.call(data);


            }
        });

    }



    //--------------登录注册-----------------------------------
    /**
     * 发送验证码
     */
    public void sendCode(Map<String, Object> map, Context c, String url, final CallJson cs) {
        // The caller supplies both the parameters and the path, so one method serves several code
        // requests; only the name argument is fixed.
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "getMobileCodeByType", url, new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {

                cs.call(data);

            }

        });
    }







    //电话登录或注册
    public void mobilePhoneVerify(Map<String, Object> map, Context c, final CallJson cs) {
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "mobilePhoneVerify", "/user/mobilePhoneVerify", new HttpHelper.CallResult() {

            @Override
            public void callString(String data) {

                cs.call(data);

            }
        });
    }
}
