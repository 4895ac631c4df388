/*
 * Runs the match screen, where the user picks a community (normal) or fight match, negotiates over
 * a one-to-one IM conversation, and moves to a chat or fight screen once a partner is confirmed.
 * Choosing a mode sends match_start through the chat presenter created in bindData. Replies arrive
 * in showMessage, which filters them by the per-search matchId and the usersReady/resultReady
 * flags. It then animates candidate avatars and shows one matched user with accept/reject buttons
 * and a 15-second countdown. Normal matches also post a 16-second fallback that queries the server
 * over HTTP. resetMatch, the countdown and onDestroy all clear the shared handler callbacks and
 * runningAnimations before returning the screen to idle.
 */
package com.jallenia.douqu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import api.endpoints.HttpRequestUtils;

import app.config.AppSettings;
import app.config.MatchHints;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.google.gson.JsonObject;
import com.lzy.okcallback.LzyResponse;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dao.MessageExt;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.dialogs.ChatDialogManager;
import com.jallenia.douqu.dialogs.DialogCountDownTimer;
import com.jallenia.douqu.dialogs.FightDialog;
import com.jallenia.douqu.dialogs.FightDialogConfig;
import com.jallenia.douqu.session.ChatListActivity;
import com.jallenia.douqu.session.FightChatListActivity;
import com.jallenia.douqu.session.FightRuleModel;
import com.jallenia.douqu.session.FightVoicePackageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also serves as the share-message provider and as the view for the chat presenter; most ChatView
 * callbacks here are empty.
 */
public class MatchActivity extends BaseTitleBarActivity implements ShareDialog2.ShareMsgProvider,
        ChatView {

    /**
     * Casts ctx to Activity to apply the fade transition, so callers must pass an Activity context
     * or the cast throws ClassCastException.
     */
    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, MatchActivity.class));
        ((Activity) ctx).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Sent as matchType in every match message and compared in enterChat to pick the fight screen;
     * the type chosen also decides whether the 16-second timeout is posted.
     */
    private final static String NORMAL_MATCH_TYPE = "normal";  // 普通匹配.
    private final static String FIGHT_MATCH_TYPE = "fight";  // 战斗匹配.

    /**
     * A match_user reply that arrives sooner than this after matchStartTime is handled only after
     * a further full delay of this length.
     */
    private final static long MATCH_USER_DELAY_MS = 3000;

    /**
     * Only normal matches post this timeout; when it fires while a reply is still awaited, the
     * match is fetched over HTTP instead.
     */
    private final static long NORMAL_MATCH_TIMEOUT_MS = 16000;

    private boolean usersReady;// 多个匹配的用户已经显示出来了(不管是动画显示出来了,还是直接显示出来了).
    private boolean resultReady;// 匹配结果ready后,不再接收服务器返回的相关消息.
    private boolean idle;// 空闲状态.
    private boolean otherAccepted;// 别人己接受邀请, 只显示给自己看的状态.
    /**
     * True while one matched user is shown with reject/accept buttons; it switches what the two
     * mode buttons mean in onModeSelected.
     */
    private boolean hasPendingMatch;
    /**
     * Reset by every sent match message and by resetMatch; showMessage measures the match_user
     * delay from it.
     */
    private long matchStartTime;

    /**
     * A fresh random UUID for each started search; incoming messages whose matchId differs are
     * dropped, and resetMatch sets it to null.
     */
    private String matchId;
    /**
     * Counts voice-package retries; it is only set to zero in the constructor, so the limit of
     * three covers the whole life of this activity instance.
     */
    private int retryCount;
    /**
     * Index of the first candidate shown in the three avatar slots; the left slot's animation
     * cycle advances it by three.
     */
    private int userOffset;

    private String matchType;
    private List<User> matchingUsers;
    /**
     * The matched-user payload held while awaiting accept or reject; it supplies otherAcct for
     * reject, accept and cancel messages.
     */
    private MessageExt matchedExt;

    private DialogCountDownTimer countDownDialog;
    private ChatDialogManager physicalPowerDialog;
    private FightDialog fightRuleDialog;

    /**
     * Every animation this screen starts is recorded here, so clearAnimations can detach its
     * listeners and cancel it; entries are never removed.
     */
    private List<Animation> runningAnimations;
    private ChatPresenter chatPresenter;
    /**
     * The GIF taken from the matching view in bindData; it is stopped at idle and restarted when a
     * search begins.
     */
    private GifDrawable matchingDrawable;

    @BindView(R.id.usersView)
    protected View mUsersView;

    @BindView(R.id.leftHeadImageView)
    protected HeadImageView mLeftHeadImageView;

    @BindView(R.id.leftUserView)
    protected View mLeftUserView;

    @BindView(R.id.leftNameTextView)
    protected TextView mLeftNameTextView;

    @BindView(R.id.rightHeadImageView)
    protected HeadImageView mRightHeadImageView;

    @BindView(R.id.rightUserView)
    protected View mRightUserView;

    @BindView(R.id.rightNameTextView)
    protected TextView mRightNameTextView;

    @BindView(R.id.bottomHeadImageView)
    protected HeadImageView mBottomHeadImageView;

    @BindView(R.id.bottomUserView)
    protected View mBottomUserView;

    @BindView(R.id.bottomNameTextView)
    protected TextView mBottomNameTextView;

    @BindView(R.id.centerImageView)
    protected HeadImageView mCenterImageView;

    @BindView(R.id.matchingGifImageView)
    protected GifImageView mMatchingGifImageView;

    @BindView(R.id.meHeadImageView)
    protected HeadImageView mMeHeadImageView;

    @BindView(R.id.friendHeadImageView)
    protected HeadImageView mFriendHeadImageView;

    @BindView(R.id.defaultHeadImageView)
    protected HeadImageView mDefaultHeadImageView;

    @BindView(R.id.matchHintTextView)
    protected TextView mHintMatchTextView;

    @BindView(R.id.modeView)
    protected View mModeView;

    @BindView(R.id.cancelTextView)
    protected TextView mCancelTextView;

    @BindView(R.id.fightTextView)
    protected TextView mFightTextView;

    @BindView(R.id.physicalPowerTextView)
    protected TextView mPhysicalPowerTextView;

    @BindView(R.id.matchTextView)
    protected TextView mMatchTextView;

    @BindView(R.id.matchResultView)
    protected View mMatchResultView;

    @BindView(R.id.communityTextView)
    protected TextView mCommunityTextView;

    @BindView(R.id.communityImageView)
    protected ImageView mCommunityImageView;

    @BindView(R.id.fightImageView)
    protected ImageView mFightImageView;

    @BindView(R.id.bottomHintView)
    protected View mBottomHintView;

    @BindView(R.id.quickEnterInTextView)
    protected TextView mQuickEnterInChatTextView;

    @BindView(R.id.communityMatchView)
    protected View mCommunityMatchView;

    @BindView(R.id.fightMatchView)
    protected View mFightMatchView;

    @BindView(R.id.communityMatchHintView)
    protected View mCommunityMatchHintView;

    @BindView(R.id.fightMatchHintView)
    protected View mFightMatchHintView;

    @BindView(R.id.getMorePhysicalPowerTextView)
    protected TextView mGetMorePhysicalPowerTextView;

    @BindView(R.id.fightRuleTextView)
    protected TextView mFightRuleTextView;

    /**
     * The physical-power dialog manager is created up front because the click handler uses it
     * without a null check.
     */
    public MatchActivity() {
        runningAnimations = new ArrayList<>();
        physicalPowerDialog = new ChatDialogManager();
        retryCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // All five clicks route to onClickHook, with this activity as the listener.
        mCancelTextView.setOnClickListener(this);
        mCommunityMatchView.setOnClickListener(this);
        mFightMatchView.setOnClickListener(this);
        mGetMorePhysicalPowerTextView.setOnClickListener(this);
        mFightRuleTextView.setOnClickListener(this);
    }

    private void showFightRules() {
        // Rules are fetched on every tap; the dialog is created once and rebound with the latest
        // title, tips and rules.
        HttpRequestUtils.getFightRules(this, new com.lzy.okcallback.JsonCallback<LzyResponse<FightRuleModel>>() {

            @Override
            public void onError(LzyResponse<FightRuleModel> response, okhttp3.Call call, okhttp3.Response response2, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
            }

            @Override
            public void onSuccess(LzyResponse<FightRuleModel> response, okhttp3.Call call, okhttp3.Response response2) {
                if (fightRuleDialog == null) {
                    fightRuleDialog = new FightDialog(MatchActivity.this, R.layout.dialog_fight_rules);
                }
                FightRuleModel ruleModel = response.getData();
                FightDialogConfig.Builder builder = new FightDialogConfig.Builder();
                builder.setTitle(ruleModel.getTitle()).setContent(ruleModel.getTips()).setRules(ruleModel.getRules()).setShowClose(true);

                fightRuleDialog.bind(builder.build(), null, null, null);
                MatchActivity.this.attachDialog(fightRuleDialog);
                MatchActivity.this.showCurrentDialog();
            }
        });
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);

        // The community and fight buttons double as reject and accept while a match is pending, so
        // onModeSelected decides what the tap means.
        if (v.getId() == R.id.cancelTextView) {
            this.resetMatch(true);
        } else if (v.getId() == R.id.communityMatchView) {
            this.onModeSelected(true);
        } else if (v.getId() == R.id.fightMatchView) {
            this.onModeSelected(false);
        } else if (v.getId() == R.id.getMorePhysicalPowerTextView) {
            User mainUser = AppContext.getInstance().getAccount().getUser();
            String desc = ResourceUtil.getString(R.string.fight_dialog_content_get_more_physical_power_hint);
            // String.replace swaps every '@' in the hint for the daily gift count; for example, a
            // count of 5 turns '@' into '5'.
            desc = desc.replace("@", String.valueOf(mainUser.getGiftPerDay()));
            this.physicalPowerDialog.showHintDialog(this, ResourceUtil.getString(R.string.get_more_physical_power), desc);
        } else if (v.getId() == R.id.fightRuleTextView) {
            this.showFightRules();
        }
    }

    /**
     * Shows the bottom hint and rule link only for the idle screen; the physical-power and
     * get-more views are hidden in both cases.
     */
    private void updateBottomHint(boolean isInit) {
        if (isInit) {
            mBottomHintView.setVisibility(View.VISIBLE);
            mFightRuleTextView.setVisibility(View.VISIBLE);
        } else {
            mBottomHintView.setVisibility(View.GONE);
        }
        mPhysicalPowerTextView.setVisibility(View.GONE);
        mGetMorePhysicalPowerTextView.setVisibility(View.GONE);
    }

    /**
     * Returns the screen to mode selection: clears match state, removes every pending handler
     * callback (timeout, delayed avatar posts, delayed match_user handling), and stops animations
     * and the countdown.
     */
    private void resetMatch(boolean isSendMatchCancel) {

        mMatchTextView.setText(ResourceUtil.getString(R.string.prepare_match));
        mHintMatchTextView.setText(ResourceUtil.getText(R.string.hint_match));

        matchId = null;
        matchedExt = null;
        hasPendingMatch = false;
        idle = true;
        // If a cancel is sent below, sendMatchMessage sets both flags false again, leaving the
        // now-null matchId as the only filter on replies.
        usersReady = resultReady = true;// 不接收消息.
        otherAccepted = false;
        matchStartTime = System.currentTimeMillis();
        getHandler().removeCallbacksAndMessages(null);

        mModeView.setVisibility(View.VISIBLE);
        updateBottomHint(false);
        mCancelTextView.setVisibility(View.GONE);
        mCancelTextView.clearAnimation();

        this.clearAnimations();

        mLeftUserView.setVisibility(View.GONE);
        mRightUserView.setVisibility(View.GONE);
        mBottomUserView.setVisibility(View.GONE);
        mFriendHeadImageView.setVisibility(View.GONE);
        mMeHeadImageView.setVisibility(View.GONE);
        mCenterImageView.setVisibility(View.VISIBLE);
        mDefaultHeadImageView.setVisibility(View.VISIBLE);
        mMatchingGifImageView.setVisibility(View.VISIBLE);
        mMatchResultView.setVisibility(View.GONE);
        // Calling with true after the earlier false call leaves the bottom hint and rule link
        // visible.
        updateBottomHint(true);
        // hasPendingMatch was just cleared, so the buttons return to the community and fight
        // labels.
        updateModeButtons(hasPendingMatch);

        if (isSendMatchCancel) {// 主动取消需要发消息给服务器.
            // Callers that have already sent a cancel or reject, such as the countdown finish,
            // pass false so only one message goes out.
            this.sendMatchEvent("match_cancel");
        }
        dismissCountDown();
    }

    /**
     * Sends with no otherAcct; used for match_start and match_cancel.
     */
    private void sendMatchEvent(String type) {
        sendMatchMessage(type, null);
    }

    /**
     * Builds {msg_type, msg:{common fields with the voice package version, matchType, optional
     * otherAcct and matchId}} and sends it to the presenter's peer. chatPresenter must already
     * exist, so this only works after bindData.
     */
    private void sendMatchMessage(String type, String otherAcct) {
        // Clearing both flags re-enables showMessage for replies to this message, and the new
        // start time resets the match_user delay.
        resultReady = false;
        usersReady = false;
        matchStartTime = System.currentTimeMillis();

        JsonObject json = new JsonObject();
        json.addProperty("msg_type", type);

        JsonObject msg = Message.createCommonJsonObject(MatchManager.getInstance().getVoicePackageVersion());
        msg.addProperty("matchType", matchType);
        // Empty or null values are left out, so match_start and match_cancel carry no otherAcct,
        // and a null matchId after a reset is omitted.
        if (!TextUtils.isEmpty(otherAcct)) {
            msg.addProperty("otherAcct", otherAcct);
        }
        if (!TextUtils.isEmpty(matchId)) {
            msg.addProperty("matchId", matchId);
        }
        json.add("msg", msg);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "msg = " + json.toString());
        }
        TIMMessage message = Message.createSendMatchMsg(json.toString());
        chatPresenter.sendMessage(message);
    }

    @Override
    protected void bindData() {
        super.bindData();

        this.titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        this.titleBar.showTitleLine();

        // The layout's drawable is cast to GifDrawable, rewound and stopped, so it plays only
        // while matching.
        matchingDrawable = (GifDrawable) mMatchingGifImageView.getDrawable();
        matchingDrawable.seekTo(0);
        matchingDrawable.stop();

        mLeftUserView.setVisibility(View.GONE);
        mRightUserView.setVisibility(View.GONE);
        mBottomUserView.setVisibility(View.GONE);

        mMatchTextView.setText(ResourceUtil.getString(R.string.prepare_match));

        User user = AppContext.getInstance().getAccount().getUser();
        int headImageWidth = ScreenUtil.dpToPx(100);

        PicUrl picUrl = user.getAvatarPicUrl();
        String headUrl = picUrl.getUrlBySize(headImageWidth, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(mDefaultHeadImageView, picUrl, headUrl, R.drawable.icon_default_avatar_110, headImageWidth, headImageWidth);
        ImageUrlBuilder.display(mMeHeadImageView, picUrl, headUrl, R.drawable.icon_default_avatar_110, headImageWidth, headImageWidth);

        // Builds text such as '体力25' for a power of 25; the span from index 2 to the end colors
        // only the digits after the two-character prefix.
        String powerHint = String.format(Locale.getDefault(), "体力%d", user.getPhysicalPower());
        SpannableStringBuilder styleBuilder = new SpannableStringBuilder(powerHint);

        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.chat_send_color));
        styleBuilder.setSpan(fcs, 2, styleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPhysicalPowerTextView.setText(styleBuilder);

        // The static flag is cleared on first display, so the mode hints appear once per process
        // and stay hidden on later visits.
        if (MatchHints.showMatchHints) {
            MatchHints.showMatchHints = false;
            mCommunityMatchHintView.setVisibility(View.VISIBLE);
            mFightMatchHintView.setVisibility(View.VISIBLE);
        } else {
            mCommunityMatchHintView.setVisibility(View.GONE);
            mFightMatchHintView.setVisibility(View.GONE);
        }

        updateBottomHint(true);

        // The presenter opens a one-to-one conversation with 'admin'; its incoming messages reach
        // showMessage, and sendMatchMessage sends through it.
        chatPresenter = new ChatPresenter(this, "admin", TIMConversationType.C2C);
        chatPresenter.start();
        MatchManager.getInstance().preloadEffectImages();
    }


    private void showMatchSuccess() {

        this.showMatchedLayout();

        mMatchTextView.setText(getString(R.string.match_success));
        mHintMatchTextView.setText(getString(R.string.hint_match_success));
    }

    /**
     * 退出匹配 or 重新匹配.
     *
     * @param exitOrRehit true : 退出.
     */
    private void exitOrRematch(boolean exitOrRehit) {
        // True finishes the screen; false fetches the match over HTTP through requestMatch rather
        // than sending a new match_start.
        if (exitOrRehit) {
            finish();
        } else {// 重新匹配.
            this.requestMatch();
        }
    }

    /**
     * Always shows the mode row. True relabels community as reject and fight as accept, with
     * cancel-style backgrounds; false restores the mode labels, icons and backgrounds.
     */
    private void updateModeButtons(boolean isSelectMode) {
        mModeView.setVisibility(View.VISIBLE);
        if (isSelectMode) {
            mCommunityTextView.setText(ResourceUtil.getText(R.string.reject));
            mFightTextView.setText(ResourceUtil.getText(R.string.accept));
            mCommunityTextView.setTextColor(ContextCompat.getColor(this, R.color.chat_send_color));
            mFightTextView.setTextColor(ContextCompat.getColor(this, R.color.cl_33));

            mCommunityImageView.setVisibility(View.GONE);
            mFightImageView.setVisibility(View.GONE);

            mCommunityMatchView.setBackgroundResource(R.drawable.bg_cancel_match);
            mFightMatchView.setBackgroundResource(R.drawable.bg_cancel_match);
        } else {
            mCommunityTextView.setText(ResourceUtil.getText(R.string.community_place));
            mFightTextView.setText(ResourceUtil.getText(R.string.fight_place));
            mCommunityTextView.setTextColor(ContextCompat.getColor(this, R.color.cl_33));
            mFightTextView.setTextColor(ContextCompat.getColor(this, R.color.cl_33));

            mCommunityImageView.setVisibility(View.VISIBLE);
            mFightImageView.setVisibility(View.VISIBLE);

            mCommunityMatchView.setBackgroundResource(R.drawable.bg_match_mode);
            mFightMatchView.setBackgroundResource(R.drawable.bg_match_mode);
        }
    }

    /**
     * Slides the user's own avatar 30dp left over 600 ms and keeps it there; accept/reject and the
     * countdown start only when the slide ends.
     */
    private void playMatchedAnimation(final MessageExt ext) {
        mDefaultHeadImageView.setVisibility(View.INVISIBLE);
        mCenterImageView.setVisibility(View.INVISIBLE);
        mMatchResultView.setVisibility(View.VISIBLE);

        mMeHeadImageView.setVisibility(View.VISIBLE);
        mFriendHeadImageView.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(0, -ScreenUtil.dpToPxFloat(30), 0, 0);
        animation.setDuration(600);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showIncomingMatch(ext);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mMeHeadImageView.setAnimation(animation);
        animation.start();

        // Tracking the slide lets clearAnimations detach its listener, so a reset mid-slide never
        // reaches showIncomingMatch.
        this.runningAnimations.add(animation);
    }

    private void showMatchedLayout() {

        // Stops the candidate cycling first, so its listeners cannot re-show the slots hidden
        // below.
        this.clearAnimations();

        mLeftUserView.setVisibility(View.GONE);
        mRightUserView.setVisibility(View.GONE);
        mBottomUserView.setVisibility(View.GONE);
        mMatchingGifImageView.setVisibility(View.GONE);
        mCancelTextView.setVisibility(View.GONE);

        mQuickEnterInChatTextView.setVisibility(View.GONE);

        mDefaultHeadImageView.setVisibility(View.GONE);
        mCenterImageView.setVisibility(View.INVISIBLE);
        mMatchResultView.setVisibility(View.VISIBLE);

        mMeHeadImageView.setVisibility(View.VISIBLE);
        mFriendHeadImageView.setVisibility(View.VISIBLE);
    }

    private void startCancelBlink() {
        // Fades the cancel text between half and full opacity over 500 ms, reversing indefinitely
        // until clearAnimations cancels it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mCancelTextView.setAnimation(alphaAnimation);
        alphaAnimation.start();

        runningAnimations.add(alphaAnimation);
    }

    /**
     * 显示用户头像.
     *
     * @param position 0表示左边, 1表示右边, 2表示下面.
     * @param matchUser 匹配对象.
     * @param hasAnimation 是否有动画.
     */
    private void bindMatchUser(int position, User matchUser, boolean hasAnimation) {
        int headImageWidth = ScreenUtil.dpToPx(100);

        // Maps a list index to a slot; index 4 becomes 1, the right slot. The 20, 200 and 400 ms
        // delays below make the slots appear one after another.
        position = position % 3;
        if (position == 0) {

            mLeftNameTextView.setText(matchUser.getNickname());

            PicUrl picUrl = matchUser.getAvatarPicUrl();
            String headUrl = picUrl.getUrlBySize(headImageWidth, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display(mLeftHeadImageView, picUrl, headUrl, R.drawable.icon_default_avatar_110, headImageWidth, headImageWidth);

            if (hasAnimation) {
                this.showUserViewDelayed(mLeftUserView, 20);
            }

        } else if (position == 1) {

            mRightNameTextView.setText(matchUser.getNickname());
            PicUrl picUrl = matchUser.getAvatarPicUrl();
            String headUrl = picUrl.getUrlBySize(headImageWidth, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display(mRightHeadImageView, picUrl, headUrl, R.drawable.icon_default_avatar_110, headImageWidth, headImageWidth);
            if (hasAnimation) {
                this.showUserViewDelayed(mRightUserView, 200);
            }

        } else {

            mBottomNameTextView.setText(matchUser.getNickname());
            PicUrl picUrl = matchUser.getAvatarPicUrl();
            String headUrl = picUrl.getUrlBySize(headImageWidth, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display(mBottomHeadImageView, picUrl, headUrl, R.drawable.icon_default_avatar_110, headImageWidth, headImageWidth);
            if (hasAnimation) {
                this.showUserViewDelayed(mBottomUserView, 400);
            }
        }
    }

    private void showUserViewDelayed(final View view, int delayMs) {
        // Posts on the activity handler, so resetMatch and a match_user reply remove these pending
        // starts along with the other callbacks.
        getHandler().postDelayed(() -> animateUserView(view), delayMs);
    }

    /**
     * 显示用户头像.
     */
    private void animateUserView(final View view) {

        view.setVisibility(View.VISIBLE);

        // Each slot loops: scale out, drop 4dp for 300 ms, scale in, rebind, then scale out again.
        // Only clearAnimations ends the loop, by removing the listeners.
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.anim_matching_scale_in);
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.anim_matching_scale_out);
        TranslateAnimation t = new TranslateAnimation(0, 0, 0, ScreenUtil.dpToPx(4));

        t.setDuration(300);
        runningAnimations.add(animationOut);
        runningAnimations.add(animationIn);
        runningAnimations.add(t);

        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(t);
                t.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        t.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(animationIn);
                animationIn.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // userOffset is shared by all three slots and only the left slot's cycle adds 3, so it
            // moves by 3 per round. Once it passes the list size the slots keep their last users.
            @Override
            public void onAnimationEnd(Animation animation) {

                if (view == mLeftUserView) {
                    userOffset += 3;
                }
                // Each slot's cycle rebinds all three slots, without starting new delayed
                // animations.
                showNextUsers(userOffset, false);
                view.setVisibility(View.VISIBLE);
                view.setAnimation(animationOut);
                animationOut.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.setVisibility(View.VISIBLE);
        view.setAnimation(animationOut);
        animationOut.start();
    }

    @Override
    public void playExitAnimation() {
        // Applies the fade on the parent activity when this one is embedded in it, and on this
        // activity otherwise.
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void playEnterAnimation() {
        // Same parent-or-self choice as the exit animation, with the two fade resources swapped.
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        } else {
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings.setFirstMatch(false);
        getHandler().removeCallbacksAndMessages(null);

        this.clearAnimations();
        mMeHeadImageView.clearAnimation();
        mFriendHeadImageView.clearAnimation();

        if (chatPresenter != null) {
            chatPresenter.stop();
        }

        dismissCountDown();
        countDownDialog = null;

        // Runs on every destroy, including after enterChat finishes the screen. It sends
        // match_reject when a matched user is held and match_cancel otherwise, after the presenter
        // has been stopped above.
        this.sendCancelOrReject();
    }

    private void clearAnimations() {
        mLeftUserView.clearAnimation();
        mRightUserView.clearAnimation();
        mBottomUserView.clearAnimation();
        mCancelTextView.clearAnimation();

        if (matchingDrawable != null) {
            matchingDrawable.stop();
        }

        for (int i = 0; i < runningAnimations.size(); i++) {
            // Detaching the listener before cancelling keeps any onAnimationEnd chain, such as
            // slot cycling or the matched slide, from starting its next step.
            runningAnimations.get(i).setAnimationListener(null);
            runningAnimations.get(i).cancel();
        }
    }

    private void onModeSelected(boolean isNormalMatch) {

        if (this.hasPendingMatch) {// 有匹配成功的个人信息.

            // otherAcct stays null when no matched user is held, and sendMatchMessage then omits
            // it.
            String otherAcct = null;
            if (matchedExt != null) {
                User matchedUser = matchedExt.getMatchedUser();
                if (matchedUser != null) {
                    otherAcct = matchedUser.getId();
                }
            }

            if (isNormalMatch) {// 拒绝

                hasPendingMatch = false;
                updateModeButtons(false);
                this.sendMatchMessage("match_reject", otherAcct);
                dismissCountDown();

            } else {// 接收.

                if (otherAccepted) {// 另外一方己接受邀请,直接进入聊天界面.
                    enterChat(matchedExt);
                } else {
                    showLoading("正在等待对方接受");
                    // The loading view stays until a match_result arrives and showMessage
                    // dismisses it.
                    this.sendMatchMessage("match_accept", otherAcct);
                }
            }

        } else {// 点击普通匹配或者战斗匹配,开始匹配.

            mCommunityMatchHintView.setVisibility(View.GONE);
            mFightMatchHintView.setVisibility(View.GONE);

            if (isNormalMatch) {
                matchType = NORMAL_MATCH_TYPE;
            } else {
                matchType = FIGHT_MATCH_TYPE;
            }

            // A new UUID for each start lets showMessage discard replies that belong to earlier,
            // cancelled searches.
            this.matchId = UUID.randomUUID().toString();

            mModeView.setVisibility(View.GONE);
            idle = false;
            mMatchTextView.setText(ResourceUtil.getString(R.string.matching));

            updateBottomHint(false);
            mCancelTextView.setVisibility(View.VISIBLE);

            if (matchingDrawable != null) {
                mMatchingGifImageView.setImageDrawable(matchingDrawable);
                matchingDrawable.start();
            }

            // Must follow the matchType and matchId assignments, which the message carries;
            // sending also clears the flags so replies are processed.
            this.sendMatchEvent("match_start");
            this.startCancelBlink();

            if (TextUtils.equals(matchType, NORMAL_MATCH_TYPE)) {
                // resetMatch and any match_user reply clear this timeout, because both remove all
                // handler callbacks.
                this.getHandler().postDelayed(() -> onNormalMatchTimeout(), NORMAL_MATCH_TIMEOUT_MS);
            }
        }
    }

    /**
     * 普通匹配超时: 执行超时操作.
     */
    private void onNormalMatchTimeout() {
        // If either flag is still false, for example because no candidate list arrived within 16
        // s, the match is fetched over HTTP.
        if (!usersReady || !resultReady) {
            this.requestMatch();
        }
    }

    private void dismissCountDown() {
        if (countDownDialog != null) {
            countDownDialog.cancel();
        }
    }

    private void showNextUsers(int start, boolean hasAnimation) {

        if (matchingUsers != null) {
            // Binds at most PAGE_SIZE users from start, capped at the list end. With 7 users,
            // start 3 binds indices 3 to 5. Start 6 gives 6+3=9, capped to 7, so only index 6
            // fills the left slot. Start 9 binds none.
            int boundary = matchingUsers.size() <= PAGE_SIZE ? matchingUsers.size() : PAGE_SIZE;
            boundary = start + boundary;
            if (boundary > matchingUsers.size()) {
                boundary = matchingUsers.size();
            }
            for (int i = start; i < boundary; i++) {
                this.bindMatchUser(i, matchingUsers.get(i), hasAnimation);
            }
        }
    }

    private void showMatchedUser(MessageExt ext) {
        // Requires a non-null matched user; every caller checks this before calling.
        this.showMatchSuccess();

        int headImageWidth = ScreenUtil.dpToPx(100);

        PicUrl picUrl = ext.getMatchedUser().getAvatarPicUrl();
        String headUrl = picUrl.getUrlBySize(headImageWidth, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(mFriendHeadImageView, picUrl, headUrl, R.drawable.icon_default_avatar_110, headImageWidth, headImageWidth);

        this.playMatchedAnimation(ext);
    }

    @Override
    public ShareMsg createShareMsg(String shareType) {
        // Fills the message from the ShareMsg static defaults; only the requested share type
        // changes between calls.
        ShareMsg shareMsg = new ShareMsg();

        String scheme = "drawable://2131230997";
        shareMsg.setIcon(scheme);
        shareMsg.setUrl(ShareMsg.getThirdShareUrl());
        shareMsg.setTitle(ShareMsg.getThirdShareTitle());
        shareMsg.setContent(ShareMsg.getThirdShareDesc());
        shareMsg.setShareType(shareType);

        return shareMsg;
    }

    private void requestMatch() {

        // The HTTP fallback. A matched user sets otherAccepted, so a later accept tap goes
        // straight to enterChat; no matched user, or an error, finishes the screen.
        HttpRequestUtils.getMessageByMatchType(this, matchType, new com.lzy.okcallback.JsonCallback<LzyResponse<MessageExt>>() {

            @Override
            public void onSuccess(LzyResponse<MessageExt> response, okhttp3.Call call, okhttp3.Response response2) {
                if (response.getData().getMatchedUser() == null) {
                    exitOrRematch(true);
                } else {

                    otherAccepted = true;
                    showMatchedUser(response.getData());
                }
            }

            @Override
            public void onError(LzyResponse<MessageExt> response, okhttp3.Call call, okhttp3.Response response2, Exception e) {
                exitOrRematch(true);
                otherAccepted = false;
            }
        });
    }

    /**
     * 第一个人匹配成功,显示接受/拒绝按钮等待第二个人接受.
     */
    private void showIncomingMatch(MessageExt ext) {

        // Called when the matched slide ends; accept and reject taps act on the match only after
        // hasPendingMatch is set here.
        this.hasPendingMatch = true;
        matchedExt = ext;

        this.updateModeButtons(true);

        this.startCountDown();
    }

    /**
     * 开始15秒倒计时,超时后取消匹配.
     */
    private void startCountDown() {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "startCountDown()");
        }
        // The timer is created once with a 15,000 ms span and 1,000 ms ticks, then reused.
        // Cancelling before setting a new listener stops an earlier run from firing its finish.
        if (countDownDialog == null) {
            int countDownSeconds = 15 * 1000; // 15秒.
            countDownDialog = new DialogCountDownTimer(countDownSeconds, 1000);
        }

        countDownDialog.cancel();

        countDownDialog.setListener(new DialogCountDownTimer.CountDownListener() {

            @Override
            public void onCountDownTick(String currentText, long millisUntilFinished) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(getClassName(), "time = " + currentText + " " + millisUntilFinished);
                }
            }

            @Override
            public void onCountDownFinish() {

                ToastUtil.showToastMessage("匹配超时");
                // dismiss hides any loading view left by a pending accept. The cancel or reject is
                // sent here, so resetMatch is told not to send another.
                dismiss();
                sendCancelOrReject();
                resetMatch(false);
            }
        });

        countDownDialog.start();
    }

    /**
     * 有匹配对象时发送拒绝,否则发送取消.
     */
    private void sendCancelOrReject() {

        // With a matched user whose id is 'u1', this sends match_reject with otherAcct 'u1'; with
        // none, it sends match_cancel and the empty otherAcct is omitted.
        String otherAcct = matchedExt != null && matchedExt.getMatchedUser() != null ? matchedExt.getMatchedUser().getId() : "";
        String eventType = TextUtils.isEmpty(otherAcct) ? "match_cancel" : "match_reject";
        this.sendMatchMessage(eventType, otherAcct);
    }

    /**
     * The ChatView callbacks from here on are empty; matching relies only on showMessage for a
     * single message.
     */
    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void showMessage(TIMMessage message) {
        try {
            // The user's own outgoing match messages echo back and are ignored.
            if (message.isSelf()) {
                return;
            }
            // Both flags true means the screen is idle or a final result has already been handled.
            if (usersReady && resultReady) {
                return;
            }
            com.jallenia.douqu.dao.Message msg = new com.jallenia.douqu.dao.Message();
            msg.createReceiverMessage(message);

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(getClassName(), "msgType = " + msg.getMsgType());
            }

            // Only messages for which isNotNotify() returns true go on.
            if (!msg.isNotNotify()) {
                return;
            }

            // A message without an extension triggers the HTTP fallback instead of being dropped.
            if (msg.getMessageExt() == null) {
                this.exitOrRematch(false);
                return;
            }

            // Replies tagged with another match id, from a previous or cancelled search, are
            // discarded.
            if (!TextUtils.equals(msg.getMessageExt().getMatchId(), matchId)) {
                return;
            }

            // The candidate list is taken once per sent message; later match_users replies are
            // ignored until usersReady is cleared again.
            if (TextUtils.equals(msg.getMsgType(), "match_users") && !usersReady) {

                usersReady = true;
                matchingUsers = msg.getMessageExt().getMatchingUserList();
                userOffset = 0;
                showNextUsers(0, true);

            } else if (TextUtils.equals(msg.getMsgType(), "match_user")) {// 匹配成功一个用户.

                otherAccepted = false;
                // This also removes the 16-second timeout and any pending avatar posts, so the
                // HTTP fallback cannot fire after a match arrives.
                getHandler().removeCallbacksAndMessages(null);

                // 距开始匹配不足3000毫秒时延迟显示.
                long interval = System.currentTimeMillis() - matchStartTime;
                if (interval < MATCH_USER_DELAY_MS) {
                    // For example, a reply 1,200 ms after the start is handled 3,000 ms later, at
                    // about 4,200 ms, not at 3,000 ms.
                    this.getHandler().postDelayed(() -> onHandleMessage(msg), MATCH_USER_DELAY_MS);
                } else {

                    if (msg.getMessageExt().getMatchedUser() == null) {
                        this.exitOrRematch(false);
                        return;
                    }

                    showMatchedUser(msg.getMessageExt());
                }

            } else if (TextUtils.equals(msg.getMsgType(), "match_result") && !resultReady) {
                // Dismisses the loading view shown while waiting for the other side to accept.
                this.dismiss();

                MessageExt ext = msg.getMessageExt();

                if (ext.getCode() == 60002) {// 需要升级应用.
                    ToastUtil.showToastMessage("请升级应用到最新版本");
                    return;
                }

                if (ext.getCode() == 60001) {// 需要更新语音包.
                    // Updates the package and, after a pause, resends match_start with the same
                    // matchId.
                    this.updateVoicePackageAndRetry(ext.getDesc(), this);
                    return;
                }

                if (ext.getCode() == 200) {
                    // Setting resultReady before leaving makes showMessage ignore anything else
                    // that arrives.
                    resultReady = true;
                    enterChat(ext);
                } else {
                    ToastUtil.showToastMessage(ext.getDesc());
                    this.resetMatch(false);
                }

            }

        } catch (Exception e) {
            // Any failure while parsing or handling a message is logged and dropped, leaving state
            // as it was when the exception was thrown.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getClassName(), e);
            }
        }
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message, String dataOrErrorMsg) {

    }

    @Override
    public void onSendMessageFail(int errCode, String errMsg, TIMMessage msg) {

    }

    @Override
    public void sendText() {

    }

    @Override
    public void sendImage() {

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
    public void sendFile() {

    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void videoAction() {

    }

    @Override
    public void sendVideo(String videoUrl) {

    }

    @Override
    public void showMessage(List<TIMMessage> message) {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    private void onHandleMessage(final Message msg) {
        // Runs the delayed match_user handling, with the same null check as the immediate path.
        if (msg.getMessageExt().getMatchedUser() == null) {
            this.exitOrRematch(false);
            return;
        }
        this.showMatchedUser(msg.getMessageExt());
    }

    /**
     * Shows a loading hint, downloads the fight voice packages for the current version, and, after
     * a 5-second pause on the given activity's handler, retries the match.
     */
    public void updateVoicePackageAndRetry(String hint, final BaseActivity baseActivity) {
        if (baseActivity != null) {
            showLoading(hint + ", 正在更新");
        }
        HttpRequestUtils.getFightVoicePackages(this, MatchManager.getInstance().getVoicePackageVersion(), new com.lzy.okcallback.JsonCallback<LzyResponse<FightVoicePackageList>>() {

            @Override
            public void onSuccess(LzyResponse<FightVoicePackageList> response, okhttp3.Call call, okhttp3.Response response2) {
                MatchManager.getInstance().updateFightVoicePackages(response.getData());
                if (baseActivity != null && baseActivity.getHandler() != null) {
                    // When baseActivity is this screen, resetMatch clearing the handler also drops
                    // this pending retry.
                    baseActivity.getHandler().postDelayed(() -> onPackageUpdated(baseActivity), 5000);
                }
            }

            @Override
            public void onError(LzyResponse<FightVoicePackageList> response, okhttp3.Call call, okhttp3.Response response2, Exception e) {
                if (baseActivity != null) {
                    baseActivity.dismiss();
                    ToastUtil.showToastMessage(baseActivity.getString(R.string.msg_update_voice_package_fail));
                }
            }

            private void onPackageUpdated(BaseActivity baseActivity) {
                baseActivity.dismiss();
                ToastUtil.showToastMessage(baseActivity.getString(R.string.msg_update_voice_package_success));

                // The post-increment allows three retries: counts 0, 1 and 2 resend match_start,
                // and count 3 fails. A reset in between sets idle, which also ends the retries.
                if (retryCount++ < 3 && !idle) {
                    sendMatchEvent("match_start");
                } else {
                    ToastUtil.showToastMessage(getString(R.string.match_fail));
                    resetMatch(false);
                }
            }
        });
    }

    /**
     * 匹配成功,进入战斗或聊天界面.
     */
    private void enterChat(MessageExt ext) {

        if (ext == null) {
            return;
        }

        if (ext.getMatchedUser() == null) {
            return;
        }

        // Fight matches open the fight screen with the fight id, its initial state and both roles;
        // other matches open a plain chat with the matched user.
        if (TextUtils.equals(matchType, FIGHT_MATCH_TYPE)) {//战斗匹配.
            FightChatListActivity.launch(getContext(), ext.getMatchedUser().getId(), ext.getFightId(),
                    ext.getFightInit(),
                    ext.getMyRole(), ext.getOtherRole(), TIMConversationType.C2C);
        } else {
            ChatListActivity.startChatActivity(getContext(), ext.getMatchedUser().getId(),
                    TIMConversationType.C2C, ChatListActivity.class);
        }
        // Finishing runs onDestroy, which then sends its cancel-or-reject message.
        finish();
    }

    /**
     * Matches the three avatar slots; bindMatchUser maps each list index to a slot with i % 3.
     */
    private static final int PAGE_SIZE = 3;// 每页显示三个.
}
