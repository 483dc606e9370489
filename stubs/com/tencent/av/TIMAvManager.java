// Stand-in for the Tencent live-video SDK's stream and recording service. There is no CDN here: starting a stream
// fails; recording "starts" and stops with no files (nothing is recorded). Callbacks on the main thread.
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request ignores its room, parameter and channel arguments, and only posts its fixed answer
 * to the main looper, so the callback runs after the calling main-thread code has returned, never
 * inside the call. The nested parameter classes only keep the values set on them, and nothing here
 * ever fills a StreamRes or LiveUrl.
 */
public class TIMAvManager {
    private static final TIMAvManager instance = new TIMAvManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TIMAvManager getInstance() {
        return instance;
    }

    public enum SDKType {
        Normal
    }

    public enum StreamEncode {
        HLS
    }

    public class RoomInfo {
        private int roomId;
        private int relationId;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRelationId(int relationId) {
            this.relationId = relationId;
        }
    }

    public class RecordParam {
        private String filename;
        private int classId;
        private SDKType sdkType;
        private boolean screenShot;
        private boolean transCode;
        private boolean waterMark;

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String filename() {
            return filename;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setSdkType(SDKType sdkType) {
            this.sdkType = sdkType;
        }

        public void setSreenShot(boolean screenShot) {
            this.screenShot = screenShot;
        }

        public void setTransCode(boolean transCode) {
            this.transCode = transCode;
        }

        public void setWaterMark(boolean waterMark) {
            this.waterMark = waterMark;
        }
    }

    public class StreamParam {
        private StreamEncode encode;
        private String channelName;
        private String channelDescr;
        private String channelPasswd;
        private boolean record;

        public void setEncode(StreamEncode encode) {
            this.encode = encode;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setChannelDescr(String channelDescr) {
            this.channelDescr = channelDescr;
        }

        public void setChannelPasswd(String channelPasswd) {
            this.channelPasswd = channelPasswd;
        }

        public void enableRecord(boolean record) {
            this.record = record;
        }
    }

    public class LiveUrl {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public class StreamRes {
        private final List<LiveUrl> urls = new ArrayList<>();
        private long chnlId;

        public List<LiveUrl> getUrls() {
            return urls;
        }

        public long getChnlId() {
            return chnlId;
        }
    }

    public void requestMultiVideoStreamerStart(RoomInfo roomInfo, StreamParam param,
            final TIMValueCallBack<StreamRes> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(-1, "no stream service");
            }
        });
    }

    public void requestMultiVideoStreamerStop(RoomInfo roomInfo, List<Long> channelIds, final TIMCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void requestMultiVideoRecorderStart(RoomInfo roomInfo, RecordParam param, final TIMCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void requestMultiVideoRecorderStop(RoomInfo roomInfo, final TIMValueCallBack<List<String>> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<String>());
            }
        });
    }
}
