/*
 * Drives a stepped progress display for voice recording and playback by posting a Handler message
 * to itself every interval milliseconds. Each tick turns a step counter into elapsed milliseconds,
 * pushes that to the VoiceProgressView or the VoicePlayerPresenter, and ends through
 * finishProgress once both step count and elapsed time reach their maximum. resumeProgress starts
 * ticking in record or play mode and removeProgressMessages stops it. The tick, controlListener's
 * view callbacks and the player listener wrapped by startRecord share the isPaused, isPlaying and
 * isFinished flags.
 */
package com.jallenia.douqu.voice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.core.AppContext;
import com.zallarix.util.AppLogger;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;

public class VoiceProgressBarHelper {
    public static final long DEFAULT_INTERVAL_MS = 1000;
    private static final String TAG = "VoiceProgressBarHelper";
    private final int maxProgress;
    private int playProgress;
    /**
     * One step counter per mode, advanced by one per tick and zeroed by resetProgress.
     */
    private int recordProgress;
    //录音时长
    private float recordDuration = 0;
    //播放时长
    private float playDuration = 0;
    /**
     * Set by startRecord(view, ...), but kept apart from progressView2, which is the view every
     * tick and callback updates.
     */
    private VoiceProgressView progressView;
    private VoiceRecordView.PlaybackListener progressListener;
    private boolean isPaused;
    private boolean isPlaying;
    private VoicePlayerPresenter sessionController;
    private VoiceProgressView progressView2;
    /**
     * startOrPauseRecord reads this to pick state code 0 on its first non-start call;
     * startRecord() sets it back to true.
     */
    private boolean isFirstStart = true;//是否是第一次
    /**
     * Milliseconds per step, totalDuration / maxProgress. With the three-argument constructor it
     * stays 0 until setTotalDuration or setPlayProgressAndDuration runs.
     */
    private float interval;
    private long totalDuration;
    private boolean isFinished;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // removeProgressMessages sets this flag. finishProgress reaches it through
            // resetProgress while the tick still posts one more message at its end, and that
            // message returns here, so ticking stays stopped until resumeProgress clears the flag.
            if (isPaused) {
                return;
            }


            //当前总时长
            float currentDuration;

            //更新文本
            if (isPlaying) {
                // Elapsed time is the step count times the interval: with 60000 ms over 60 steps,
                // step 15 gives 15 * 1000 = 15000 ms.
                currentDuration = playProgress * interval;
                playDuration = currentDuration;
                sessionController.onProgress((long) playDuration);
            } else {
                currentDuration = recordProgress * interval;
                recordDuration = currentDuration;
                progressView2.setProgressFloat(recordDuration);
                progressView2.setDurationLong((long) recordDuration);
            }

            if (progressView2 != null) {
                // The second argument is in whole seconds, so 15000 ms shows as 15.
                progressView2.updateTime(isPlaying ? playProgress : recordProgress, (int) (currentDuration / 1000));
            }

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "currentProgressRecord = " + recordProgress
                    + " currentDuration = " + (int) (currentDuration / 1000)
                    + " mCurrentProgressPlay = " + playProgress
                    + " interval = " + interval
                    + " currentDurationRecord = " + recordProgress * interval
                    + " currentDurationPlay = " + playProgress * interval
                );
            }

            //更新进度条的值
            if (isPlaying) {
                // Both conditions must hold. With an interval of 1000 and maxProgress 60 this
                // first happens at step 60, where 60 * 1000 = 60000 reaches totalDuration.
                if (playProgress >= maxProgress && currentDuration >= totalDuration) {
                    finishProgress();
                } else {
                    // The step is advanced only after it has been displayed, so the shown value
                    // lags the counter by one tick.
                    playProgress++;
                }
            } else {
                if (recordProgress >= maxProgress && currentDuration >= totalDuration) {
                    //回调：停止播放、等等
                    finishProgress();
                } else {
                    recordProgress++;
                }
            }

            // The next tick is posted every time; after finishProgress, the isPaused check at the
            // top swallows it.
            handler.sendEmptyMessageDelayed(1, (long) (interval));
        }
    };


    private VoiceRecordView.RecordListener controlListener = new VoiceRecordView.RecordListener() {

        @Override
        public void onRecordFinished() {
            // The view's record-finished callback starts ticking in record mode.
            resumeProgress(false, totalDuration);
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            // Any play-state change reported by the view stops ticking and shows the recorded
            // duration again, truncated to whole milliseconds.
            removeProgressMessages();
            progressView2.setProgressFloat((long) recordDuration);
            // This parameter hides the field of the same name; progressListener goes to the view
            // only when the view reports it is not playing.
            if (!isPlaying) {
                progressView2.setPermissionHelper(progressListener);
            }

        }

        @Override
        public void onRecordSaved(String amrPath) {
            if (progressView2 != null) {
                progressView2.showMessage(amrPath);
            }
        }
    };

    public VoiceProgressBarHelper(int maxProgress, long totalDuration, VoiceProgressView progressView, VoicePlayerPresenter sessionController) {
        this.maxProgress = maxProgress;
        this.totalDuration = totalDuration;
        this.progressView2 = progressView;
        this.sessionController = sessionController;
        // Float division keeps the fraction: 10000 ms over 3 steps gives about 3333.33 ms per
        // step, which becomes 3333 when the tick is posted.
        interval = totalDuration * 1.0f / maxProgress;
    }

    public VoiceProgressBarHelper(int maxProgress, VoiceProgressView progressView, VoicePlayerPresenter sessionController) {
        this.maxProgress = maxProgress;
        this.progressView2 = progressView;
        this.sessionController = sessionController;
    }

    private void finishProgress() {
        // Runs at most once per resume, because resumeProgress is the only place that clears
        // isFinished.
        if (isFinished) {
            return;
        }
        isFinished = true;

        // In record mode the view is finalised: state 3, final duration and progress, presenter
        // time reset, view disabled and progress hidden.
        if (!isPlaying) {
            if (progressView2 != null) {
                progressView2.setStateCode(3);
                progressView2.setDurationLong((long) recordDuration);
                progressView2.setProgressFloat((long) recordDuration);
                sessionController.onTimeReset((long) recordDuration);
                progressView2.setEnabledState(false);
                progressView2.hideProgress();
            }
        } else {
            sessionController.onProgress((long) playDuration);
        }

        if (progressView2 != null) {
            //设置完成后的进度
            progressView2.updateTime(maxProgress, (int) (totalDuration / 1000));
        }

        // Clears both counters and both durations and stops ticking, so the next resume starts
        // from step 0.
        resetProgress();
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
        interval = totalDuration * 1.0f / maxProgress;
    }

    //准备播放
    public void setPlayProgressAndDuration(int currentProgressPlay, long totalDuration) {
        this.playProgress = currentProgressPlay;
        this.totalDuration = totalDuration;
        // Example: step 10 with maxProgress 60 and 30000 ms gives an interval of 500 ms, so the
        // next tick reports 10 * 500 = 5000 ms.
        interval = this.totalDuration * 1.0f / maxProgress;
    }

    /**
     * 开始播放
     */
    public void startRecord(VoiceProgressView progressView, String autoPlayVoiceUrl, long autoPlayId, VoicePlayerHelper.PlayerListener listener) {
        // An id of 0 or below starts nothing: no view reset, no panel and no listener.
        if (autoPlayId <= 0) {
            return;
        }

        // A fresh start clears the view's time, while an ongoing playback keeps the earlier
        // display.
        if (!isPlaying && progressView != null) {
            progressView.updateTime(0, 0);
        }

        this.progressView = progressView;
        // The wrapper first forwards every player event to the caller's listener and then adjusts
        // the ticking.
        sessionController.showPanel(AppContext.getInstance().getApplication(), autoPlayVoiceUrl, new VoicePlayerHelper.PlayerListener() {
            @Override
            public void onLoading(boolean isLoading) {
                if (listener != null) {
                    listener.onLoading(isLoading);
                }
            }

            @Override
            public void onStart() {
                //开始播放
                if (listener != null) {
                    listener.onStart();
                }
                // Playback ticks begin only when the player reports it has started, not when the
                // panel is shown.
                resumeProgress(true, totalDuration);
            }

            @Override
            public void onStopped(boolean fromUser, boolean success, long position) {
                if (listener != null) {
                    listener.onStopped(fromUser, success, position);
                }
                removeProgressMessages();
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
                // Completion rewinds playback to step 0 and reports 0 to the presenter; the record
                // counters are left as they are.
                playProgress = 0;
                sessionController.onProgress(0);
                removeProgressMessages();
            }

            @Override
            public void onError(Throwable error) {
                if (listener != null) {
                    listener.onError(error);
                }
                removeProgressMessages();
            }
        });
    }

    public void setProgressListener(VoiceRecordView.PlaybackListener progressListener) {
        this.progressListener = progressListener;
    }

    private void resetProgress() {
        recordDuration = 0;
        playDuration = 0;
        recordProgress = 0;
        playProgress = 0;
        removeProgressMessages();
    }

    public void stopRecord() {
        stop();
        if (progressView2 != null) {
            // After stopping, the view's progress is set to the presenter's start-delay value.
            progressView2.setProgressFloat(sessionController.getStartDelay());
        }
        sessionController.setPanelEnabled(false);
    }

    public long getRecordDuration() {
        return (long) recordDuration;
    }

    public void setRecordDuration(long duration) {
        recordDuration = duration;
    }

    private void removeProgressMessages() {
        isPaused = true;
        // Passing null removes every pending message and callback on this handler, so no tick is
        // left queued.
        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        removeProgressMessages();
    }

    //准备、开始播放场景
    public void resumeProgress(boolean playing, long delayMillis) {
        isPaused = false;
        // Sets the mode the tick reads. The removal below keeps two tick chains from running at
        // once, and the first tick arrives one interval later.
        isPlaying = playing;
        isFinished = false;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, (long) (interval));
    }

    public void startRecord() {
        // Restarting makes the next non-start startOrPauseRecord call pick state 0 again.
        isFirstStart = true;
        progressView2.setEnabledState(true);
        sessionController.onPanelShown();
        resetProgress();
        if (progressView2 != null) {
            progressView2.onRecordStarted();
        }
    }

    public void startOrPauseRecord(boolean isStartRecord) {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "start startOrPauseRecord isStartRecord = " + isStartRecord);
        }

        int stateCode;
        // A start request gives 1 and the resumed display. The first other call gives 0 and the
        // recording display, and later other calls give 2 and the paused display.
        if (isStartRecord) {
            stateCode = 1;
        } else if (isFirstStart) {
            isFirstStart = false;
            stateCode = 0;
        } else {
            stateCode = 2;
        }

        if (progressView2 != null) {
            // Registering controlListener here lets the view's callbacks start and stop the ticks.
            progressView2.setCallback(controlListener);
            progressView2.setStateCode(stateCode);
            if (stateCode == 0) {
                progressView2.showRecordingState();
            } else {
                if (stateCode == 2) {
                    progressView2.showPausedState();
                } else {
                    progressView2.showResumedState();
                }
            }
        }

    }

    public void cancel() {
        removeProgressMessages();
    }

    public void initRecordDuration() {
        // Copies the total length into recordDuration, which getRecordDuration returns truncated
        // to a long.
        recordDuration = totalDuration;
    }

    /**
     * Display contract the helper drives; updateTime takes a step count and a duration in whole
     * seconds.
     */
    public interface VoiceProgressView {
        void updateTime(int currentProgress, int duration);

        void setProgressFloat(float progress);

        void setCallback(VoiceRecordView.RecordListener callback);

        void setStateCode(int stateCode);

        void setEnabledState(boolean enabled);

        void onRecordStarted();

        long getProgressValue();

        void setPermissionHelper(VoiceRecordView.PlaybackListener progressListener);

        void setDurationLong(long duration);

        void showMessage(String amrPath);

        void showRecordingState();

        void showPausedState();

        void showResumedState();

        void hideProgress();
    }
}
