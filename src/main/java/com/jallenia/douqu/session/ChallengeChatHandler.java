/*
 * Runs a challenge handshake between two chat users from one shared instance.
 * handleChallengeAction takes an action string and a peer id. Initiate opens a one-to-one
 * ChatPresenter and an initiate dialog. Agree and reject reset and dismiss the current activity,
 * and agree then opens FightChatListActivity for that peer. Each presenter it creates gets this
 * object as its ChatView, so onSendMessageSuccess later receives the sent message with a custom
 * action and follows the same three branches, taking the peer from the message's conversation.
 * Both entry points read the current activity from AppContext and do nothing when it is null.
 */
package com.jallenia.douqu.session;

import com.zallarix.ccplayer.base.BaseActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.jallenia.douqu.dialogs.ChatDialogManager;
import app2.AppContext;

import java.util.List;

public class ChallengeChatHandler implements ChatView {
    private static ChallengeChatHandler instance;

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * building a second instance.
     */
    public static ChallengeChatHandler getInstance() {
        if (instance == null) {
            synchronized (ChallengeChatHandler.class) {
                if (instance == null) {
                    instance = new ChallengeChatHandler();
                }
            }
        }
        return instance;
    }

    /**
     * One dialog manager serves every action, since the handler itself is a single shared
     * instance.
     */
    ChatDialogManager dialogHelper = new ChatDialogManager();

    public void handleChallengeAction(String action, String api) {
        BaseActivity activity = AppContext.getInstance().getCurrentActivity();
        if (action == null) {
            return;
        }
        switch (action) {
            case "initiateChallenge":
                if (activity != null) {
                    // The presenter receives this handler as its view, which is how send results
                    // reach onSendMessageSuccess.
                    ChatPresenter presenter = new ChatPresenter(this, api, TIMConversationType.C2C);
                    presenter.start();
                    dialogHelper.showInitiateDialog(activity, presenter);
                }
                break;
            case "agreeChallenge":
                if (activity != null) {
                    // Agree runs the same reset and dismiss pair as reject, then opens the fight
                    // chat with the same peer id.
                    activity.reset();
                    activity.dismiss();
                    FightChatListActivity.startChatActivity(activity, api, TIMConversationType.C2C, FightChatListActivity.class);
                }
                break;
            case "rejectChallenge":
                if (activity != null) {
                    activity.reset();
                    activity.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message display, draft, input and failure callbacks are empty; only onSendMessageSuccess
     * reacts.
     */
    @Override
    public void showMessage(TIMMessage message) {

    }

    @Override
    public void showMessage(List<TIMMessage> messages) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message, String customAction) {
        BaseActivity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        switch (customAction) {
            case "initiateChallenge":
                ChatPresenter presenter = new ChatPresenter(this, message.getConversation().getPeer(), TIMConversationType.C2C);
                presenter.start();
                // Unlike handleChallengeAction, a successful initiate send shows the waiting
                // dialog rather than the initiate one.
                dialogHelper.showWaitingDialog(activity, presenter);
                break;
            case "agreeChallenge":
                activity.reset();
                activity.dismiss();
                FightChatListActivity.startChatActivity(activity, message.getConversation().getPeer(), TIMConversationType.C2C, FightChatListActivity.class);
                break;
            case "rejectChallenge":
                activity.reset();
                activity.dismiss();
                // Only a reject sent by the other side shows the rejected dialog; the sender's own
                // reject just resets and dismisses.
                if (!message.isSelf()) {
                    dialogHelper.showRejectedDialog(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendMessageFail(int errorCode, String errorInfo, TIMMessage message) {

    }

    @Override
    public void sendText() {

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
    public void videoAction() {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showToast(String message) {

    }
}
