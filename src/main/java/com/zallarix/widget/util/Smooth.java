/*
 * Animates a view's padding toward a target by posting a step runnable to a Handler. Each step
 * covers a fraction (easing) of the remaining distance, and the last step lands exactly on the
 * target. The top animation lowers the top padding, the left one lowers the left padding and the
 * right one raises it. The left and right ones also shade the background black with an alpha that
 * falls as the padding grows, and report completion to the listener. All three share target,
 * handler, targetPadding and easing, so each start call retargets any steps already posted.
 */
package com.zallarix.widget.util;

import android.os.Handler;
import android.view.View;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;

public class Smooth {
    private static final String logTag = "Smooth";

    /**
     * Computed once when the class loads; a remaining distance within this many pixels is covered
     * in a single step.
     */
    static int minStep = ScreenUtil.dpToPx(2.0F);
    static final float fastRatio = 0.75f;
    static final float normalRatio = 0.55f;
    static final float slowRatio = 0.25f;

    static int alphaScale = 0x01000000;
    static int maxAlpha = 170;
    static int maxExtent = ScreenUtil.getMinScreenSide();

    public interface ScroolToEndListener {
        void onScrolledToEnd(int padding);
    }

    View target;
    Handler handler;
    int targetPadding;
    float easing = normalRatio;
    ScroolToEndListener listener;

    public static void applyLeftPadding(View v, int padding) {
        v.setPadding(padding, 0, 0, 0);
        // setPadding here also zeroes the other three sides.
        v.setBackgroundColor(computeFillColor(padding));
    }

    public static int computeFillColor(int pad) {
        // Multiplying by 0x01000000 moves the alpha into the top byte and leaves RGB at 0, giving
        // black of that alpha. The product comes before the integer division: with maxExtent 1080
        // and pad 540 the alpha is 170 − 85 = 85, so 0x55000000; pad 0 gives alpha 170.
        int curColor = (maxAlpha - maxAlpha * pad / maxExtent) * alphaScale;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(logTag, "curColor" + curColor);
        }
        return curColor;
    }

    public Smooth() {

    }

    public void setTarget(Handler handler, View target, int targetPadding) {
        this.handler = handler;
        this.target = target;
        this.targetPadding = targetPadding;
    }

    public void smoothScrollTop(Handler handler, View target, int targetPadding) {
        smoothScrollTo(handler, target, targetPadding, false);
    }

    public void smoothScrollTo(Handler handler, View target, int targetPadding, boolean fast) {
        if (fast) {
            easing = fastRatio;
        } else {
            easing = normalRatio;
        }
        setTarget(handler, target, targetPadding);
        // Steps run on the handler's thread, one per posted message.
        handler.post(topRunnable);
    }

    Runnable topRunnable = this::stepTopPadding;

    private void stepTopPadding() {
        int pad = target.getPaddingTop();
        int d = targetPadding - pad;
        if (d < -minStep) {
            // The compound assignment casts back to int, truncating toward zero. With easing 0.55,
            // padding 100 and target 0, d −100 becomes −55 (padding 45), then −45 becomes −24
            // (padding 21), and so on, until |d| ≤ minStep moves the rest at once.
            d *= easing;
        }
        pad += d;
        // Also covers padding already below the target, which is set straight to the target.
        if (pad <= targetPadding) {
            target.setPadding(0, targetPadding, 0, 0);
        } else {
            target.setPadding(0, pad, 0, 0);
            handler.post(topRunnable);
        }
    }

    public void smoothScrollLeft(Handler handler, View target, int targetPadding) {
        easing = normalRatio;
        setTarget(handler, target, targetPadding);
        handler.post(leftRunnable);
    }

    Runnable leftRunnable = this::stepLeftPadding;

    private void stepLeftPadding() {
        int pad = target.getPaddingLeft();
        int d = targetPadding - pad;
        if (d < -minStep) {
            d *= easing;
        }
        pad += d;
        if (pad <= targetPadding) {
            applyLeftPadding(target, targetPadding);
            // Only the left and right animations notify the listener.
            if (this.listener != null) {
                this.listener.onScrolledToEnd(targetPadding);
            }
        } else {
            applyLeftPadding(target, pad);
            handler.post(leftRunnable);
        }
    }

    public void smoothScrollRight(Handler handler, View target, int targetPadding) {
        easing = slowRatio;
        setTarget(handler, target, targetPadding);
        handler.post(rightRunnable);
    }

    Runnable rightRunnable = this::stepRightPadding;

    private void stepRightPadding() {
        int pad = target.getPaddingLeft();
        int d = targetPadding - pad;
        // Mirror of the left step for growing padding: with slowRatio 0.25, going from 0 toward
        // 100 passes through 25, then 43.
        if (d > minStep) {
            d *= easing;
        }
        pad += d;
        if (pad >= targetPadding) {
            applyLeftPadding(target, targetPadding);
            if (this.listener != null) {
                this.listener.onScrolledToEnd(targetPadding);
            }
        } else {
            applyLeftPadding(target, pad);
            handler.post(rightRunnable);
        }
    }

    public void setScrollToEndListener(ScroolToEndListener listener) {
        this.listener = listener;
    }
}
