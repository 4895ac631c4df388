// Stand-in for the Tencent IM SDK's qcloud presentation layer, which no registry serves: works on the in-memory message store.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the logged-in account's conversations and passes new messages on until stopped.
 */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * initView gets the non-system conversations; afterwards, on the main thread, each one's
     * newest message goes to updateMessage and its message count to updateMsgCount.
     */
    public void getConversation() {
        List<TIMConversation> result = new ArrayList<>();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.System) {
                continue;
            }
            result.add(conversation);
            showCount(conversation, true);
        }
        view.initView(result);
    }

    /**
     * On the main thread, passes the conversation's message count to updateMsgCount, after its
     * newest message to updateMessage when withNewest.
     */
    private void showCount(final TIMConversation conversation, final boolean withNewest) {
        new TIMConversationExt(conversation).getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (withNewest && !messages.isEmpty()) {
                    view.updateMessage(messages.get(0));
                }
                view.updateMsgCount(conversation, messages.size());
            }
        });
    }

    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManagerExt.getInstance().deleteConversation(type, id);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            view.updateMessage((TIMMessage) data);
            showCount(((TIMMessage) data).getConversation(), false);
        }
    }
}
