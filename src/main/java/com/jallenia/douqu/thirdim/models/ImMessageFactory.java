package com.jallenia.douqu.thirdim.models;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Wraps an SDK message in the model for its first element's kind.
 */
public class ImMessageFactory {

    private ImMessageFactory() {
    }

    /**
     * null for a message without elements and for kinds that have no model here (such as text).
     */
    public static ChatMessage createMessage(TIMMessage message) {
        TIMElem elem = message == null ? null : message.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Custom:
                return new CustomMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            default:
                return null;
        }
    }
}
