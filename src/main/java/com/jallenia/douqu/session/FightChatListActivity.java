/*
 * A chat screen for a two-player fight. It shows each side's blood bar and defence icon, and a
 * magic bar that a RecordTimer refills over time, and it sends chosen voices as skills. launch
 * packs the conversation, fightId, both roles and fightInit into the intent. loadParams reads them
 * back with empty defaults and sets both sides to full blood. setRoles, called from initChatViews,
 * starts the timer, effect polling and replay clicks, and onDestroy stops the timer and polling.
 * onActionTriggered checks the voice and the magic before sending. updateMessage spends magic and
 * refreshes the bars when an animated message arrives. The left bars always show the other player
 * and the right bars show this user. A fight result sets fightFinished, which changes how Back
 * behaves.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.util.AppLogger;
import com.zallarix.util.GuideHelper;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.tencent.imsdk.TIMConversationType;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.FightInit;
import com.jallenia.douqu.dao.FightProperty;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dialogs.FightDialog;
import com.jallenia.douqu.dialogs.FightDialogConfig;
import com.jallenia.douqu.models.Voice;
import api.endpoints.HttpRequestUtils;

import okhttp3.Call;
import okhttp3.Response;

public class FightChatListActivity extends ChatListActivity implements ContentCallbacks.ContentListener, ContentCallbacks.HandlerProvider, ContentCallbacks.ProgressListener {

    private TextView leftBloodText;
    private TextView rightBloodText;
    private long fightId;
    /**
     * Holds the magic value: it is started after layout, spends magic for animated skills and
     * reports progress through onProgressChanged.
     */
    private RecordTimer skillManager = new RecordTimer(this);
    private SkillEffectViewHelper fightMessageHandler = new SkillEffectViewHelper(this, this, this);
    private BloodView leftBloodView;
    private BloodView rightBloodView;
    private ImageView leftDefenceImage;
    private ImageView rightDefenceImage;
    private FightInit fightInit;
    private FightDialog fightRulesDialog;
    private Role myRole;
    private Role otherRole;
    private MagicView magicView;
    /**
     * Set only by showFightResultView, and it decides whether Back offers the quit dialog.
     */
    private boolean fightFinished;

    /**
     * Every extra is read back in loadParams; the roles and fightInit must be Serializable extras,
     * since they are read with getSerializableExtra.
     */
    public static void launch(Context context, String id, long fightId, FightInit fightInit, Role me, Role other, TIMConversationType type) {
        Intent intent = new Intent(context, FightChatListActivity.class);
        intent.putExtra("identify", id);
        intent.putExtra("type", type);
        intent.putExtra("fightId", fightId);
        intent.putExtra("me", me);
        intent.putExtra("other", other);
        intent.putExtra("fightInit", fightInit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything read during the base setup already sees mode
        // 1.
        viewMode = 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getIdentify() {
        if (AppLogger.isDebugEnabled()) {
            return "sy1111111111";
        }
        return "sy1111111111";
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftBloodView = (BloodView) findViewById(R.id.leftBloodProgressbar);
        rightBloodView = (BloodView) findViewById(R.id.rightBloodProgressbar);
        leftBloodText = (TextView) findViewById(R.id.leftBloodTextView);
        rightBloodText = (TextView) findViewById(R.id.rightBloodTextView);
        leftDefenceImage = (ImageView) findViewById(R.id.leftDefenceImageView);
        rightDefenceImage = (ImageView) findViewById(R.id.rightDefenceImageView);

        fightMessageHandler.bindViews(this);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // Missing extras fall back to a fightId of 0 and to empty FightInit and Role objects, so
        // setRoles and initPresenters can call their getters without null checks.
        fightId = intent.getLongExtra("fightId", 0L);
        myRole = (Role) intent.getSerializableExtra("me");
        otherRole = (Role) intent.getSerializableExtra("other");
        fightInit = (FightInit) intent.getSerializableExtra("fightInit");
        if (fightInit == null) {
            fightInit = new FightInit();
        }

        if (myRole == null) {
            myRole = new Role();
        }
        if (otherRole == null) {
            otherRole = new Role();
        }
        //设置初始血量
        myRole.setCurrentBlood(myRole.getBlood());
        // Current blood starts equal to max blood for both sides.
        otherRole.setCurrentBlood(otherRole.getBlood());
    }

    @Override
    protected void initChatViews() {
        super.initChatViews();
        setRoles(myRole, otherRole);
        MatchManager voicePackageManager = MatchManager.getInstance();
        // Preloads the effect images before any fight message can need them.
        voicePackageManager.preloadEffectImages();

        // Posted so the guide is anchored to the blood bar after it has been laid out.
        rightBloodView.post(() -> showRightBloodTip());
    }

    private void showRightBloodTip() {
        GuideHelper.showFightGuideStep1(this, rightBloodView, 8);
    }

    @Override
    protected void updateSpeakerIcon(ChatPresenter2 presenter) {
        // Replaces the base speaker icon with the rules icon on the right of the title bar.
        titleBar.setRightImage(R.drawable.icon_top_desc);
    }

    @Override
    protected void runInitSteps() {
        // Fetches the fight rules on start. On success the rules dialog is created once, filled
        // with title, tips and rules, attached and shown. On failure only a toast with the
        // response description appears.
        HttpRequestUtils.getFightRules(this, new JsonCallback<LzyResponse<FightRuleModel>>() {

            @Override
            public void onError(LzyResponse<FightRuleModel> response, Call call, Response response2, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
            }

            //网络请求成功的回调
            @Override
            public void onSuccess(LzyResponse<FightRuleModel> response, Call call, Response response2) {

                if (fightRulesDialog == null) {
                    fightRulesDialog = new FightDialog(FightChatListActivity.this, R.layout.dialog_fight_rules);
                }

                FightRuleModel model = response.getData();
                FightDialogConfig.Builder builder = new FightDialogConfig.Builder();
                builder.setTitle(model.getTitle())
                        .setContent(model.getTips())
                        .setRules(model.getRules())
                        .setShowClose(true);
                fightRulesDialog.bind(builder.build(), null, null, null);
                attachDialog(fightRulesDialog);
                showCurrentDialog();
            }
        });
    }

    /**
     * Mirrors the layout: other drives the left defence icon, text and bar, and me drives the
     * right ones. A defence icon shows only while defence is above zero.
     */
    @Override
    public void onRolesChanged(Role me, Role other) {
        leftDefenceImage.setVisibility(other.getDefence() > 0 ? View.VISIBLE : View.GONE);
        leftBloodText.setTextKeepState(other.getText());
        leftBloodView.setProgress(other.getBlood(), other.getCurrentBlood(), true);

        rightDefenceImage.setVisibility(me.getDefence() > 0 ? View.VISIBLE : View.GONE);
        rightBloodText.setTextKeepState(me.getText());
        rightBloodView.setProgress(me.getBlood(), me.getCurrentBlood(), false);
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        ImageView v = (ImageView) findViewById(R.id.chatImageView);
        v.setImageResource(R.drawable.icon_fight_mode);

        magicView = (MagicView) findViewById(R.id.magicProgressbar);
        // The bar's max and its pixel scale are both the shorter screen side. The default fill is
        // half of it. With fightInit, the width is side / (10 / consumePower) in integer math; for
        // side 1080 and consumePower 2 that is 1080 / 5 = 216, which MagicView displays as 216 /
        // 108 = 2.
        magicView.setMax(ScreenUtil.getMinScreenSide());
        int progressWidth = ScreenUtil.getMinScreenSide() / 2;
        if (fightInit != null) {
            progressWidth = ScreenUtil.getMinScreenSide() / (10 / fightInit.getConsumePower());
        }
        magicView.updateProgress(progressWidth);
        // The timer starts only after the bar has been laid out.
        magicView.post(() -> startMagicProgress());
    }

    private void startMagicProgress() {
        skillManager.start();
    }

    /**
     * Checks run in order: a finished fight calls finish() first, an open voice panel is closed,
     * and an unfinished fight shows the quit dialog; super runs only when the fight is finished
     * and no panel is shown.
     */
    @Override
    public void onBackPressed() {

        if (fightFinished) {
            finish();
        }
        if (voiceHelper.isShown()) {
            voiceHelper.hide();
            return;
        }

        if (!fightFinished) {
            dialogHelper.showQuitDialog(this, fightId, identify, chatPresenter);
            return;
        }

        super.onBackPressed();
    }


    /**
     * Sending a skill needs a selected voice, a cooldown of zero, a fight property and enough
     * magic for its cost, and each failed check shows a toast except the missing property. Once
     * all pass, the selection is cleared and the panel re-enabled before the voice goes out with
     * this fightId and the conversation id.
     */
    @Override
    public void onActionTriggered() {
        Voice voice = voiceHelper.getVoice();
        if (voice == null) {
            ToastUtil.showToastMessage(getString(R.string.msg_please_select_send_voice));
            return;
        }

        if (voice.getCurrentCoolDuration() > 0) {
            ToastUtil.showToastMessage(getString(R.string.msg_voice_is_cooling));
            return;
        }
        FightProperty fightProperty = voice.getFightProperty();
        if (fightProperty == null) {
            return;
        }

        if (!skillManager.canAfford(fightProperty.getMagic())) {
            ToastUtil.showToastMessage(getString(R.string.msg_has_not_enough_magic));
            return;
        }

        buildOptions(R.color.pure_white);
        voiceHelper.setVoice((Voice) null);
        voiceHelper.setPanelEnabled(true);
        startPresenter();
        chatController.sendVoice(voice, ((ChatPresenter2) chatView).isAutoPlayAudio(), fightId, identify, true);
    }

    @Override
    public void updateMessage(@NonNull Message message, boolean showAnimation) {

        // Messages without content are dropped before any bar or effect update.
        Content content = message.getMessage();
        if (null == content) {
            return;
        }

        onContent(content);

        // The skill comes from the message and falls back to the catalogue voice with the same
        // content id.
        Voice voice = MatchManager.getInstance().getVoiceById(content.getId());
        FightProperty fightProperty = message.getSkill();
        if (fightProperty == null && voice != null) {
            fightProperty = voice.getFightProperty();
        }

        // Magic is spent only for animated messages, so messages shown with showAnimation false
        // still get their effect without costing magic again.
        if (fightProperty != null && showAnimation) {
            skillManager.decrease(fightProperty.getMagic());
            onProgressChanged(skillManager.getValue());
        }
        fightMessageHandler.showEffect(voice, message, true, showAnimation);
        if (null != content.getFight() && null != content.getFight().getAlertModel()) {
            ToastUtil.showToastMessage(content.getFight().getAlertModel().getMsg());
        }
    }

    @Override
    public void onProgressChanged(int value) {

        // Skips the UI update when the bar and the new value are both at or above
        // RecordTimer.MAX_VALUE, since a full bar would not change.
        if (magicView.getProgress() >= RecordTimer.MAX_VALUE && value >= RecordTimer.MAX_VALUE) {
            return;
        }

        // Posted through runOnUiThread, so callers may report progress from any thread.
        runOnUiThread(() -> setMagicProgress(value));
    }

    private void setMagicProgress(int value) {
        magicView.setProgress(value);
    }

    /**
     * Text and max blood come from the message roles, while current blood comes from the stored
     * myRole and otherRole; a side with no role in the message is left unchanged.
     */
    @Override
    public void onContent(Content model) {
        if (model.getMyRole() != null) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(getClassName(), "blood = " + model.getMyRole().getBlood());
            }
            rightBloodText.setText(model.getMyRole().getText());
            rightBloodView.setProgress(model.getMyRole().getBlood(), myRole.getCurrentBlood(), false);
        }

        if (model.getOtherRole() != null) {
            leftBloodText.setText(model.getOtherRole().getText());
            leftBloodView.setProgress(model.getOtherRole().getBlood(), otherRole.getCurrentBlood(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and the effect polling that setRoles started.
        skillManager.stop();
        fightMessageHandler.stopPolling();
    }

    @Override
    public void showFightResultView(Message message) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "showFightResultView");
        }

        // A message without a fight result is ignored and leaves fightFinished false.
        if (null == message.getFightResult()) {
            return;
        }

        fightFinished = true;
        View.OnClickListener confirmListener = view -> onResultConfirm(view);
        View.OnClickListener shareListener = view -> showShareMenu(view);

        dialogHelper.showFightResultDialog(this, message.getFightResult(), confirmListener, shareListener);
    }

    private void onResultConfirm(View view) {

        hideSoftInput();

        finish();

    }

    /**
     * Opens the plain chat screen for the same conversation and closes this one.
     */
    private void showShareMenu(View view) {
        ChatListActivity.startChatActivity(this, identify, conversationType, ChatListActivity.class);
        finish();
    }

    /**
     * The chat view restores from the same bundle that saveExtraState writes into.
     */
    @Override
    protected void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        chatView.restoreState(savedInstanceState);
    }

    @Override
    protected void saveExtraState(Bundle outState) {
        super.saveExtraState(outState);
        chatView.saveState(outState);
    }

    /**
     * Stores both roles and hands them with fightId to the chat presenter. It sets the magic rate
     * from fightInit's speed and registers the timer. Tips are posted until after layout, message
     * taps are bound to effect replay, and effect polling starts.
     */
    @Override
    public void setRoles(Role me, Role other) {
        myRole = me;
        otherRole = other;
        ((ChatPresenter2) chatView).setRoles(myRole, otherRole, fightId);
        skillManager.setRate(fightInit.getSpeed());

        skillManager.register();
        rightBloodView.post(() -> setTipsText());
        ((ChatListAdapter) getAdapter()).setReplayListener((message -> onMessageClick(message)));
        fightMessageHandler.startPolling();
    }

    /**
     * Builds mirrored parallelogram drawables 28dp high, with the last argument set only for the
     * right side. Each is sized to the bar's measured width, which is why this runs from a post
     * after layout. Each bar gets a background drawable and a progress drawable, then the chat
     * view refreshes its roles.
     */
    private void setTipsText() {

        ParallelogramDrawable p = new ParallelogramDrawable(this, leftBloodView.getWidth(), ScreenUtil.dpToPx(28.0F), false, R.color.divider_line_new, 0);
        leftBloodView.setBgDrawable(p);

        p = new ParallelogramDrawable(this, leftBloodView.getWidth(), ScreenUtil.dpToPx(28.0F), false, R.color.chat_send_color, R.color.chat_send_color_);
        leftBloodView.setProgressDrawable(p);


        p = new ParallelogramDrawable(this, rightBloodView.getWidth(), ScreenUtil.dpToPx(28.0F), true, R.color.divider_line_new, 0);
        rightBloodView.setBgDrawable(p);

        p = new ParallelogramDrawable(this, rightBloodView.getWidth(), ScreenUtil.dpToPx(28.0F), true, R.color.chat_send_color, R.color.chat_send_color_);
        rightBloodView.setProgressDrawable(p);


        chatView.refreshRoles();
    }

    /**
     * Replays a tapped message's effect with no voice and no animation, so no magic is spent.
     */
    private void onMessageClick(Message message) {
        fightMessageHandler.showEffect(null, message, false, false);
    }

    @Override
    public void dismissTips(boolean forever) {
        super.dismissTips(forever);

    }

    /**
     * The guide chain runs step 1 from initChatViews, then step 3 on the magic bar and step 4 on
     * the title bar's right button, each started by the close of the step before it.
     */
    public void onGuideStep1Closed() {
        dismissTips(false);
        voiceHelper.scheduleHighlight();
    }

    public void onGuideStep2Closed() {
        GuideHelper.showFightGuideStep3(this, magicView, 10);
    }

    public void onGuideStep3Closed() {
        GuideHelper.showFightGuideStep4(this, titleBar.getRightBtn(), 11);
    }

    /**
     * Left empty, so no earlier messages are loaded when this screen opens.
     */
    @Override
    protected void loadInitialMessages() {
    }

    /**
     * Supplies the fight layout for this screen.
     */
    @Override
    protected int loadMessages() {
        return R.layout.activity_fight_chat;
    }
}
