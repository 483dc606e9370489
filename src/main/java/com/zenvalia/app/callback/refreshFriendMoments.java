/*
 * A callback that passes a list position together with a FriendMoments message for that position.
 */
package com.zenvalia.app.callback;

import com.zenvalia.app.entity.FriendMoments;

public interface refreshFriendMoments {
    void refresh(int position,FriendMoments.Data.Message message);
}
