package com.jallenia.douqu.thirdim.models;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;

/**
 * Base of the IM message models: wraps one SDK message.
 */
public abstract class ChatMessage {

    protected TIMMessage message;

    public TIMMessage getTimMessage() {
        return message;
    }

    /**
     * The sender's identifier, "" when unknown.
     */
    public String getSender() {
        String sender = message.getSender();
        return sender == null ? "" : sender;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Text of the first text element, or null when there is none.
     */
    public String getTextContent() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                return ((TIMTextElem) elem).getText();
            }
        }
        return null;
    }

    /**
     * Name of the first file element, or null when there is none.
     */
    public String getFileName() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMFileElem) {
                return ((TIMFileElem) elem).getFileName();
            }
        }
        return null;
    }

    public abstract String getSummary();

    public abstract void release();
}
