/*
 * LinkMovementMethod that highlights a ClickableSpan on press and fires it on release only if the
 * release comes within 500 ms of the press. One lazily created instance is shared, so every
 * TextView using it shares the press time. Touches that hit no span, and actions other than press
 * and release, fall through to the base class.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * <code>MovementMethod</code> 实现对于TextView中文本内容点击事件中子点击事件的拦截
 */
public class SpanClickMovement extends LinkMovementMethod {

    /** 记录最后按下的时间, 抬起超过时限则不触发点击 */
    private long lastClickTime;
    private static final long CLICK_TIMEOUT_MS = 500;
    
    private static SpanClickMovement instance;
    
    public static SpanClickMovement getInstance() {
        if (instance == null) {
            instance = new SpanClickMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView tv, Spannable buf, MotionEvent event) {
        // 抛弃原高亮
        tv.setHighlightColor(Color.rgb(195, 221, 247));
        // Resets scroll on every touch, so the scroll offsets added below are zero.
        tv.scrollTo(0, 0);
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            // 下面计算，将点击区域转换为可点击区域
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Maps the touch into layout coordinates: a touch at x 120 with 20 of total left
            // padding lands at x 100.
            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();
            x += tv.getScrollX();
            y += tv.getScrollY();

            Layout layout = tv.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // 得到ClickableSpan
            ClickableSpan[] spans = buf.getSpans(off, off, ClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 按下后超过时限再抬起则不触发点击
                    if (System.currentTimeMillis() - lastClickTime < CLICK_TIMEOUT_MS) {
                        spans[0].onClick(tv);
                    }
                } else {
                    // The press selects the span's text so the highlight color shows, and it
                    // records the press time.
                    Selection.setSelection(buf, buf.getSpanStart(spans[0]), buf.getSpanEnd(spans[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // The event is consumed on press and on release over a span, whether or not the
                // click fired.
                return true;
            } else {
                // With no span under the touch, any earlier selection is removed before the base
                // class handles the event.
                Selection.removeSelection(buf);
            }
        }
        return super.onTouchEvent(tv, buf, event);
    }

}
