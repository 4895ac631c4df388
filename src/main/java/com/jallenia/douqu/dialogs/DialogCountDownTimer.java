package com.jallenia.douqu.dialogs;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

/**
 * 弹窗的倒计时
 */
public class DialogCountDownTimer extends CountDownTimer {
    /**
     * Held weakly, so the timer does not keep the listener alive. Once it is collected, ticks and
     * finish are dropped silently.
     */
    private WeakReference<CountDownListener> listenerRef;

    public DialogCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start(); otherwise the first tick dereferences a null reference.
     */
    public void setListener(CountDownListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listenerRef.get() == null) {
            return;
        }
        // Integer division truncates, so 5999 ms reads as "5".
        String str = String.valueOf(millisUntilFinished / 1000);
        listenerRef.get().onCountDownTick(str, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (listenerRef.get() == null) {
            return;
        }
        listenerRef.get().onCountDownFinish();
    }

    public interface CountDownListener {
        void onCountDownTick(String currentNumStr, long currentTime);

        void onCountDownFinish();
    }
}
