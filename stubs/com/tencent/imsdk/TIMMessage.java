// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message and its elements. Sending fills in sender, conversation, time and status.
 */
public class TIMMessage {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final String ID_PREFIX = Long.toHexString(System.currentTimeMillis()) + "-";

    private final List<TIMElem> elements;
    private final long uniqueId;
    private final String msgId;
    /**
     * Seconds, as the SDK reports it.
     */
    long timestamp = System.currentTimeMillis() / 1000;
    String sender = "";
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read = true;

    public TIMMessage() {
        this(new ArrayList<TIMElem>(), SEQUENCE.incrementAndGet());
    }

    private TIMMessage(List<TIMElem> elements, long uniqueId) {
        this.elements = elements;
        this.uniqueId = uniqueId;
        this.msgId = ID_PREFIX + uniqueId;
    }

    /**
     * The copy that lands in the peer's conversation: same id, elements, sender and time, sent and
     * not yet read.
     */
    TIMMessage copyInto(TIMConversation target) {
        TIMMessage copy = new TIMMessage(new ArrayList<>(elements), uniqueId);
        copy.timestamp = timestamp;
        copy.sender = sender;
        copy.conversation = target;
        copy.status = TIMMessageStatus.SendSucc;
        copy.read = false;
        return copy;
    }

    /**
     * Returns 0 on success and 1 for a null element.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.isEmpty() || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long timestamp() {
        return timestamp;
    }

    /**
     * Deletes the message from its conversation; false when it is in none.
     */
    public boolean remove() {
        return conversation != null && conversation.removeMessage(this);
    }
}
