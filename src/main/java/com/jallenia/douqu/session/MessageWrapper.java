/*
 * Wraps one Message in its own type; RecordTimer subscribes to this type on EventBus and subtracts
 * the skill's magic cost.
 */
package com.jallenia.douqu.session;

import android.support.annotation.NonNull;

import com.jallenia.douqu.dao.Message;

public class MessageWrapper {
    private Message message;

    @NonNull
    public static MessageWrapper fromMessage(@NonNull Message message) {
        MessageWrapper wrapper = new MessageWrapper();
        wrapper.message = message;
        return wrapper;
    }

    @NonNull
    public Message getMessage() {
        return message;
    }
}
