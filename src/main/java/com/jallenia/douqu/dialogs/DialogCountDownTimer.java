package com.jallenia.douqu.dialogs;

import android.os.CountDownTimer;

/**
 * 弹窗的倒计时
 */
public class DialogCountDownTimer extends CountDownTimer {
    /**
     * Held strongly: the callers hand in anonymous listeners that nothing else keeps, so a weak
     * reference lost them at the next garbage collection and the countdown never finished. The
     * holders cancel the timer when they go away.
     */
    private CountDownListener listener;

    public DialogCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Call before start(); ticks before a listener is set are dropped.
     */
    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener == null) {
            return;
        }
        // Integer division truncates, so 5999 ms reads as "5".
        String str = String.valueOf(millisUntilFinished / 1000);
        listener.onCountDownTick(str, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (listener == null) {
            return;
        }
        listener.onCountDownFinish();
    }

    public interface CountDownListener {
        void onCountDownTick(String currentNumStr, long currentTime);

        void onCountDownFinish();
    }
}
