/*
 * Conversation backed by an optional live SDK conversation and the last loaded chat message. When
 * the live conversation is present, the preview text, time, unread count and type come from it,
 * choosing between a saved draft and the last message by timestamp. Without it, the stored fields
 * are used, and the unread count and time are 0. Opening it routes to the feedback screen or the
 * ordinary chat screen, depending on the account.
 */
package com.jallenia.douqu.thirdim.models;

import android.content.Context;
import android.text.TextUtils;

import app2.AppContext;

import com.zallarix.util.ResourceUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.jallenia.douqu.R;
import com.jallenia.douqu.session.ChatListActivity;
import com.jallenia.douqu.session.FeedbackActivity;

public  class NormalConversation extends Conversation {


    /**
     * Transient, so after deserialization both fields are null and every method takes its fallback
     * branch.
     */
    private transient TIMConversation conversation;
    private transient ChatMessage lastMessage;
    private static final long serialVersionUID = -3280692312350823167L;

    /**
     * Builds an offline conversation with no SDK handle, for example one restored from stored
     * data.
     */
    public NormalConversation(String identify, TIMConversationType type) {
        this.identify = identify;
        this.type = type;
    }

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * A conversation with the account's comment user opens the feedback screen; all others open
     * the normal chat list screen.
     */
    @Override
    public void navToDetail(Context context) {
        if (TextUtils.equals(identify, AppContext.getInstance().getAccount().getCommentUserAcct())) {
            FeedbackActivity.startChatActivity(context, identify, type, FeedbackActivity.class);
        } else {
            ChatListActivity.startChatActivity(context, identify, type, ChatListActivity.class);
        }

    }

    /**
     * The draft is shown, with a draft label prefix, only when it is strictly newer than the last
     * message. For example, a message at 200 and a draft at 150 show the message summary. A tie
     * also goes to the message.
     */
    @Override
    public String getLastMessageSummary() {
        if (conversation == null) {
            return mSummary;
        }
        TIMConversationExt ext = new TIMConversationExt(conversation);
        String draftText = "";
        if (ext.hasDraft()){
            DraftText draft = new DraftText(ext.getDraft());
            if (lastMessage != null && lastMessage.getTimMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                draftText = lastMessage.getSummary();
            } else {
                draftText = AppContext.getInstance().getString(R.string.conversation_draft) + draft.getSummary();
            }
        } else {
            if (lastMessage != null) {
                draftText = lastMessage.getSummary();
            } else {
                draftText = "";
            }
        }

        // When the preview is still empty, three fixed identifiers get their own hint text instead
        // of a blank line.
        if (TextUtils.isEmpty(draftText)) {
            if (TextUtils.equals(getIdentify(), "sy1111111112")) {
                draftText = ResourceUtil.getString(R.string.hint_square_notice);
            } else if (TextUtils.equals(getIdentify(), "sy1111111113")) {
                draftText = ResourceUtil.getString(R.string.hint_store_notify);
            } else if (TextUtils.equals(getIdentify(), "sy1111111114")) {
                draftText = ResourceUtil.getString(R.string.hint_sys_notify);
            }
        }
        return draftText;
    }

    @Override
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return AccountManager.getConversationName(identify,type);
    }


    /**
     * For example, a count of 5 gives "5条记录".
     */
    @Override
    public String getCountText() {
        return getMsgCount() +"条记录";
    }

    /**
     * A conversation without an SDK handle always reports 0 unread.
     */
    @Override
    public long getUnreadNum() {
        if (conversation == null) {
            return 0;
        }
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        if (conversation != null) {
            new TIMConversationExt(conversation).setReadMessage(null, null);
        }
    }

    @Override
    public int getAvatar() {
        return R.drawable.icon_default_avatar_110;
    }


    /**
     * Uses the same draft-versus-message rule as getLastMessageSummary, so list order matches the
     * preview shown. It returns 0 when there is neither a message nor a draft, which sorts the
     * conversation last.
     */
    @Override
    public long getLastMessageTime() {
        if (conversation == null) {
            return 0;
        }
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            if (lastMessage != null && lastMessage.getTimMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                return lastMessage.getTimMessage().timestamp();
            } else {
                return ext.getDraft().getTimestamp();
            }
        } else {
            if(lastMessage == null) {
                return 0;
            } else {
                return lastMessage.getTimMessage().timestamp();
            }
        }
    }

    /**
     * The live conversation's type takes precedence over the stored field.
     */
    @Override
    public TIMConversationType getType() {
        if (conversation == null) {
            return type;
        }
        return conversation.getType();
    }

    @Override
    public boolean isSendFail() {
        if (lastMessage == null) {
            return false;
        }
        return lastMessage.isSendFail();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

}
