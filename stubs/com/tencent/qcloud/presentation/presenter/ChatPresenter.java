// Stand-in for the Tencent IM SDK's qcloud presentation layer, which no registry serves: works on the in-memory message store.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;

/**
 * Sends messages of one conversation and shows the conversation's new messages on its view while
 * started.
 */
public class ChatPresenter implements Observer {
    private final ChatView view;
    private TIMConversation conversation;
    private boolean stopped;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * Unlike the SDK's presenter, which also observes RefreshEvent and loads the stored history
     * into showMessage(List), start here only observes MessageEvent, so earlier messages never
     * reach the view.
     */
    public void start() {
        stopped = false;
        MessageEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        stopped = true;
    }

    /**
     * True once stopped.
     */
    public boolean isInvalidate() {
        return stopped;
    }

    /**
     * Looks the conversation up again, e.g. after login.
     */
    public void updateConversation(String identify, TIMConversationType type) {
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * The view sees the message at once (status Sending), then onSendMessageSuccess or
     * onSendMessageFail, then showMessage(null).
     */
    public void sendMessage(final TIMMessage message) {
        if (message == null) {
            return;
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg, customAction(msg));
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * msg_type of the first custom element's JSON payload; "" when absent.
     */
    private static String customAction(TIMMessage message) {
        TIMElem elem = message.getElement(0);
        if (!(elem instanceof TIMCustomElem)) {
            return "";
        }
        try {
            String json = new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8);
            return new JSONObject(json).optString("msg_type", "");
        } catch (Exception e) {
            return "";
        }
    }

    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    public void initDraft() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            view.showDraft(ext.getDraft());
        }
    }

    /**
     * null clears the draft.
     */
    public void saveDraft(TIMMessageDraft draft) {
        new TIMConversationExt(conversation).setDraft(draft);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageEvent) || (data != null && !(data instanceof TIMMessage))) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        if (message == null) {
            view.showMessage((TIMMessage) null);
            return;
        }
        TIMConversation from = message.getConversation();
        // A message counts as this conversation's only when its conversation is the very same
        // object; the SDK's presenter compares peer and type instead.
        if (from == conversation) {
            view.showMessage(message);
            readMessages();
        }
    }
}
