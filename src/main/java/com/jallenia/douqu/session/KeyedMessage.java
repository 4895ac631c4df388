/*
 * Pairs a string key with a Message, built by the static factory of; there are no setters.
 */
package com.jallenia.douqu.session;

import com.jallenia.douqu.dao.Message;

public class KeyedMessage {
    private String key;
    private Message message;

    public static KeyedMessage of(String key, Message message) {
        KeyedMessage keyedMessage = new KeyedMessage();
        keyedMessage.key = key;
        keyedMessage.message = message;
        return keyedMessage;
    }

    public String getKey() {
        return key;
    }

    public Message getMessage() {
        return message;
    }
}
