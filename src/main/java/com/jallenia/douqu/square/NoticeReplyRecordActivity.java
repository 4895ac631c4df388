/*
 * Voice-recording screen for replying to a confession, built on MakeVoiceActivity, that can also
 * play back the signed-in user's own confession voice. bindData reads that voice from the account
 * and switches the UI to playback mode. The play icon on the progress bar plays the confession
 * voice, the inherited toggle plays the new local recording, and useConfessionVoice tells the icon
 * methods which of the two is active. Tapping the operator hint resets the recorder to a fresh
 * 50-second limit, and publishing goes through a VoiceUploader presenter.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app2.AppContext;
import com.zallarix.util.HashUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.BaseVoice;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.voice.MakeVoicePresenter;
import com.jallenia.douqu.voice.MakeVoiceActivity;
import com.jallenia.douqu.voice.VoiceUploader;

import java.io.File;
import java.util.Locale;

public class NoticeReplyRecordActivity extends MakeVoiceActivity {

    /**
     * Stays false until requestRecordPermission has run; until then, updateTime only fills the bar
     * instead of using the parent's time display.
     */
    private boolean resumed;
    /**
     * Set on every togglePlayback call; it picks the playback source and decides whether
     * showPauseIcon and showPlayIcon draw the icons here or defer to the parent.
     */
    private boolean useConfessionVoice = true;
    /**
     * Time of the last showPauseIcon call, compared against in showPlayIcon.
     */
    private long lastToggleTime;
    private BaseVoice confessionVoice;

    public static void startPage(Context context, Class<? extends NoticeReplyRecordActivity> activityClass) {
        launch(context, activityClass);
    }

    @Override
    protected void bindData() {
        super.bindData();
        confessionVoice = AppContext.getInstance().getAccount().getUser().getConfessionVoice();
        if (confessionVoice != null) {
            titleBar.showLeftView();

            String path = confessionVoice.getUrl();
            // Looks up a relative path named by the URL's MD5 hex; the method returns early only
            // when the URL is empty and that file is also missing.
            File file = new File(HashUtils.md5Hex(path));

            if (TextUtils.isEmpty(path) && !file.exists()) {
                return;
            }

            if (mRecordView != null) {
                mRecordView.setVisibility(View.GONE);
            }
            setOperatorHintState(true);
            if (mVoiceProgressBar != null) {
                mVoiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);
                mVoiceProgressBar.setMaxTimeText(confessionVoice.getTime());
            }
        }
    }

    @Override
    protected void initRecorder(int resumePosition) {
        super.initRecorder(resumePosition);
        if (confessionVoice == null) {
            return;
        }
        long duration = confessionVoice.getDuration();
        // With no stored duration, the limit falls back to getMaxRecordSeconds: 50 * 1000 = 50000
        // ms.
        voiceRecorder.setTotalDuration(duration == 0 ? getMaxRecordSeconds() * 1000 : duration);
    }

    /**
     * Resets the bar to 0:00 of 0:50 and the recorder limit to 50000 ms, and hides the confirm
     * icon, all before the parent's handling runs. The "0:%d" label only reads as minutes and
     * seconds while the limit stays under 60.
     */
    @Override
    protected void handleOperatorHintClick() {
        if (mVoiceProgressBar != null) {
            mVoiceProgressBar.setTimeText("0:00");
            mVoiceProgressBar.setMaxTimeText(String.format(Locale.getDefault(), "0:%d", getMaxRecordSeconds()));
        }
        voiceRecorder.setTotalDuration(getMaxRecordSeconds() * 1000);
        titleBar.hideRightView();
        super.handleOperatorHintClick();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setRightImage(R.drawable.icon_top_confirm);
        titleBar.setTitle(ResourceUtil.getString(R.string.confession_reply));
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        if (mVoiceProgressBar != null) {
            // The play icon plays the confession voice, while the no-argument togglePlayback below
            // plays the local recording.
            mVoiceProgressBar.setPlayStatusImageViewListener(this::onPlayStatusClick);
        }
    }

    private void onPlayStatusClick(View view) {
        togglePlayback(true);
    }

    @Override
    protected void togglePlayback() {
        togglePlayback(false);
    }

    @Override
    protected void requestRecordPermission() {
        super.requestRecordPermission();
        resumed = true;
    }

    /**
     * Stores the flag first so the icon methods called below route correctly. A selected bar means
     * playback is running, so the call stops it. Otherwise it starts playback either from the
     * confession URL, passing its duration as the position, or from the presenter's local path and
     * progress value.
     */
    protected void togglePlayback(boolean useConfessionVoice) {
        this.useConfessionVoice = useConfessionVoice;

        if (mVoiceProgressBar == null) {
            return;
        }

        if (voiceRecorder == null) {
            return;
        }

        String path;
        long position;

        if (mVoiceProgressBar.isSelected()) {
            showPlayIcon();
            voiceRecorder.stopRecord();
        } else {
            if (useConfessionVoice) {
                if (confessionVoice == null) {
                    return;
                }
                path = confessionVoice.getUrl();
                position = confessionVoice.getDuration();
            } else {
                path = voicePresenter.getLocalVoicePath();
                position = voicePresenter.getProgressValue();
            }

            // Shown here and again in onStart; each call restarts the one-second window in
            // showPlayIcon.
            showPauseIcon();
            voiceRecorder.startRecord(null, path, position, new VoicePlayerHelper.PlayerListener() {
                @Override
                public void onStart() {
                    showPauseIcon();
                }

                @Override
                public void onStopped(boolean completed, boolean stopByUser, long position) {
                    showPlayIcon();
                }

                @Override
                public void onComplete() {
                    showPlayIcon();
                }

                @Override
                public void onLoading(boolean loading) {

                }

                @Override
                public void onError(Throwable e) {
                    showPlayIcon();
                }
            });
        }
    }

    /**
     * Example: until requestRecordPermission has run, updateTime(30000, 1200) sets the bar
     * progress to 30000, the duration, and ignores 1200.
     */
    @Override
    public void updateTime(int duration, int progress) {
        if (resumed) {
            super.updateTime(duration, progress);
        } else {
            if (mVoiceProgressBar != null) {
                mVoiceProgressBar.setProgress(duration);
            }
        }
    }

    @Override
    protected void showPauseIcon() {
        if (mVoiceProgressBar == null) {
            return;
        }
        lastToggleTime = System.currentTimeMillis();
        if (useConfessionVoice) {
            mVoiceProgressBar.setSelected(true);
            mVoiceProgressBar.showPlayStatusImage(R.drawable.icon_item_pause);
        } else {
            super.showPauseIcon();
        }
    }

    @Override
    protected void showPlayIcon() {
        if (mVoiceProgressBar == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // ignore a stop that arrives within a second of starting playback
        if (now - lastToggleTime < 1000) {
            return;
        }
        if (useConfessionVoice) {
            mVoiceProgressBar.setSelected(false);
            mVoiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);
        } else {
            super.showPlayIcon();
        }
    }

    @Override
    protected void submitVoice() {
        // Publishes with an empty string. The title bar confirm icon (onRightImage1Click) makes the same call.
        voicePresenter.publishVoice("");
    }

    /**
     * Source of the 50000 ms recorder limit and the "0:50" label.
     */
    @Override
    protected long getMaxRecordSeconds() {
        return 50;
    }

    @Override
    protected MakeVoicePresenter createVoicePresenter() {
        return new VoiceUploader(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_reply_record;
    }

    /**
     * Left empty, so this screen runs no layout adjustment of its own.
     */
    @Override
    protected void adjustLayout() {
    }

    @Override
    protected void onRightImage1Click() {
        super.onRightImage1Click();
        voicePresenter.publishVoice("");
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        titleBar.getRightBtn().setClickable(visible);
    }
}
