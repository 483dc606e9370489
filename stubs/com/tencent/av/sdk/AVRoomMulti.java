// Stand-in for the Tencent live-video SDK: the room entered through AVContext. Its only member on this device is
// the user who entered; role and authority changes succeed; requested views complete without pictures.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class AVRoomMulti {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int roomId;
    private final String selfId;

    AVRoomMulti(int roomId, String selfId) {
        this.roomId = roomId;
        this.selfId = selfId;
    }

    /** A member's camera went on / off (onEndpointsUpdateInfo). */
    public static final int EVENT_CAMERA_ON = 3;
    public static final int EVENT_CAMERA_OFF = 4;

    /** What enterRoom/exitRoom report, and members' camera changes. */
    public interface EventListener {
        void onEnterRoomComplete(int result, String errInfo);

        void onExitRoomComplete();

        void onEndpointsUpdateInfo(int eventId, String[] identifiers);
    }

    public interface RequestViewListCompleteCallback {
        void OnComplete(String[] identifierList, AVView[] viewList, int count, int result);
    }

    public interface ChangeAVControlRoleCompleteCallback {
        void OnComplete(int result);
    }

    public static class ChangeAuthorityCallback {
        protected void onChangeAuthority(int result) {
        }
    }

    public int getRoomId() {
        return roomId;
    }

    /** The member with this id, or null when not in the room. */
    public AVEndpoint getEndpointById(String id) {
        return id != null && id.equals(selfId) ? new AVEndpoint(id) : null;
    }

    public int requestViewList(String[] identifiers, AVView[] views, int count,
            final RequestViewListCompleteCallback callback) {
        final String[] ids = Arrays.copyOf(identifiers, count);
        final AVView[] vs = Arrays.copyOf(views, count);
        final int n = count;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.OnComplete(ids, vs, n, 0);
            }
        });
        return 0;
    }

    public boolean changeAuthority(long authBits, byte[] authBuffer, int authBufferSize,
            final ChangeAuthorityCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onChangeAuthority(0);
            }
        });
        return true;
    }

    public int changeAVControlRole(String role, final ChangeAVControlRoleCompleteCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.OnComplete(0);
            }
        });
        return 0;
    }

    public String getQualityTips() {
        return "";
    }
}
