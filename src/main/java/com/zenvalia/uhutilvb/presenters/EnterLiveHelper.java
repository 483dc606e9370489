/*
 * Drives one member into and out of one live room. startEnterRoom checks getIdStatus: 1 creates
 * the IM group and any other value joins it. Only a successful group step leads to enterAVRoom,
 * and the AV listener reports the result to the view through enterComplete. quiteLive runs the
 * chain in reverse: it deletes or quits the group, quiteAVRoom exits the AV room, and
 * quiteComplete runs either from onExitRoomComplete or at once when no AV room was entered. The
 * flags isInChatRoom and isInAVRoom are set only on success and decide which steps a later exit
 * must undo.
 */
package com.zenvalia.uhutilvb.presenters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.uhutilvb.presenters.avcontrollers.QavsdkControl;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;
import com.zenvalia.uhutilvb.presenters.viewinface.EnterQuiteRoomView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 进出直播间: the host creates the IM group (id = room number) and the AV room, a viewer joins both;
 * leaving quits (host: deletes) the group, exits the AV room and, for the host, ends the live on the server.
 */
public class EnterLiveHelper extends Presenter {
    private static final String TAG = EnterLiveHelper.class.getSimpleName();
    private Context mContext;
    private EnterQuiteRoomView mStepInOutView;
    private LiveHelper mLiveHelper;
    private String liveId;
    /**
     * Used as the AV room number and, as a decimal string, as the IM group id; for example 1234
     * and "1234".
     */
    private int roomNum;
    /**
     * Set only when AV entry completes with result 0, and cleared on exit; quiteAVRoom calls
     * exitRoom only while it is true.
     */
    private boolean isInAVRoom = false;
    /**
     * Set once the group is created or joined; while it is false, quiteLive skips the group step
     * and goes straight to the AV room.
     */
    private boolean isInChatRoom = false;
    /**
     * Says whether the user chose to leave; quiteLive stores it and quiteComplete passes it
     * unchanged to the view.
     */
    private boolean isZhudong = false;

    public EnterLiveHelper(Context context, EnterQuiteRoomView view, LiveHelper liveHelper, String liveId, int roomNum) {
        mContext = context;
        mStepInOutView = view;
        mLiveHelper = liveHelper;
        this.liveId = liveId;
        this.roomNum = roomNum;
    }

    /**
     * 进入房间: 主播建房, 观众加入
     */
    public void startEnterRoom() {
        // Status 1 takes the host path, which creates the group; any other value joins an existing
        // one.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            createIMChatRoom();
        } else {
            joinIMChatRoom();
        }
    }

    private void createIMChatRoom() {
        // Creates an AVChatRoom-type group with no initial members, passing the live title and the
        // room number as a string; the AV room is entered only after this succeeds, so a failure
        // here ends entry without touching AV.
        TIMGroupManager.getInstance().createGroup("AVChatRoom", new ArrayList<String>(), CurLiveInfo.getTitle(), "" + roomNum,
                new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int i, String s) {
                        SxbLog.e(TAG, "createGroup fail " + i + "|" + s);
                        enterComplete(false);
                    }

                    @Override
                    public void onSuccess(String groupId) {
                        SxbLog.i(TAG, "createGroup succ " + groupId);
                        // The group is marked as held before the AV step, so a later quiteLive
                        // still removes it if the AV room fails.
                        isInChatRoom = true;
                        enterAVRoom();
                    }
                });
    }

    private void joinIMChatRoom() {
        // Joins the group named by the room number as a string, with an empty reason; as on the
        // host path, only success moves on to the AV room.
        TIMGroupManager.getInstance().applyJoinGroup("" + roomNum, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                SxbLog.e(TAG, "applyJoinGroup fail " + i + "|" + s);
                enterComplete(false);
            }

            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "applyJoinGroup succ " + roomNum);
                isInChatRoom = true;
                enterAVRoom();
            }
        });
    }

    private void enterAVRoom() {
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // With no AV context, entry is reported as failed, but isInChatRoom stays true, so
        // quiteLive still leaves the group.
        if (avContext == null) {
            SxbLog.e(TAG, "enterAVRoom: no AV context");
            enterComplete(false);
            return;
        }
        // A nonzero return is reported as failure here; on zero, the outcome arrives later through
        // mRoomListener.
        int ret = avContext.enterRoom(roomNum, mRoomListener);
        SxbLog.i(TAG, "enterAVRoom " + roomNum + " ret " + ret);
        if (ret != 0) {
            enterComplete(false);
        }
    }

    /**
     * Receives the AV room events; its callbacks finish both the enter chain and the exit chain.
     */
    private AVRoomMulti.EventListener mRoomListener = new AVRoomMulti.EventListener() {
        @Override
        public void onEnterRoomComplete(int result, String errInfo) {
            SxbLog.i(TAG, "onEnterRoomComplete " + result + " " + errInfo);
            if (result == 0) {
                isInAVRoom = true;
                // Stores the room just entered in the QavsdkControl singleton.
                QavsdkControl.getInstance().setAvRoomMulti(QavsdkControl.getInstance().getAVContext().getRoom());
            }
            enterComplete(result == 0);
        }

        @Override
        public void onExitRoomComplete() {
            SxbLog.i(TAG, "onExitRoomComplete");
            isInAVRoom = false;
            // This is the last leave step, so the host's server stop and the view's
            // quiteRoomComplete wait for the AV exit.
            quiteComplete();
        }

        /** 成员摄像头开/关: the live screen shows or drops their video */
        @Override
        public void onEndpointsUpdateInfo(int eventId, String[] identifiers) {
            SxbLog.i(TAG, "onEndpointsUpdateInfo " + eventId + " " + Arrays.toString(identifiers));
            // After onDestory clears the context there is nothing to broadcast with, so the event
            // is dropped.
            if (mContext == null) return;
            Intent intent;
            // Only camera-on and camera-off events become broadcasts, carrying the member ids as
            // the "ids" list; other event ids are ignored.
            if (eventId == AVRoomMulti.EVENT_CAMERA_ON) {
                intent = new Intent("com.tencent.qcloud.suixinbo.ACTION_CAMERA_OPEN_IN_LIVE");
            } else if (eventId == AVRoomMulti.EVENT_CAMERA_OFF) {
                intent = new Intent("com.tencent.qcloud.suixinbo.ACTION_CAMERA_CLOSE_IN_LIVE");
            } else {
                return;
            }
            intent.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(identifiers)));
            mContext.sendBroadcast(intent);
        }
    };

    private void enterComplete(boolean succ) {
        if (mStepInOutView != null) {
            // The role status goes with the result so the view can tell a host's entry from a
            // viewer's.
            mStepInOutView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), succ);
        }
    }

    /** 视频画面层 */
    public void initAvUILayer(View avView) {
        // Needs mContext, so it must run before onDestory.
        QavsdkControl.getInstance().initAvUILayer(mContext.getApplicationContext(), avView);
    }

    /**
     * 主播把房间信息上报服务器 (createLive)
     */
    public void notifyServerCreateRoom() {
        LiveHttpHelper.getInstance().notifyServerNewLiveInfo(new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (mStepInOutView == null) return;
                // A reply equal to "faild", or one that StringUtil.isInteger accepts (such as
                // "1001"), goes to upRoomInfoFaild; any other reply counts as success.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    mStepInOutView.upRoomInfoFaild(json);
                } else {
                    mStepInOutView.upRoomInfoSuc();
                }
            }
        });
    }

    /**
     * 退出房间: IM 群, 然后 AV 房间
     * @param isZhudong 主动退出
     */
    public void quiteLive(boolean isZhudong) {
        this.isZhudong = isZhudong;
        // With no group there is nothing to quit, so the AV step runs directly.
        if (!isInChatRoom) {
            quiteAVRoom();
            return;
        }
        // Failure and success are handled the same way: the flag is cleared and the AV exit still
        // runs, so a failed group call never blocks leaving.
        TIMCallBack cb = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                SxbLog.e(TAG, "quit group fail " + i + "|" + s);
                isInChatRoom = false;
                quiteAVRoom();
            }

            @Override
            public void onSuccess() {
                isInChatRoom = false;
                quiteAVRoom();
            }
        };
        // The host deletes the group, which ends it for every member; a viewer only quits it.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            TIMGroupManager.getInstance().deleteGroup("" + roomNum, cb);
        } else {
            TIMGroupManager.getInstance().quitGroup("" + roomNum, cb);
        }
    }

    private void quiteAVRoom() {
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // exitRoom is requested only when the AV room was entered and the context still exists;
        // otherwise the flag is reset and quiteComplete runs at once, so every path reaches it.
        if (isInAVRoom && avContext != null) {
            avContext.exitRoom();   // → onExitRoomComplete
        } else {
            isInAVRoom = false;
            quiteComplete();
        }
    }

    private void quiteComplete() {
        // Only the host reports the end of the live to the server, using liveId; the reply is only
        // logged, and the view is told without waiting for it.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            LiveHttpHelper.getInstance().notifyServerLiveStop(liveId, new HttpHelper.CallResult() {
                @Override
                public void callString(String json) {
                    SxbLog.i(TAG, "liveShutdown " + json);
                }
            });
        }
        if (mStepInOutView != null) {
            // The success argument is passed as true and no extra data is sent.
            mStepInOutView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null, isZhudong);
        }
    }

    @Override
    public void onDestory() {
        // Dropping the view, context and LiveHelper means SDK and HTTP callbacks that arrive later
        // no longer reach the screen.
        mStepInOutView = null;
        mContext = null;
        mLiveHelper = null;
    }
}
