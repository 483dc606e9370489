/*
 * A set of callbacks for FriendMoments messages; only delete receives the message itself, and
 * guanzhu takes a type string.
 */
package com.zenvalia.app.callback;

import com.zenvalia.app.entity.FriendMoments;

public interface DynamicCallBack {

    void Reply();

    void zan();

    void guanzhu(String type);

    void delete(FriendMoments.Data.Message message);
}
