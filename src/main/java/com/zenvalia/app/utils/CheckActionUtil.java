/*
 * Keeps a fixed list of action names and reports whether a given action is in it. The match is
 * exact and case-sensitive.
 */
package com.zenvalia.app.utils;

/**
 * 验证action是否在白名单中
 */
public class CheckActionUtil {
    /**
     * This is a public array, so its elements can be reassigned by any caller, and those changes
     * affect isWhiteList.
     */
    public static final String[] whiteList = new String[] {
            "site_thirdlogin",
            "site_thirdRegister",
            "site_register",
            "getMobileCodeByType",
            "server_getMap",
            "server_getUploadToken",
            "version_getVersion",
            "version_downloadPackage",
            "login",
            "site_login",
            "getUploadToken",
            "user_getMobileCode",
            "user_findBackPwd",
            "Tencent_appLiveGiftList",
            "checkAutoUpdate"
    };

    /**
     * Scans the list in order and stops at the first equal entry. Because equals is called on
     * action, a null action throws NullPointerException.
     */
    public static boolean isWhiteList(String action) {
        boolean isWhiteList = false;

        for (int i = 0; i < whiteList.length; i ++) {
            if ( action.equals( whiteList[i]) ) {
                isWhiteList = true;
                break;
            }
        }
        return isWhiteList;
    }
}
