// Stand-in for the Tencent IM SDK's qcloud presentation layer, which no registry serves: works on the in-memory message store.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

/**
 * The view a ConversationPresenter drives.
 */
public interface ConversationView {
    void initView(List<TIMConversation> conversationList);

    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void removeConversation(String identify);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void refresh();

    /**
     * count is the number of messages the conversation holds.
     */
    void updateMsgCount(TIMConversation conversation, int count);
}
