/*
 * Creates a ChatPresenter for the given view, peer identifier and conversation type, starts it at
 * once, and keeps it in a package-visible field.
 */
package com.jallenia.douqu;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

public class ChatPresenterHolder {

    ChatPresenter chatPresenter;

    public ChatPresenterHolder(ChatView view, String identify, TIMConversationType conversationType) {
        chatPresenter = new ChatPresenter(view, identify, conversationType);
        chatPresenter.start();
    }
}
