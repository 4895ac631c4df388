/*
 * Runs a timed progress tick alongside voice playback. loadVoice hands the URL and the saved
 * position to a VoicePlayerPresenter panel and wraps the caller's PlayerListener, forwarding each
 * event before reacting to it. When the player reports start, start() sets the voice's interval to
 * duration / segmentCount and posts the first delayed message. Each handled message reports
 * elapsed time to the presenter and the PlaybackListener, reposts itself, then advances or
 * finishes. The Voice object carries progress, interval and status between ticks, and stop, pause,
 * errors, completion and finishing all clear the queue through cancelTicks.
 */
package com.jallenia.douqu.square;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app2.AppContext;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;

/**
 * 具体负责播放声音的控制者
 */
public class VoicePlaybackController {

    public interface PlaybackListener {
        void onProgress(Voice voice);

        void onFinished(Voice voice);
    }

    private VoicePlayerPresenter player;
    private PlaybackListener listener;
    /**
     * Number of ticks the duration is split into, and also the minimum progress count before a
     * voice can finish.
     */
    private final int segmentCount;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Voice voice = (Voice) msg.obj;
            // Status 3 is set by finishVoice, so a tick that still arrives afterwards stops here
            // without reposting.
            if (voice.getPlayStatus() == 3) {
                return;
            }
            // Elapsed time is ticks so far times the interval, e.g. progress 40 with interval 100
            // gives 4000.
            long duration = voice.getCurrentProgress() * voice.getInterval();
            player.onProgress(duration);
            if (listener != null) {
                listener.onProgress(voice);
            }
            // The next tick is queued before the finish check, so the cancel inside finishVoice is
            // what drops it.
            scheduleTick(voice);
            // A voice finishes only when both limits are passed. With duration 10000 and 100
            // segments (interval 100), progress 100 gives 10000, which is not past the duration,
            // so it advances. At 101, 10100 exceeds it and the voice finishes.
            if (voice.getCurrentProgress() < segmentCount || duration <= voice.getDuration()) {
                voice.addProgress(1);
            } else {
                finishVoice(voice);
            }
        }
    };

    public VoicePlaybackController(int segmentCount, boolean autoPopUp) {
        this.segmentCount = segmentCount;
        player = new VoicePlayerPresenter(autoPopUp, true);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void loadVoice(Voice voice, VoicePlayerHelper.PlayerListener userListener) {
        // A voice with no positive duration is never handed to the player, so no callbacks or
        // ticks follow.
        if (voice.getDuration() <= 0) {
            return;
        }
        player.showPanelTimed(AppContext.getInstance().getApplication(), voice.getUrl(), voice.getCurrentDuration(), new VoicePlayerHelper.PlayerListener() {
            @Override
            public void onLoading(boolean loading) {
                if (userListener != null) {
                    userListener.onLoading(loading);
                }
            }

            @Override
            public void onStart() {
                if (userListener != null) {
                    userListener.onStart();
                }
                start(voice);
            }

            @Override
            public void onStopped(boolean userAction, boolean completed, long currentDuration) {
                if (userListener != null) {
                    userListener.onStopped(userAction, completed, currentDuration);
                }
                // Keeps the stop position on the voice so that a later loadVoice passes it back to
                // showPanelTimed.
                voice.setCurrentDuration(currentDuration);
                cancelTicks();
            }

            @Override
            public void onComplete() {
                if (userListener != null) {
                    userListener.onComplete();
                }
                player.onProgress(0);
                cancelTicks();
                if (listener != null) {
                    listener.onFinished(voice);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (userListener != null) {
                    userListener.onError(e);
                }
                cancelTicks();
            }
        });
    }

    public void stop() {
        player.setPanelEnabled(false);
        pause();
    }

    private void finishVoice(Voice voice) {
        // Reports the voice's stored current duration as the final position rather than the
        // tick-derived value.
        player.onProgress(voice.getCurrentDuration());
        if (listener != null) {
            listener.onProgress(voice);
        }
        voice.setPlayStatus(3);
        stopTicking();
    }

    private void stopTicking() {
        cancelTicks();
    }

    private void scheduleTick(Voice voice) {
        Message msgmessage = Message.obtain();
        msgmessage.what = 1;
        msgmessage.obj = voice;
        handler.sendMessageDelayed(msgmessage, voice.getInterval());
    }

    private void cancelTicks() {
        // A null token removes every pending message and callback on this handler, not only those
        // for one voice.
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        cancelTicks();
    }

    public void start(Voice voice) {
        // The result is truncated to an int: duration 999 over 100 segments gives an interval of
        // 9.
        voice.setInterval((int) (voice.getDuration() / segmentCount));
        scheduleTick(voice);
    }

    /**
     * Disables the panel, cancels ticks and drops the PlaybackListener; the presenter itself is
     * kept.
     */
    public void release() {
        this.stop();
        this.listener = null;
    }
}
