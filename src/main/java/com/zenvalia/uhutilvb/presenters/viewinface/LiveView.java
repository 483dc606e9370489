/*
 * Callbacks from the live helpers and dialogs into the room screen: video views, members joining
 * or leaving, chat text, likes, the host leaving or coming back, popularity, stream push results
 * and video-chat invites.
 */
package com.zenvalia.uhutilvb.presenters.viewinface;

import com.tencent.av.TIMAvManager;

/**
 * 直播间界面 (LiveHelper, GiftUtil, DanmuUtil, MembersDialog)
 */
public interface LiveView {

    void readyToQuit(boolean isZhudong);

    void showVideoView(boolean isLocal, String id);

    void memberJoin(String id, String name, String faceUrl);

    void memberQuit(String id, String name);

    void refreshText(String text, String name, String id);

    void refreshThumbUp();

    void hostLeave(String id, String name);

    void hostBack(String id, String name);

    void callLiveCountAndNumber(int callLiveCount, int callLiveNumber);

    void ReportSucc();

    void concernMemberSuc(String hostUserId);

    void cancelConcernMemberSuc(String hostUserId);

    void LiveRenqiSuc(String renQidata);

    /**
     * Gives both the change and the resulting popularity number.
     */
    void onPopularityChange(int popularityChange, int NumberPopularity);

    /**
     * The result type comes from the Tencent AV SDK.
     */
    void pushStreamSucc(TIMAvManager.StreamRes streamResList);

    void pushStreamFaild(int errorCode);

    void stopStreamSucc();

    void upHlsReselt(String result);

    /**
     * showInviteDialog and hideInviteDialog show and hide the same invite dialog.
     */
    void showInviteDialog();

    void hideInviteDialog();

    void refreshUI(String id);

    void cancelInviteView(String id);

    /** 邀请连麦, false 当人数已满或已邀请 */
    boolean showInviteView(String id);

    void cancelMemberView(String id);
}
