/*
 * Wraps the AV SDK in a lazily created single instance that forwards calls to two helpers and adds
 * null guards. The AVContextControl is built in the constructor from the Context stored by
 * initQavsdk, so initQavsdk must run before the first getInstance. The AVUIControl exists only
 * between initAvUILayer and onDestroy; without it, UI calls do nothing or return a default such as
 * false, null or -1. The class also tracks the identifiers of remote members with video and keeps
 * the current room object. It combines audio, video and room quality text from the SDK into one
 * string.
 */
package com.zenvalia.uhutilvb.presenters.avcontrollers;

import android.content.Context;
import android.view.View;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;

import java.util.ArrayList;

public class QavsdkControl {
    private static final String TAG = "QavsdkControl";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static QavsdkControl instance = null;
    private AVContextControl mAVContextControl = null;
    private AVUIControl mAVUIControl = null;
    /**
     * Read only when the instance is constructed, so a later initQavsdk call does not reach an
     * existing instance.
     */
    private static Context mContext;
    /**
     * Identifiers of remote members showing video, in the order they were added; duplicates are
     * kept.
     */
    private ArrayList<String> remoteVideoIds = new ArrayList<>();

    private QavsdkControl(Context paramContext) {
        this.mAVContextControl = new AVContextControl(paramContext);
        SxbLog.d(TAG , "WL_DEBUG QavsdkControl");
    }

    /**
     * The context passed to the constructor is whatever initQavsdk last stored before this first
     * call.
     */
    public static QavsdkControl getInstance() {
        if (instance == null)
            instance = new QavsdkControl(mContext);
        return instance;
    }


    public ArrayList<String> getRemoteVideoIds() {
        return remoteVideoIds;
    }

    /**
     * Must run before the first getInstance call, because the constructor takes its context from
     * this field.
     */
    public static void initQavsdk(Context context) {
        mContext = context;
    }

    public void  addRemoteVideoMembers(String identifier) {
        remoteVideoIds.add(identifier);
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so an identifier added twice leaves one
     * copy behind.
     */
    public void  removeRemoteVideoMembers(String identifier) {
        if (remoteVideoIds.contains(identifier))
            remoteVideoIds.remove(identifier);
    }

    public void clearVideoMembers() {
        remoteVideoIds.clear();
    }

    /**
     * Returns the controller's result, or a fixed negative code without doing anything when no
     * controller exists.
     */
    public int startContext() {
        if (this.mAVContextControl == null)
            return -99999998;
        return this.mAVContextControl.startContext();
    }

    public void setAvConfig(int appid, String accountype, String identifier, String usersig){
        if (this.mAVContextControl != null)
            this.mAVContextControl.setAVConfig(appid, accountype, identifier, usersig);
    }
    public void stopContext() {
        if (this.mAVContextControl != null)
            this.mAVContextControl.stopContext();
    }

    public boolean hasAVContext() {
        if (this.mAVContextControl == null)
            return false;
        return this.mAVContextControl.hasAVContext();
    }

    public String getSelfIdentifier() {
        if (this.mAVContextControl == null)
            return null;
        return this.mAVContextControl.getSelfIdentifier();
    }

    public boolean getIsInStartContext() {
        if (this.mAVContextControl == null) {
            return false;
        }
        return this.mAVContextControl.getIsInStartContext();
    }

    public boolean getIsInStopContext() {
        if (this.mAVContextControl == null) {
            return false;
        }
        return this.mAVContextControl.getIsInStopContext();
    }

    /**
     * The mirror flag applies to the view of this client's own identifier and does nothing before
     * initAvUILayer.
     */
    public void setMirror(boolean paramBoolean) {
        SxbLog.d(TAG, "setMirror SelfIdentifier:" + getSelfIdentifier() + "/" + paramBoolean);
        if (this.mAVUIControl != null)
            this.mAVUIControl.setMirror(paramBoolean, getSelfIdentifier());
    }

    public AVContext getAVContext() {
        if (this.mAVContextControl == null)
            return null;
        return this.mAVContextControl.getAVContext();
    }

    /**
     * Static, so the stored room outlives this instance even though it is set and read through
     * instance methods.
     */
    private static AVRoomMulti avRoomMulti;
    public void setAvRoomMulti(AVRoomMulti avRoomMulti) {
        this.avRoomMulti = avRoomMulti;
    }

    public AVRoomMulti getAvRoomMulti() {
        return this.avRoomMulti;
    }

    /**
     * Forwards with the last two flags fixed to false.
     */
    public void setRemoteHasVideo(String paramString, int paramInt, boolean paramBoolean) {
        if (this.mAVUIControl != null)
            this.mAVUIControl.setRemoteHasVideo(paramString, paramInt, paramBoolean, false, false);
    }

    /**
     * Only after this call do the UI-forwarding methods below take effect; each call replaces the
     * previous UI controller.
     */
    public void initAvUILayer(Context paramContext, View paramView) {
        this.mAVUIControl = new AVUIControl(paramContext, paramView);
    }

    public void setSlideListener(onSlideListener lisenter) {
        if (this.mAVUIControl != null)
            this.mAVUIControl.setSlideLisenter(lisenter);
    }

    public void clearVideoData() {
        if (this.mAVUIControl != null)
            this.mAVUIControl.clearVideoData();
    }

    public void  onResume() {
        if (this.mAVUIControl != null)
            this.mAVUIControl.onResume();
    }

    public void  onPause() {
        if (this.mAVUIControl != null)
            this.mAVUIControl.onPause();
    }

    /**
     * Clearing the reference turns later UI calls into no-ops until initAvUILayer runs again.
     */
    public void  onDestroy() {
        if (mAVUIControl != null) {
            mAVUIControl.onDestroy();
            mAVUIControl = null;
        }
    }
    public void setLocalHasVideo(boolean paramBoolean, String paramString) {
        if (this.mAVUIControl != null)
            this.mAVUIControl.setLocalHasVideo(paramBoolean, false, paramString);
    }

    /**
     * Despite its name, this overload lays out a small video view rather than setting the remote
     * video state.
     */
    public void setRemoteHasVideo(boolean paramBoolean, String paramString, int paramInt) {
        SxbLog.i(TAG, "setRemoteHasVideo : " + paramString);
        if (this.mAVUIControl != null) {
            this.mAVUIControl.setSmallVideoViewLayout(paramBoolean, paramString, paramInt);
        }
    }

    public void setSelfId(String paramString) {
        if (this.mAVUIControl != null)
            this.mAVUIControl.setSelfId(paramString);
    }

    public void setRotation(int paramInt) {
        if (this.mAVUIControl != null)
            this.mAVUIControl.setRotation(paramInt);
    }

    /**
     * Returns -1 when there is no UI layer; otherwise returns the idle view index chosen by the UI
     * controller.
     */
    public int getAvailableViewIndex(int paramInt) {
        if (this.mAVUIControl != null)
          return   this.mAVUIControl.getIdleViewIndex(paramInt);
        return -1;
    }

    /**
     * The identifier leaves the remote list only when a UI layer exists; otherwise both steps are
     * skipped.
     */
    public void closeMemberView(String paramString) {
        if (this.mAVUIControl != null) {
            removeRemoteVideoMembers(paramString);
            this.mAVUIControl.closeMemberVideoView(paramString);
        }
    }

    /**
     * True only when the UI controller finds a view for the identifier under the second argument
     * 1, meaning an index other than -1.
     */
    public boolean containIdView(String paramString) {
        if (this.mAVUIControl != null)
            if (this.mAVUIControl.getViewIndexById(paramString ,1) != -1)
                return  true;
        return  false;
    }


    /**
     * Passed through setSlideListener to the UI controller, which fires these callbacks.
     */
    public interface onSlideListener {
        void onSlideDown();

        void onSlideUp();
    }

    /**
     * Empty string while no AV context exists; otherwise the SDK's audio quality text.
     */
    public String getAudioQualityTips(){
        String audioQosText = "";
        if (QavsdkControl.getInstance() != null &&QavsdkControl.getInstance().getAVContext() != null ){
            AVAudioCtrl audioCtrl = getAVContext().getAudioCtrl();
            audioQosText = audioCtrl.getQualityTips();
        }
        return audioQosText;
    }

    public String getVideoQualityTips(){
        String videoQosText = "";
        if (QavsdkControl.getInstance() != null &&QavsdkControl.getInstance().getAVContext() != null ){
            AVVideoCtrl audioCtrl =QavsdkControl.getInstance().getAVContext(). getVideoCtrl();
            videoQosText = audioCtrl.getQualityTips();
        }
        return videoQosText;
    }

    /**
     * Joins audio, video and room text in that order. A null room text makes the whole result
     * empty: with a context but no room set, the result is "" and not just the audio and video
     * parts.
     */
    public String getQualityTips(){
        String audioQosText = "";
        String videoQosText = "";
        String roomQosText = "";
        String qualityTipsText = "";
        QavsdkControl qavsdk =QavsdkControl.getInstance();
        if (qavsdk != null  ){
            audioQosText = getAudioQualityTips();
            videoQosText =  getVideoQualityTips();
            roomQosText = getAvRoomMulti() != null ? getAvRoomMulti().getQualityTips() : null;
        }
        if (audioQosText ==null || videoQosText ==null || roomQosText ==null)
            return qualityTipsText;
        qualityTipsText = audioQosText + videoQosText +  roomQosText;
        return qualityTipsText;
    }
}
