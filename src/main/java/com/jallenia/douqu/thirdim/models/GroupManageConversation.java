package com.jallenia.douqu.thirdim.models;

import android.content.Context;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.jallenia.douqu.R;

/**
 * The row of group-join requests, showing the newest one and the count of unread ones.
 */
public class GroupManageConversation extends Conversation {

    private static final long serialVersionUID = 5630245118472917315L;

    private transient TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessage(TIMGroupPendencyItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getName() {
        return "群管理通知";
    }

    /**
     * For example "12345申请加入Fans", with the group id when its name is unknown.
     */
    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        }
        String groupName = GroupNameCache.getInstance().getGroupName(lastMessage.getGroupId());
        if (groupName.isEmpty()) {
            groupName = lastMessage.getGroupId();
        }
        return lastMessage.getFromUser() + "申请加入" + groupName;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public void readAllMessage() {
        unreadCount = 0;
    }

    @Override
    public int getAvatar() {
        return R.drawable.icon_default_avatar_110;
    }

    /**
     * There is no group-manage screen; opening the row marks the requests read.
     */
    @Override
    public void navToDetail(Context context) {
        readAllMessage();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }

    @Override
    public String getCountText() {
        return getMsgCount() + "条记录";
    }
}
