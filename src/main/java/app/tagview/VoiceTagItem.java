/*
 * Shows "voice" tag rows as a progress bar with a play/pause control, and plays each voice through
 * one VoicePlaybackController per bar. bind keeps the controller in the bar's default tag and the
 * bound TagModel under R.id.view_tag. Taps, auto-play and playVoiceOnQaSwitch read those tags and
 * call loadVoice with a VoicePlayCallback. That callback writes player events back into the
 * Voice's play status and the bar. It also pauses or resumes the image pagers that share the
 * item's position in the RecyclerView given through setRecyclerView. release ends use of the
 * delegate: it nulls the controller list and that RecyclerView.
 */
package app.tagview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.VoicePlaybackController;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.voice.VoiceProgressBar;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import app.listadapter.MultiTypeAdapter;
import app.itemview.ViewHelper;

public class VoiceTagItem extends BaseTagDelegate {
    /**
     * The 4dp radius is converted to pixels once, when the class loads.
     */
    private static final float cornerRadius = ScreenUtil.dpToPx(4.0F);
    private float[] cornerRadii;
    private RecyclerView recyclerView;
    /**
     * Holds every controller bind creates, so pauseAll and release also reach bars that have
     * scrolled off screen.
     */
    private List<VoicePlaybackController> players = new ArrayList<>();
    private boolean autoPlay;
    private boolean progressEnabled;
    private boolean showTime;
    /**
     * Holds the id of the last voice that auto-play started. Rebinding position 0 with the same
     * voice then does not restart it.
     */
    private String autoPlayedVoiceId;


    public VoiceTagItem(Context context, MultiTypeAdapter.ItemListener clickListener, ActionListener.ClickHandler clickHandler) {
        super(context, clickListener, clickHandler);
        // Eight radii go to ViewUtil. The first four are zero and the last four are the 4dp
        // radius.
        cornerRadii = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        showTime = true;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "voice");
    }

    @Override
    public void bind(ViewHelper holder, TagModel item, int position) {
        super.bind(holder, item, position);
        Voice voice = item.getVoice();
        if (voice == null) {
            return;
        }
        //圆角背景
        ViewUtil.setRoundedBackgroundColors(holder.getView(R.id.contentView), R.color.pure_white, R.color.pure_white, cornerRadii, false);
        //设置 进度条 data
        VoiceProgressBar voiceProgressBar = (VoiceProgressBar) holder.getView(R.id.voiceProgressBar);
        // When showTime is false, both time labels are cleared. The progress set below is still
        // applied.
        if (showTime) {
            voiceProgressBar.setMaxTimeText(voice.getTime());
            // Play status 1 means playing, so a playing voice shows the pause icon and any other
            // status shows the play icon.
            voiceProgressBar.showPlayStatusImage(voice.getPlayStatus() == 1 ? R.drawable.icon_item_pause : R.drawable.icon_item_play);
        }else{
            voiceProgressBar.setMaxTimeText("");
            voiceProgressBar.setTimeText("");
        }

        // The stored position is in milliseconds and is shown in whole seconds. For example, 12750
        // ms shows as 12.
        voiceProgressBar.setProgressAndTime(voice.getCurrentProgress(), (int) (voice.getCurrentDuration() / 1000));

        if (progressEnabled) {
            // The controller lives in the bar's default tag. A recycled view reuses its
            // controller, and a new one is made only for a bar that has never had one.
            VoicePlaybackController controller = (VoicePlaybackController) voiceProgressBar.getTag();
            if (controller == null) {
                controller = new VoicePlaybackController(75, true);
                players.add(controller);
            }
            voiceProgressBar.setTag(controller);

            // The model now bound is tagged on the bar. Callbacks compare against it to ignore
            // events meant for an item the recycled view no longer shows.
            voiceProgressBar.setTag(R.id.view_tag, item);

            // The listener is replaced on each bind, so the controller reports only to the item
            // bound last.
            controller.setListener(new VoicePlaybackController.PlaybackListener() {
                @Override
                public void onProgress(Voice voice) {
                    if (item.getVoice() == null) {
                        return;
                    }
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("voice", "onProgress" +
                                " id = " + item.getVoice().getVoiceId() +
                                " progress = " + voice.getCurrentProgress() +
                                " currentDuration = " + voice.getCurrentDuration());
                    }
                    if (!(voiceProgressBar.getTag(R.id.view_tag) instanceof TagModel)) {
                        return;
                    }
                    // The comparison is by reference. Progress is drawn only when the reported
                    // Voice is the very object held by the model now tagged on the bar.
                    if (voice == ((TagModel) voiceProgressBar.getTag(R.id.view_tag)).getVoice()) {
                        voiceProgressBar.setProgressAndTime(voice.getCurrentProgress(), (int) (voice.getCurrentDuration() / 1000));
                    }
                }

                @Override
                public void onFinished(Voice voice) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("voice", "reset" +
                                " id = " + voice.getVoiceId() +
                                " status = " + voice.getPlayStatus());
                    }
                    // This check compares voice ids, and it uses the item captured at this bind.
                    if (TextUtils.equals(voice.getVoiceId(), item.getVoice().getVoiceId())) {
                        voiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);
                    }
                }
            });
            final VoicePlaybackController finalController = controller;
            holder.setOnClickListener(R.id.voiceProgressBar, view ->
                    onPlayClicked(item, voiceProgressBar, finalController, view));

            // Auto-play needs autoPlay on, position 0, and a voice id other than the one last
            // auto-played. For example, rebinding position 0 with voice "a" after "a" auto-started
            // does nothing, while a new voice "b" there starts.
            if (autoPlay && position == 0 && !TextUtils.equals(voice.getVoiceId(), autoPlayedVoiceId)) {
                autoPlayedVoiceId = voice.getVoiceId();
                togglePlayback(item, voiceProgressBar, controller);
            }
        }
    }

    private void onPlayClicked(TagModel item, VoiceProgressBar voiceProgressBar, VoicePlaybackController playbackController, View v) {
        togglePlayback(item, voiceProgressBar, playbackController);
    }

    private void togglePlayback(TagModel item, VoiceProgressBar voiceProgressBar, VoicePlaybackController playbackController) {
        Voice voice = item.getVoice();

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("voice", "setOnClickListener" +
                    " id = " + item.getItemPosition() +
                    " currentDuration = " + voice.getCurrentDuration() +
                    " currentProgress = " + voice.getCurrentProgress() +
                    " status = " + voice.getPlayStatus());

        }
        // A playing voice is marked 2 and its controller stopped, and the play icon is shown at
        // once. Any other status starts playback.
        if (voice.getPlayStatus() == 1) {//正在播放时 暂停操作
            //视觉上修改
            voiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);
            //数据修改
            voice.setPlayStatus(2);
            playbackController.stop();

        } else {//没在播放时

            // A completed voice (status 3) restarts from zero. A stopped voice keeps its stored
            // position and progress.
            if (voice.getPlayStatus() == 3) {
                voiceProgressBar.setProgressAndTime(0, 0);
                //数据修改
                voice.setCurrentDuration(0);
                voice.setCurrentProgress(0);
                voice.setPlayStatus(1);
            }

            // The controller is paused before the new load. The callback then moves the icons
            // through loading and playing.
            playbackController.pause();
            // The callback keeps the RecyclerView through a weak reference and the bar through a
            // soft one, so a pending playback does not hold views alive.
            playbackController.loadVoice(voice, new VoicePlayCallback(recyclerView, voiceProgressBar, item));
        }
    }


    /**
     * Restarts from zero the voice in the given item view. It reads the controller and the model
     * from tags that bind sets only when progressEnabled is on, so the view must have been bound
     * that way. The callback skips the tag comparison.
     */
    public void playVoiceOnQaSwitch(View itemView) {
        VoiceProgressBar voiceProgressBar = (VoiceProgressBar) itemView.findViewById(R.id.voiceProgressBar);
        voiceProgressBar.setProgressAndTime(0, 0);
        TagModel item = (TagModel) voiceProgressBar.getTag(R.id.view_tag);
        Voice voice = item.getVoice();

        if (voice == null) {
            return;
        }
        //数据修改
        voice.setCurrentDuration(0);
        voice.setCurrentProgress(0);
        voice.setPlayStatus(1);

        VoicePlaybackController controller = (VoicePlaybackController) voiceProgressBar.getTag();
        controller.setListener(new VoicePlaybackController.PlaybackListener() {
            @Override
            public void onProgress(Voice voice) {
                if (item.getVoice() == null) {
                    return;
                }
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("voice", "playVoiceWhenSwitchToNextQa onProgress" +
                            " id = " + item.getVoice().getVoiceId() +
                            " progress = " + voice.getCurrentProgress() +
                            " currentDuration = " + voice.getCurrentDuration());
                }
                if (!(voiceProgressBar.getTag(R.id.view_tag) instanceof TagModel)) {
                    return;
                }
                // Unlike bind's listener, this draws any reported progress without checking that
                // the voice belongs to the tagged model.
                voiceProgressBar.setProgressAndTime(voice.getCurrentProgress(), (int) (voice.getCurrentDuration() / 1000));
            }

            @Override
            public void onFinished(Voice voice) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("voice", "reset" +
                            " id = " + voice.getVoiceId() +
                            " status = " + voice.getPlayStatus());
                }
                if (TextUtils.equals(voice.getVoiceId(), item.getVoice().getVoiceId())) {
                    voiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);
                }
            }
        });
        controller.pause();
        controller.loadVoice(voice, new VoicePlayCallback(recyclerView, voiceProgressBar, item, true));
    }

    /**
     * Stops every controller created so far, not only those on visible rows.
     */
    public void pauseAll() {
        for (int i = 0; i < players.size(); i++) {
            players.get(i).stop();
        }
    }

    /**
     * Each controller is released and the list is cleared, then the list and the RecyclerView are
     * set to null. bind and pauseAll depend on that list.
     */
    public void release() {
        for (int i = 0; i < players.size(); i++) {
            players.get(i).release();
        }
        players.clear();
        players = null;
        recyclerView = null;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_voice;
    }


    /**
     * Turns player events into play status codes: 4 loading, 1 started, 2 stopped, 3 complete, 5
     * error. Each handler returns early once the soft reference to the bar has been cleared.
     */
    private static class VoicePlayCallback implements VoicePlayerHelper.PlayerListener {
        private SoftReference<VoiceProgressBar> barRef;
        private WeakReference<RecyclerView> recyclerViewRef;
        private TagModel tagModel;
        private boolean ignoreTagCheck; //在切下一个问答时，是不比较 tag 是否相同的。


        VoicePlayCallback(RecyclerView recyclerView, VoiceProgressBar progressBar, TagModel tagModel) {
            this(recyclerView, progressBar, tagModel, false);
        }


        VoicePlayCallback(RecyclerView recyclerView, VoiceProgressBar progressBar, TagModel tagModel, boolean ignoreTagCheck) {
            this.recyclerViewRef = new WeakReference<>(recyclerView);
            this.barRef = new SoftReference<>(progressBar);
            this.tagModel = tagModel;
            this.ignoreTagCheck = ignoreTagCheck;
        }

        @Override
        public void onLoading(boolean isLoading) {
            VoiceProgressBar progressBar = this.barRef.get();
            if (progressBar == null) {
                return;
            }
            //显示loading 进度条
            updateProgressBar(progressBar, 4);
        }

        @Override
        public void onStart() {
            VoiceProgressBar progressBar = this.barRef.get();
            if (progressBar == null) {
                return;
            }
            //设置为播放中
            updateProgressBar(progressBar, 1);
        }

        @Override
        public void onStopped(boolean fromUser, boolean manual, long currentPositionInMills) {
            VoiceProgressBar progressBar = this.barRef.get();
            if (progressBar == null) {
                return;
            }
            // The stop position in milliseconds is saved on the voice even when the bar now shows
            // another item. A later bind or resume reads that value.
            tagModel.getVoice().setCurrentDuration(currentPositionInMills);
            //设置为停止
            updateProgressBar(progressBar, 2);
        }

        @Override
        public void onComplete() {
            VoiceProgressBar progressBar = this.barRef.get();
            if (progressBar == null) {
                return;
            }
            //设置为完成
            updateProgressBar(progressBar, 3);
        }

        @Override
        public void onError(Throwable t) {
            VoiceProgressBar progressBar = this.barRef.get();
            if (progressBar == null) {
                return;
            }
            updateProgressBar(progressBar, 5);
        }

        /**
         * 更新进度条 和 其他ui
         */
        private void updateProgressBar(VoiceProgressBar progressBar, int status) {
            TagModel item = tagModel;
            // A bar never bound with progressEnabled carries no model, so nothing is updated.
            if (!(progressBar.getTag(R.id.view_tag) instanceof TagModel)) {
                return;
            }

            //TAG需要进行比较，看看在 onLoading 和 当前的 item 方法调用时 是否相同
            if (item == null || !(ignoreTagCheck || item == progressBar.getTag(R.id.view_tag))) {
                return;
            }

            //设置语音 播放 状态
            if (item.getVoice() != null) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("voice", "updateProgressBar" +
                            " id = " + item.getItemPosition() +
                            " status = " + status);
                }
                // The status is stored on the model so that a later bind or toggle reads the
                // current state.
                item.getVoice().setPlayStatus(status);
            }

            switch (status) {
                case 2:
                    progressBar.setLoadingProgressBarVisible(View.GONE);
                    progressBar.setPlayImageViewVisible(View.VISIBLE);
                    progressBar.showPlayStatusImage(R.drawable.icon_item_play);
                    break;
                case 1:
                    progressBar.setLoadingProgressBarVisible(View.GONE);
                    progressBar.setPlayImageViewVisible(View.VISIBLE);
                    progressBar.showPlayStatusImage(R.drawable.icon_item_pause);
                    break;
                case 3:
                    progressBar.setLoadingProgressBarVisible(View.GONE);
                    progressBar.setPlayImageViewVisible(View.VISIBLE);
                    progressBar.showPlayStatusImage(R.drawable.icon_item_play);
                    if (item.getVoice() != null) {
                        // Completion shows 74 as the progress and the full duration in seconds.
                        // For example, 30500 ms shows as 30.
                        progressBar.setProgressAndTime(74, (int) (item.getVoice().getDuration() / 1000));
                    }
                    break;

                case 4:
                    progressBar.setLoadingProgressBarVisible(View.VISIBLE);
                    progressBar.setPlayImageViewVisible(View.GONE);
                    break;

                // Status 5 (error) and any other code end up here, and the bar looks the same as
                // when stopped.
                default:
                    progressBar.setLoadingProgressBarVisible(View.GONE);
                    progressBar.setPlayImageViewVisible(View.VISIBLE);
                    progressBar.showPlayStatusImage(R.drawable.icon_item_play);
                    break;
            }
            // Only status 1 (playing) lets the matching pagers auto-scroll. Loading, stopped,
            // complete and error all pause them.
            updateImagePagers(status != 1);
        }

        /**
         * 更新列表中的图片 pager
         */
        private void updateImagePagers(boolean pause) {
            // Only the attached children of the RecyclerView are scanned. Each row is identified
            // by the TagModel stored under tag_tv, and rows without one are skipped.
            RecyclerView recyclerView = recyclerViewRef.get();
            if (recyclerView == null) {
                return;
            }
            for (int j = 0, size = recyclerView.getChildCount(); j < size; j++) {
                View childView = recyclerView.getChildAt(j);
                TagModel item = (TagModel) childView.getTag(R.id.tag_tv);
                if (item == null) {
                    continue;
                }
                //只处理图片的playerpager
                if (!TextUtils.equals(item.getTagName(), "images")) {
                    continue;
                }
                AutoScrollViewPager pager = (AutoScrollViewPager) childView.findViewById(R.id.imageViewPager);
                // Positions are compared as strings. An images row at the voice item's position
                // follows the pause flag, and every other images row is stopped.
                if (TextUtils.equals(item.getItemPosition(), tagModel.getItemPosition())) {
                    if (pager != null) {
                        if (pause) {
                            pager.stopAutoScroll();
                        } else {
                            pager.startAutoScroll();
                        }
                    }
                } else if (pager != null) {
                    pager.stopAutoScroll();
                }
            }
        }
    }
}
