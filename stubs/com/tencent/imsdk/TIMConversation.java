// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One account's conversation with a peer. TIMManager hands out a single instance per (account,
 * type, peer); messages are kept oldest first.
 */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stores the message at once with status Sending; the result comes later on the main thread.
     * A C2C message then also lands, unread, in the peer's conversation with the sender and goes
     * to the message listeners. Fails with 20007 when the peer has blacklisted this account, 6014
     * when this conversation's account is not logged in and 6017 for a message without elements.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final TIMManager manager = TIMManager.getInstance();
        if (msg == null || msg.getElementCount() == 0) {
            fail(msg, callback, 6017, "message has no elements");
            return;
        }
        if (owner.isEmpty() || !owner.equals(manager.getLoginUser())) {
            fail(msg, callback, 6014, "not logged in");
            return;
        }
        if (type == TIMConversationType.C2C && manager.blackList(peer).contains(owner)) {
            fail(msg, callback, 20007, "blocked by the peer");
            return;
        }
        msg.sender = owner;
        msg.conversation = this;
        msg.status = TIMMessageStatus.Sending;
        msg.read = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        if (!messages.contains(msg)) {
            messages.add(msg);
        }
        manager.post(() -> {
            msg.status = TIMMessageStatus.SendSucc;
            if (type == TIMConversationType.C2C && !peer.equals(owner)) {
                TIMConversation target = manager.conversation(peer, TIMConversationType.C2C, owner);
                TIMMessage copy = msg.copyInto(target);
                target.messages.add(copy);
                manager.deliver(copy);
            }
            if (callback != null) {
                callback.onSuccess(msg);
            }
        });
    }

    private static void fail(TIMMessage msg, TIMValueCallBack<TIMMessage> callback, int code, String desc) {
        if (msg != null) {
            msg.status = TIMMessageStatus.SendFail;
        }
        if (callback != null) {
            TIMManager.getInstance().post(() -> callback.onError(code, desc));
        }
    }

    /**
     * Up to count messages older than last (the newest ones when last is null), newest first.
     */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> page = page(count, last);
        TIMManager.getInstance().post(() -> callback.onSuccess(page));
    }

    /**
     * Same as getMessage: everything is local here.
     */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        getMessage(count, last, callback);
    }

    private List<TIMMessage> page(int count, TIMMessage last) {
        int end = messages.size();
        if (last != null) {
            end = indexOf(last);
            if (end < 0) {
                return new ArrayList<>();
            }
        }
        List<TIMMessage> page = new ArrayList<>(messages.subList(Math.max(0, end - Math.max(0, count)), end));
        Collections.reverse(page);
        return page;
    }

    private int indexOf(TIMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgUniqueId() == message.getMsgUniqueId()) {
                return i;
            }
        }
        return -1;
    }

    public long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage message : messages) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks every message up to and including lastRead as read; all of them when it is null.
     */
    public void setReadMessage(TIMMessage lastRead, final TIMCallBack callback) {
        int end = lastRead == null ? messages.size() - 1 : indexOf(lastRead);
        for (int i = 0; i <= end; i++) {
            messages.get(i).read = true;
        }
        if (callback != null) {
            TIMManager.getInstance().post(callback::onSuccess);
        }
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /**
     * A null or empty draft clears the saved one.
     */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft == null || draft.getElems().isEmpty() ? null : draft;
    }

    boolean removeMessage(TIMMessage message) {
        return messages.remove(message);
    }

    /**
     * Listed by getConversationList while it holds messages or a draft.
     */
    boolean isListed() {
        return !messages.isEmpty() || draft != null;
    }

    void clear() {
        messages.clear();
        draft = null;
    }
}
