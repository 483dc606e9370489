// Stand-in for the Tencent login service (TLS): the account helper (nothing of it is called beyond setup).
package tencent.tls.platform;

import android.content.Context;

public class TLSAccountHelper {
    private static final TLSAccountHelper instance = new TLSAccountHelper();

    public static TLSAccountHelper getInstance() {
        return instance;
    }

    public TLSAccountHelper init(Context context, long sdkAppId, int accountType, String appVer) {
        return this;
    }

    public void setTimeOut(int millis) {
    }
}
