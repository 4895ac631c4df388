/*
 * Turns touches on a hold-to-talk control into a recording session. ACTION_DOWN shows the
 * RecordingDialog, takes transient audio focus, and starts a VoiceRecorder plus a one-second Timer
 * countdown. When cancelling is enabled, ACTION_MOVE checks whether the finger has left a touch
 * area around statusText and swaps the dialog between its recording and cancel looks. ACTION_UP or
 * ACTION_CANCEL stops the recorder, as a cancel if the finger ended outside. The recorder reports
 * volume and too-short results back through the Handler. release() drops every collaborator, so it
 * must be the last call.
 */
package app.voice;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app2.AppContext;
import app2.TaskExecutor;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对应聊天录音录制效果
 */
public class VoiceRecordButton implements AudioManager.OnAudioFocusChangeListener, View.OnTouchListener {
    public static final String TAG = "d";
    public static final int MODE_HOLD = 1;
    public static final int MODE_TOGGLE = 2;

    private static final String MIN_DURATION_HINT = "至少得录1秒哦";

    /**
     * Seconds; the countdown in startRecord stops the recording about this long after it begins.
     */
    private static final int MAX_DURATION = 60; // 录音最长时间
    private static final String slideUpHint = ResourceUtil.getString(R.string.slide_up_to_cancel);
    private static final String looseToSendHint = ResourceUtil.getString(R.string.loose_to_send);
    private static final String looseToCancelHint = ResourceUtil.getString(R.string.loose_to_cancel);
    private static final String holdToTalkHint = ResourceUtil.getString(R.string.hold_to_talk);

    FragmentActivity activity;
    VoiceRecorder.RecordListener listener;
    VoiceRecorder recorder;

    RecordingDialog dialog;
    int mode;
    int remainingSeconds = MAX_DURATION; // 录音剩余时间
    Timer timer = null;
    TimerTask timerTask = null;
    boolean canCancel = false;
    Rect touchArea;
    boolean willCancel = false;
    TextView statusText;
    AudioManager audioManager;
    private float touchStartY;
    private int touchSlop; // 触发滑动判断的最小距离

    /**
     * Receives the VoiceRecorder's messages. what 1 carries a volume level in arg1 for the
     * dialog's ClipDrawable, and what 2 means the take was shorter than the minimum. The Handler
     * is created without a Looper argument, so it handles these messages on the thread that
     * constructed this button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog == null)
                        return;
                    dialog.setVolumeLevel(msg.arg1);
                    break;
                case 2:
                    showTooShortDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean recording = false;

    public VoiceRecordButton(FragmentActivity activity, TextView statusText, VoiceRecorder.RecordListener listener) {
        this(activity, R.layout.view_microphone_wave, statusText, listener);
    }

    public VoiceRecordButton(FragmentActivity activity, int layoutId, TextView statusText, VoiceRecorder.RecordListener listener) {
        this(activity, layoutId, statusText, null, listener);
    }

    public VoiceRecordButton(FragmentActivity activity, int layoutId, TextView statusText, String gag, VoiceRecorder.RecordListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.mode = layoutId;
        audioManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);

        this.statusText = statusText;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        initDialog();
        recorder = new VoiceRecorder(handler);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * When canCancel is false, ACTION_MOVE is ignored and ACTION_DOWN leaves statusText unchanged,
     * so every press ends in a send. The dialog hint also switches between the slide-up hint and
     * MIN_DURATION_HINT.
     */
    public void setCanCancel(boolean canCancel) {
        AppLogger.d(TAG, "setCanCancel");
        this.canCancel = canCancel;
        if (dialog == null)
            return;
        if (canCancel) {
            dialog.setTimeText(slideUpHint);
        } else {
            dialog.setTimeText(MIN_DURATION_HINT);
        }
    }

    /**
     * Stops the recording as cancelled and then nulls every collaborator, so no other method may
     * be called afterwards.
     */
    public void release() {
        stopRecord(true);

        activity = null;
        listener = null;
        timer = null;
        timerTask = null;
        recorder = null;
        dialog = null;
    }

    private void startRecord() {
        AppLogger.d(TAG, "start record: record isbusy=" + recorder.recording);
        // recorder.recording is set only once VoiceRecorder.run() begins. VoiceRecorder.start also
        // refuses separately unless its state is idle.
        if (recorder.recording) {
            return;
        }
        requestAudioFocus();
        recorder.start(listener);
        recording = true;
        // Each session restarts the countdown from MAX_DURATION.
        remainingSeconds = MAX_DURATION;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the countdown is posted to the
                // activity's UI thread, where it can touch views and call stopRecord.
                activity.runOnUiThread(() -> updateCountdown());
            }

            private void updateCountdown() {
                AppLogger.d(TAG, "runOnUiThread");
                remainingSeconds--;
                // While the finger is in the cancel area the cancel hint stays in place; otherwise
                // the last ten seconds are counted down in the dialog.
                if (remainingSeconds <= 10 && !willCancel) {
                    showRemainingHint();
                    if (remainingSeconds == 10) {
                        vibrate(200);
                    }
                }
                if (remainingSeconds <= 1) {
                    stopRecord(false);
                    abandonAudioFocus();
                }
            }
        };
        // The first tick comes after 2 s, then one every second, and tick n sets remainingSeconds
        // to 60 - n. So the "10" hint and a 200 ms vibration come at about 51 s, and tick 59
        // (remainingSeconds 1) stops the recording at about 60 s.
        timer.schedule(timerTask, 2000, 1000);
    }


    private void vibrate(int ms) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

    /**
     * Setting the recorder back to idle ends its read loop. The timer and task are cancelled and
     * nulled so the next startRecord builds new ones.
     */
    private void stopRecord(boolean canceled) {
        AppLogger.d(TAG, "stop record");
        abandonAudioFocus();
        recorder.stop(canceled);
        dismissDialog();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        recording = false;
    }


    private void showRemainingHint() {
        // For example, remainingSeconds 8 formats as "还可以说8s".
        if (dialog != null)
            dialog.setTimeText(String.format(Locale.getDefault(), "还可以说%ds", remainingSeconds));
    }


    private void initDialog() {
        dialog = new RecordingDialog(activity);
    }

    private void showRecordingDialog() {
        if (dialog == null)
            return;
        dialog.showRecording();
    }

    private void showCancelDialog() {
        if (dialog == null)
            return;
        dialog.showCancel();
    }

    private void showTooShortDialog() {
        if (dialog == null)
            return;
        dialog.showTooShort();
        // The too-short notice stays up for 450 ms before the dialog is dismissed.
        TaskExecutor.postDelayed(() -> dismissDialog(), 450);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 最短录音时长限制
     *
     * @param minDuration
     */
    public void setMinDuration(long minDuration) {
        if (recorder != null)
            recorder.minDuration = minDuration;
    }

    /**
     * 录制完毕是否转成speex
     *
     * @param convert 是否需要转换为speex
     */
    public void setConvertToSpeex(boolean convert) {
        if (recorder != null)
            recorder.convertToSpeex = convert;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (AppLogger.isDebugEnabled())
            AppLogger.i(TAG, "event Action=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                // 按下即显示录音弹窗
                showRecordingDialog();
                v.setPressed(true);
                // Recording starts on every press, even when canCancel is false; in that case the
                // statusText updates below are skipped.
                startRecord();
                if (!canCancel) {
                    break;
                }
                if (statusText != null) {
                    statusText.setText(looseToSendHint);
                    statusText.setBackgroundResource(R.drawable.bg_chat_voice_press);
                }
                willCancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canCancel) {
                    break;
                }
                float moveY = event.getY();
                // 移动距离小于 touchSlop 时忽略
                if (Math.abs(moveY - touchStartY) < touchSlop) {
                    break;
                }
                // The reference point moves only after the finger has travelled at least touchSlop
                // from it, so slow drags are judged in touchSlop-sized steps.
                touchStartY = moveY;
                if (!isInsideTouchArea(event)) {
                    // 超出录音键取消区域
                    if (remainingSeconds > 0) {
                        showCancelDialog();
                        if (statusText != null) {
                            statusText.setText(looseToCancelHint);
                        }
                    }
                    // willCancel decides at ACTION_UP whether the take is thrown away. It is set
                    // here even when remainingSeconds has reached 0.
                    willCancel = true;
                } else {
                    // 未超出取消区域
                    if (remainingSeconds > 0) {
                        AppLogger.d(TAG, "MotionEvent.ACTION_MOVE");
                        showRecordingDialog();
                        if (statusText != null) {
                            statusText.setText(looseToSendHint);
                        }
                    }
                    willCancel = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last move decides: if the finger left the touch area, the recorder is
                // stopped with canceled=true and throws the take away; otherwise the take is kept.
                if (willCancel) {
                    stopRecord(true);
                } else {
                    stopRecord(false);
                }
                v.setPressed(false);
                willCancel = false;
                if (statusText != null) {
                    statusText.setText(holdToTalkHint);
                    statusText.setBackgroundResource(R.drawable.bg_chat_voice_updown);
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }

    /**
     * The area is built once, on the first ACTION_MOVE, and reused afterwards. With a visible
     * statusText it is that view's on-screen rect, with the top moved up until the height reaches
     * minHeight: a 40 px view with minHeight 170 px has its top raised by 130 px. Otherwise it is
     * a strip getMinScreenSide() wide and minHeight tall whose bottom edge sits at
     * getMaxScreenSide().
     */
    private void initTouchArea() {
        touchArea = new Rect();
        // 小于最小竖高度85dp则扩展取消录制区域
        int minHeight = ScreenUtil.dpToPx(85.0F);
        if (statusText != null) {
            statusText.getGlobalVisibleRect(touchArea);
            if (touchArea.width() > 0 && touchArea.height() > 0) {
                if (touchArea.height() < minHeight) {
                    touchArea.top -= minHeight - touchArea.height();
                }
                return;
            }
        }
        touchArea.set(0, 0, ScreenUtil.getMinScreenSide(), minHeight);
        int offsetTop = ScreenUtil.getMaxScreenSide() - touchArea.height();
        touchArea.offset(0, offsetTop);
    }

    private boolean isInsideTouchArea(MotionEvent event) {
        if (touchArea == null) {
            initTouchArea();
        }
        float x = event.getRawX();
        float y = event.getRawY();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.i(TAG, "rawX,rawY=" + x + "," + y);
            AppLogger.i(TAG, touchArea.toString());
        }
        // Both bounds are inclusive and are compared with raw screen coordinates.
        return x >= touchArea.left && x <= touchArea.right && y >= touchArea.top && y <= touchArea.bottom;
    }

    /**
     * Focus changes are ignored, so losing focus does not interrupt a recording.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    private void requestAudioFocus() {
        // Requests transient focus on STREAM_MUSIC. The result is only logged, so recording goes
        // ahead even if focus is refused.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (AppLogger.isDebugEnabled())
            AppLogger.i(TAG, "request audio focus result: " + result);
    }

    private void abandonAudioFocus() {
        int result = audioManager.abandonAudioFocus(this);
        if (AppLogger.isDebugEnabled())
            AppLogger.i(TAG, "abandon audio focus result: " + result);
    }
}
