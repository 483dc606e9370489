package com.zenvalia.app.callback;

import android.os.Bundle;

/**
 * Service 回调主界面程序 更新Ui 与数据库
 *
 */
public interface Delivery_Time {

    /***
     * 更新ui
     *
     * @param time
     */
    void upDateUiTime(int time);

    /***
     * 更新GPSStatus
     *
     * @param data
     */
    void upDateUiGPSStatus(int data);

    /***
     * 更新数据库
     *
     * @param result
     */
    void upDateRunDB(Bundle result);
}
