// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

import java.util.List;

/**
 * Receives the messages delivered into a conversation; return true to stop later listeners.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
