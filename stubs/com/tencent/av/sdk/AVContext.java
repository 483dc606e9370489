// Stand-in for the Tencent live-video SDK: the AV context. Starting it, entering (creating) and leaving a room
// succeed, with callbacks on the main thread; no audio or video is captured, sent or rendered.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl(this);
    private String identifier;
    private AVRoomMulti room;
    private AVRoomMulti.EventListener roomListener;

    /** What start() logs in with. */
    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
        public String userSig;
    }

    private AVContext() {
    }

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    public int start(StartParam param, final AVCallback callback) {
        identifier = param.identifier;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(0, "");
            }
        });
        return 0;
    }

    public void stop() {
        room = null;
        identifier = null;
    }

    /** Enters the room of this id, creating it when it does not exist. */
    public int enterRoom(int roomId, final AVRoomMulti.EventListener listener) {
        room = new AVRoomMulti(roomId, identifier);
        roomListener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoomComplete(0, "");
            }
        });
        return 0;
    }

    public int exitRoom() {
        final AVRoomMulti.EventListener listener = roomListener;
        room = null;
        roomListener = null;
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExitRoomComplete();
                }
            });
        }
        return 0;
    }

    /** Our camera went on or off: the room's listener hears it for this member. */
    void cameraChanged(boolean on) {
        if (roomListener != null && identifier != null) {
            roomListener.onEndpointsUpdateInfo(on ? AVRoomMulti.EVENT_CAMERA_ON : AVRoomMulti.EVENT_CAMERA_OFF, new String[]{identifier});
        }
    }

    /** The room entered, or null. */
    public AVRoomMulti getRoom() {
        return room;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }
}
