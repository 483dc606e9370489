/*
 * Runs one live-room session. It switches the local camera and mic on and off through the
 * QavsdkControl singleton, asks the room for up to four remote video views, and swaps chat and
 * command messages over an IM group conversation. Each outgoing command is a JSON object
 * {userAction, actionParam} packed into a custom message element. Incoming batches go from
 * msgListener to parseIMMessage, and handleCustomMsg then sends each one by action code to the
 * LiveView, the LiveActivity or a singleton utility. initTIMListener must run before any group
 * send or receive. Leaving the room runs perpareQuitRoom, then stopRecord, quitRoom and
 * notifyQuitReady; onDestory drops the view and context references.
 */
package com.zenvalia.uhutilvb.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.avcontrollers.QavsdkControl;
import com.zenvalia.uhutilvb.presenters.customviews.GiftPopWindow;
import com.zenvalia.uhutilvb.presenters.giftview.GiftVo;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.DanmuModel;
import com.zenvalia.uhutilvb.presenters.model.GiftModel;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.DanmuUtil;
import com.zenvalia.uhutilvb.presenters.utils.GiftUtil;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;
import com.zenvalia.uhutilvb.presenters.viewinface.LiveView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveHelper extends Presenter {
    /**
     * Camera indexes passed to the video control's enableCamera and switchCamera. The
     * preview-change callback also compares its reason against FRONT_CAMERA to decide on
     * mirroring.
     */
    private static final int FRONT_CAMERA = 0;
    private static final int BACK_CAMERA = 1;
    /**
     * 请求视频画面的最大个数
     */
    private static final int MAX_REQUEST_VIEW_COUNT = 4;
    private static final String TAG = LiveHelper.class.getSimpleName();
    private static final String UNREAD = "0";
    public Context mContext;
    /**
     * Local mic state as last set by openMic or closeMic. It starts true before any mic call, so
     * the first toggleMic closes the mic.
     */
    private boolean isMicOpen = true;
    private LiveView mLiveView;
    /**
     * Snapshot taken by pause and read by resume, so that only what was on before going to the
     * background is turned back on.
     */
    private boolean isBakCameraOpen, isBakMicOpen;
    /**
     * The AV SDK calls this when a requestViewList call finishes. For each identifier it returns,
     * it calls showVideoView(false, id) on the view, whatever the result code.
     */
    private AVRoomMulti.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVRoomMulti.RequestViewListCompleteCallback() {
        @Override
        public void OnComplete(String[] identifierList, AVView[] mRequestViewList, int count, int result) {
            String ids = "";
            for (String id : identifierList) {
                mLiveView.showVideoView(false, id);
                ids += " " + id;
            }
        }
    };
    /**
     * Both fields are set in initTIMListener and stay null until then. sendGroupText and
     * sendGroupMessage skip the send while mGroupConversation is null. silenceC2CMessage replaces
     * mC2CConversation with a conversation for its own target.
     */
    private TIMConversation mGroupConversation;
    private TIMConversation mC2CConversation;
    /**
     * Every new message batch from the SDK goes to parseIMMessage. Returning false lets the SDK
     * pass the same batch on to any other registered listeners.
     */
    private TIMMessageListener msgListener =
            new TIMMessageListener() {
                @Override
                public boolean onNewMessages(List<TIMMessage> list) {
                    parseIMMessage(list);
                    return false;
                }
            };

    /**
     * Only pushAction assigns this field; stopPushAction and stopRecord hand it to the SDK.
     * startRecord builds a local RoomInfo of its own.
     */
    private TIMAvManager.RoomInfo roomInfo; // IM和音视频需要记录的房间信息
    /**
     * Channel id from the last successful CDN push. stopPushAction stops this one channel, and the
     * value stays 0 until a push succeeds.
     */
    private long streamChannelID;

    /**
     * These arrays are reused by every view request. Only the first viewindex slots are filled per
     * call, and that count goes to the SDK with them.
     */
    private String[] mRequestIdentifierList = new String[MAX_REQUEST_VIEW_COUNT];
    private AVView[] mRequestViewList = new AVView[MAX_REQUEST_VIEW_COUNT];

    /**
     * Set by enableCamera when the request is made, before the SDK reports a result, so it records
     * the last request and not a confirmed state. toggleCamera and pause read it.
     */
    private Boolean isOpenCamera=false;
    /**
     * Written by setHls when the server returns an empty response.
     */
    String hlsUrl="";

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper. It is
     * used only to delay record retries, and handleMessage adds nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Picks which camera openCamera and closeCamera address. It changes only in the enable and
     * switch callbacks when the SDK reports result 0.
     */
    public boolean mIsFrontCamera = true;
    /**
     * Torch state as last applied by toggleFlashLight. A successful switch to the front camera
     * resets it to false.
     */
    public boolean flashLgihtStatus = false;
    /**
     * Retry task that a failed startRecord posts to handler; onDestory removes it.
     */
    startRecRunnble runnble = new startRecRunnble() ;
    /**
     * Rebuilt on every startRecord call; the filename it carries is logged.
     */
    TIMAvManager.RecordParam recordParam ;

    /**
     * True only after the recorder start succeeds. stopRecord checks it to decide whether a stop
     * request is needed before quitting.
     */
    public boolean isRecordOn = false;

    public LiveHelper(Context context, LiveView liveview) {
        // Other methods cast the context to Activity and LiveActivity, and onDestory clears it. No
        // SDK call happens here.
        this.mContext = context;
        this.mLiveView = liveview;
    }

    public void setCameraPreviewChangeCallback(){
        // Registers the mirroring callback below. It needs an AV context to exist already, since
        // getAVContext() is dereferenced directly.
        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        avVideoCtrl.setCameraPreviewChangeCallback(mCameraPreviewChangeCallback);
    }

    /**
     * 打开摄像头和麦克风
     */
    public void openCameraAndMic() {
        // Opens whichever camera mIsFrontCamera selects, then enables the mic and records it as
        // open.
        openCamera();

        AVAudioCtrl avAudioCtrl = QavsdkControl.getInstance().getAVContext().getAudioCtrl();
        avAudioCtrl.enableMic(true);
        isMicOpen = true;
    }

    private  void openCamera(){
        // A brand-new helper opens the front camera, because mIsFrontCamera starts true.
        if (mIsFrontCamera) {
            enableCamera(FRONT_CAMERA, true);
        } else {
            enableCamera(BACK_CAMERA, true);
        }
    }

    /**
     * 关闭摄像头和麦克风
     */
    public void closeCameraAndMic() {
        // Closes the camera, then the mic. The camera is always disabled, even when only the mic
        // was on.
        closeCamera();
        closeMic();
    }

    public void toggleCamera(){
        // Decides from isOpenCamera, the last requested state. It is reached from handleCustomMsg
        // when the host sends action 2058.
        if (isOpenCamera){
            closeCamera();
        } else {
            openCamera();
        }
    }
    public void toggleMic(){
        // Reached from handleCustomMsg when the host sends action 2059.
        if (isMicOpen){
           closeMic();
        } else {
            openMic();
        }
    }
    public void closeCamera(){
        // Uses the same mIsFrontCamera choice as openCamera, so the camera that was opened is the
        // one disabled.
        if (mIsFrontCamera) {
            enableCamera(FRONT_CAMERA, false);
        } else {
            enableCamera(BACK_CAMERA, false);
        }
    }

    public void closeMic(){
        // Updates isMicOpen without waiting for any result, because enableMic here takes no
        // callback.
        AVAudioCtrl avAudioCtrl = QavsdkControl.getInstance().getAVContext().getAudioCtrl();
        avAudioCtrl.enableMic(false);
        isMicOpen = false;
    }

    private  void  enableCamera(final int camera,boolean isEnable){
        // isOpenCamera follows isEnable at once, before the asynchronous SDK result arrives.
        if (isEnable){
            isOpenCamera=true;
        }else {
            isOpenCamera=false;
        }

        SxbLog.i(TAG, "createlive enableCamera camera " + camera + "  isEnable " + isEnable);
        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        // The return code is only logged; the real outcome comes in onComplete. On result 0 the
        // requested index is stored even when disabling. For example, closing the back camera
        // successfully sets mIsFrontCamera to false, which it already was.
        int ret = avVideoCtrl.enableCamera(camera, isEnable, new AVVideoCtrl.EnableCameraCompleteCallback() {
            @Override
            protected void onComplete(boolean enabled, int result) {
                super.onComplete(enabled, result);
                SxbLog.i(TAG, "createlive enableCamera result " + result);
                // A non-zero result leaves mIsFrontCamera unchanged, while isOpenCamera already
                // reflects the request.
                if (result == 0) {
                    if (camera == FRONT_CAMERA) {
                        mIsFrontCamera = true;
                    } else {
                        mIsFrontCamera = false;
                    }
                }
            }
        });
        SxbLog.i(TAG, "enableCamera " + ret);
    }


    /**
     * Mirroring is switched on only when reason equals FRONT_CAMERA (0); any other reason value
     * turns it off.
     */
    private AVVideoCtrl.CameraPreviewChangeCallback mCameraPreviewChangeCallback = new AVVideoCtrl.CameraPreviewChangeCallback() {

        @Override
        public void onCameraPreviewChangeCallback(int reason) {
            //前置摄像头时开启镜像
            QavsdkControl.getInstance().setMirror(reason == FRONT_CAMERA);
        }
    };

    public void requestViewList(ArrayList<String> identifiers) {
        // Requests camera video for the given members plus any remote ids already shown. An empty
        // list returns at once and sends nothing.
        SxbLog.i(TAG, "requestViewList " + identifiers);
        if (identifiers.size() == 0){
            return;
        }
        // Only the first identifier is checked as a live endpoint of the current room. A null
        // endpoint shows the "Wrong Room" toast instead of making a request.
        AVEndpoint endpoint = QavsdkControl.getInstance().getAVContext().getRoom().getEndpointById(identifiers.get(0));
        SxbLog.d(TAG, "requestViewList hostIdentifier " + identifiers + " endpoint " + endpoint);
        if(endpoint!=null){
            // New ids are appended to the list that getRemoteVideoIds returns, and ids already
            // present are skipped. For example, already [A,B] and identifiers [B,C,D,E] gives
            // [A,B,C,D,E].
            ArrayList<String> alreadyIds = QavsdkControl.getInstance().getRemoteVideoIds();
            SxbLog.i(TAG, "requestViewList identifiers : " + identifiers.size());
            SxbLog.i(TAG, "requestViewList alreadyIds : " + alreadyIds.size());
            for(String id :identifiers){
                if(!alreadyIds.contains(id)){
                    alreadyIds.add(id);
                }
            }
            int viewindex = 0;
            for (String id : alreadyIds) {
                // Stops at four entries. In the example above A, B, C and D are requested and E is
                // left out.
                if(viewindex>=MAX_REQUEST_VIEW_COUNT){
                    break;
                }
                AVView view = new AVView();
                view.videoSrcType = 1; // 摄像头画面
                view.viewSizeType = 1;
                mRequestViewList[viewindex] = view;
                mRequestIdentifierList[viewindex] = id;
                viewindex++;
            }
            // viewindex tells the SDK how many array slots to read, and the finish is reported to
            // mRequestViewListCompleteCallback.
            QavsdkControl.getInstance().getAvRoomMulti().requestViewList(mRequestIdentifierList, mRequestViewList,viewindex,
                    mRequestViewListCompleteCallback);
        }else{
            if (mContext != null) {
                Toast.makeText(mContext, "Wrong Room!!!! Live maybe close already!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //共享屏幕
    public void requestScreenViewList(ArrayList<String> identifiers) {
        // Same steps as requestViewList, including the merge with existing remote ids and the cap
        // of four. The one difference is that each view asks for source type 2 (screen) instead of
        // 1 (camera).
        SxbLog.i(TAG, "requestViewList " + identifiers);
        if (identifiers.size() == 0){
            return;
        }
        AVEndpoint endpoint = QavsdkControl.getInstance().getAVContext().getRoom().getEndpointById(identifiers.get(0));
        SxbLog.d(TAG, "requestViewList hostIdentifier " + identifiers + " endpoint " + endpoint);
        if(endpoint!=null){
            ArrayList<String> alreadyIds = QavsdkControl.getInstance().getRemoteVideoIds();
            SxbLog.i(TAG, "requestViewList identifiers : " + identifiers.size());
            SxbLog.i(TAG, "requestViewList alreadyIds : " + alreadyIds.size());
            for(String id :identifiers){
                if(!alreadyIds.contains(id)){
                    alreadyIds.add(id);
                }
            }
            int viewindex = 0;
            for (String id : alreadyIds) {
                // Stops at MAX_REQUEST_VIEW_COUNT, exactly as in the camera variant.
                if(viewindex>=MAX_REQUEST_VIEW_COUNT){
                    break;
                }
                AVView view = new AVView();
                view.videoSrcType = 2; // 屏幕画面
                view.viewSizeType = 1;
                mRequestViewList[viewindex] = view;
                mRequestIdentifierList[viewindex] = id;
                viewindex++;
            }
            QavsdkControl.getInstance().getAvRoomMulti().requestViewList(mRequestIdentifierList, mRequestViewList,viewindex,
                    mRequestViewListCompleteCallback);
        }else{
            if (mContext != null) {
                Toast.makeText(mContext, "Wrong Room!!!! Live maybe close already!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void sendGroupText(final TIMMessage Nmsg){
        // Sends a message the caller built on the group conversation, and does nothing if
        // initTIMListener has not run yet. On success each element goes to handleTextMessage,
        // which casts it to TIMTextElem, so every element must be a text element.
        if(mGroupConversation!=null){
            mGroupConversation.sendMessage(Nmsg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    //错误码 code 和错误描述 desc，可用于定位请求失败原因
                    LogUhut.e("123456","send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    for(int i=0;i<msg.getElementCount();i++) {
                        TIMElem elem = msg.getElement(i);
                        // For a message from this user, the local nickname is used, or the user id
                        // when the nickname is empty. handleTextMessage then swaps in UserInfo's
                        // nickname anyway, because the id matches the user's own id.
                        if (msg.isSelf()) {

                            if(TextUtils.isEmpty(MySelfInfo.getInstance().getNickName())){
                                handleTextMessage(elem, MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getId());
                            }else{
                                handleTextMessage(elem, MySelfInfo.getInstance().getNickName(), MySelfInfo.getInstance().getId());
                            }


                        } else {
                            // For another sender, the profile nickname is used when a profile
                            // exists, otherwise the raw sender id. The id argument follows the
                            // same profile-or-sender choice.
                            TIMUserProfile sendUser = msg.getSenderProfile();
                            String name = null;
                            if(sendUser != null){
                                name = sendUser.getNickName();
                            }else{
                                name = msg.getSender();
                            }
                            handleTextMessage(elem, name, sendUser != null ? sendUser.getIdentifier() : msg.getSender());
                            Log.e("1234567","Send text Msg ok"+name);
                        }
                    }
                    LogUhut.e("1234567","Send text Msg ok");
                }
            });
        }
    }


    /**
     * 发送群组消息
     *
     * @param cmd   消息类型
     */
    public void sendGroupMessage(int cmd, String param, final TIMValueCallBack<TIMMessage> callBack) {
        // Builds the command payload. For example, cmd 4 with param "" becomes
        // {"userAction":4,"actionParam":""}. Passing a null param leaves actionParam out, because
        // org.json removes a key that is put with null.
        JSONObject inviteCmd = new JSONObject();
        try {
            inviteCmd.put("userAction", cmd);
            inviteCmd.put("actionParam", param);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String cmds = inviteCmd.toString();
        SxbLog.i(TAG, "send cmd : " + cmd + "|" + cmds);
        TIMMessage Gmsg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes() uses the platform default charset, which is UTF-8 on Android. handleCustomMsg
        // decodes received data as UTF-8.
        elem.setData(cmds.getBytes());
        elem.setDesc("");
        Gmsg.addElement(elem);
        // With no group conversation the message is dropped and the callback is never called.
        if (mGroupConversation != null) {
            mGroupConversation.sendMessage(Gmsg, callBack);
        }
    }

    public void sendGroupMessage(int cmd, String param){
        // Convenience overload whose callback only logs the send outcome.
        sendGroupMessage(cmd, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUhut.e("自定义","send message failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUhut.e("自定义", "onSuccess ");
            }
        });
    }

    public void initTIMListener(String chatRoomId){
        LogUhut.e("---进入时roomNum--->",""+chatRoomId);
        // The group conversation carries all broadcast commands and chat. The listener is
        // registered here, and a C2C conversation is also opened with the room id as its peer.
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, chatRoomId);
        TIMManager.getInstance().addMessageListener(msgListener);
        mC2CConversation=TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatRoomId);//第二个参数是会话对方的 identify
    }

    ///////////////////////////IM消息处理/////////////////////////////////////////////

    /**
     * 是否准备推出直播
     * @param isZhudong
     */
    private void notifyQuitReady(boolean isZhudong) {
        // The listener is removed before the view is told, so no further IM messages reach
        // parseIMMessage during the quit. isZhudong is passed to readyToQuit unchanged.
        TIMManager.getInstance().removeMessageListener(msgListener);
        if (mLiveView != null) mLiveView.readyToQuit(isZhudong);
    }

    /**
     * 切到后台时关闭摄像头
     */
    public void pause() {
        // Records what was on. Only if the camera or the mic was on does it broadcast action 4,
        // which receivers route to hostLeave, and then close both. The send callback ignores the
        // outcome.
        isBakCameraOpen = isOpenCamera;
        isBakMicOpen = isMicOpen;
        if (isBakCameraOpen || isBakMicOpen) {
            sendGroupMessage(4, "", new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
            closeCameraAndMic();
        }
    }

    /**
     * 程序恢复时重新打开摄像头
     */
    public  void  resume(){
        // Broadcasts action 5, which receivers route to hostBack, then reopens only what pause saw
        // on. For example, camera on and mic off at pause means resume opens only the camera.
        if (isBakCameraOpen || isBakMicOpen) {
            sendGroupMessage(5, "", new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
            if (isBakCameraOpen){
                openCamera();
            }
            if (isBakMicOpen){
                openMic();
            }
        }
    }

    public void perpareQuitRoom(final boolean bPurpose){
        // Any exception thrown by stopRecord finishes the screen instead of quitting normally,
        // which needs mContext to be a non-null Activity. Errors reported later through SDK
        // callbacks are not caught here.
        try{
            stopRecord(bPurpose);
        }
        catch (Exception e){
            ((Activity)mContext).finish();
        }
    }


    public void quitRoom(boolean bPurpose) {
        // A true flag broadcasts action 2, which receivers route to memberQuit, and then notifies
        // the view without waiting for the send result. A false flag only notifies.
        if(bPurpose){
            sendGroupMessage(2, "", new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    LogUhut.e("--推出直播间-->","失败");
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    LogUhut.e("--推出直播间-->","成功");
                }
            });
            notifyQuitReady(true);
        }else{
            notifyQuitReady(false);
        }
    }

    /**
     * 解析接到的IM消息
     * @param list
     */
    private void parseIMMessage(List<TIMMessage> list) {
        String sendId;
        // Only the first message in the batch is marked as read, and only when a group
        // conversation exists.
        if (list != null && list.size() > 0) {
            if (mGroupConversation != null) {
                mGroupConversation.setReadMessage(list.get(0));
            }
            SxbLog.d(TAG, "parseIMMessage readMessage " + list.get(0).timestamp());
        }
        // Walks the batch from the last index to the first, so elements reach the view in the
        // reverse of list order.
        for (int i = list.size() - 1; i >= 0; i--) {
            TIMMessage currMsg = list.get(i);
            for (int j = 0; j < currMsg.getElementCount(); ++j) {
                if (currMsg.getElement(j) != null) {
                    TIMElem elem = currMsg.getElement(j);

                    TIMElemType type = elem.getType();
                    sendId = currMsg.getSender();
                    // A group-deletion system element sends a host-leave broadcast intent. Other
                    // system subtypes are ignored, and since the type is not Text, nothing else
                    // happens to them.
                    if (type == TIMElemType.GroupSystem) {
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                            if (mContext != null) {
                                mContext.sendBroadcast(new Intent("com.tencent.qcloud.suixinbo.ACTION_HOST_LEAVE"));
                            }
                        }
                    }

                    // Custom command elements are handled no matter which conversation they came
                    // from. Without a sender profile, the sender id serves as both identifier and
                    // nickname and the face URL stays empty.
                    if (type == TIMElemType.Custom) {
                        String nickname = "";
                        String identifier = "";
                        String userfaceUrl = "";
                        if(currMsg.getSenderProfile() != null){
                            identifier = currMsg.getSenderProfile().getIdentifier();
                            nickname = currMsg.getSenderProfile().getNickName();
                            userfaceUrl = currMsg.getSenderProfile().getFaceUrl();
                        }else{
                            identifier = sendId;
                            nickname = sendId;
                        }
                        handleCustomMsg(elem,identifier,nickname,userfaceUrl);
                    } else {
                        // A non-custom element is shown only when its conversation or peer is
                        // unknown or the peer equals the current chat room id. Text from any other
                        // conversation is dropped.
                        if(currMsg.getConversation() == null || currMsg.getConversation().getPeer() == null || CurLiveInfo.getChatRoomId().equals(currMsg.getConversation().getPeer())){
                            if (type == TIMElemType.Text) {
                                if (currMsg.isSelf()) {
                                    // For this user's own message, MySelfInfo's nickname is
                                    // passed, and handleTextMessage then replaces it with
                                    // UserInfo's nickname.
                                    handleTextMessage(elem, MySelfInfo.getInstance().getNickName(), MySelfInfo.getInstance().getId());
                                } else {
                                    // Another sender's profile nickname is used when it is
                                    // non-empty, otherwise the sender id doubles as the name.
                                    if(currMsg.getSenderProfile() != null && !TextUtils.isEmpty(currMsg.getSenderProfile().getNickName())){
                                        handleTextMessage(elem, currMsg.getSenderProfile().getNickName(), sendId);
                                    }else{
                                        handleTextMessage(elem, sendId, sendId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 解析普通文本消息
     */
    private void handleTextMessage(TIMElem elem, String name, String id) {
        // Callers pass only text elements. When id equals this user's id, name is replaced by
        // UserInfo's nickname, so a name passed for one's own messages is always overridden.
        TIMTextElem textElem = (TIMTextElem) elem;
        if (!TextUtils.isEmpty(id) && id.equals(MySelfInfo.getInstance().getId())) {
            name = UserInfo.getInstance().getNickName();
        }
        if (mLiveView != null) mLiveView.refreshText(textElem.getText(), name, id);
        LogUhut.e("---文本消息--->","-----"+name+"--->"+textElem.getText());
    }

    /**
     * 解析自定义消息
     */
    private void handleCustomMsg(TIMElem elem, String identifier,String nickname,String faceUrl){
        try {
            // Data is decoded as UTF-8 to match sendGroupMessage. A missing or non-integer
            // userAction throws JSONException, which the catch below swallows, so nothing is
            // dispatched.
            String str = new String(((TIMCustomElem)elem).getData(), "UTF-8");
            LogUhut.e("收到自定义消息","姓名  "+nickname+"--内容-->"+str);
            JSONTokener jsonParser = new JSONTokener(str);
            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            // 如果此时的读取的结果不是一个JSONObject对象，抛出异常
            JSONObject json = (JSONObject) jsonParser.nextValue();
            int action = json.getInt("userAction");
            // The codes match what this class sends: 2 from quitRoom, 4 and 5 from pause and
            // resume, 101 danmu, 102 gift, 103 follow, 105 silence, 106 counts and 2051 from
            // changeRole. The rest come from senders outside this document.
            switch (action){
                case 1:
                    // 成员进入房间
                    if (mLiveView != null) mLiveView.memberJoin(identifier,nickname, faceUrl);
                    break;
                case 3:
                    // 点赞
                    if (mLiveView != null) mLiveView.refreshThumbUp();
                    break;
                case 4:
                    // 主播离开房间
                    if (mLiveView != null) mLiveView.hostLeave(identifier, nickname);
                    break;
                case 5:
                    // 主播回来
                    if (mLiveView != null) mLiveView.hostBack(identifier, nickname);
                    break;

                case  2:
                    //  退出房间
                    if (mLiveView != null) mLiveView.memberQuit(identifier, nickname);
                    break;
                case  105:
                    LogUhut.e("--禁言--》","禁言");
                    // A silence command is obeyed only when its sender is the current host. The
                    // actionParam, "0" or "1" from silenceC2CMessage, goes on to the registered
                    // callback.
                    if (identifier.equals(CurLiveInfo.getHostID())){
                       //禁言回调
                        ListenerManager.getInstance().getSilencedCallResult().callJson(json.getString("actionParam"));
                    }
                    break;
                case  106:
                    // actionParam is itself a JSON string and is parsed before the host check, so
                    // a bad value throws even from a non-host. For example,
                    // {"watchCount":10,"watchNumber":3} from the host gives
                    // callLiveCountAndNumber(10, 3).
                    JSONObject jsonObject=new JSONObject(json.getString("actionParam"));
                    if (mLiveView != null&&identifier.equals(CurLiveInfo.getHostID())){
                        mLiveView.callLiveCountAndNumber(jsonObject.getInt("watchCount"),jsonObject.getInt("watchNumber"));
                    }

                    break;
                case  101://弹幕
                    // The payload supplies the danmu content. Src, name and id are then
                    // overwritten with the IM sender's face URL, nickname and identifier, so the
                    // displayed sender comes from the message profile.
                    DanmuModel danmuModel = JsonUtils.getEntityByJson(json.getString("actionParam"),DanmuModel.class);
                    danmuModel.setSrc(Utils.getSpliceURL(faceUrl));
                    danmuModel.setName(nickname);
                    danmuModel.setId(identifier);
                    DanmuUtil.getInstance().send(danmuModel);
                    break;
                case 102://礼物
                     // The payload is the GiftModel JSON that recieveGiftBrodcast serialises. Its
                     // id must be a decimal string for Integer.parseInt.
                     GiftModel giftModel = JsonUtils.getEntityByJson(json.getString("actionParam"),GiftModel.class);
                     GiftVo giftVo = new GiftVo();
                     giftVo.setGiftId(Integer.parseInt(giftModel.getId()));
                     giftVo.setName(giftModel.getName());
                     // Each message counts as one gift. The sender's name, id and header image
                     // come from the IM profile, not from the payload.
                     giftVo.setNum(1);
                     giftVo.setPriceNum(giftModel.getPriceNum());
                     giftVo.setListImg(giftModel.getListImg());
                     giftVo.setSendNickName(nickname);
                     giftVo.setUserId(identifier);
                     giftVo.setGiftCount(giftModel.getGiftCount());
                     giftVo.setIsHit(giftModel.getIsHit());
                     giftVo.setSendHeadImg(Utils.getSpliceURL(faceUrl));
                     giftVo.setBeginTime(giftModel.getBeginTime());
                     giftVo.setPopularity(giftModel.getPopularity());
                     GiftUtil.getInstance().addGift(giftVo);
                     break;
                case  103:
                    LogUhut.e("--关注--》","一致性");
                        // mContext must be a LiveActivity. Follow lines from other users use list
                        // type 3, while sendGuanzhuMessage adds the local user's own follow line
                        // with type 4.
                        if(mContext != null){
                            ((LiveActivity)mContext).refreshTextListView(identifier, nickname, "关注了主播", 3);
                        }

                    break;
                case  104:
                    // Share notices use list type 4 and the same LiveActivity cast as action 103.
                    if(mContext != null){
                        ((LiveActivity)mContext).refreshTextListView(identifier, nickname, "分享了直播间", 4);
                    }
                    break;

                //操作连麦人员
                case 2049:
                   if (mLiveView!=null)
                       mLiveView.showInviteDialog();
                    break;
                case 2050:
                    // 关闭连麦成员
                    String identy = json.getString("actionParam");
                    if (!identifier.equals(CurLiveInfo.getHostID()) && !identy.equals(identifier)) {
                        break;
                    }
                    // When this user is the one removed, it is demoted through changeAuthandRole
                    // with leverChange false, which closes the camera and mic once the role change
                    // succeeds.
                    if (identy.equals(MySelfInfo.getInstance().getId())) {
                        changeAuthandRole(false, 170L, "NormalMember");
                    }
                    // 主播关闭请求view
                    QavsdkControl.getInstance().closeMemberView(identy);
                    if (mLiveView!=null) {
                        mLiveView.hideInviteDialog();
                        mLiveView.refreshUI(identy);
                    }
                    break;
                case 2051:
                    // changeRole broadcasts 2051 after a successful promotion. Receivers clear the
                    // invite view for the sender's identifier.
                    Log.i(TAG, "handleCustomMsg " + identifier);
                    if (mLiveView!=null)
                        mLiveView.cancelInviteView(identifier);
                    break;
                case 2052:
                    if (mLiveView!=null)
                        mLiveView.cancelInviteView(identifier);
                    break;
                case 2057:
                    if (mLiveView!=null)
                        mLiveView.hideInviteDialog();
                    break;
                case 2059:
                    // Only the host may toggle this user's mic remotely; the toggle reads local
                    // isMicOpen.
                    if (identifier.equals(CurLiveInfo.getHostID())) {
                        toggleMic();
                    }
                    break;

                case 2058:
                    // Only the host may toggle this user's camera remotely; the toggle reads
                    // isOpenCamera.
                    if (identifier.equals(CurLiveInfo.getHostID())) {
                        toggleCamera();
                    }
                    break;

                default:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isFrontCamera(){
        return mIsFrontCamera;
    }
    public int switchCamera(){
        // Asks for the camera opposite to mIsFrontCamera. The flag flips only in
        // mSwitchCameraCompleteCallback when the result is 0, and the returned int is the SDK's
        // immediate code.
        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        return avVideoCtrl.switchCamera(mIsFrontCamera ? BACK_CAMERA : FRONT_CAMERA,
                mSwitchCameraCompleteCallback);
    }

    public boolean isMicOpen() {
        return isMicOpen;
    }

    public void openMic() {
        // Used by toggleMic and resume; it sets isMicOpen at once, with no completion callback.
        AVAudioCtrl avAudioCtrl = QavsdkControl.getInstance().getAVContext().getAudioCtrl();
        avAudioCtrl.enableMic(true);
        isMicOpen = true;
    }

    private  AVVideoCtrl.SwitchCameraCompleteCallback mSwitchCameraCompleteCallback = new AVVideoCtrl.SwitchCameraCompleteCallback() {
        @Override
        protected void onComplete(int cameraId, int result) {
            super.onComplete(cameraId, result);
            // On success the flag is inverted rather than read from cameraId. After moving to the
            // front camera the torch is counted as off.
            if (result == 0){
                mIsFrontCamera = !mIsFrontCamera;
                if (mIsFrontCamera){
                    flashLgihtStatus = false;
                }
            }
        }
    };

    public void toggleFlashLight(){
        // Needs the SDK's camera to be an android.hardware.Camera and its camera handler a
        // Handler; otherwise nothing happens. The parameters are read now and applied later on the
        // camera's own thread.
        AVVideoCtrl videoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        if (videoCtrl != null) {
            final Object cam = videoCtrl.getCamera();
            if (cam != null && cam instanceof Camera) {
                final Camera.Parameters camParam = ((Camera) cam).getParameters();
                if (camParam != null){
                    Object camHandler = videoCtrl.getCameraHandler();
                    if (camHandler != null && camHandler instanceof Handler){
                        // The choice between torch and off is made from flashLgihtStatus at call
                        // time. The flag changes only inside the posted task after setParameters
                        // succeeds, so a RuntimeException leaves it as it was.
                        if (!flashLgihtStatus){
                            ((Handler) camHandler).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                        ((Camera) cam).setParameters(camParam);
                                        flashLgihtStatus = true;
                                    } catch (RuntimeException e) {
                                        SxbLog.d("setParameters", "RuntimeException");
                                    }
                                }
                            });

                        } else {
                            ((Handler) camHandler).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                        ((Camera) cam).setParameters(camParam);
                                        flashLgihtStatus = false;
                                    } catch (RuntimeException e) {
                                        SxbLog.d("setParameters", "RuntimeException");
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    /**
     * 发送自定义命令消息（经由群组会话发送）
     * @param cmd
     * @param Param
     * @param sendId
     */
    public void sendC2CMessage(int cmd, String Param, String sendId) {
        // Despite the name and the sendId argument, the message goes out on the group
        // conversation, so every member receives it and receivers filter by sender.
        // initTIMListener must have run, because mGroupConversation is not null-checked here.
        JSONObject inviteCmd = new JSONObject();
        try {
            inviteCmd.put("userAction", cmd);
            inviteCmd.put("actionParam",  Param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String cmds = inviteCmd.toString();
        SxbLog.i(TAG, "send cmd : " + cmd + "|" + cmds);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(cmds.getBytes());
        elem.setDesc("");
        msg.addElement(elem);
        mGroupConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                SxbLog.e(TAG, "enter error" + i + ": " + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                SxbLog.i(TAG, "send praise succ !");
            }
        });
    }

    /*******************推流****************************************************/

    /**
     * 推流到CDN上
     */
    public void pushAction(TIMAvManager.StreamParam mStreamParam){
        // Links the AV room id to the IM group number from CurLiveInfo. This room info is kept for
        // stopPushAction and stopRecord.
        int roomid = QavsdkControl.getInstance().getAVContext().getRoom().getRoomId();
        LogUhut.e(TAG, "Push roomid: " + roomid);
        LogUhut.e(TAG, "Push groupid: " + CurLiveInfo.getRoomNum());
        roomInfo = TIMAvManager.getInstance().new RoomInfo();
        roomInfo.setRoomId(roomid);
        roomInfo.setRelationId(CurLiveInfo.getRoomNum());

        if(TIMAvManager.getInstance() != null) {
            // On success the channel id is stored for stopPushAction and the full result, which
            // holds the play URLs, goes to the view. On failure the error code goes to
            // pushStreamFaild.
            TIMAvManager.getInstance().requestMultiVideoStreamerStart(roomInfo, mStreamParam, new TIMValueCallBack<TIMAvManager.StreamRes>() {
                @Override
                public void onError(int errCode, String errInfo) {
                    LogUhut.e("推流", "url error " + errCode + " : " + errInfo);
                    if (mLiveView != null)
                        mLiveView.pushStreamFaild(errCode);
                }

                @Override
                public void onSuccess(TIMAvManager.StreamRes res) {
                    LogUhut.e("推流", "url 成功 " + res.toString());
                    res.getUrls(); // 内含直播地址
                    streamChannelID = res.getChnlId();              // 内含推流编号
                    if (mLiveView != null)
                        mLiveView.pushStreamSucc(res);
                }
            });
        }
    }

    public  void  stopPushAction() throws  Exception{
        SxbLog.d(TAG,"Push stop Id "+streamChannelID);
        // Stops only the single channel saved by the last successful pushAction, using the room
        // info that pushAction stored.
        List<Long> myList = new ArrayList<>() ;
        myList.add(streamChannelID) ;
        TIMAvManager.getInstance().requestMultiVideoStreamerStop(roomInfo, myList, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUhut.e(TAG,"url stop error "+code+" : "+desc);
            }

            @Override
            public void onSuccess() {
                if (mLiveView != null)
                    mLiveView.stopStreamSucc();
            }
        });
    }

    /***录制****/

    /**开始录制**/
    public void startRecord() {

        // Here the room number serves as both relation id and room id. This local RoomInfo hides
        // the field of the same name.
        TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
        roomInfo.setRelationId(CurLiveInfo.getRoomNum());
        roomInfo.setRoomId(CurLiveInfo.getRoomNum());

        recordParam = TIMAvManager.getInstance().new RecordParam();
        // Filename is the live id with the current milliseconds appended. For example, live id
        // "42" and millis 123456 give "42123456", so each attempt gets a new name.
        recordParam.setFilename(CurLiveInfo.getLiveId()+""+System.currentTimeMillis());
        recordParam.setClassId(1);      //点播分类ID
        recordParam.setSdkType(TIMAvManager.SDKType.Normal);
        recordParam.setSreenShot(false);
        recordParam.setTransCode(true);
        recordParam.setWaterMark(false);


        LogUhut.e("--recordParam--", recordParam.filename());
        // Each failure posts another retry five seconds later, so retries keep going until a start
        // succeeds or onDestory removes the task.
        TIMAvManager.getInstance().requestMultiVideoRecorderStart(roomInfo, recordParam, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                LogUhut.e("录制失败", "code: " + code + " desc " + desc);
                isRecordOn = false;
                // 5秒后重试
                handler.postDelayed(runnble,5000);
            }

            @Override
            public void onSuccess() {
                LogUhut.e("录制成功","成功");
                isRecordOn = true;
            }
        });
    }
    /**
     * Inner class, so each retry calls startRecord on this same helper and rebuilds its
     * parameters.
     */
    class startRecRunnble implements Runnable{
        @Override
        public void run() {
            startRecord() ;
        }
    }

    /**停止录制**/
    public void stopRecord(final boolean bPurpose) {
        // While recording, it asks the SDK to stop and calls quitRoom on either outcome; otherwise
        // it quits at once. So each call leads to quitRoom once the SDK answers.
        if (isRecordOn == true) {
            TIMAvManager.getInstance().requestMultiVideoRecorderStop(roomInfo, new TIMValueCallBack<List<String>>() {
                @Override
                public void onError(int code, String desc) {
                    LogUhut.e("关闭录制", "code: " + code + " desc " + desc);
                    quitRoom(bPurpose);

                }

                @Override
                public void onSuccess(List<String> fileIds) {
                    // Logs the ids of the recorded files; they are not kept.
                    for (String fileId : fileIds) {
                        LogUhut.e("关闭录制", "fileId: " + fileId);
                    }
                    isRecordOn = false;
                    quitRoom(bPurpose);

                }
            });
        } else {
            quitRoom(bPurpose);
        }
    }


    @Override
    public void onDestory() {
        // Clears the view and context so later SDK or HTTP callbacks find them null; most
        // callbacks check for null first. The pending record retry is also cancelled. The message
        // listener is removed in notifyQuitReady, not here.
        if (mLiveView!= null) mLiveView = null;
        mContext = null;
        isRecordOn = false;
        mGroupConversation = null;
        mC2CConversation = null;
        if (handler!=null && runnble != null)
            handler.removeCallbacks(runnble);
    }

    /**
     * 切换权限之后切换角色
     */
    public void changeAuthandRole(final boolean leverChange, long auth_bits, final String role){
        // The authority change runs first and the role change runs in its callback, whatever its
        // result, which is only logged.
        LiveHelper.this.changeAuthority(auth_bits, null, new AVRoomMulti.ChangeAuthorityCallback() {
            @Override
            protected void onChangeAuthority(int result) {
                SxbLog.i(TAG, "changeAuthority code " + result);
                LiveHelper.this.changeRole(role,leverChange);
            }
        });
    }
    /**
     * 改变权限
     *
     * @param auth_buffer
     *            指示房间的权限信息
     */
    private boolean changeAuthority(long auth_bits,
                                    byte[] auth_buffer,
                                    AVRoomMulti.ChangeAuthorityCallback callback) {
        SxbLog.d(TAG, " changeAuthority");
        QavsdkControl qavsdk = QavsdkControl.getInstance();
        AVContext avContext = qavsdk.getAVContext();
        AVRoomMulti room = avContext.getRoom();
        // With no buffer, null and length 0 are passed together, so the length always matches the
        // buffer.
        if (auth_buffer != null) {
            return room.changeAuthority(auth_bits, auth_buffer, auth_buffer.length, callback);
        } else {
            return room.changeAuthority(auth_bits, null, 0, callback);
        }
    }
    public void changeRole(final String role, final boolean leverupper) {
        // On result 0, a promotion opens the camera and mic and broadcasts 2051 so others drop the
        // invite view; a demotion closes both. A toast reports success or failure when a context
        // is still held.
        QavsdkControl.getInstance().getAvRoomMulti().changeAVControlRole(role,
                new AVRoomMulti.ChangeAVControlRoleCompleteCallback() {
                    @Override
                    public void OnComplete(int result) {
                        if (result == 0) {
                            if (leverupper) {
                                LiveHelper.this.openCameraAndMic();
                                sendC2CMessage(2051,"",CurLiveInfo.getHostID()) ;
                            } else {
                                LiveHelper.this.closeCameraAndMic();
                            }


                            if (mContext != null) {
                                Toast.makeText(mContext, "change to VideoMember succ !", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mContext != null) {
                                Toast.makeText(mContext, "change to VideoMember failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    public void autoFocuse() {
        AVVideoCtrl videoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        // Only works while the SDK exposes a Camera. Focus parameters come from getCameraPara, not
        // from the getParameters call.
        if (videoCtrl != null) {
            Camera cam = (Camera)videoCtrl.getCamera();
            if (cam == null) {
                return;
            }
            cam.getParameters();
            Camera.Parameters parameters1 = (Camera.Parameters)videoCtrl.getCameraPara();
            List<String> focusModes = parameters1.getSupportedFocusModes();
            // Acts only when the device lists continuous-picture among its focus modes; otherwise
            // the camera is left unchanged.
            if(focusModes != null && focusModes.contains("continuous-picture")) {
                parameters1.setFocusMode("continuous-picture");
                parameters1.setFocusMode("continuous-picture");
                cam.setParameters(parameters1);
                // Any running focus is cancelled, the new mode applied and one autoFocus pass
                // started. A successful pass cancels itself in its callback.
                cam.cancelAutoFocus();
                if (cam != null && cam instanceof Camera) {
                    cam.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if(success) {
                                camera.cancelAutoFocus();
                            }
                        }
                    });
                }
            }


        }
    }

    /**
     * 举报
     * @param liveId
     * @param infoType
     */
    public void ReportTv(String liveId,int infoType) {

        // A literal "false" response is ignored. Any other response is parsed as JSON, and only
        // code 1000 reports success to the view; other codes and parse errors change nothing.
        LiveHttpHelper.getInstance().ReportTv(liveId,infoType,new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("false")){
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        if (jsonObject.getInt("code")==1000){
                            if(mLiveView != null)
                                mLiveView.ReportSucc();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 关注直播间主播
     * @param userId
     */
    public void guanzhuLiveOrMember(final String userId) {
        // A "1" response means success. If the followed user is the host, a 103 notice is also
        // broadcast. ""+getHostID() turns a null host id into the text "null", so the comparison
        // cannot throw.
        LiveHttpHelper.getInstance().concernFriend(userId,new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
               if (json.equals("1")){
                 if (mLiveView != null)
                    mLiveView.concernMemberSuc(userId);
                   if ((""+CurLiveInfo.getHostID()).equals(userId)){
                       sendGuanzhuMessage();
                   }
                   ToastUtil.showShort("关注成功");
               }else {
                    ToastUtil.showShort("关注失败");
                }
            }
        });
    }

    public void CancelguanzhuLiveOrMember(final String userId) {
        // A "1" response means success. The success toast appears only while a view is attached,
        // but the failure toast always appears.
        LiveHttpHelper.getInstance().cancelConcern(userId,new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("1")){
                    if (mLiveView != null) {
                        mLiveView.cancelConcernMemberSuc(userId);
                        ToastUtil.showShort("取消关注成功");
                    }
                }else {
                    ToastUtil.showShort("取消关注失败");
                }
            }
        });
    }

    public  void  recieveGiftBrodcast(int pos){
          // Takes the model at pos from GiftPopWindow's static list and stamps this user's header
          // image, nickname and id into that same shared object. It then broadcasts the Gson JSON
          // as action 102.
          GiftModel giftModel = GiftPopWindow.giftModelList.get(pos);
          giftModel.setSendHeadImg(Utils.getSelfHeadImg());
          giftModel.setSendNickName(UserInfo.getInstance().getNickName());
          giftModel.setSendUserId(MySelfInfo.getInstance().getId());
          Gson gson = new Gson();
          sendGiftMessage(gson.toJson(giftModel));
    }

    public void   sendGiftMessage(String param){
        // Send errors are ignored. The success handler decodes element 0 on each pass of its loop
        // and checks the action, and any decoding failure is caught by the outer catch.
        sendGroupMessage(102, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
               try {
                   for(int i=0;i<timMessage.getElementCount();i++) {
                       TIMElem elem = timMessage.getElement(0);
                       if (elem != null) {
                           TIMElemType type = elem.getType();
                           if (type == TIMElemType.Custom) {
                              String str = new String(((TIMCustomElem)elem).getData(), "UTF-8");
                               JSONTokener jsonParser = new JSONTokener(str);
                               JSONObject json = (JSONObject) jsonParser.nextValue();
                               String params = json.getString("actionParam");
                               int action = json.getInt("userAction");
                              if(action== 102){

                              }

                           }
                       }

                   }
               }catch (Exception e){
                    e.printStackTrace();
               }
            }
        });
    }

    public  void  sendGuanzhuMessage(){
        // After a successful send, element 0 is decoded. When it carries action 103, this user's
        // own follow line is added with type 4, which needs mContext to be a LiveActivity.
        sendGroupMessage(103, "", new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
                try {
                    for(int i=0;i<timMessage.getElementCount();i++) {
                        TIMElem elem = timMessage.getElement(0);
                        if (elem != null) {
                            TIMElemType type = elem.getType();
                            if (type == TIMElemType.Custom) {
                                String str = new String(((TIMCustomElem)elem).getData(), "UTF-8");
                                JSONTokener jsonParser = new JSONTokener(str);
                                JSONObject json = (JSONObject) jsonParser.nextValue();
                                String params = json.getString("actionParam");
                                int action = json.getInt("userAction");
                                if(action== 103) {
                                    if (mContext != null) {
                                        ((LiveActivity) mContext).refreshTextListView(MySelfInfo.getInstance().getId(), UserInfo.getInstance().getNickName(), "关注了主播", 4);
                                    }
                                }

                            }
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public  void  sendDanmuMessage(String param){
        // Broadcasts a danmu as action 101. Receivers build a DanmuModel from param and add the
        // sender's IM profile details.
        sendGroupMessage(101, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
                try {
                    for(int i=0;i<timMessage.getElementCount();i++) {
                        TIMElem elem = timMessage.getElement(0);
                        if (elem != null) {
                            TIMElemType type = elem.getType();
                            if (type == TIMElemType.Custom) {
                                String str = new String(((TIMCustomElem)elem).getData(), "UTF-8");
                                JSONTokener jsonParser = new JSONTokener(str);
                                JSONObject json = (JSONObject) jsonParser.nextValue();
                                String params = json.getString("actionParam");
                                int action = json.getInt("userAction");
                                if(action== 101){

                                }

                            }
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    public  void  sendNowLiveCount(String param){
        // param must be a JSON object string with integer watchCount and watchNumber, because
        // receivers parse it under action 106 and act only when the sender is the host. Send
        // results are ignored.
        sendGroupMessage(106, param, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }
            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }

    /**
     *获取主播的人气值
     */
    public void getLiveRenqi() {

        // Hands the raw server response to the view without parsing it.
        LiveHttpHelper.getInstance().getLiveRenqi(new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (mLiveView != null)
                    mLiveView.LiveRenqiSuc(json);

            }
        });
    }

    /**
     *存储HLS
     */

    public void setHls(String liveId,final String hls) {

        // An empty response stores hls in hlsUrl and reports "" to the view. Any other response
        // leaves hlsUrl as it was and reports hls.
        LiveHttpHelper.getInstance().setHls(liveId,hls,new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (TextUtils.isEmpty(json)){
                    hlsUrl = hls ;
                    if (mLiveView != null)
                        mLiveView.upHlsReselt("");
                }else {
                    if (mLiveView != null)
                        mLiveView.upHlsReselt(hls);
                }
            }
        });
    }

    public  void  getLiveUserHbean(){
        // Reads the integer "Hbean" field into MySelfInfo. A parse error leaves the stored balance
        // as it was.
        LiveHttpHelper.getInstance().getLiveUserHbean(new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    MySelfInfo.getInstance().setHbean(jsonObject.getInt("Hbean"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    public void  setSilenced(final String longTime,final String silencedId){
        // Acts on longTime alone, whatever the response says. "0" shows the unmute toast and sends
        // "0"; any other value mutes and sends "1". mContext must still be set.
        LiveHttpHelper.getInstance().setSilenced(longTime, silencedId, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (longTime.equals("0")){
                    ToastUtil.showShort(mContext.getString(R.string.nosilencedSuc));
                    silenceC2CMessage("0", silencedId);
                }else {
                    ToastUtil.showShort(mContext.getString(R.string.silencedSuc));
                    silenceC2CMessage("1", silencedId);
                }
            }
        });
    }

    public  void  sendBarrageMsg(String content){
        // The server's reply goes to parseJson to update the balance or report that it is too low.
        LiveHttpHelper.getInstance().sendBarrageMsg(content, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                parseJson(json);
            }
        });

    }

    /**
     * 发送礼物消息
     */
    public  void  sendGiftMsg(String beginTime, String giftId){
        // Same reply handling as sendBarrageMsg, also through parseJson.
        LiveHttpHelper.getInstance().sendGiftMsg(beginTime,giftId, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                parseJson(json);
            }
        });
    }

    public void  parseJson(String json){
        // Only the exact response "61022" triggers the not-enough callback, and only when one is
        // registered.
        if (json.equals("61022")){
            if (ListenerManager.getInstance().getCallHBeenNotEnough()!=null){
                ListenerManager.getInstance().getCallHBeenNotEnough().callHBeenNotEnough("");
            }
        }else {
            try {
                JSONObject jsonObject=new JSONObject(json);
                // The balance is updated only when it goes down. For example, a stored 100 and
                // heabenNum 80 sets 80 and calls callLeftPrise(80), while heabenNum 120 changes
                // nothing. A reply without heabenNum is caught as JSONException.
                if (jsonObject.getInt("heabenNum")<MySelfInfo.getInstance().getHbean()){
                    MySelfInfo.getInstance().setHbean(jsonObject.getInt("heabenNum"));
                    ListenerManager.getInstance().getCallLeft().callLeftPrise(MySelfInfo.getInstance().getHbean());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void  silenceC2CMessage(String Param, String sendId){
        JSONObject inviteCmd = new JSONObject();
        try {
            // Builds the same payload shape as sendGroupMessage with action 105. The receiver's
            // case 105 forwards the "0" or "1" only when the sender is the host.
            inviteCmd.put("userAction", 105);
            inviteCmd.put("actionParam",  Param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String cmds = inviteCmd.toString();
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(cmds.getBytes());
        elem.setDesc("");
        msg.addElement(elem);
        // Opens a one-to-one conversation with sendId and stores it in mC2CConversation, replacing
        // the one from initTIMListener. Send results are ignored.
        mC2CConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sendId);
        mC2CConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

}
