package com.zenvalia.uhutilvb.presenters.view;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

/** Test helper: another member's device in the room, played through the IM stand-in's in-process room. */
final class RoomMember {

    private RoomMember() {
    }

    static void says(String memberId, int roomNum, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(memberId, roomNum, elem);
    }

    /** A room command ({"userAction":..}), as LiveHelper sends them. */
    static void command(String memberId, int roomNum, int action) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"userAction\":" + action + ",\"actionParam\":\"\"}").getBytes());
        send(memberId, roomNum, elem);
    }

    /** Logs in as the member, sends to the room's group, logs back in as this device's user. */
    private static void send(String memberId, int roomNum, TIMElem elem) {
        String me = TIMManager.getInstance().getLoginUser();
        login(memberId);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "" + roomNum).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage m) {
            }
        });
        login(me);
    }

    private static void login(String id) {
        TIMUser user = new TIMUser();
        user.setIdentifier(id);
        TIMManager.getInstance().login(0, user, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
