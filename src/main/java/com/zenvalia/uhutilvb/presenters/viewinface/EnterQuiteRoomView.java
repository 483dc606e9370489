/*
 * Callbacks for entering and leaving a room, reporting room info to the server, and members
 * joining or leaving, with member ids passed as arrays.
 */
package com.zenvalia.uhutilvb.presenters.viewinface;

import com.zenvalia.uhutilvb.presenters.model.LiveInfoJson;

/**
 * 进出直播间的回调 (EnterLiveHelper)
 */
public interface EnterQuiteRoomView {

    void enterRoomComplete(int id_status, boolean isSucc);

    /**
     * isZhudong travels alongside the success flag and the room info; this interface gives it no
     * further meaning.
     */
    void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveinfo, boolean isZhudong);

    /** 房间信息已上报服务器 */
    void upRoomInfoSuc();

    void upRoomInfoFaild(String errorCode);

    void memberQuiteLive(String[] sig);

    void memberJoinLive(String[] sig);

    /** 进房时已在房间里的成员 */
    void alreadyInLive(String[] idArray);
}
