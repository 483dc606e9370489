package com.zenvalia.uhutilvb.presenters;

import com.tencent.TIMUserProfile;
import com.zenvalia.app.callback.CallObject;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.uhutilvb.presenters.viewinface.ProfileView;

import java.util.ArrayList;

/**
 * 直播间里的用户资料: the host's profile, a member's live info, the member list.
 */
public class ProfileInfoHelper {
    private static final int MEMBER_LIST = 2;
    private ProfileView mView;

    public ProfileInfoHelper(ProfileView view) {
        mView = view;
    }

    /** 用户资料 → onUserInfoSuc */
    public void getUserInfo(String userId) {
        LiveHttpHelper.getInstance().getUserInfo(userId, new CallObject() {
            @Override
            public void callObject(Object obj) {
                if (mView != null) mView.onUserInfoSuc((UhutUserInfo) obj);
            }
        });
    }

    /** 直播间成员信息 (关注数, 粉丝, 是否关注, 是否禁言) → onMeberBaseInfoSuc */
    public void getMemberInfo(final String userId) {
        LiveHttpHelper.getInstance().getMemberInfo(userId, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (mView != null) mView.onMeberBaseInfoSuc(userId, json);
            }
        });
    }

    /**
     * 进房时已在房间的其他成员 → updateUserInfo(2, ...). The IM stand-in keeps no group member list or profiles,
     * so none are known here; members who come later arrive as join messages.
     */
    public void getMemberList() {
        if (mView != null) mView.updateUserInfo(MEMBER_LIST, new ArrayList<TIMUserProfile>());
    }
}
