// Stand-in for the WeChat SDK: the app's handle on WeChat (there is no WeChat here).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** False: the request was not sent. */
    boolean sendReq(PayReq req);
}
