package com.jallenia.douqu.thirdim.models;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.jallenia.douqu.R;

/**
 * The row of friendship notices, backed by the conversation of its last message. It has no type;
 * a cached row is rebuilt with a null last message and shows the cached summary.
 */
public class FriendshipConversation extends Conversation {

    private static final long serialVersionUID = -1843209458227716245L;

    private transient ChatMessage lastMessage;

    public FriendshipConversation(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    private TIMConversation getConversation() {
        return lastMessage == null ? null : lastMessage.getTimMessage().getConversation();
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? "好友通知" : name;
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage != null) {
            return lastMessage.getSummary();
        }
        return mSummary == null ? "" : mSummary;
    }

    @Override
    public long getUnreadNum() {
        TIMConversation conversation = getConversation();
        return conversation == null ? 0 : new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        TIMConversation conversation = getConversation();
        if (conversation != null) {
            new TIMConversationExt(conversation).setReadMessage(null, null);
        }
    }

    @Override
    public int getAvatar() {
        return R.drawable.icon_default_avatar_110;
    }

    /**
     * There is no friendship screen; opening the row marks it read.
     */
    @Override
    public void navToDetail(Context context) {
        readAllMessage();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getTimMessage().timestamp();
    }

    @Override
    public String getCountText() {
        return getMsgCount() + "条记录";
    }
}
