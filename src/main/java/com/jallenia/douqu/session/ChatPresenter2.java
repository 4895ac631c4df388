/*
 * Connects a chat screen to its message model. It forwards paging requests to the
 * MessageListCallback, receives fetched pages from the EventBus and merges them into the model,
 * and turns incoming and sent IM messages into list updates and view actions. Messages that belong
 * to another fight are dropped, and messages marked not to notify are routed to challenge and
 * fight handling instead of the list. The constructor registers with the EventBus and onDetach
 * unregisters, so onDetach must be called when the screen is done. Roles come from setRoles or
 * restoreState, and fight messages update them.
 */
package com.jallenia.douqu.session;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.models.Voice;

import event.VoiceSelectEvent;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPresenter2 implements ChatView, SessionCallbacks.ChatDataSource {

    protected boolean autoPlayAudio = true;

    public boolean isAutoPlayAudio() {
        return autoPlayAudio;
    }

    public void setAutoPlayAudio(boolean autoPlayAudio) {
        this.autoPlayAudio = autoPlayAudio;
        // Applies the flag to every message already in the model so that existing list items
        // follow the new setting.
        List<Message> list = model.getMessageList();
        for (int i = 0; i < list.size(); ++i) {
            list.get(i).setAutoPlayAudio(autoPlayAudio);
        }
    }

    private SessionCallbacks.ChatActions view;
    private SessionCallbacks.MessageListCallback model;

    /**
     * When this is 1, showMessage looks up voice effect pictures and updates roles.
     */
    private int mode;

    private Role otherRole;
    private Role myRole;

    public ChatPresenter2(SessionCallbacks.ChatActions actions, SessionCallbacks.MessageListCallback messageListCallback, int mode) {
        view = actions;
        model = messageListCallback;
        this.mode = mode;
        EventBus.getDefault().register(this);
    }

    /**
     * showMessage drops incoming messages whose payload carries a different fight id.
     */
    private long fightId;

    public void setRoles(Role myRole, Role otherRole, long fightId) {
        this.myRole = myRole;
        this.otherRole = otherRole;
        this.fightId = fightId;
    }

    @Override
    public void loadMessages(@NonNull final String peerId, @NonNull final TIMConversationType conversationType,
                             Message message,
                             int count) {
        // peerId and conversationType are not used here, because the model already holds its
        // conversation.
        model.loadMessages(message, count);
    }

    @Override
    public void loadMoreMessages(int count) {
        model.loadOlderMessages(count);
    }


    @Override
    public ObjectListAdapter<Message> createMessagePager(String peerId, TIMConversationType
            conversationType, int voiceMode) {
        // The adapter receives the model's own list object, so later model changes appear once the
        // adapter is notified. Any non-zero voiceMode turns on the adapter's voice flag.
        return new ChatListAdapter(view.getHostActivity(), model.getMessageList(), voiceMode != 0);
    }


    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageListUpdated(MessageListHolder messageListHolder) {
        if (messageListHolder == null) {
            return;
        }

        boolean hasData = false;
        // Emptiness is read before the merge, so the view learns whether this was the first page.
        // A holder with a null list reports no data, while an empty non-null list still counts as
        // data.
        boolean isInitial = model.isMessageListEmpty();
        List<Message> messages = messageListHolder.getMessages();
        if (messages != null) {
            hasData = true;
            model.updateMessages(messages);
        }

        view.updateLoadState(hasData, isInitial);
    }


    @Override
    public void showMessage(TIMMessage msg) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatPresenter", "orig msg = " + msg);
        }
        // Messages that are null or not yet sent successfully are not shown; the view still gets a
        // load-state update reporting no data.
        if (msg == null || msg.status() != TIMMessageStatus.SendSucc) {
            view.updateLoadState(false, false);
            return;
        }
        Message newMsg = new Message();
        newMsg.setAutoPlayAudio(autoPlayAudio);
        newMsg.createReceiverMessage(msg);

        // A payload from another fight is dropped without any view update. A message without a
        // payload passes this check.
        if (newMsg.getMessage() != null && fightId != (newMsg.getMessage().getFightId())) {
            return;
        }
        // Not-to-notify messages are control messages: dispatchSystemMessage handles them and they
        // never enter the list.
        if (newMsg.isNotNotify()) {
            dispatchSystemMessage(newMsg);
            return;
        }

        List<Message> list = model.getMessageList();
        // Turns off auto-play on every earlier message, so only the new one, which took the
        // presenter's flag, can play automatically.
        for (int i = 0; i < list.size(); ++i) {
            Message curMsg = list.get(i);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("ChatListAdapter", "onSaveSuccess content = " + curMsg.getMessage() + " " +
                        "isAutoPlayAudio = " + curMsg.isAutoPlayAudio());
            }
            curMsg.setAutoPlayAudio(false);
        }

        if (mode == 1 && newMsg.getMessage() != null) {
            Voice voice = MatchManager.getInstance().getVoiceById(newMsg.getMessage().getId());
            if (voice != null) {
                newMsg.getMessage().setEffectPicUrl(voice.getEffectPicUrl());
            }
            // setRoles or restoreState must have set both roles before a mode 1 message arrives.
            myRole.update(newMsg.getMessage().getMyRole());
            otherRole.update(newMsg.getMessage().getOtherRole());
        }
        model.addMessage(newMsg);
        view.updateLoadState(false, true);
        view.updateMessage(newMsg, false);

    }

    /**
     * Reacts to control messages by their type. An empty type or an unknown type does nothing.
     */
    private void dispatchSystemMessage(Message message) {
        if (TextUtils.isEmpty(message.getMsgType())) {
            return;
        }

        switch (message.getMsgType()) {
            case "initiateChallenge":
                view.showSendDialog();
                break;
            case "agreeChallenge":
                view.openFightChat();
                break;
            case "rejectChallenge":
                // A rejection opens the record dialog only on the side that did not send it.
                if (!message.isMe()) {
                    view.showRecordDialog();
                }
                break;
            case "fight_final":
                // A final message that carries an effect is shown inline. Otherwise the result
                // view opens only when a fight result is present.
                if (message.getMessage().getFightEffect() != null) {
                    view.updateMessage(message, false);
                } else {
                    if (message.getFightResult() != null) {
                        view.showFightResultView(message);
                    }
                }
                break;
            case "fight_effect":
                // Effect messages update both roles before the message is shown, and pass true as
                // the second argument to updateMessage, unlike ordinary messages.
                myRole.update(message.getMessage().getMyRole());
                otherRole.update(message.getMessage().getOtherRole());
                view.updateMessage(message, true);
                break;
            default:
                break;
        }
    }


    @Override
    public void clearAllMessage() {
        model.clearMessages();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message, String action) {
        // Challenge actions are handled through dialogs and host activity calls and leave the
        // message list untouched.
        if (handleChallengeAction(action)) {
            return;
        }
        String msgId = message.getMsgId();
        List<Message> list = model.getMessageList();
        // Only the first entry with the matching id is marked as sent.
        for (Message msg : list) {
            if (TextUtils.equals(msg.getId(), msgId)) {
                msg.setSendStatus(Message.SEND_STATUS_SUCCESS);
                view.updateMessage(msg);
                break;
            }
        }

    }

    private boolean handleChallengeAction(String action) {
        // action must not be null, because a switch on a null String throws NullPointerException.
        // Returns true when the action was consumed.
        switch (action) {
            case "initiateChallenge":
                view.showVoiceDialog();
                return true;
            case "agreeChallenge":
                view.getHostActivity().reset();
                view.getHostActivity().dismiss();
                view.openFightChat();
                return true;
            case "rejectChallenge":
                view.getHostActivity().reset();
                view.getHostActivity().dismiss();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        String msgId = message.getMsgId();
        List<Message> list = model.getMessageList();
        // Unlike the success path this loop has no break, so every entry with the matching id is
        // marked failed. Code 80001 also shows the chat_content_bad toast.
        for (Message msg : list) {
            if (TextUtils.equals(msg.getId(), msgId)) {
                msg.setSendStatus(Message.SEND_STATUS_FAIL);
                view.updateMessage(msg);
                switch (code) {
                    case 80001:
                        showToast(ResourceUtil.getString(R.string.chat_content_bad));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        view.onDraftChanged(draft);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToastMessage(text);
    }

    @Override
    public void deleteMessage(String peerId, int position) {

        // position must be a valid index into the model list. The entry is taken out of the list
        // before its own remove call, and a KeyedMessage with the peer id is posted last.
        Message selectMessage = model.getMessageList().get(position);
        model.getMessageList().remove(selectMessage);
        view.updateMessage(null);
        selectMessage.remove();

        EventBus.getDefault().post(KeyedMessage.of(peerId, selectMessage));
    }

    @Override
    public void collectMessage(int position) {

        Message selectMessage = model.getMessageList().get(position);
        // A return of -2 means the add failed and -1 means the voice was already collected. Any
        // other value is used as a position and posted in a VoiceSelectEvent, which
        // QuickVoiceFragment handles, before the quick voices are saved.
        int ret = MatchManager.getInstance().addVoiceFromMessage(selectMessage);
        if (ret == -2) {
            showToast(ResourceUtil.getString(R.string.collect_fail));
        } else if (ret == -1) {
            showToast(ResourceUtil.getString(R.string.collect_already));
        } else {
            showToast(ResourceUtil.getString(R.string.collect_success));
            EventBus.getDefault().post(VoiceSelectEvent.ofPosition(ret));
            MatchManager.getInstance().saveQuickVoice();
        }

    }


    @Override
    public void sendText() {

    }

    @Override
    public void videoAction() {
    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendVideo(String path) {

    }

    @Override
    public void sendFile() {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // savedInstanceState must be non-null, and the keys me, other and data must match those
        // that saveState writes.
        myRole = (Role) savedInstanceState.getSerializable("me");
        otherRole = (Role) savedInstanceState.getSerializable("other");
        List<Message> data = (List<Message>) savedInstanceState.getSerializable("data");

        // Restored messages are merged through updateMessages, which skips entries already
        // present.
        if (data != null) {
            model.updateMessages(data);
            view.onMessagesRestored();
        }


        view.setRoles(myRole, otherRole);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("me", myRole);
        outState.putSerializable("other", otherRole);
        // The cast requires the model's list to be Serializable; ChatModel supplies an ArrayList.
        outState.putSerializable("data", (Serializable) model.getMessageList());
    }

    @Override
    public void refreshRoles() {
        view.onRolesChanged(myRole, otherRole);
    }

    @Override
    public void startSendVoice() {
    }

    @Override
    public void sending() {
    }

    @Override
    public void endSendVoice() {
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    @Override
    public void showMessage(List<TIMMessage> comingMessage) {

    }
}
