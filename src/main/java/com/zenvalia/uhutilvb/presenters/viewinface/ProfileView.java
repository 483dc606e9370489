/*
 * Callbacks with user profile data: IM profiles from the Tencent IM SDK, the host's app profile,
 * and member info as a raw string.
 */
package com.zenvalia.uhutilvb.presenters.viewinface;

import com.tencent.TIMUserProfile;
import com.zenvalia.app.entity.UhutUserInfo;

import java.util.List;

/**
 * 用户资料的回调 (ProfileInfoHelper)
 */
public interface ProfileView {

    /**
     * A single IM profile.
     */
    void updateProfileInfo(TIMUserProfile profile);

    /** requestCode 2: 房间成员列表 */
    void updateUserInfo(int requestCode, List<TIMUserProfile> data);

    /** 主播的资料 */
    void onUserInfoSuc(UhutUserInfo obj);

    /** 直播间成员信息 (infoMember 的 data) */
    void onMeberBaseInfoSuc(String hostUserId, String info);
}
