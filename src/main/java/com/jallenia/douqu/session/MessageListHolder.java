/*
 * Carries a list of Messages as one object; fromMessages stores the list reference as given, so
 * later changes to it show through getMessages.
 */
package com.jallenia.douqu.session;

import com.jallenia.douqu.dao.Message;

import java.util.List;

public class MessageListHolder {
    private List<Message> messages;

    public static MessageListHolder fromMessages(List<Message> messages) {
        MessageListHolder holder = new MessageListHolder();
        holder.messages = messages;
        return holder;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
