/*
 * Builds outgoing chat messages (text, voice with optional fight data, and images) and sends them
 * through the presenter as TIMMessages. Each message is stamped with the current account, server
 * time and session id, then added to the message list callback, and the view's load state is
 * refreshed. An image whose path is local goes to UploadDispatcher first. The weakly held
 * UploadCallback then either calls resendMessage, which drops the cached TIMMessage so
 * sendToServer builds a new one, or shows the failure text. onMessage re-sends an existing Message
 * by the same rule: local images upload again, and everything else goes straight to sendToServer.
 */
package com.jallenia.douqu.session;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.sendsystem.SendCallback;
import com.zallarix.util.sendsystem.UploadDispatcher;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.Fight;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.thirdim.models.AccountManager;

import app.file.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息发送
 */
public class ChatMessageSender implements SessionCallbacks.MessageCallbacks {
    /**
     * Receives each new outgoing Message through addMessage, after the send or upload for it has
     * been started.
     */
    private SessionCallbacks.MessageListCallback sendCallback;

    /**
     * Performs the actual TIMMessage send. It can be swapped through setPresenter, and every send
     * uses whichever presenter is set at that moment, so it must be non-null before any send.
     */
    private ChatPresenter presenter;

    private TIMConversationType conversationType;

    private String sessionId;

    /**
     * Told through updateLoadState(true, true) after each new message is added to the list.
     */
    private SessionCallbacks.ChatActions chatView;

    public ChatMessageSender(SessionCallbacks.ChatActions chatView, SessionCallbacks.MessageListCallback callback, ChatPresenter presenter, String sessionId, TIMConversationType type) {
        this.chatView = chatView;
        this.sendCallback = callback;
        this.presenter = presenter;
        this.sessionId = sessionId;
        this.conversationType = type;
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void sendText(CharSequence message) {
        // The text goes onto the Content that createMessage already attached. Sending before
        // addMessage means the list entry already carries the id assigned in sendToServer.
        Message item = createMessage("text");
        Content content = item.getMessage();
        content.setText((String) message);
        item.setMessage(content);
        sendToServer(item);
        sendCallback.addMessage(item);
        chatView.updateLoadState(true, true);
    }

    @Override
    public void sendImages(List<AttachImageItem> images) {
        // Each attachment becomes its own image message, sent or uploaded in list order; an empty
        // list sends nothing.
        for (int i = 0, n = images.size(); i < n; i++) {
            AttachImageItem item = images.get(i);
            sendImage(item.getImagePath(), item.getIsOrigin(), item.getImageType());
        }
    }

    @Override
    public void sendVoice(Voice voice, boolean auto, long fightId, String fightOtherAcct, boolean isSendFight) {
        // Same as sendVoiceWithFight with no fight presenter.
        sendVoiceWithFight(voice, null, auto, fightId, fightOtherAcct, isSendFight);
    }

    @Override
    public void sendVoiceWithFight(Voice voice, @Nullable ChatPresenter2 fightPersenter, boolean auto, long fightId, String fightOtherAcct, boolean isSendFight) {

        // A voice type of exactly "voice" gives a "voice_text" message; any other type, including
        // null, gives "voice_img".
        Message item = createMessage(TextUtils.equals(voice.getVoiceType(), "voice") ? "voice_text" : "voice_img");
        Content content = item.getMessage();
        content.setDuration(voice.getDuration());
        PicUrl url = voice.getImagePicUrl();
        // The message gets a PicUrl built through newPicUrl from the voice's URL, with width,
        // height and image type copied over one by one.
        PicUrl tempPic = PicUrl.newPicUrl(url.getUrl());
        tempPic.setWidth(url.getWidth());
        tempPic.setHeight(url.getHeight());
        tempPic.setImageType(url.getImageType());
        content.setImgUrl(tempPic);
        content.setVoiceUrl(voice.getUrl());
        content.setText(voice.getVoiceString());
        content.setVoiceType(voice.getVoiceType());
        content.setId(voice.getVoiceId());
        // The voice package id is set only when the Voice has a package; otherwise it stays unset.
        if (voice.getVoicePackage() != null) {
          content.setVoicePackageId(voice.getVoicePackage().getNo());
        }

        // Fight data is attached only when isSendFight is set. The id and the other account come
        // from the caller, and the effect picture and fight property come from the Voice.
        if (isSendFight) {
            Fight fight = new Fight();
            fight.setFightId(fightId);
            fight.setFightOtherAcct(fightOtherAcct);
            fight.setEffectPicUrl(voice.getEffectPicUrl());
            fight.setFightProperty(voice.getFightProperty());
            content.setFight(fight);
        }

        item.setAutoPlayAudio(auto);
        item.setNeedReply(voice.getNeedReply());
        sendToServer(item);
        sendCallback.addMessage(item);
        chatView.updateLoadState(true, true);
    }

    /**
     * 发送消息，本地图片先上传
     */
    @Override
    public void onMessage(Message msg) {

        // Only "img" messages whose image URL is a local file path are uploaded; remote images and
        // all other types are sent directly.
        if (TextUtils.equals(msg.getMsgType(), "img")) {
            if (FileUtil.isLocalFilePath(msg.getImagePicUrl().getUrl())) {
                UploadImageItem item = msg.getUploadImageItem();
                // With no upload item on the message, a new one is made from the image URL with
                // its numeric fields zeroed.
                if (item == null) {
                    item = new UploadImageItem(0, 0L, 0L, msg.getImagePicUrl().getUrl());
                }
                List<UploadImageItem> list = new ArrayList<>(1);
                list.add(item);
                // A new UploadCallback per upload, each holding this sender weakly.
                UploadDispatcher.sendMessage(msg, list, new UploadCallback(this));
            } else {
                sendToServer(msg);
            }
        } else {
            sendToServer(msg);
        }
    }

    public void onSendFailed(Message message){

    }

    /**
     * 构建一条正在发送的消息
     */
    private Message createMessage(String type) {
        // The type goes on both the Message and its Content so the two agree; the caller fills the
        // rest of the Content afterwards.
        Message msg = new Message();
        msg.setFromUid(AccountManager.getInstance().getAccount());
        msg.setCreateTime(TimeUtil.getServerTimeMillis());
        msg.setMsgType(type);
        Content content = new Content();
        content.setMsgType(type);
        msg.setMessage(content);
        msg.setSessionId(sessionId);

        return msg;
    }

    /**
     * 发送图片消息
     *
     * @param path 图片路径
     */
    private void sendImage(String path, int origin, int imageType) {
        UploadImageItem item = new UploadImageItem(0, 0L, 0L, path);
        item.setOrigin(origin);
        item.setImageType(imageType);
        item.initCacheKey();
        Message msg = createMessage("img");
        msg.setUploadImageItem(item);

        List<UploadImageItem> list = new ArrayList<>(1);
        list.add(item);

        // For a local file, the TIMMessage is built now and its id stored before the upload, so
        // the list entry added below has an id while the upload runs. On success, resendMessage
        // discards this TIMMessage and sends a newly built one.
        if (FileUtil.isLocalFilePath(path)) {
            TIMMessage timMessage = msg.createSendMessage(false);
            if(AppLogger.isDebugEnabled()) {
                AppLogger.debug(ChatMessageSender.class.getSimpleName(), "sendMsgToServer id = " + timMessage.getMsgUniqueId() + " msgId = " + timMessage.getMsgId());
            }
            msg.setId(timMessage.getMsgId());
            msg.setTIMMessage(timMessage);
            UploadDispatcher.sendMessage(msg, list, new UploadCallback(this));
        } else {
            sendToServer(msg);
        }

        // Reached in both branches, so the message appears in the list whether it was uploaded or
        // sent.
        sendCallback.addMessage(msg);
        chatView.updateLoadState(true, true);
    }


    /**
     * Holds the sender weakly so a pending upload does not keep it reachable; once the sender is
     * collected, results are dropped.
     */
    private static class UploadCallback implements SendCallback<Message> {
        WeakReference<ChatMessageSender> ownerRef;

        public UploadCallback(ChatMessageSender sender) {
            this.ownerRef = new WeakReference<>(sender);
        }

        @Override
        public void onSendSucceeded(Message msg, List<UploadImageItem> cacheItems, String groupKey, String localPath) {
            if (ownerRef.get() == null) {
                return;
            }

            // Sends the uploaded Message again through resendMessage.
            ownerRef.get().resendMessage(groupKey, msg);
        }

        @Override
        public void onSendFailed(int groupId, Message data, String msg) {
            if (ownerRef.get() == null) {
                return;
            }

            // The dispatcher's failure text is shown as a toast before the sender is notified.
            ToastUtil.showToastMessage(msg);
            ownerRef.get().onSendFailed(data);
        }
    }


    public void resendMessage(final String groupKey, Message message) {
        //重新发送需要清除之前的TIMMessage
        message.setTIMMessage(null);
        // sendToServer now finds no TIMMessage, builds one from the message's current content, and
        // overwrites the message id with the new TIMMessage's id.
        sendToServer(message);
    }


    /**
     * A TIMMessage already attached to the message is sent as it is, and the message id is kept.
     * Otherwise one is created with createSendMessage(false) and its id becomes the message id.
     */
    private void sendToServer(Message msg) {
        TIMMessage timMessage = msg.getTIMMessage();
        if (timMessage == null) {
            timMessage = msg.createSendMessage(false);
            msg.setId(timMessage.getMsgId());
        }
        if(AppLogger.isDebugEnabled()) {
            AppLogger.debug("chat", "sendMsgToServer id = " + timMessage.getMsgUniqueId() + " msgId = " + timMessage.getMsgId());
        }
        presenter.sendMessage(timMessage);
    }


    @Override
  public void onInputChanged(String text, boolean empty) {
  }
}
