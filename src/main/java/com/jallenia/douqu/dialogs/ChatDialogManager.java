package com.jallenia.douqu.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.jallenia.douqu.FightResult;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.dao.Message;

/**
 * The dialogs of the chat and fight screens: challenge requests and answers, quitting a fight,
 * the fight result and short hints. Challenge answers go to the peer as custom IM messages whose
 * "msg_type" is the action ("agreeChallenge", "rejectChallenge",
 * "quitFight").
 */
public class ChatDialogManager {

    public static final String ACTION_AGREE = "agreeChallenge";
    public static final String ACTION_REJECT = "rejectChallenge";
    public static final String ACTION_QUIT = "quitFight";

    private static final int ANSWER_SECONDS = 6;

    private Dialog dialog;

    /**
     * In a chat, our challenge was sent: the waiting dialog.
     */
    public void showVoiceDialog(Activity activity, ChatPresenter presenter) {
        showWaitingDialog(activity, presenter);
    }

    /**
     * In a chat, the peer rejected our challenge.
     */
    public void showRecordDialog(Activity activity) {
        showRejectedDialog(activity);
    }

    /**
     * In a chat, a challenge arrived: accept or reject it.
     */
    public void showSendDialog(Activity activity, ChatPresenter presenter) {
        showInitiateDialog(activity, presenter);
    }

    /**
     * A challenge arrived: accept or reject it. Without an answer in time it is rejected.
     */
    public void showInitiateDialog(Activity activity, ChatPresenter presenter) {
        FightDialogConfig config = new FightDialogConfig.Builder()
                .setTitle("收到挑战")
                .setContent("对方向你发起了语音对战挑战")
                .setCancelText("拒绝")
                .setConfirmText("接受")
                .setCountDown(ANSWER_SECONDS)
                .build();
        FightDialog fightDialog = show(activity, config,
                v -> sendAction(presenter, ACTION_REJECT, 0L),
                v -> sendAction(presenter, ACTION_AGREE, 0L));
        if (fightDialog != null) {
            fightDialog.setCountDownListener(new DialogCountDownTimer.CountDownListener() {
                @Override
                public void onCountDownTick(String currentNumStr, long currentTime) {
                }

                @Override
                public void onCountDownFinish() {
                    sendAction(presenter, ACTION_REJECT, 0L);
                }
            });
        }
    }

    /**
     * Our challenge was sent: wait for the peer. Cancelling withdraws it.
     */
    public void showWaitingDialog(Activity activity, ChatPresenter presenter) {
        FightDialogConfig config = new FightDialogConfig.Builder()
                .setTitle("等待对方接受挑战")
                .setCancelText("取消挑战")
                .setCountDown(ANSWER_SECONDS)
                .build();
        show(activity, config, v -> sendAction(presenter, ACTION_REJECT, 0L), null);
    }

    public void showRejectedDialog(Activity activity) {
        showHintDialog(activity, "挑战被拒绝", "对方拒绝了你的挑战");
    }

    /**
     * Leaving a running fight counts as a defeat; confirming tells the peer and closes the screen.
     */
    public void showQuitDialog(Activity activity, long fightId, String peer, ChatPresenter presenter) {
        FightDialogConfig config = new FightDialogConfig.Builder()
                .setTitle("退出对战")
                .setContent("对战还没有结束，现在退出将判为失败，确定退出吗？")
                .setCancelText("继续对战")
                .setConfirmText("退出")
                .build();
        show(activity, config, null, v -> {
            sendAction(presenter, ACTION_QUIT, fightId);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        });
    }

    /**
     * Shows the result with its score; the confirm button closes the dialog before its listener,
     * the share button keeps it open.
     */
    public void showFightResultDialog(Activity activity, FightResult result, View.OnClickListener confirmListener,
                                      View.OnClickListener shareListener) {
        if (activity == null || activity.isFinishing() || result == null) {
            return;
        }
        FightResultDialog resultDialog = new FightResultDialog(activity);
        String type = TextUtils.isEmpty(result.getFightFinalResult()) ? FightResult.FINAL_FAILED : result.getFightFinalResult();
        resultDialog.setResultType(type);
        resultDialog.setScore(Math.abs(result.getResult()));
        resultDialog.setAddSymbol(!result.isFail());
        resultDialog.setBottomHint(result.getTips());
        resultDialog.setButtonListeners(v -> {
            resultDialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }, shareListener);
        attach(activity, resultDialog);
    }

    public void showHintDialog(Activity activity, String title, String text) {
        FightDialogConfig config = new FightDialogConfig.Builder()
                .setTitle(title)
                .setContent(text)
                .setConfirmText("知道了")
                .build();
        show(activity, config, null, null);
    }

    private FightDialog show(Activity activity, FightDialogConfig config, View.OnClickListener cancelListener,
                             View.OnClickListener confirmListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FightDialog fightDialog = new FightDialog(activity);
        fightDialog.bind(config, cancelListener, confirmListener, null);
        fightDialog.setOnDismissListener(d -> fightDialog.cancelCountDown());
        attach(activity, fightDialog);
        return fightDialog;
    }

    /**
     * Hands the dialog to the screen's own dialog slot when it has one, so the screen can close it.
     */
    private void attach(Activity activity, Dialog newDialog) {
        if (dialog != null && dialog != newDialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = newDialog;
        if (activity instanceof DialogHelper) {
            ((DialogHelper) activity).attachDialog(newDialog);
        } else {
            newDialog.show();
        }
    }

    private static void sendAction(ChatPresenter presenter, String action, long fightId) {
        if (presenter == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("msg_type", action);
        JsonObject msg = Message.createCommonJsonObject(null);
        if (fightId > 0) {
            msg.addProperty("fightId", fightId);
        }
        json.add("msg", msg);
        TIMMessage message = Message.createSendMatchMsg(json.toString());
        presenter.sendMessage(message);
    }
}
