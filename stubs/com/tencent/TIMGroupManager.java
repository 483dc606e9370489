// Stand-in for the Tencent IM SDK (live video): the room's chat group. Creating, joining, quitting and deleting
// succeed at once (callbacks on the main thread); groups exist only in this process.
package com.tencent;

import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** The new group's id is groupId as given. */
    public void createGroup(String type, List<String> members, String name, final String groupId,
            final TIMValueCallBack<String> callback) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(groupId);
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        succeed(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        succeed(callback);
    }

    public void deleteGroup(String groupId, TIMCallBack callback) {
        succeed(callback);
    }

    private static void succeed(final TIMCallBack callback) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
