/*
 * Loads the locally stored groups and users and pushes each one into the RongIM info cache, so
 * chat screens can show names and avatars. Group avatars are built by putting the stored "host"
 * preference in front of the image path. User avatars go through Utils.getSpliceURL, except for
 * user id "0", whose picture string is parsed as it is. Each method prints and swallows any
 * exception, so one bad record ends the rest of that loop.
 */
package com.zenvalia.app.utils;

import android.net.Uri;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.db.GroupInfoDao;
import com.zenvalia.app.db.UserInfoDao;
import com.zenvalia.app.entity.UhutGroupInfo;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 刷新融云的用户与群组信息缓存
 */
public class MessageProvder {

    public static void RongSetGroup(){
        List<UhutGroupInfo> userDates = null;
        try {
            userDates = GroupInfoDao.findAllGroupInfoDao();
            if (userDates!=null) {
                for (UhutGroupInfo groupDate : userDates) {
                    // The host preference is read again for every group, and the numeric group id
                    // is turned into a string by appending an empty string.
                    RongIM.getInstance().refreshGroupInfoCache(new Group(groupDate.getGroupInfo().getGroupId() + "", groupDate.getGroupInfo().getGroupName(), Uri.parse(ServiceSPHelper.ReadUser(MyApplication.getContext()).get("host")+groupDate.getGroupInfo().getGroupImg())));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void RongSetUser(){
        try {
            List<UhutUserInfo> userDates = UserInfoDao.findAllUserInfoDao();
            // An empty list is skipped the same way as null.
            if (userDates != null && userDates.size() > 0) {
                for (UhutUserInfo setuChatUserDate : userDates) {

                    if (!"0".equals(setuChatUserDate.getUserId())) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(setuChatUserDate.getUserId() + "",
                                setuChatUserDate.getNickName(), Uri.parse(Utils.getSpliceURL(setuChatUserDate.getPicture()))));
                    }
                    else {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(setuChatUserDate.getUserId() + "",
                                setuChatUserDate.getNickName(), Uri.parse(setuChatUserDate.getPicture())));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
