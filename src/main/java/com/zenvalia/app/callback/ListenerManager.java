/*
 * A process-wide registry that holds at most one listener per slot, so screens and utilities can
 * reach each other without direct references. A component registers itself through a setter, or by
 * assigning a public field, and other code fetches the slot and null-checks it before calling, as
 * the Alipay result handler does with getPay. Setting a slot again replaces the earlier listener,
 * and every slot stays null until it is set. Listeners are held by strong references until they
 * are replaced or set to null. The single manager is created lazily by getInstance and can be
 * swapped or cleared through setInstance.
 */
package com.zenvalia.app.callback;

import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.uhutilvb.presenters.viewinface.LoginView;

public class ListenerManager {
    /**
     * It is public and static, so any code can read or overwrite it directly; getInstance creates
     * a manager only while it is null.
     */
    public static ListenerManager instance = null;
    /**
     * Slots without a private modifier can be accessed both directly and through their accessors.
     * Both routes touch the same field, which holds one listener at a time.
     */
    public ShowAmin showAmin = null;
    public ShareWeibo shareWeibo = null;
    public RunDetailDataActivity.refreshData reData = null;
    /**
     * This field backs getTimeServiceResult and setTimeServiceResult, whose names do not match it.
     */
    public Delivery_Time result = null;
    public OnUpToQiNiuListener upToQiNiu;
    public Screenshot screenshot = null;
    public NetWork netWork;
    public GridViewItemClick itemClick = null;
    public LocationCallBack locationCallBack = null;
    /**
     * This field backs getSetShowHome and setSetShowHome.
     */
    public setShowHome showHome = null;
    public VideoFinishRefreshAchievement refreshAchievement;
    public VideoFinishCallBack videoFinishCallBack;
    public CallSwichLive callSwichLive;
    public CallConcertLive callConcertLive;
    public silencedCallResult silencedCallResult;
    public CallUserBaseInfo baseInfo;
    public LoginView login;
    public OnGiftSendSuc callLeft;
    /**
     * These three private slots, along with userGuanzhuListener, can only be reached through their
     * getters and setters.
     */
    private ShowYohaPage showYohaPage;
    private ShowWatchPage showWatchPage;
    private WebViewReselt webViewReselt;
    public VideoStatusCallBack videoStatusCallBack;
    public IsPlayPauseListener isPlayPauseListener;
    public CallUid callUid;
    public DownLoadFile downLoadFile;
    public CallIsBack callIsBack;
    public CallHBeenNotEnough callHBeenNotEnough;
    private LiveRankUserGuanzhuListener userGuanzhuListener;

    public LiveRankUserGuanzhuListener getUserGuanzhuListener() {
        return userGuanzhuListener;
    }

    public void setUserGuanzhuListener(LiveRankUserGuanzhuListener userGuanzhuListener) {
        this.userGuanzhuListener = userGuanzhuListener;
    }

    public ShowYohaPage getShowYohaPage() {
        return showYohaPage;
    }

    public void setShowYohaPage(ShowYohaPage showYohaPage) {
        this.showYohaPage = showYohaPage;
    }

    public ShowWatchPage getShowWatchPage() {
        return showWatchPage;
    }

    public void setShowWatchPage(ShowWatchPage showWatchPage) {
        this.showWatchPage = showWatchPage;
    }

    public WebViewReselt getWebViewReselt() {
        return webViewReselt;
    }

    public void setWebViewReselt(WebViewReselt webViewReselt) {
        this.webViewReselt = webViewReselt;
    }

    public VideoStatusCallBack getVideoStatusCallBack() {
        return videoStatusCallBack;
    }

    public void setVideoStatusCallBack(VideoStatusCallBack videoStatusCallBack) {
        this.videoStatusCallBack = videoStatusCallBack;
    }

    public IsPlayPauseListener getIsPlayPauseListener() {
        return isPlayPauseListener;
    }

    public void setIsPlayPauseListener(IsPlayPauseListener isPlayPauseListener) {
        this.isPlayPauseListener = isPlayPauseListener;
    }

    public CallUid getCallUid() {
        return callUid;
    }

    public void setCallUid(CallUid callUid) {
        this.callUid = callUid;
    }

    public DownLoadFile getDownLoadFile() {
        return downLoadFile;
    }

    public void setDownLoadFile(DownLoadFile downLoadFile) {
        this.downLoadFile = downLoadFile;
    }

    public CallIsBack getCallIsBack() {
        return callIsBack;
    }

    public void setCallIsBack(CallIsBack callIsBack) {
        this.callIsBack = callIsBack;
    }

    public CallHBeenNotEnough getCallHBeenNotEnough() {
        return callHBeenNotEnough;
    }

    public void setCallHBeenNotEnough(CallHBeenNotEnough callHBeenNotEnough) {
        this.callHBeenNotEnough = callHBeenNotEnough;
    }

    public OnUpToQiNiuListener getUpToQiNiu() {
        return upToQiNiu;
    }

    public void setUpToQiNiu(OnUpToQiNiuListener upToQiNiu) {
        this.upToQiNiu = upToQiNiu;
    }

    public VideoFinishCallBack getVideoFinishCallBack() {
        return videoFinishCallBack;
    }

    public void setVideoFinishCallBack(VideoFinishCallBack videoFinishCallBack) {
        this.videoFinishCallBack = videoFinishCallBack;
    }

    public CallSwichLive getCallSwichLive() {
        return callSwichLive;
    }

    public void setCallSwichLive(CallSwichLive callSwichLive) {
        this.callSwichLive = callSwichLive;
    }

    public CallConcertLive getCallConcertLive() {
        return callConcertLive;
    }

    public void setCallConcertLive(CallConcertLive callConcertLive) {
        this.callConcertLive = callConcertLive;
    }

    public silencedCallResult getSilencedCallResult() {
        return silencedCallResult;
    }

    public void setSilencedCallResult(silencedCallResult silencedCallResult) {
        this.silencedCallResult = silencedCallResult;
    }

    /**
     * These accessors are for calLogout, which is declared just below them; field order does not
     * affect access from methods.
     */
    public LogoutCallBack getCalLogout() {
        return calLogout;
    }

    public void setCalLogout(LogoutCallBack calLogout) {
        this.calLogout = calLogout;
    }

    public LogoutCallBack calLogout;

    public CallUserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(CallUserBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public LoginView getLogin() {
        return login;
    }

    public void setLogin(LoginView login) {
        this.login = login;
    }

    /**
     * callLeft holds an OnGiftSendSuc listener, whose name differs from the field's.
     */
    public OnGiftSendSuc getCallLeft() {
        return callLeft;
    }

    public void setCallLeft(OnGiftSendSuc callLeft) {
        this.callLeft = callLeft;
    }

    public NetWork getNetWork() {
        return netWork;
    }

    public void setNetWork(NetWork netWork) {
        this.netWork = netWork;
    }

    /**
     * The Alipay result handler reads this slot, null-checks it, and calls result with status 0
     * and result 0, 1 or 2 for success, failure or pending.
     */
    public payResult pay = null;

    /**
     * onClick and onPositionClick are separate slots of the same adapterViewClick type. getOnClick
     * and setOnClick use the first, getPositionClick and setPositionClick the second, so a
     * listener set in one is not seen through the other.
     */
    public adapterViewClick getOnClick() {
        return onClick;
    }

    public adapterViewClick getPositionClick() {
        return onPositionClick;
    }

    public void setPositionClick(adapterViewClick onPositionClick) {
        this.onPositionClick = onPositionClick;
    }

    public void setOnClick(adapterViewClick onClick) {
        this.onClick = onClick;
    }

    public adapterViewClick onClick = null;
    public adapterViewClick onPositionClick = null;

    /**
     * It lazily creates the shared manager on first use; after setInstance(null), the next call
     * creates a fresh manager with every slot null.
     */
    public static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    /**
     * The field and the interface share the name refreshFriendMoments; the accessors below name
     * the interface by its full package.
     */
    public refreshFriendMoments refreshFriendMoments = null;

    public com.zenvalia.app.callback.refreshFriendMoments getRefreshFriendMoments() {
        return refreshFriendMoments;
    }

    public void setRefreshFriendMoments(com.zenvalia.app.callback.refreshFriendMoments refreshFriendMoments) {
        this.refreshFriendMoments = refreshFriendMoments;
    }

    /**
     * This replaces the shared manager, and null is allowed. Slots registered on the previous
     * instance are then no longer reachable through getInstance.
     */
    public static void setInstance(ListenerManager instance) {
        ListenerManager.instance = instance;
    }

    public ShowAmin getShowAmin() {
        return showAmin;
    }

    public setShowHome getSetShowHome() {
        return showHome;
    }

    public void setSetShowHome(setShowHome setShowHome) {
        this.showHome = setShowHome;
    }

    public LocationCallBack getLocationCallBack() {
        return locationCallBack;
    }

    public void setLocationCallBack(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

    public GridViewItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(GridViewItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * screenshot2 is a separate slot from screenshot, with a different listener type; setting one
     * leaves the other unchanged.
     */
    public Screenshot2 screenshot2 = null;

    public Screenshot2 getScreenshot2() {
        return screenshot2;
    }

    public void setScreenshot2(Screenshot2 screenshot2) {
        this.screenshot2 = screenshot2;
    }

    public Screenshot getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(Screenshot screenshot) {
        this.screenshot = screenshot;
    }

    public void setShowAmin(ShowAmin showAmin) {
        this.showAmin = showAmin;
    }

    public ShareWeibo getShareWeibo() {
        return shareWeibo;
    }

    public void setShareWeibo(ShareWeibo shareWeibo) {
        this.shareWeibo = shareWeibo;
    }

    public RunDetailDataActivity.refreshData getReData() {
        return reData;
    }

    public void setReData(RunDetailDataActivity.refreshData reData) {
        this.reData = reData;
    }

    /**
     * These accessors are for the Delivery_Time slot stored in the field named result.
     */
    public Delivery_Time getTimeServiceResult() {
        return result;
    }

    public void setTimeServiceResult(Delivery_Time timeServiceResult) {
        this.result = timeServiceResult;
    }

    public VideoFinishRefreshAchievement getRefreshAchievement() {
        return refreshAchievement;
    }

    public void setRefreshAchievement(VideoFinishRefreshAchievement refreshAchievement) {
        this.refreshAchievement = refreshAchievement;
    }

    /**
     * It returns null until setPay is called, so callers must null-check it before calling result.
     */
    public payResult getPay() {
        return pay;
    }

    public void setPay(payResult pay) {
        this.pay = pay;
    }

}
