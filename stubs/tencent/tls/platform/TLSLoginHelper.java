// Stand-in for the Tencent login service (TLS): refreshing a signature and exchanging a ticket succeed at once
// (callbacks on the main thread); the live-video stand-ins accept any signature.
package tencent.tls.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TLSLoginHelper {
    private static final TLSLoginHelper instance = new TLSLoginHelper();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    public TLSLoginHelper init(Context context, long sdkAppId, int accountType, String appVer) {
        return this;
    }

    public void setTimeOut(int millis) {
    }

    public int TLSRefreshUserSig(String identifier, final TLSRefreshUserSigListener listener) {
        final TLSUserInfo user = new TLSUserInfo();
        user.identifier = identifier;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.OnRefreshUserSigSuccess(user);
            }
        });
        return 0;
    }

    public int TLSExchangeTicket(long sdkAppId, String identifier, String userSig,
            final TLSExchangeTicketListener listener) {
        final TLSUserInfo user = new TLSUserInfo();
        user.identifier = identifier;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.OnExchangeTicketSuccess(user);
            }
        });
        return 0;
    }
}
