// Stand-in for the Tencent IM SDK (live video): hears the messages sent in the rooms of this process.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
