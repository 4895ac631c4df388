/*
 * Turns a list of chat messages into list rows through ten row delegates, each matching on the
 * message type string and, for most types, on whether the current user sent it. Every delegate
 * except the catch-all first runs the shared base binding: avatar, name, time divider, a
 * content-view tag holding the message, and long-click forwarding. It then adds voice, image,
 * send-status, notification or replay-effect parts. All voice rows share one player presenter, and
 * the adapter remembers the last toggled row and message so that starting another clip stops the
 * old one's display. Player events come back through VoicePlayCallback, which updates a row only
 * while that row still shows the same message.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.SaveImageBrowser;
import app.gif.GifLoadCallback;
import app.gif.GifLoader;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.DrawablesHelper;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import adapter.BaseItemAdapter;
import adapter.ViewHolder;
import delegate.ItemDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

class ChatListAdapter extends BaseItemAdapter<Message> {
    private static final String logTag = "ChatListAdapter";

    /**
     * One presenter serves every voice row, so only the message toggled last is tracked as the
     * active one.
     */
    private VoicePlayerPresenter voicePlayer;

    /**
     * Computed once when the class loads: 50dp in pixels, used both to pick the avatar URL size
     * and as the display size.
     */
    private static final int avatarSize = ScreenUtil.dpToPx(50.0F);

    /**
     * Each GIF view bound by bindImage is added here, and every loaded GifDrawable gets this as
     * its callback so its frames redraw those views.
     */
    private MultiCallback gifCallback;

    /**
     * Read only by the two voice-image row types, to decide whether the replay-effect picture is
     * bound.
     */
    private boolean showReplaySkill;

    /**
     * Receives the message when the cover view over its effect picture is tapped.
     */
    public interface ReplayListener {
        void onReplay(Message message);
    }

    /**
     * Registration order does not decide the match: each known type is split by meIsSender into
     * exactly one left and one right delegate, system_text has one delegate, and NoneItemType
     * takes everything else, so any message matches exactly one delegate.
     */
    ChatListAdapter(Context context, List<Message> data, boolean showReplay) {
        super(context, data);
        voicePlayer = new VoicePlayerPresenter();
        gifCallback = new MultiCallback();
        showReplaySkill = showReplay;

        addItemType(new VoiceImageLeftItemType());
        addItemType(new VoiceImageRightItemType());
        addItemType(new VoiceTextLeftItemType());
        addItemType(new VoiceTextRightItemType());
        addItemType(new TextLeftItemType());
        addItemType(new TextRightItemType());
        addItemType(new ImageLeftItemType());
        addItemType(new ImageRightItemType());
        addItemType(new NoneItemType());
        addItemType(new NotifyItemType());
    }

    /**
     * Set together at the end of toggleVoicePlay and null until the first toggle, so a non-null
     * playingHolder implies a non-null playingMessage.
     */
    private ViewHolder playingHolder;
    private Message playingMessage;

    private ReplayListener replayListener;

    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    private ResendListener resendListener;

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    /**
     * The listener is called from a content-view long press with a null parent and the adapter
     * position passed as both position and id.
     */
    public void setItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener;

    /**
     * Binds the avatar and name asynchronously and decides whether this row shows a time divider.
     * The first row always shows its time. Any later row shows it only when the message, given the
     * previous item's create time, reports that the divider is needed.
     */
    private void bindHeadAndTime(ViewHolder holder, Message message, int index) {
        ImageView imageView = holder.getView(R.id.headImageView);
        if (imageView != null) {
            // The sender uid is stored on the view before the async load so that bindAvatar can
            // tell whether the row was recycled for another sender in the meantime.
            imageView.setTag(R.id.headImageView, message.getFromUid());
            AccountManager.getInstance().loadUser(context, message.getFromUid(),
                    user -> bindAvatar(message, imageView, holder, user));

            imageView.setOnClickListener(v -> openUserDetail(message, v));
        }

        TextView timeTextView = holder.getView(R.id.timeTextView);
        if (timeTextView != null) {
            int preIndex = index - 1;
            if (preIndex >= 0) {
                Message lastMsg = getItem(preIndex);
                if (message.isNeedShowTime(lastMsg.getCreateTime())) {
                    String time = message.getShowTime();
                    timeTextView.setVisibility(View.VISIBLE);
                    timeTextView.setText(time);

                } else {
                    timeTextView.setVisibility(View.GONE);
                }
            } else {
                String time = message.getShowTime();
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(time);
            }
        }
    }

    /**
     * Callback for the async user load. It does nothing for a null user or when the avatar tag no
     * longer holds this user's id. In that case the recycled row keeps whatever avatar and name
     * were there before, because the name is set only here.
     */
    private static void bindAvatar(Message message, ImageView imageView, ViewHolder holder, User user) {
        if (user != null && TextUtils.equals(user.getId(),
                (String) imageView.getTag(R.id.headImageView))) {
            PicUrl picUrl = user.getAvatarPicUrl();
            String avatar =
                    picUrl.getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display(imageView, picUrl, avatar,
                    R.drawable.icon_default_avatar_110, avatarSize, avatarSize);
            holder.setText(R.id.nameTextView, user.getNickname());
        }
    }

    private void openUserDetail(Message message, View view) {
        UserOtherDetailActivity.start(getContext(),message.getFromUid());
    }

    /**
     * With no content the method returns early, and the text and duration views keep the values
     * from the row's previous message.
     */
    private void bindVoice(ViewHolder holder, Message message, int position) {
        Content content = message.getMessage();
        if (content == null) {
            return;
        }

        holder.setText(R.id.voiceTextView, content.getText());
        holder.setText(R.id.durationTextView, content.getTime());
    }

    /**
     * Sizes the content container and the visible picture view to the size the message derives
     * from the picture's width and height. It then shows either the GIF view with an async load or
     * the static view with a resized URL, and hides the other one. It also places the GIF badge.
     */
    private void bindImage(ViewHolder holder, Message message, int position) {
        PicUrl picUrl = message.getImagePicUrl();
        if (picUrl == null) {
            return;
        }

        View contentView = holder.getView(R.id.contentView);
        if (contentView == null) {
            return;
        }
        // Clicks reach onViewClick, which reads the message from this view's tag (set in
        // BaseItemType.bindView) to open the preview.
        contentView.setOnClickListener(this);

        GifImageView gifIv = (GifImageView) contentView.findViewById(R.id.gifImageView);
        ScaleImageView gridImageView = (ScaleImageView) contentView.findViewById(R.id.normalImageView);
        gridImageView.setFilterEnabled(true);

        ProgressBar progressBar = holder.getView(R.id.loadingImageProgressBar);

        ImageSize imageSize = message.getImageViewSize(picUrl.getWidth(), picUrl.getHeight());

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(logTag,
                    "w = " + imageSize.getWidth() + " h = " + imageSize.getHeight());
        }
        // Only the static path uses this resized URL; the GIF path loads the full picture URL.
        String resizeUrl = picUrl.getUrlBySize(imageSize.getWidth(), ImageUrlBuilder.PicType.DYNAMIC);

        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = imageSize.getWidth();
        lp.height = imageSize.getHeight();
        contentView.setLayoutParams(lp);

        if (picUrl.isGif()) {
            ViewGroup.LayoutParams gifLp = gifIv.getLayoutParams();
            gifLp.width = imageSize.getWidth();
            gifLp.height = imageSize.getHeight();
            gifIv.setLayoutParams(gifLp);

            gifIv.setVisibility(View.VISIBLE);
            gridImageView.setVisibility(View.GONE);


            gifCallback.addView(gifIv);
            // The message on the tag lets the async result be matched against the row's current
            // message, since the id passed below comes back as uniKey.
            gifIv.setTag(message);

            gifIv.setBackground(null);
            // Placeholder shown until the GIF arrives; it stays in place if the load fails.
            gifIv.setImageResource(R.drawable.img_default);
            GifLoader.loadGif(getContext(), gifIv, progressBar,
                    imageSize.getWidth(),
                    imageSize.getHeight(), message.getId(), picUrl.getUrl(),
                    new GifLoadCallback() {
                        @Override
                        public void onSuccess(String uniKey, String photoUrl,
                                              GifDrawable gifDrawable) {
                            Message tag = (Message) gifIv.getTag();
                            if (AppLogger.isDebugEnabled()) {
                                AppLogger.logDebug(logTag,
                                        "load gif onSuccess : " + photoUrl);
                                AppLogger.logDebug(logTag, "load gif onSuccess : " + uniKey +
                                        " " + tag.getId() + "  " + gifDrawable);
                            }

                            // Drops a result that arrives after this view was rebound to a
                            // different message, so a slow load cannot show the wrong picture.
                            if (!TextUtils.equals(uniKey, tag.getId())) {
                                return;
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // The shared callback must be set before starting so the animation's
                            // frame updates redraw the registered views.
                            gifDrawable.setCallback(gifCallback);
                            gifIv.setImageDrawable(gifDrawable);
                            gifDrawable.start();
                        }

                        @Override
                        public void onError(String uniKey, String photoUrl) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (AppLogger.isDebugEnabled()) {
                                AppLogger.logDebug(logTag, "load gif onFail : " + photoUrl);
                            }
                        }
                    });


        } else {
            ViewGroup.LayoutParams glp = gridImageView.getLayoutParams();
            glp.width = imageSize.getWidth();
            glp.height = imageSize.getHeight();
            gridImageView.setLayoutParams(glp);
            gridImageView.setSize(imageSize.getWidth(), imageSize.getHeight());

            // A recycled row may still hold a running GIF from an earlier bind, so it is stopped
            // here once its view is hidden.
            gifIv.setVisibility(View.GONE);

            Drawable drawable = gifIv.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setCornerRadius(ScreenUtil.dpToPxFloat(6.0F));
            gridImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUrlBuilder.display(gridImageView, picUrl, resizeUrl, R.drawable.img_default, imageSize);
        }

        // The badge sits 5dp from the bottom, and 11dp from the right for the user's own messages
        // or 5dp for others.
        ImageView gifTagIv = holder.getView(R.id.gifTagImageView);
        if (gifTagIv != null) {
            if (!picUrl.isGif()) {
                gifTagIv.setVisibility(View.GONE);
            } else {
                gifTagIv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams gtlp = (RelativeLayout.LayoutParams) gifTagIv
                        .getLayoutParams();
                gtlp.bottomMargin = ScreenUtil.dpToPx(5.0F);
                if (message.isMe()) {
                    gtlp.rightMargin = ScreenUtil.dpToPx(11.0F);
                } else {
                    gtlp.rightMargin = ScreenUtil.dpToPx(5.0F);
                }
            }
        }
    }

    /**
     * Sending shows the progress bar, a failed send shows the status icon, and any other status
     * hides the whole send view. The resend click handler is attached for every non-negative
     * index, whatever the status.
     */
    public void bindSendStatus(ViewHolder holder, Message message, int index) {
        View sendView = holder.getView(R.id.sendView);
        if (sendView == null) {
            return;
        }

        if (message.getSendStatus() == Message.SEND_STATUS_SENDING) {
            sendView.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.sendProgressBar, View.VISIBLE);
            holder.setVisibility(R.id.sendStatusImageView, View.GONE);

        } else if (message.getSendStatus() == Message.SEND_STATUS_FAIL) {
            sendView.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.sendProgressBar, View.GONE);
            holder.setVisibility(R.id.sendStatusImageView, View.VISIBLE);

        } else {
            sendView.setVisibility(View.GONE);

        }

        if (index >= 0) {
            sendView.setOnClickListener(v -> onResendClick(sendView, message, v));
        }
    }

    /**
     * Without a listener a tap changes nothing. With one, the spinner is shown at once before the
     * listener is told to resend; v is the send view itself, so both children are looked up inside
     * it.
     */
    private void onResendClick(View sendView, Message message, View v) {
        if (resendListener != null) {
            sendView.setVisibility(View.VISIBLE);
            v.findViewById(R.id.sendProgressBar).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sendStatusImageView).setVisibility(View.GONE);

            resendListener.onResend(message);
        }
    }

    /**
     * Defers the toggle to the row's view message queue so it runs on the UI thread after the
     * current click handling returns.
     */
    private void postTogglePlayVoice(ViewHolder holder, Message message, View v) {
        holder.getConvertView().post(
                () -> togglePlayVoice(holder, message)
        );
    }

    private void togglePlayVoice(ViewHolder holder, Message message) {
        toggleVoicePlay(holder, message);
    }

    /**
     * Auto-play starts only while the status is still NORMAL. Once the player callbacks move it to
     * LOADING, PLAYING or PLAYED, later rebinds of the same message do not restart it. The final
     * call pushes the current status into the row's views.
     */
    private void bindVoiceContent(ViewHolder holder, Message message, int position) {
        holder.setOnClickListener(R.id.contentView, v -> postTogglePlayVoice(holder, message, v));
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(logTag,
                    "updatePlayVoiceView content = " + message.getMessage().getText() +
                            " isAutoPlayAudio = " + message.isAutoPlayAudio());
        }
        if (message.isAutoPlayAudio() && message.getPlayStatus() == Message.PLAY_STATUS_NORMAL) {
            toggleVoicePlay(holder, message);
        }

        updatePlayStatus(holder, message.getPlayStatus());
    }

    /**
     * A tap on a playing clip marks it PLAYED and resets its icon; any other status resets to
     * NORMAL and asks the presenter to play its voice URL. If a different message was toggled
     * before, that one is marked PLAYED and its row reset. Example: tap A, then tap B; B starts
     * and A's row stops. Tapping A twice stops A, and since the ids match, no other row is
     * touched.
     */
    public void toggleVoicePlay(ViewHolder holder, Message message) {
        if (message.getPlayStatus() == Message.PLAY_STATUS_PLAYING) {
            message.setPlayStatus(Message.PLAY_STATUS_PLAYED);
            showVoiceStopped(holder);

            voicePlayer.onPanelShown();

        } else {
            message.setPlayStatus(Message.PLAY_STATUS_NORMAL);
            VoicePlayCallback playerListener = new VoicePlayCallback(this, holder, message);
            voicePlayer.showPanel(getContext(), message.getMessage().getVoiceUrl(), playerListener);
        }

        if (playingHolder != null && !TextUtils.equals(message.getId(), playingMessage.getId())) {
            playingMessage.setPlayStatus(Message.PLAY_STATUS_PLAYED);

            // The stored holder may since have been recycled; showVoiceStopped reads the side from
            // the holder's current content tag, so the icon matches whatever that row now shows.
            showVoiceStopped(playingHolder);
        }

        playingHolder = holder;
        playingMessage = message;
    }

    /**
     * Only content-view clicks open the preview; the tag on that view supplies the message.
     */
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        int viewId = view.getId();
        if (viewId == R.id.contentView) {
            Message message = (Message) view.getTag();
            openImagePreview(view, message);
        }
    }

    /**
     * Gathers the picture URLs of every img and voice_img message in list order and opens the
     * browser at the tapped one. Example: items text, img A, voice_img B, img C; tapping C gives
     * the list A, B, C and position 2. If the tapped id is not found, the position stays 0.
     */
    private void openImagePreview(View view, Message message) {
        if (message == null) {
            return;
        }
        List<Message> messageList = this.getItems();
        int N = messageList.size();
        List<PicUrl> list = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < N; ++i) {
            Message msg = messageList.get(i);
            if (TextUtils.equals(msg.getMsgType(), "img")
                    || TextUtils.equals(msg.getMsgType(), "voice_img")) {
                list.add(msg.getImagePicUrl());
                if (message.getId().equals(msg.getId())) {
                    position = list.size() - 1;
                }
            }
        }

        // With no picture messages at all, no browser is opened.
        if (list.isEmpty()) {
            return;
        }
        new BrowserImageConfig.BrowserImageConfigBuilder()
                .setInitPosition(position)
                .setBrowserLargeImageClass(SaveImageBrowser.class)
                .setCols(1)
                .setView(view)
                .setImagesWithView(list, ImageUrlBuilder.PicType.DYNAMIC, false, view)
                .show(getContext());
    }

    /**
     * Hides the effect area when the content has no effect picture. Otherwise the picture is
     * requested through the Fresco pipeline, resized to a 50dp square, with animation left
     * stopped. The cover view above it handles taps and long presses.
     */
    private void bindReplaySkill(ViewHolder holder, Message message, int index) {
        PicUrl picUrl = message.getMessage().getEffectPicUrl();
        if (picUrl == null) {
            holder.setVisibility(R.id.replaySkillView, View.GONE);
            return;
        }

        holder.setVisibility(R.id.replaySkillView, View.VISIBLE);
        ScreenUtil.dpToPx(50.0F);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.skillImageView);
        View coverView = holder.getView(R.id.skillCoverImageView);

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl.getUrl()))
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(
                        ScreenUtil.dpToPx(50.0F), ScreenUtil.dpToPx(50.0F)))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(false)
                .build();

        imageView.setController(controller);


        coverView.setOnClickListener(v -> onReplayClick(message, v));
        coverView.setOnLongClickListener(v -> onReplayLongClick(v));
    }

    private void onReplayClick(Message message, View v) {
        if (replayListener != null) {
            replayListener.onReplay(message);
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private static boolean onReplayLongClick(View v) {
        return true;
    }

    /**
     * Writes the status onto the message in the content tag as well as applying it to the views.
     * PLAYING shows the animated icon, LOADING shows the progress bar with a static icon, and
     * every other status shows the stopped icon.
     */
    private void updatePlayStatus(ViewHolder holder, int playStatus) {
        Message message = (Message) holder.getView(R.id.contentView).getTag();
        message.setPlayStatus(playStatus);

        switch (playStatus) {
            case Message.PLAY_STATUS_PLAYING:
                showVoiceAnimating(holder);
                break;
            case Message.PLAY_STATUS_LOADING:
                showVoicePlaying(holder);
                break;
            default:
                showVoiceStopped(holder);
        }
    }

    /**
     * Hides the loading bar, stops any running GIF and sets the static side icon. It returns early
     * if the state view or the tagged message is missing.
     */
    private void showVoiceStopped(ViewHolder holder) {
        ImageView imageView = (ImageView) holder.getView(R.id.voiceStateGifImageView);

        ProgressBar progressBar = holder.getView(R.id.loadingProgressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        }

        View contentView = holder.getView(R.id.contentView);
        if (contentView == null) {
            return;
        }

        Message message = (Message) contentView.getTag();
        if (message == null) {
            return;
        }

        int resId = message.isMe() ? R.drawable.icon_play_complete_right :
                R.drawable.icon_play_complete_left;
        imageView.setImageResource(resId);
    }

    /**
     * Like showVoiceStopped, but the loading bar is given the progress drawable and made visible.
     */
    private void showVoicePlaying(ViewHolder holder) {
        GifImageView imageView = (GifImageView) holder.getView(R.id.voiceStateGifImageView);

        ProgressBar progressBar = holder.getView(R.id.loadingProgressBar);
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(
                    imageView.getContext(), R.drawable.progress
            ));

            progressBar.setVisibility(View.VISIBLE);
        }

        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        }

        View contentView = holder.getView(R.id.contentView);
        if (contentView == null) {
            return;
        }

        Message message = (Message) contentView.getTag();
        if (message == null) {
            return;
        }

        int resId = message.isMe() ? R.drawable.icon_play_complete_right :
                R.drawable.icon_play_complete_left;
        imageView.setImageResource(resId);
    }

    /**
     * Hides the loading bar and starts the side-specific animated GIF from DrawablesHelper. Own
     * messages get the right-hand animation, others the left.
     */
    private void showVoiceAnimating(ViewHolder holder) {
        GifImageView imageView = (GifImageView) holder.getView(R.id.voiceStateGifImageView);

        ProgressBar progressBar = holder.getView(R.id.loadingProgressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (imageView == null) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);

        View contentView = holder.getView(R.id.contentView);
        if (contentView == null) {
            return;
        }

        Message message = (Message) contentView.getTag();
        if (message == null) {
            return;
        }

        GifDrawable drawable;
        if (message.isMe()) {
            drawable = DrawablesHelper.getVoicePlayingRightGif();
        } else {
            drawable = DrawablesHelper.getVoicePlayingLeftGif();
        }
        imageView.setImageDrawable(drawable);
        drawable.start();

    }

    /**
     * The player holds this callback, so the adapter and row are held only weakly and can be
     * released while playback runs. The message is held strongly, and applyStatus writes the
     * status to it before checking the references. Most events return earlier when the holder is
     * gone; onComplete checks only the adapter.
     */
    public static class VoicePlayCallback implements VoicePlayerHelper.PlayerListener {

        private WeakReference<ChatListAdapter> adapterRef;

        private WeakReference<ViewHolder> holderRef;

        private Message message;

        VoicePlayCallback(ChatListAdapter adapter, ViewHolder holder, Message msg) {
            this.adapterRef = new WeakReference<>(adapter);
            this.holderRef = new WeakReference<>(holder);
            this.message = msg;
        }

        /**
         * The views are updated only if the row's content tag still carries this message's id, so
         * a recycled row showing another clip is left alone.
         */
        private void applyStatus(int playStatus) {
            message.setPlayStatus(playStatus);
            ChatListAdapter adapter = adapterRef.get();
            ViewHolder holder = holderRef.get();
            if (adapter == null || holder == null) {
                return;
            }
            View contentView = holder.getView(R.id.contentView);
            if (contentView != null && contentView.getTag() instanceof Message
                    && TextUtils.equals(((Message) contentView.getTag()).getId(), message.getId())) {
                adapter.updatePlayStatus(holder, playStatus);
            }
        }

        @Override
        public void onLoading(boolean showCache) {
            if (holderRef.get() == null) {
                return;
            }

            applyStatus(Message.PLAY_STATUS_LOADING);
        }

        @Override
        public void onStart() {
            if (holderRef.get() == null) {
                return;
            }

            applyStatus(Message.PLAY_STATUS_PLAYING);
        }

        @Override
        public void onStopped(boolean showCache, boolean loading, long currentDuration) {
            if (holderRef.get() == null) {
                return;
            }

            // Stores the playback position the player reports on the message content before the
            // row is marked played.
            message.getMessage().setCurrentDuration(currentDuration);
            applyStatus(Message.PLAY_STATUS_PLAYED);
        }

        @Override
        public void onComplete() {
            if (adapterRef.get() == null) {
                return;
            }

            applyStatus(Message.PLAY_STATUS_PLAYED);
        }

        @Override
        public void onError(Throwable throwable) {
            if (holderRef.get() == null) {
                return;
            }

            // Errors reuse the stopped path with a zero position, which resets the stored position
            // and marks the message PLAYED. The toast is then posted through the row's view.
            onStopped(false, false, 0L);

            holderRef.get().getConvertView().post(() -> showPlayError());
        }

        private static void showPlayError() {
            // The toast text is Chinese for "playback failed".
            ToastUtil.showToastMessage("播放失败");
        }
    }

    /**
     * Received voice-with-image row: voice text and duration, picture, play control, and the
     * replay effect only when enabled. It has no send status because the user did not send it.
     */
    private class VoiceImageLeftItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "voice_img")
                    && !message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_image_voice_left;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            bindVoice(holder, message, position);
            bindImage(holder, message, position);
            bindVoiceContent(holder, message, position);
            if (showReplaySkill) {
                bindReplaySkill(holder, message, position);
            }
        }
    }

    /**
     * Sent voice-with-image row: the same parts as the received one plus the send-status
     * indicator.
     */
    private class VoiceImageRightItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "voice_img")
                    && message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_image_voice_right;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            bindVoice(holder, message, position);
            bindImage(holder, message, position);
            bindVoiceContent(holder, message, position);
            bindSendStatus(holder, message, position);
            if (showReplaySkill) {
                bindReplaySkill(holder, message, position);
            }
        }
    }

    /**
     * Received voice-only row. The bubble background follows isMe rather than the meIsSender check
     * used for matching.
     */
    private class VoiceTextLeftItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "voice_text")
                    && !message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_voice_left;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            bindVoice(holder, message, position);
            bindVoiceContent(holder, message, position);
            setTextBubbleBackground(holder.getView(R.id.contentView), message.isMe());
        }
    }

    /**
     * Sent voice-only row: the same parts as the received one plus the send-status indicator.
     */
    private class VoiceTextRightItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "voice_text")
                    && message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_voice_right;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            bindVoice(holder, message, position);
            bindVoiceContent(holder, message, position);
            bindSendStatus(holder, message, position);
            setTextBubbleBackground(holder.getView(R.id.contentView), message.isMe());
        }
    }

    /**
     * Received text row: only the base binding and the message text.
     */
    private class TextLeftItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "text") && !message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_text_left;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            holder.setText(R.id.msgTextView, message.getMessage().getText());
        }

    }

    /**
     * Chooses the right-hand bubble selector for the user's own messages and the left-hand one
     * otherwise.
     */
    private void setTextBubbleBackground(View view, boolean isMe) {
        view.setBackgroundResource(isMe ?
                R.drawable.selector_chat_text_right : R.drawable.selector_chat_text_left);
    }

    /**
     * Sent text row: the message text plus the send-status indicator.
     */
    private class TextRightItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "text") && message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_text_right;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            holder.setText(R.id.msgTextView, message.getMessage().getText());
            bindSendStatus(holder, message, position);
        }
    }

    /**
     * Sent picture row: the picture plus the send-status indicator.
     */
    private class ImageRightItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "img") && message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_image_right;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            bindImage(holder, message, position);
            bindSendStatus(holder, message, position);
        }
    }

    /**
     * Received picture row: only the base binding and the picture.
     */
    private class ImageLeftItemType extends BaseItemType {

        @Override
        public boolean matches(Message message, int position) {
            return TextUtils.equals(message.getMsgType(), "img") && !message.meIsSender();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_image_left;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            bindImage(holder, message, position);
        }
    }

    /**
     * Catch-all for any other type string, a null type included. It binds nothing and does not
     * extend BaseItemType, so these rows get no avatar, time, content tag or long-click.
     */
    private class NoneItemType implements ItemDelegate<Message> {

        @Override
        public boolean matches(Message data, int index) {
            return !TextUtils.equals(data.getMsgType(), "img")
                    && !TextUtils.equals(data.getMsgType(), "text")
                    && !TextUtils.equals(data.getMsgType(), "voice_img")
                    && !TextUtils.equals(data.getMsgType(), "voice_text")
                    && !TextUtils.equals(data.getMsgType(), "system_text");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_none;
        }

        @Override
        public void bindView(ViewHolder holder, Message data, int position) {

        }
    }

    /**
     * System notice row. Tapping the content follows the content's link when one is set and does
     * nothing otherwise.
     */
    private class NotifyItemType extends BaseItemType {
        @Override
        public boolean matches(Message data, int index) {
            return TextUtils.equals(data.getMsgType(), "system_text");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_chat_msg_notify;
        }

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            super.bindView(holder, message, position);
            holder.setText(R.id.titleTextView, message.getMessage().getTitle());
            holder.setText(R.id.msgTextView, message.getMessage().getText());
            holder.setOnClickListener(R.id.contentView, v -> onNotifyClick(message, v));
        }

        private void onNotifyClick(Message message, View v) {
            if (message.getMessage().getLink() != null) {
                message.getMessage().getLink().linkTo(getContext());
            }
        }
    }

    /**
     * Shared first step of every typed row. The content tag set here is what onViewClick,
     * updatePlayStatus, the voice display methods and VoicePlayCallback read back.
     */
    private abstract class BaseItemType implements ItemDelegate<Message> {

        @Override
        public void bindView(ViewHolder holder, Message message, int position) {
            bindHeadAndTime(holder, message, position);
            View contentView = holder.getView(R.id.contentView);
            if (contentView != null) {
                contentView.setTag(message);
                contentView.setOnLongClickListener(view -> onContentLongClick(position, view));
            }
        }

        /**
         * Returns false, so the long press is reported as not handled even when a listener is set.
         */
        private boolean onContentLongClick(int position, View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(null, view, position, position);
            }
            return false;
        }
    }

    /**
     * Receives a message whose send view was tapped; the spinner is already shown when it is
     * called.
     */
    public interface ResendListener {
        void onResend(Message message);
    }
}
