/*
 * Wraps an SDK message whose first element holds a JSON payload and parses that payload once, in
 * the constructor, into a Content object. The payload may be either a wrapper Message with nested
 * content or a bare Content object. getSummary turns the parsed content into a list preview, using
 * a prefix chosen by message type.
 */
package com.jallenia.douqu.thirdim.models;

import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.Message;

public class CustomMessage extends ChatMessage {
    private final int customTypeCode = 14;//自定义类型code
    private String tag = getClass().getSimpleName();
    public enum Type {
        TYPING,
        INVALID
    }

    private String pendingText;
    private String pendingSummary;
    private Type messageType;

    Content content;

    Gson gson = new Gson();

    public CustomMessage(TIMMessage message){
        this.message = message;
        // Element 0 must be a custom element; any other element type throws ClassCastException
        // here.
        TIMCustomElem customElem = (TIMCustomElem)message.getElement(0);
        parseContent(customElem.getData());
    }

    public Type getMessageType() {
        return messageType;
    }

    public void setMessageType(Type type) {
        messageType = type;
    }

    /**
     * messageType starts as INVALID and this method never changes it. If decoding or parsing
     * fails, content stays null and getSummary returns an empty string.
     */
    private void parseContent(byte[] data) {
        messageType = Type.INVALID;
        try {
            String jsonBody = new String(data, "utf-8");
            Message message = gson.fromJson(jsonBody, Message.class);
            Content messageContent = message.getMessage();
            if (messageContent != null) {
                content = messageContent;
                // The type is stored on the outer wrapper, so it is copied onto the nested
                // content, where getSummary reads it.
                content.setMsgType(message.getMsgType());
            } else {
                content = gson.fromJson(jsonBody, Content.class);
            }
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("message", (Object) e);
            }
        }
    }

    /**
     * A voice_text message with text "hi" gives "[语音] hi", and img gives "[图片]" whatever its text.
     * An unknown or null type returns the raw text.
     */
    @Override
    public String getSummary() {
        if(content == null) {
            return "";
        }
        String msgType = content.getMsgType();
        if (msgType == null) {
            return content.getText();
        }
        switch (msgType) {
            case "voice_text":
                return "[语音] " + content.getText();
            case "voice_img":
                return "[图音] " + content.getText();
            case "img":
                return "[图片]";
            default:
                return content.getText();
        }
    }

    @Override
    public void release() {

    }

    public Content getShareUrl(){
        return content;
    }
}
