/*
 * Periodically reports the stored location. Constructing an instance schedules the first run 10 s
 * later. Each run reads the saved lat and lng, broadcasts ONEHOURSTOREFRESH, sends the coordinates
 * through VersionData.notifyLocation and reschedules itself.
 */
package com.zenvalia.app.utils;

import android.os.Handler;
import android.os.Message;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.data.VersionData;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

//每小时上传一次位置
public class UpLocation {
    public UpLocation() {
        // The handler field initializer runs before this constructor body, so handler is already
        // set here.
        handler.sendEmptyMessageDelayed(1,10000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                 init() ;
                // 60*60*1000 is 3,600,000 ms, so each run queues the next one an hour later.
                sendEmptyMessageDelayed(1,60*60*1000);
            }
        }
    };

    private void init() {
        LogUhut.e("onHandleIntent", "------进入上传位置" + "UpLocation");
        String lat = UserInfoSpHelper.getString("lat", "");
        String lng = UserInfoSpHelper.getString("lng", "");
        Utils.sendSystemBrodcast("ONEHOURSTOREFRESH", MyApplication.getContext(), null);
        new VersionData().notifyLocation(lng, lat, "", new VersionData.CallJson() {
            @Override
            public void callJson(String json) {
            }
        });
    }
}
