/*
 * Plays a skill's animated effect image and then drives a small fight result panel whose count
 * rises toward the weapon effect. showEffect loads the image through Fresco; when one loop has
 * played, or loading fails, the image is hidden and, if asked, the message content goes to the
 * content listener and the message joins a queue. A background MessagePoller started by
 * startPolling takes queued messages and, every 300 ms, posts a frame number to messageHandler,
 * which shows, updates or hides the panel on the handler's thread. bindViews must run before any
 * other call, since the views and the fade animation it sets up are used without null checks.
 */
package com.jallenia.douqu.session;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.FightEffect;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.thirdim.models.AccountManager;
import app2.AccountHolder;
import app2.AppContext;
import org.greenrobot.eventbus.EventBus;

public class SkillEffectViewHelper {
    private static final String TAG = "PlaySkillViewHelper";

    private View resultView;
    private HeadImageView avatarView;
    private TextView resultText;
    private ImageView resultImage;
    private TextView extraEffectText;
    private StrokeTextView signCountText;
    private StrokeTextView countText;
    private SimpleDraweeView gifView;
    private SessionCallbacks.ChatActions listener;
    private ContentCallbacks.ContentListener eventSink;
    private ContentCallbacks.HandlerProvider resultSink;
    /**
     * Written by startPolling and stopPolling and read by the poller thread on each pass of its
     * loop, hence volatile.
     */
    private volatile boolean stopped;
    /**
     * The message whose effect showEffect started last; a loop timer for an older message sees a
     * different value and leaves the newer image on screen.
     */
    private Message shownMessage;
    /**
     * Filled through submitMessage and drained only by the poller thread.
     */
    private LIFOLinkedBlockingDeque<Message> messageQueue = new LIFOLinkedBlockingDeque<>();

    @SuppressLint("HandlerLeak")
    private android.os.Handler messageHandler = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Message message = (Message) msg.obj;
            // msg.what is the frame number and msg.obj the queued message. An idle tick (null
            // message) or a frame past abs(weaponEffect) hides the panel; with weaponEffect -3,
            // frame 4 hides it.
            if (message == null || message.getMessage().getFightEffect() == null || msg.what > Math.abs(
                    message.getMessage().getFightEffect().getWeaponEffect())) {
                hideResultView();
                // Only a finished message, never an idle tick, can hand its fight result to the
                // chat listener.
                if(message != null && message.getFightResult() != null && listener != null) {
                    listener.showFightResultView(message);
                }
            } else {
                if (msg.what >= 0) {
                        showResultView(message, msg.what);
                }
            }
        }
    };
    private View.OnClickListener clickListener = SkillEffectViewHelper::onViewClicked;
    /**
     * Created lazily on first use and then reused; stopPolling detaches its listener.
     */
    private Animation hideAnimation;
    private Animation showAnimation;
    private Animation countAnimation;
    private Animation fadeOutAnimation;

    /**
     * Only keeps the callbacks; no view is found until bindViews runs.
     */
    public SkillEffectViewHelper(SessionCallbacks.ChatActions listener, ContentCallbacks.ContentListener contentListener,
            ContentCallbacks.HandlerProvider handlerProvider) {
        this.listener = listener;
        eventSink = contentListener;
        resultSink = handlerProvider;
    }

    public void bindViews(BaseActivity activity) {
        resultView = activity.findViewById(R.id.resultView);
        avatarView = (HeadImageView) activity.findViewById(R.id.avatarImageView);
        resultText = (TextView) activity.findViewById(R.id.resultTextView);
        resultImage = (ImageView) activity.findViewById(R.id.resultImageView);
        extraEffectText = (TextView) activity.findViewById(R.id.extraEffectTextView);
        signCountText = (StrokeTextView) activity.findViewById(R.id.resultSignCountTextView);
        countText = (StrokeTextView) activity.findViewById(R.id.resultCountTextView);
        gifView = (SimpleDraweeView) activity.findViewById(R.id.gifImageView);

        // Starts the effect image as a square of screen width minus 60 dp; sizeEffectView replaces
        // this when an image reports its dimensions.
        ViewGroup.LayoutParams lp = gifView.getLayoutParams();
        int size = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(60.0F);
        lp.height = lp.width = size;

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(200);
    }

    /**
     * dismissAfterAnimation decides whether the message is forwarded and queued once the image is
     * hidden; startCoolDown is passed on to postCoolDownEvent.
     */
    public void showEffect(Voice voice, @NonNull Message message, boolean dismissAfterAnimation,
            boolean startCoolDown) {
        // Runs before the URL check, so a cool-down can start even when no effect image is shown.
        postCoolDownEvent(voice, startCoolDown);
        PicUrl picUrl = message.getMessage().getEffectPicUrl();
        if (picUrl == null && voice != null) {
            picUrl = voice.getEffectPicUrl();
        }

        // With no URL nothing is shown, shownMessage keeps its old value and the message is
        // neither forwarded nor queued.
        if (picUrl == null) {
            return;
        }

        // Recorded before loading, so the loop timer of an earlier effect can tell it has been
        // replaced.
        shownMessage = message;
        gifView.setVisibility(View.VISIBLE);
        sizeEffectView(picUrl);

        // Clicks stay off until the final image is set.
        gifView.setOnClickListener(null);

        PicUrl finalPicUrl = picUrl;
        ControllerListener<ImageInfo> listener = new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                if(AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "fresco onSubmit");
                }
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if(AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "fresco onFinalImageSet");
                }
                // Only the final image starts the loop timer; intermediate images do nothing.
                scheduleAfterAnimation(voice, message, finalPicUrl, dismissAfterAnimation, startCoolDown);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                if(AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "fresco onIntermediateImageSet");
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                if(AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "fresco onIntermediateImageFailed");
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if(AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "fresco onFailure");
                }
                // A failed load hides the image at once and, when dismissAfterAnimation is true,
                // still forwards and queues the message.
                hideEffect(message, dismissAfterAnimation);
            }

            @Override
            public void onRelease(String id) {
                if(AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "fresco onRelease");
                }
            }
        };

        // Autoplay starts the animation when the image is set; onFinalImageSet in the listener
        // then schedules the hide.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(picUrl.getUrl()))
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setImageOriginListener(SkillEffectViewHelper::onImageLoaded)
                .build();

        gifView.setController(controller);
    }

    private static void onImageLoaded(String controllerId, int imageOrigin, boolean successful) {
        if(AppLogger.isDebugEnabled()) {
            AppLogger.debug(TAG, "fresco onImageLoaded");
        }
    }



    /**
     * Hides the image, plays the 200 ms fade from bindViews, then forwards and queues the message
     * when dismissAfterAnimation is true.
     */
    private void hideEffect(@NonNull Message message,boolean dismissAfterAnimation) {
        gifView.setVisibility(View.GONE);
        gifView.startAnimation(fadeOutAnimation);
        consumeIfVisible(message, dismissAfterAnimation);
    }

    // Hides the effect once one loop of the animated image has played.
    private void scheduleAfterAnimation(Voice voice, @NonNull Message message, PicUrl imageUrl,
            boolean dismissAfterAnimation, boolean startCoolDown) {
        // A cleared controller leaves nothing to time, so no hide is scheduled.
        if(gifView.getController() == null){
            return;
        }

        gifView.setOnClickListener(this.clickListener);
        Animatable animatable = gifView.getController().getAnimatable();
        // Only animated images report a loop length; for a still image no hide is scheduled, so it
        // stays visible and the message is not forwarded from here.
        if (animatable instanceof AnimatedDrawable2) {
            long duration = ((AnimatedDrawable2) animatable).getLoopDurationMs();
            if(AppLogger.isDebugEnabled()){
                AppLogger.debug(TAG, "duration = " + duration + " no = " + (voice != null ? voice.getVoiceId() : null));
            }
            // Posted to the HandlerProvider's handler, delayed by exactly one loop of the
            // animation.
            resultSink.getHandler().postDelayed(() -> {
                // If a later showEffect replaced shownMessage, the newer image stays on screen
                // while the older message is still forwarded and queued when asked.
                if (message == shownMessage) {
                    dismissEffect(message, dismissAfterAnimation);
                } else {
                    consumeIfVisible(message, dismissAfterAnimation);
                }
            }, duration);
        }
    }

    private void dismissEffect(@NonNull Message message, boolean dismissAfterAnimation) {
        hideEffect(message, dismissAfterAnimation);
    }

    // Fits the effect image to the screen width, keeping its aspect ratio.
    private void sizeEffectView(PicUrl url) {
        // An unknown size (either dimension 0) keeps the current layout size, which may come from
        // bindViews or from an earlier effect.
        if (url.getRealWidth() == 0 || url.getRealHeight() == 0) {
            return;
        }

        int defaultSize = ScreenUtil.getScreenWidth();
        int width = ScreenUtil.dpToPx(url.getRealWidth());
        int height = ScreenUtil.dpToPx(url.getRealHeight());

        // Example: screen width 1080 px and an image of 400 x 200 dp at 3 px per dp give 1200 x
        // 600 px; width is larger and exceeds 1080, so height becomes 1080 / 1200 * 600 = 540 and
        // width 1080. Images that already fit keep their pixel size.
        if (width >= height) {
            if (width > defaultSize) {
                height = (int) (defaultSize * 1.0f / width * height);
                width = defaultSize;
            }
        } else {
            if (height > defaultSize) {
                width = (int) (defaultSize * 1.0f / height * width);
                height = defaultSize;
            }
        }
        ViewGroup.LayoutParams lp = gifView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        gifView.setLayoutParams(lp);
        if(AppLogger.isDebugEnabled()){
            AppLogger.debug(TAG, "width = " + width + " height = " + height);
        }
    }

    /**
     * When dismissAfterAnimation is false the message stops here and is neither forwarded nor
     * queued.
     */
    private void consumeIfVisible(Message message, boolean dismissAfterAnimation) {
        if (dismissAfterAnimation) {
            dispatchEffect(message);
        }
    }

    private void postCoolDownEvent(Voice voice, boolean startCoolDown) {
        // Only a voice with a positive cool duration starts a cool-down, and only when
        // startCoolDown is set.
        if (voice != null && voice.getFightProperty() != null && voice.getFightProperty().getCoolDuration() > 0) {
            if (startCoolDown) {
                if (voice.getFightProperty() != null) {
                    // Resets the remaining time to the full duration before posting, so the
                    // wrapper is built from the restarted voice.
                    voice.setCurrentCoolDuration(voice.getFightProperty().getCoolDuration());
                }
                EventBus.getDefault().post(VoiceWrapper.fromVoice(voice));
            }
        }
    }

    private static void onViewClicked(View v) {
        return;
    }

    /**
     * Content without a fight effect is neither forwarded nor queued; this check also covers
     * submitMessage, which reads the fight effect without checking it.
     */
    private void dispatchEffect(Message message) {
        Content content = message.getMessage();
        if (content == null || content.getFightEffect() == null) {
            return;
        }

        eventSink.onContent(content);
        submitMessage(message);
    }

    /**
     * Each call starts a new poller thread; every poller shares the queue and the stopped flag, so
     * calls should pair with stopPolling.
     */
    public void startPolling() {
        stopped = false;
        new Thread(new MessagePoller()).start();
    }

    public void stopPolling() {
        // The poller sees the flag only at its next loop check, so it can still post one frame
        // after its current 300 ms sleep.
        stopped = true;
        // Detaching the hide listener keeps an animation still running after stop from acting; a
        // hide cut short here is completed by setting the view to GONE.
        resultView.clearAnimation();
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(null);
        }
        // This class sets INVISIBLE only while a hide animation is in progress.
        if (resultView.getVisibility() == View.INVISIBLE) {
            resultView.setVisibility(View.GONE);
        }
    }

    private void enqueue(@NonNull Message message) {
        // The outcome of offer is only logged; a refused message is dropped.
        if (!messageQueue.offer(message)) {
            if(AppLogger.isDebugEnabled()){
                AppLogger.debug(TAG, "添加失败");
            }
        } else {
            if(AppLogger.isDebugEnabled()){
                AppLogger.debug(TAG, "添加成功^^^^^^^^^^^^");
            }
        }
    }

    private @Nullable
    Message dequeue() {
        // An empty queue yields null, which the poller treats as an idle tick.
        if (messageQueue.isEmpty()) {
            return null;
        }

        return messageQueue.poll();
    }

    /**
     * The message content must carry a fight effect. Messages with empty effect text are dropped
     * unless their type is fight_final.
     */
    public void submitMessage(Message message) {
        if (TextUtils.isEmpty(message.getMessage().getFightEffect().getText()) && !TextUtils.equals(message.getMsgType(),"fight_final")) {
            return;
        }
        enqueue(message);
    }

    private void hideResultView() {
        // Only a visible panel is hidden, so repeated idle ticks do not restart the animation.
        if (resultView.getVisibility() == View.VISIBLE) {
            if (hideAnimation == null) {
                // Scales X from 1 to 0 with Y fixed, shrinking the panel sideways over 200 ms.
                hideAnimation = new ScaleAnimation(1, 0, 1, 1);
                hideAnimation.setDuration(200);
            }
            resultView.setAnimation(hideAnimation);
            // A new listener is attached on each hide; setting GONE at the end is what lets
            // showResultView set up the next message.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resultView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            resultView.setVisibility(View.INVISIBLE);
            hideAnimation.startNow();
        }
    }

    private void showResultView(Message message, int count) {
        // Content is filled in only from GONE; while the panel is visible or still hiding, frames
        // only update the count, so a message arriving mid-hide shows just its number.
        if (resultView.getVisibility() == View.GONE) {
            if (showAnimation == null) {
                showAnimation = new ScaleAnimation(0.0f, 1.0f, 1, 1);
                showAnimation.setDuration(200);
            }
            resultView.setAnimation(showAnimation);
            resultView.setVisibility(View.VISIBLE);
            showAnimation.startNow();

            FightEffect fightEffect = message.getMessage().getFightEffect();

            String text = fightEffect.getText();
            resultText.setText(text);

            // A positive weapon effect shows +, zero or negative shows -.
            signCountText.setText(fightEffect.getWeaponEffect() > 0 ? "+" : "-");
            // The color type must be a string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            signCountText.setOutlineTextColorValue(Color.parseColor(fightEffect.getColorType()));
            final int avatarSize = ScreenUtil.dpToPx(36.0F);
            // Own attacks use the logged-in account's avatar; otherwise the other account's user
            // is fetched through AccountManager and checked in loadAvatar.
            if(fightEffect.isMe()) {
                User user = AccountHolder.getInstance().getAccount().getUser();
                PicUrl avatarUrl = user.getAvatarPicUrl();
                ImageUrlBuilder.display(avatarView, avatarUrl, avatarUrl.getUrl(), R.drawable.icon_default_avatar_110,
                        avatarSize, avatarSize);
            }else{
                AccountManager.getInstance().loadUser(resultView.getContext(), message.getMessage().getFightOtherAcct(),
                        (user -> loadAvatar(message, avatarSize, user)));
            }
            resultImage.setImageResource(fightEffect.getWeaponResId());

            this.countText.setOutlineTextColorValue(Color.parseColor(fightEffect.getColorType()));
            int extraEffect = fightEffect.getWeaponExtraEffect();
            // Zero hides the extra-effect badge; any other value, negative included, is shown as a
            // number.
            if (extraEffect != 0) {
                extraEffectText.setVisibility(View.VISIBLE);
                extraEffectText.setBackgroundColor(Color.parseColor(fightEffect.getColorType()));
                extraEffectText.setText(String.valueOf(fightEffect.getWeaponExtraEffect()));
            } else {
                extraEffectText.setVisibility(View.GONE);
            }
        }
        int i = Math.abs(count);
        updateCount(i);
    }

    private void loadAvatar(Message message, int avatarSize, User user) {
        // Ignores a null user or one whose id differs from this message's other account, so a late
        // callback cannot put up the wrong avatar.
        if (user == null || !TextUtils.equals(user.getId(), message.getMessage().getFightOtherAcct())) {
            return;
        }
        PicUrl avatarUrl = user.getAvatarPicUrl();
        ImageUrlBuilder.display(avatarView, avatarUrl, avatarUrl.getUrl(), R.drawable.icon_default_avatar_110,
                avatarSize, avatarSize);
    }

    /**
     * Loads the count animation once, shortens it to 100 ms, and replays it for each new number.
     */
    private void updateCount(int count) {
        countText.setText(String.valueOf(count));
        if (countAnimation == null) {
            countAnimation = AnimationUtils.loadAnimation(AppContext.getInstance().getApplication(), R.anim.anim_count);
            countAnimation.setDuration(100);
        }
        countText.setAnimation(countAnimation);
        countAnimation.start();
    }

    // Every 300 ms posts the current message with a rising count until it exceeds the weapon effect.
    private class MessagePoller implements Runnable {
        /**
         * Both fields are used only by the poller thread, so they need no synchronization.
         */
        private int frameIndex;
        private Message currentMessage;

        @Override
        public void run() {
            // Each pass sleeps 300 ms and then posts exactly one frame, about three frames per
            // second.
            while (!stopped) {
                if (currentMessage == null) {
                    currentMessage = dequeue();
                }

                // With weaponEffect -3, frames 0 to 3 show counts 0 to 3. At frame 4 the state
                // resets, and the finished message is posted with frame 4 to hide the view.
                Message finished = null;
                int finishedFrame = 0;
                // An empty queue also lands here: the frame resets to 0 and a null message is
                // posted, which keeps the panel hidden.
                if (currentMessage == null || frameIndex > Math.abs(
                        currentMessage.getMessage().getFightEffect().getWeaponEffect())) {
                    finished = currentMessage;
                    finishedFrame = frameIndex;
                    frameIndex = 0;
                    currentMessage = null;
                }

                try {
                    // Interruption is only logged; the loop runs on until stopped is set.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    if(AppLogger.isDebugEnabled()){
                        AppLogger.debug("anim", (Object) e);
                    }
                }

                // A finished message is posted with its past-the-end frame so the handler hides
                // the panel and may show its fight result; otherwise the current frame and message
                // go out.
                android.os.Message msg = finished != null
                        ? android.os.Message.obtain(messageHandler, finishedFrame, finished)
                        : android.os.Message.obtain(messageHandler, frameIndex, currentMessage);
                // Incremented after building the message, so the next pass checks the frame after
                // the one just posted.
                frameIndex++;
                messageHandler.sendMessageDelayed(msg, 0);
            }
        }
    }
}
