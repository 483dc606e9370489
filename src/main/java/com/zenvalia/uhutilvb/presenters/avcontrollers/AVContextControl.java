/*
 * Holds the single AVContext for the signed-in account. setAVConfig builds the start parameters,
 * startContext creates and starts the context from them, and stopContext stops and drops it. A
 * failed start clears mAVContext whether it is refused at once or reported later by the callback,
 * so hasAVContext reads false again. The start and stop flags tell callers that a change is under
 * way.
 */
package com.zenvalia.uhutilvb.presenters.avcontrollers;

import android.content.Context;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;

/**
 * 音视频SDK的上下文: started with the account set by setAVConfig, stopped on logout.
 */
class AVContextControl {
    private static final String TAG = "AVContextControl";
    private static final int ERR_NO_CONFIG = -1;
    private Context mContext;
    private AVContext mAVContext = null;
    private AVContext.StartParam mConfig = null;
    private String mSelfIdentifier = "";
    private boolean mIsInStartContext = false;
    private boolean mIsInStopContext = false;

    AVContextControl(Context context) {
        mContext = context;
    }

    void setAVConfig(int appid, String accountype, String identifier, String usersig) {
        mConfig = new AVContext.StartParam();
        mConfig.sdkAppId = appid;
        mConfig.accountType = accountype;
        // appIdAt3rd is the same app id written as a decimal string.
        mConfig.appIdAt3rd = Integer.toString(appid);
        mConfig.identifier = identifier;
        mConfig.userSig = usersig;
    }

    /**
     * 启动; 0 = started (or already running), else the SDK's error.
     */
    int startContext() {
        // Must follow setAVConfig; without a config it returns -1 and creates nothing.
        if (mConfig == null) {
            return ERR_NO_CONFIG;
        }
        // An existing context counts as started, even while its start is still pending, so a
        // repeated call does not create a second one.
        if (hasAVContext()) {
            return 0;
        }
        mSelfIdentifier = mConfig.identifier;
        mIsInStartContext = true;
        mAVContext = AVContext.createInstance(mContext);
        int ret = mAVContext.start(mConfig, new AVCallback() {
            @Override
            public void onComplete(int result, String errMsg) {
                SxbLog.i(TAG, "start context complete " + result + " " + errMsg);
                // Asynchronous result: the pending flag ends here, and a nonzero result drops the
                // context so that the next startContext tries again.
                mIsInStartContext = false;
                if (result != 0) {
                    mAVContext = null;
                }
            }
        });
        // A synchronous refusal undoes the state set above.
        if (ret != 0) {
            mIsInStartContext = false;
            mAVContext = null;
        }
        return ret;
    }

    void stopContext() {
        if (mAVContext != null) {
            // The stop flag is true only during the stop() call itself, because the context is
            // dropped right after it.
            mIsInStopContext = true;
            mAVContext.stop();
            mAVContext = null;
            mIsInStopContext = false;
        }
    }

    boolean hasAVContext() {
        return mAVContext != null;
    }

    AVContext getAVContext() {
        return mAVContext;
    }

    String getSelfIdentifier() {
        return mSelfIdentifier;
    }

    boolean getIsInStartContext() {
        return mIsInStartContext;
    }

    boolean getIsInStopContext() {
        return mIsInStopContext;
    }
}
