/*
 * Holds the in-memory message list of one IM conversation and pages fetched messages into it.
 * loadMessages asks the server for a page starting from the cursor lastMessage, and falls back to
 * the local store when the server fails or returns nothing. handleMessages advances the cursor
 * and, on the main thread, posts the converted page as a MessageListHolder on the EventBus.
 * ChatPresenter2 merges that page back through updateMessages, which prepends only messages not
 * already in the list. The isGettingMessage flag lets only one fetch run at a time.
 */
package com.jallenia.douqu.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zallarix.util.AppLogger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.jallenia.douqu.dao.Message;

import app2.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatModel implements SessionCallbacks.MessageListCallback {

    /**
     * Tencent Cloud 会话
     */
    private TIMConversation conversation;


    /**
     * Last message of the previous fetch, used as the starting point of the next one.
     */
    private TIMMessage lastMessage;
    /**
     * True while a server or local fetch is in flight. loadMessages ignores calls while it is set,
     * and only handleMessages or the local-fetch error callback clears it, so a callback that
     * never arrives blocks every later load.
     */
    private boolean isGettingMessage;

    private String peerId;
    private TIMConversationType conversationType;
    /**
     * Returned by reference from getMessageList. updateMessages inserts fetched pages at the front
     * and addMessage appends at the end; index 0 is what loadOlderMessages treats as the first
     * message.
     */
    private List<Message> messageList = new ArrayList<>();

    public ChatModel(String peer, TIMConversationType conversationType) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatModel", "ChatModel " + peer + " " + conversationType);
        }
        peerId = peer;
        this.conversationType = conversationType;
        // The conversation handle is looked up once here; reloadConversation repeats the lookup
        // with the stored peer and type.
        this.conversation = TIMManager.getInstance().getConversation(conversationType, peer);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatModel", "ChatModel " + peer + " " + conversationType + " peer = " + conversation.getPeer());
        }
    }

    @Override
    public void reloadConversation() {
        conversation = TIMManager.getInstance().getConversation(conversationType, peerId);
    }

    @Override
    public List<Message> getMessageList() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatModel", "getMessageList size = " + messageList.size() + " " + messageList);
        }
        return messageList;
    }

    @Override
    public void loadMessages(@Nullable final Message message, final int count) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatModel", "query mIsGettingMessage = " + isGettingMessage + " pageSize = " + count);
        }

        if (!isGettingMessage) {
            isGettingMessage = true;
            new TIMConversationExt(conversation).getMessage(count, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {

                /**
                 * 获取消息回调
                 * @param msgs 获取到的消息
                 */
                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    onMessagesFetched(msgs);
                }


                /**
                 * 获取消息回调
                 * @param code 错误码
                 * @param desc 错误描述
                 */
                @Override
                public void onError(int code, String desc) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("ChatModel", "onError s = " + desc);
                    }
                    // A server error falls back to the local store with the same count and cursor,
                    // and isGettingMessage stays set until that fetch finishes.
                    loadLocalMessages(message, count);
                }

                void onMessagesFetched(List<TIMMessage> msgs) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("ChatModel", "onSuccess size = " + msgs.size());
                    }
                    handleMessages(msgs);
                    // The empty page has already been posted by handleMessages, so a subscriber
                    // first receives an empty list and then the local result.
                    if (msgs.size() == 0) {
                        loadLocalMessages(message, count);
                    }
                }
            });
        }
    }

    private void handleMessages(List<TIMMessage> msg) {
        // Cleared before the null check so that a null result still unblocks the next loadMessages
        // call.
        isGettingMessage = false;
        if (msg == null) {
            return;
        }
        if (!msg.isEmpty()) {
            // The last element of the page becomes the cursor for the next getMessage or
            // getLocalMessage call. An empty page leaves the cursor unchanged.
            lastMessage = msg.get(msg.size() - 1);
        }

        AppContext.getInstance().runOnMainThread(
                () -> postMessageList(msg)
        );
    }


    private static void postMessageList(List msgs) {
        List<Message> messages = Message.convertMessageList(msgs);
        EventBus.getDefault().post(MessageListHolder.fromMessages(messages));
    }

    /**
     * Falls back to the locally stored messages of the conversation.
     */
    private void loadLocalMessages(@Nullable final Message message, final int count) {
        // A fresh conversation handle is looked up from the current handle's type and peer instead
        // of reusing the field.
        TIMConversation conversation = TIMManager.getInstance().getConversation(this.conversation.getType(), this.conversation.getPeer());
        new TIMConversationExt(conversation).getLocalMessage(count, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                onLocalMessagesFetched(msgs);
            }

            @Override
            public void onError(int code, String desc) {
                // On local failure the flag is cleared and a holder with a null list is posted
                // sticky. ChatPresenter2 treats a null list as no data.
                isGettingMessage = false;
                EventBus.getDefault().postSticky(MessageListHolder.fromMessages(null));
            }

            void onLocalMessagesFetched(List<TIMMessage> msgs) {
                handleMessages(msgs);
            }
        });
    }

    @Override
    public void loadOlderMessages(int count) {
        // The first list entry is passed as the reference message, or null when the list is empty;
        // the fetch itself still continues from lastMessage.
        Message firstMsg = messageList.size() > 0 ? messageList.get(0) : null;
        loadMessages(firstMsg, count);
    }

    @Override
    public void updateMessages(@NonNull List<Message> msgs) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatModel", "update size1 = " + messageList.size() + " " + messageList);
        }

        // Walking the input backwards and inserting each item at index 0 keeps the input order at
        // the front. For example, merging [A, B, C] into [D] gives [C, D], then [B, C, D], then
        // [A, B, C, D]. Items already present by equals are skipped, so a repeated page adds
        // nothing.
        for (int i = msgs.size() - 1; i >= 0; --i) {
            Message msg = msgs.get(i);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("chat", "update msgId = " + msg.getId());
            }
            if (!messageList.contains(msg)) {
                messageList.add(0, msgs.get(i));
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatModel", "update size2 = " + messageList.size() + " " + messageList);
        }
    }

    @Override
    public void addMessage(Message message) {
        // Appends at the end, the opposite side from where updateMessages inserts.
        messageList.add(message);
    }

    @Override
    public void removeMessage(Message message) {
        messageList.remove(message);
    }

    @Override
    public boolean isMessageListEmpty() {
        return messageList.isEmpty();
    }

    @Override
    public void clearMessages() {
        messageList.clear();
    }
}
